import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Before;
import org.junit.Test;

/** issue 4: clipboard, search, and search in files */
public class SearchClipboardTest extends WiredTest {
  SearchInFiles sif;

  String systemClipboard() throws Exception {
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  @Before public void searchInFiles() {
    sif = editor.searchInFiles;
  }

  @Test public void copyAndPasteKeepStylesAndUseTheSystemClipboard() throws Exception {
    open("a.txt", "one two\n");
    pane.select(4, 7);
    SimpleAttributeSet bold = new SimpleAttributeSet();
    StyleConstants.setBold(bold, true);
    editor.applyAttributes(bold, false);
    pane.select(3, 7);
    Ui.button(frame, "Copy");
    assertEquals(" two", systemClipboard());
    pane.setCaretPosition(0);
    Ui.menu(frame, "Edit", "Paste");
    assertEquals(" twoone two\n", pane.getText());
    assertTrue(StyleConstants.isBold(editor.getDocument().getCharacterElement(2).getAttributes()));
    pane.setCaretPosition(0);
    Ui.button(frame, "Paste as text only");
    assertFalse(StyleConstants.isBold(editor.getDocument().getCharacterElement(2).getAttributes()));
    Ui.menu(frame, "Edit", "Undo");
    assertEquals(" twoone two\n", pane.getText());
  }

  @Test public void anEmptyCopyLeavesNoStylesToPaste() throws Exception {
    open("a.txt", "one two\n");
    SimpleAttributeSet bold = new SimpleAttributeSet();
    StyleConstants.setBold(bold, true);
    editor.getDocument().setCharacterAttributes(0, 3, bold, false);
    StyleClipboard clipboard = new StyleClipboard();
    clipboard.copy(editor.getDocument(), 0, 3);
    clipboard.copy(editor.getDocument(), 4, 4);
    clipboard.paste(editor.getDocument(), 4);
    assertFalse(StyleConstants.isBold(editor.getDocument().getCharacterElement(4).getAttributes()));
  }

  @Test public void textFromAnotherProgramIsPasted() throws Exception {
    open("a.txt", "xy\n");
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("other"), null);
    pane.select(0, 1);
    Ui.button(frame, "Paste");
    assertEquals("othery\n", pane.getText());
  }

  @Test public void cutRemovesTheSelectionAndNothingSelectedDoesNothing() throws Exception {
    open("a.txt", "abc\n");
    pane.select(1, 2);
    Ui.button(frame, "Cut");
    assertEquals("ac\n", pane.getText());
    assertEquals("b", systemClipboard());
    pane.setCaretPosition(0);
    Ui.button(frame, "Cut");
    Ui.button(frame, "Copy");
    assertEquals("ac\n", pane.getText());
    assertEquals("b", systemClipboard());
  }

  @Test public void searchForwardAndBackwardFromTheCaret() throws Exception {
    open("a.txt", "ab ab ab\n");
    pane.select(0, 2);
    Ui.menu(frame, "Search", "Set Search-String");
    pane.setCaretPosition(1);
    Ui.button(frame, "Forward-Search");
    assertEquals(3, pane.getSelectionStart());
    assertEquals(5, pane.getSelectionEnd());
    Ui.menu(frame, "Search", "Forward");
    assertEquals(6, pane.getSelectionStart());
    pane.setCaretPosition(5);
    Ui.button(frame, "Backward-Search");
    assertEquals(3, pane.getSelectionStart());
    pane.setCaretPosition(7);
    Ui.menu(frame, "Search", "Forward");
    assertTrue(Ui.said("'ab' not found."));
  }

