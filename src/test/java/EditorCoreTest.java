import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;

import javax.swing.JTextPane;
import javax.swing.text.StyleConstants;

import org.junit.Test;

/** issue 2: the start and the rules of DocumentEditor */
public class EditorCoreTest extends WiredTest {

  @Test public void startOpensStartTextAndRunsConfig() {
    assertEquals(1, editor.getTabs().size());
    assertTrue(editor.getFileName().endsWith("/starttext.rtf"));
    assertTrue(editor.getDocument().getLength() > 20);
    assertTrue(StyleConstants.getIcon(editor.getDocument().getCharacterElement(0).getAttributes())
        instanceof SplashScreenIcon);
    assertFalse(editor.isModified());
    assertFalse(editor.getUndoGroup().canUndo());
    // config.rtf: PARENTHESISMARKCOLOR 200 200 255 and PATTERN Title0 Code1 Note2
    assertEquals(new Color(200, 200, 255), editor.getParenthesisColor());
    assertEquals("Code", Ui.control(frame.getContentPane(), "Code").getText());
    assertTrue(Ui.messages.isEmpty());
  }

  @Test public void addTabRefusesAPathThatIsOpen() throws Exception {
    File f = file("a.txt", "x");
    editor.editorActions.openFile(f);
    editor.editorActions.openFile(f);
    assertTrue(Ui.said("already loaded"));
    assertEquals(2, editor.getTabs().size());
  }

  @Test public void switchingTabsChangesTheCurrentDocument() throws Exception {
    editor.editorActions.openFile(file("a.txt", "alpha\n"));
    editor.editorActions.openFile(file("b.rtf.txt", "beta\n"));
    assertEquals(2, editor.currentIndex);
    assertTrue(frame.getTitle().endsWith("b.rtf.txt"));
    editor.getTabbedPane().setSelectedIndex(1);
    assertEquals(1, editor.currentIndex);
    assertEquals("alpha\n", editor.getTextPane().getText());
    assertTrue(frame.getTitle().endsWith("a.txt"));
    // the file type button is enabled for a text file, not for RTF
    assertTrue(Ui.control(frame.getContentPane(), "FileType").isEnabled());
    editor.getTabbedPane().setSelectedIndex(0);
    assertFalse(Ui.control(frame.getContentPane(), "FileType").isEnabled());
  }

  @Test public void withNoTabTheDocumentButtonsAreDisabled() {
    Ui.button(frame, "Close");
    assertEquals(-1, editor.currentIndex);
    assertEquals(0, editor.getTabbedPane().getTabCount());
    for (String tip : new String[] {"Save", "Print", "Undo", "Forward-Search", "Cut", "Paste"})
      assertFalse(tip, Ui.control(frame.getContentPane(), tip).isEnabled());
    assertFalse(Ui.control(frame.getContentPane(), "SansSerif").isEnabled());
    assertTrue(Ui.control(frame.getContentPane(), "Open").isEnabled());
  }

  @Test public void typingMarksModifiedAndTheCaretMovesTheLabel() throws Exception {
    editor.editorActions.openFile(file("a.txt", "one\n\ttwo\n"));
    JTextPane pane = editor.getTextPane();
    javax.swing.SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(6));
    assertTrue(Ui.shows(frame.getContentPane(), "Zeile: 2 / Spalte: 6       #(3/5)"));
    pane.replaceSelection("x");
    assertTrue(editor.isModified());
    assertEquals("a.txt *", editor.getTabbedPane().getTitleAt(1));
  }
}
