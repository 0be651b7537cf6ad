import static org.junit.Assert.*;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/** issue 3: the File menu, line-end types, twin mode, undo and redo */
public class FileJobsTest extends WiredTest {

  String text() {
    return editor.getTextPane().getText();
  }

  @Test public void newAsksForASuffixAndNumbersTheTabs() {
    Ui.input = "java";
    Ui.menu(frame, "File", "New");
    Ui.menu(frame, "File", "New");
    assertEquals("untitled_2.java", editor.getFileName());
    assertEquals("untitled_1.java", editor.getTabbedPane().getTitleAt(1));
    Ui.input = null;
    Ui.menu(frame, "File", "New");
    assertEquals(3, editor.getTabs().size());
  }

  @Test public void openTakesSeveralFilesAndDetectsTheLineEnds() throws Exception {
    Ui.files = new File[] {file("dos.txt", "a\r\nb\r\n"), file("unix.txt", "a\nb\n"),
                           file("bin.txt", "a\0b\n")};
    Ui.menu(frame, "File", "Open...");
    assertEquals(4, editor.getTabs().size());
    assertEquals("Binary", editor.getFileType());
    assertTrue(((javax.swing.JRadioButtonMenuItem) Ui.control(frame.getJMenuBar(), "Binary")).isSelected());
    editor.getTabbedPane().setSelectedIndex(1);
    assertEquals("DOS", editor.getFileType());
    assertEquals("a\nb\n", text());
    assertFalse(editor.getUndoGroup().canUndo());
    assertFalse(editor.isModified());
  }

  @Test public void rtfKeepsItsStylesThroughSaveAndOpen() throws Exception {
    File f = file("styled.rtf", "");
    Files.delete(f.toPath());
    Ui.input = "rtf";
    Ui.menu(frame, "File", "New");
    editor.getTextPane().replaceSelection("plain bold\n");
    editor.getTextPane().select(6, 10);
    SimpleAttributeSet bold = new SimpleAttributeSet();
    StyleConstants.setBold(bold, true);
    editor.applyAttributes(bold, false);
    Ui.files = new File[] {f};
    Ui.menu(frame, "File", "Save");   // a new file goes to "Save as"
    assertEquals(f.getAbsolutePath(), editor.getFileName());
    assertEquals("styled.rtf", editor.getTabbedPane().getTitleAt(1));
    assertFalse(editor.isModified());
    Ui.menu(frame, "File", "Close");
    editor.editorActions.openFile(f);
    assertTrue(StyleConstants.isBold(editor.getDocument().getCharacterElement(7).getAttributes()));
    assertFalse(StyleConstants.isBold(editor.getDocument().getCharacterElement(2).getAttributes()));
  }

  @Test public void saveWritesTheLineEndTypeAndRemovesTrailingBlanks() throws Exception {
    File f = file("t.txt", "a\nb\n");
    editor.editorActions.openFile(f);
    editor.getTextPane().setCaretPosition(1);
    editor.getTextPane().replaceSelection("  \t");
    editor.getTextPane().setCaretPosition(editor.getDocument().getLength());
    editor.getTextPane().replaceSelection("\n\n\n");
    Ui.menu(frame, "File", "DOS");
    Ui.menu(frame, "File", "Save");
    assertEquals("a\r\nb\r\n", read(f));
    assertFalse(editor.isModified());
  }

  @Test public void saveWarnsForABatFileNotInDosMode() throws Exception {
    File f = file("run.bat", "echo\n");
    editor.editorActions.openFile(f);
    editor.getTextPane().replaceSelection("@");
    Ui.menu(frame, "File", "Save");
    assertTrue(Ui.said("need to be saved in 'DOS-Mode'"));
    assertEquals("@echo\n", read(f));
  }

  @Test public void saveAsAsksBeforeOverwritingAndRenamesTheTab() throws Exception {
    editor.editorActions.openFile(file("a.txt", "a\n"));
    File other = file("b.txt", "old\n");
    Ui.files = new File[] {other};
    Ui.answer = JOptionPane.NO_OPTION;
    Ui.menu(frame, "File", "Save as...");
    assertTrue(Ui.said("file not saved"));
    assertEquals("old\n", read(other));
    Ui.answer = JOptionPane.YES_OPTION;
    Ui.menu(frame, "File", "Save as...");
    assertEquals("a\n", read(other));
    assertEquals("b.txt", editor.getTabbedPane().getTitleAt(1));
  }

  @Test public void aReadOnlyFileCannotBeSaved() throws Exception {
    editor.editorActions.openFile(file("a.txt", "a\n"));
    editor.getDocumentTab().readOnly = true;
    editor.updateDisplay();
    assertFalse(Ui.control(frame.getContentPane(), "Save").isEnabled());
    assertTrue(Ui.control(frame.getContentPane(), "Save as").isEnabled());
  }

  @Test public void twinModeLoadsStylesFromTheRtfAndSavesBoth() throws Exception {
    File x = file("x.txt", "red\r\n");
    File rtf = file("x.txt.rtf", "{\\rtf1\\ansi{\\colortbl;\\red200\\green0\\blue0;}\\cf1 red\\par}");
    x.setLastModified(rtf.lastModified());
    editor.editorActions.openFile(rtf);
    assertTrue(Ui.said("is a TwinMode-File"));
    editor.editorActions.openFile(x);
    assertTrue(editor.isTwinMode());
    assertEquals("DOS", editor.getFileType());
    assertEquals(new Color(200, 0, 0),
        StyleConstants.getForeground(editor.getDocument().getCharacterElement(1).getAttributes()));
    editor.getTextPane().setCaretPosition(0);
    editor.getTextPane().replaceSelection("1");
    Ui.menu(frame, "File", "Save");
    assertEquals("1red\r\n", read(x));
    StyledDocument saved = new javax.swing.JTextPane().getStyledDocument();
    editor.getRtfKit().read(new java.io.FileReader(rtf), saved, 0);
    assertTrue(saved.getText(0, saved.getLength()).startsWith("1red\n"));
  }