  @Test public void searchInFilesListsMatchesAndGoesToAResult() throws Exception {
    file("data.txt/a.txt", "x\nneedle 1\n");   // the folder's name holds the file's name
    file("data.txt/sub/b.txt", "needle 2\n");
    file("data.txt/c.java", "needle 3\n");
    File d = file("data.txt/d.txt", "none\n");
    editor.editorActions.openFile(d);
    editor.getTextPane().setCaretPosition(0);
    editor.getTextPane().replaceSelection("needle 4\n");   // open documents: their current text
    sif.searchOptions.updateSettings(new File(tmp.getRoot(), "data.txt").getPath(), ".txt", "needle", true);
    sif.searchOptions.setRecursive(false);
    sif.search();
    String results = sif.getPane().getText();
    assertTrue(results.contains("needle 1"));
    assertTrue(results.contains("needle 4"));
    assertFalse(results.contains("needle 2"));
    assertFalse(results.contains("needle 3"));
    sif.searchOptions.setRecursive(true);
    sif.search();
    assertTrue(sif.getPane().getText().contains("needle 2"));
    assertTrue(sif.getPane().getText().contains("#Results: 3"));

    int line = sif.getPane().getText().split("\n")[0].contains("needle 1") ? 0 : 1;
    click(line, 2);
    assertTrue(editor.getFileName().endsWith("data.txt/a.txt"));
    assertEquals("needle 1", editor.getTextPane().getSelectedText().trim());
    assertEquals(new Color(200, 255, 200), markColor());
    editor.getTextPane().setText("");
    click(line, 2);
    assertEquals(new Color(255, 200, 200), markColor());
  }

  /** clicks into the results pane on the event thread, as the mouse does */
  void click(int line, int clicks) throws Exception {
    JTextPane pane = sif.getPane();
    SwingUtilities.invokeAndWait(() -> {
      try {
        int offset = pane.getDocument().getDefaultRootElement().getElement(line).getStartOffset();
        Rectangle r = pane.modelToView(offset);
        sif.processEvent(new java.awt.Point(r.x + 2, r.y + 2), clicks);
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  Color markColor() {
    Highlighter.Highlight h = sif.getPane().getHighlighter().getHighlights()[0];
    return ((HighlightPainter) h.getPainter()).getColor();
  }

  @Test public void searchInFilesButtonStartsWithTheCurrentFile() throws Exception {
    open("a.txt", "find me\nnot\n");
    pane.select(0, 4);
    Ui.button(frame, "Search-In-Files");
    assertTrue(sif.getPane().getText().contains("find me"));
    assertTrue(sif.getPane().getText().contains("#Results: 1"));
    assertEquals("TXT", sif.searchOptions.getFileFilter());
  }

  @Test public void theTwinRtfIsSkippedAndAnRtfIsSearchedInItsText() throws Exception {
    file("x.txt", "key\n");
    file("x.txt.rtf", "{\\rtf1 key\\par}");
    file("y.rtf", "{\\rtf1 {\\b key}\\par}");
    sif.searchOptions.updateSettings(tmp.getRoot().getPath(), "", "key", false);
    sif.search();
    String results = sif.getPane().getText();
    assertTrue(results.contains("#Results: 2"));
    assertTrue(results.contains("y.rtf"));
    assertFalse(results.contains("x.txt.rtf"));
  }

  @Test public void thousandResultsStopTheSearch() throws Exception {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < 1100; i++) text.append("hit\n");
    file("many.txt", text.toString());
    sif.searchOptions.updateSettings(tmp.getRoot().getPath(), "", "hit", false);
    sif.search();
    assertTrue(sif.getPane().getText().contains("Too many Results... Search aborted!"));
    assertEquals(1000, sif.results.size());
  }

  @Test public void anEmptySearchStringSearchesNothing() {
    editor.closeTab();
    sif.searchOptions.updateSettings(".", "", "", false);
    Ui.button(frame, "Search-In-Files");
    assertEquals("'Search-In-Files'-Panel", sif.getPane().getText());
  }

  @Test public void suffixMatchingIgnoresCaseAndAStar() {
    SearchOptions o = new SearchOptions();
    o.updateSettings(".", "*.JAVA", "x", false);
    assertTrue(o.matchesFileName("A.java"));
    assertFalse(o.matchesFileName("A.javax"));
    o.updateSettings(".", "", "x", false);
    assertTrue(o.matchesFileName("anything"));
  }
}