  @Test public void twinModeToggleOnSavesBothAndOffDeletesTheRtf() throws Exception {
    File x = file("y.txt", "y\n");
    editor.editorActions.openFile(x);
    Ui.menu(frame, "File", "TwinMode");
    assertTrue(editor.isTwinMode());
    Ui.menu(frame, "File", "Save");
    File rtf = new File(x.getPath() + ".rtf");
    assertTrue(rtf.exists());
    editor.getTextPane().replaceSelection("z");
    Ui.answer = JOptionPane.OK_OPTION;
    Ui.menu(frame, "File", "TwinMode");
    assertTrue(Ui.said("NOT REVERSIBLE"));
    assertFalse(editor.isTwinMode());
    assertFalse(rtf.exists());
    assertFalse(editor.getUndoGroup().canUndo());
  }

  @Test public void fileMenuAndToolBarPrintReachThePrintManager() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream stdout = System.out;
    System.setOut(new PrintStream(out, true));
    try {
      Ui.menu(frame, "File", "Print");
      open("empty.txt", "");   // an empty document prints too
      Ui.control(frame.bottomToolBar, "Print").doClick();
    }
    finally {
      System.setOut(stdout);
    }
    // no printer here: the print job is refused
    String run = "PrintManager started.\nPrinting aborted.\nPrintManager exited.\n";
    assertEquals(run + run, out.toString());
  }

  @Test public void fileTypeButtonCyclesDosUnixBinary() throws Exception {
    editor.editorActions.openFile(file("a.txt", "a\r\n"));
    Ui.button(frame, "FileType");
    assertEquals("Unix", editor.getFileType());
    Ui.button(frame, "FileType");
    assertEquals("Binary", editor.getFileType());
    Ui.button(frame, "FileType");
    assertEquals("DOS", editor.getFileType());
  }

  @Test public void lineWrapToggleShowsItsState() throws Exception {
    editor.editorActions.openFile(file("a.txt", "a\n"));
    assertFalse(editor.isWrap());
    Ui.menu(frame, "File", "Line-Wrap");
    assertTrue(editor.isWrap());
    assertTrue(Ui.control(frame.getContentPane(), "Wrap on/off").isSelected());
  }

  @Test public void fileInformationListsTheDocument() throws Exception {
    editor.editorActions.openFile(file("a.java", "class A {}\n"));
    Ui.menu(frame, "File", "File Information");
    assertTrue(Ui.said("Syntax-Type:     JAVA"));
    assertTrue(Ui.said("#Lines:          2"));
  }

  @Test public void convertToHexOpensATabWithTheDump() throws Exception {
    editor.editorActions.openFile(file("a.txt", "AB\n"));
    Ui.menu(frame, "File", "Convert to HEX");
    assertEquals("a.txt[HEX]_1", editor.getTabbedPane().getTitleAt(2));
    assertTrue(text().startsWith("41 42 0a"));
  }

  @Test public void closeAsksToSaveAModifiedDocument() throws Exception {
    editor.editorActions.openFile(file("a.txt", "a\n"));
    editor.getTextPane().replaceSelection("b");
    Ui.answer = JOptionPane.NO_OPTION;
    Ui.button(frame, "Close");
    assertTrue(Ui.said("not saved (modified)"));
    assertEquals(1, editor.getTabs().size());
    editor.prepareExit();
    assertEquals(-1, editor.currentIndex);
  }

  @Test public void undoAndRedoTyping() throws Exception {
    editor.editorActions.openFile(file("a.txt", "a\n"));
    Ui.menu(frame, "Edit", "Undo");   // nothing to undo
    JTextPane pane = editor.getTextPane();
    pane.replaceSelection("x");
    pane.replaceSelection("y");
    Ui.menu(frame, "Edit", "Undo");
    assertEquals("xa\n", text());
    Ui.button(frame, "Undo");
    assertEquals("a\n", text());
    Ui.menu(frame, "Edit", "Redo");
    assertEquals("xa\n", text());
  }

  @Test public void aGroupIsOneUndoStepAndUpdatesAreNoStep() throws Exception {
    editor.editorActions.openFile(file("a.txt", "ab\n"));
    StyledDocument doc = editor.getDocument();
    UndoGroup undo = editor.getUndoGroup();
    undo.beginGroup();
    doc.insertString(0, "1", null);
    doc.insertString(0, "2", null);
    undo.endGroup();
    undo.beginUpdate();
    SimpleAttributeSet red = new SimpleAttributeSet();
    StyleConstants.setForeground(red, Color.red);
    doc.setCharacterAttributes(0, 3, red, false);
    undo.endUpdate();
    undo.undo();
    assertEquals("ab\n", text());
    assertFalse(undo.canUndo());
    undo.redo();
    assertEquals(Color.red, StyleConstants.getForeground(doc.getCharacterElement(0).getAttributes()));
  }
}
