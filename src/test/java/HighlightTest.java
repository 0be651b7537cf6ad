import static org.junit.Assert.*;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

/** issue 5: syntax highlighting, bracket matching and ADDSH */
public class HighlightTest extends WiredTest {
  static final Color KEYWORD = new Color(1, 0, 160), STRING = new Color(1, 128, 0),
      COMMENT = new Color(129, 129, 129), NUMBER = new Color(161, 64, 0), PLAIN = new Color(1, 0, 0);

  /** colour of the character at the start of the first occurrence of word */
  Color color(String word) {
    String text = pane.getText();
    StyledDocument doc = editor.getDocument();
    return StyleConstants.getForeground(doc.getCharacterElement(text.indexOf(word)).getAttributes());
  }

  void type(int position, String text) throws Exception {
    caret(position);
    type(text);
  }

  @Test public void aJavaFileOpensHighlighted() throws Exception {
    open("A.java", "class A {\n  String s = \"hi\"; // note\n  /* one\n  two */ int n = 42;\n}\n");
    assertEquals(KEYWORD, color("class"));
    assertTrue(StyleConstants.isBold(editor.getDocument().getCharacterElement(0).getAttributes()));
    assertEquals(STRING, color("\"hi\""));
    assertEquals(COMMENT, color("// note"));
    assertEquals(COMMENT.getRed(), color("two").getRed());
    assertEquals(NUMBER, color("42"));
    assertEquals(PLAIN, color("A {"));
  }

  @Test public void anHtmlFileOpensHighlighted() throws Exception {
    open("a.html", "<html>\n<!-- c -->\n<p>text</p>\n</html>\n");
    assertEquals(KEYWORD, color("html"));
    assertEquals(COMMENT.getRed(), color("<!--").getRed());
    assertEquals(KEYWORD, color("/p"));
    assertEquals(PLAIN, color("text"));
  }

  @Test public void typingUpdatesTheHighlightAndIsNoExtraUndoStep() throws Exception {
    open("A.java", "x\n");
    type(0, "int ");
    assertEquals(KEYWORD, color("int"));
    type(1, "x");
    assertEquals(PLAIN, color("ixnt"));
    for (int i = 0; i < 5; i++) editor.getUndoGroup().undo();
    assertEquals("x\n", pane.getText());
    assertFalse(editor.getUndoGroup().canUndo());
    editor.getUndoGroup().redo();
    editor.getUndoGroup().redo();
    assertEquals("inx\n", pane.getText());
  }

  @Test public void aBlockCommentColoursTheRestUntilItIsClosed() throws Exception {
    open("A.java", "a\nint b;\nint c;\n");
    type(0, "/*");
    assertEquals(COMMENT.getRed(), color("int c").getRed());
    type(pane.getText().indexOf("b;") + 1, "*/");
    assertEquals(KEYWORD, color("int c"));
    // typing inside a comment opened lines before
    type(pane.getText().indexOf("b*/"), " while ");
    assertEquals(COMMENT.getRed(), color("while").getRed());
  }

  @Test public void reHighlightAllRestoresTheHighlight() throws Exception {
    open("A.java", "int a;\n");
    SimpleAttributeSet odd = new SimpleAttributeSet();
    StyleConstants.setForeground(odd, new Color(51, 0, 0));
    editor.getDocument().setCharacterAttributes(0, 3, odd, false);
    Ui.menu(frame, "Syntax-Highlighting", "Re-Highlight all");
    assertEquals(KEYWORD, color("int"));
  }

  @Test public void reloadAsksAndReHighlightsTheOpenFiles() throws Exception {
    open("A.java", "int a;\n");
    type(0, "x");
    File readme = new File("highlight/README");   // no suffix and nothing to highlight
    Files.write(readme.toPath(), "notes\n".getBytes());
    try {
      Ui.menu(frame, "Syntax-Highlighting", "Reload Syntax-Highlight files");
    }
    finally {
      readme.delete();
    }
    assertTrue(Ui.said("refreshes all opened syntax-highlightable files"));
    assertTrue(Ui.said("A.java"));
    assertFalse(editor.getUndoGroup().canUndo());
  }

  @Test public void styledProgrammingBecomesSyntaxHighlighting() throws Exception {
    open("A.java", "int a;\n");
    SimpleAttributeSet even = new SimpleAttributeSet();
    StyleConstants.setForeground(even, new Color(0, 150, 0));
    editor.getDocument().setCharacterAttributes(0, 3, even, false);
    Ui.menu(frame, "Syntax-Highlighting", "Re-Highlight all");
    assertEquals(new Color(0, 150, 0), color("int"));   // even red: the user's style stays
    assertFalse(Ui.control(frame.getContentPane(), "Styled-Programming -> Syntax-Highlighting").isEnabled());
    pane.select(0, 6);
    editor.updateDisplay();
    Ui.button(frame, "Styled-Programming -> Syntax-Highlighting");
    assertEquals(KEYWORD, color("int"));
  }

  @Test public void aTypeWithoutDefinitionCannotBeHighlighted() throws Exception {
    open("a.txt", "int\n");
    Ui.menu(frame, "Syntax-Highlighting", "Re-Highlight all");
    assertTrue(Ui.said("cannot be highlighted"));
  }

  @Test public void twinModeKeepsTheUsersStyles() throws Exception {
    File x = file("T.java", "int a;\n");
    File rtf = file("T.java.rtf", "{\\rtf1{\\colortbl;\\red0\\green150\\blue0;}\\cf1 int\\cf0  a;\\par}");
    x.setLastModified(rtf.lastModified());
    editor.editorActions.openFile(x);
    pane = editor.getTextPane();
    assertTrue(editor.isTwinMode());
    assertEquals(new Color(0, 150, 0), color("int"));
  }

  @Test public void aClosingBracketMarksItsSpanUntilTheCaretMovesOn() throws Exception {
    open("A.java", "f(a\n");
    type(3, ")");
    javax.swing.text.Highlighter.Highlight[] marks = pane.getHighlighter().getHighlights();
    assertEquals(1, marks.length);
    assertEquals(1, marks[0].getStartOffset());
    assertEquals(4, marks[0].getEndOffset());
    assertEquals(editor.getParenthesisColor(), ((HighlightPainter) marks[0].getPainter()).getColor());
    SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
    assertEquals(0, pane.getHighlighter().getHighlights().length);
  }

  @Test public void addshHighlightsNewWordsInTheirColour() throws Exception {
    open("A.java", "foo bar\n");
    JTextPane commands = new JTextPane();
    commands.setText("ADDSH JAVA foo");
    SimpleAttributeSet green = new SimpleAttributeSet();
    StyleConstants.setForeground(green, new Color(0, 150, 0));
    commands.getStyledDocument().setCharacterAttributes(0, 14, green, false);
    commands.selectAll();
    editor.editorActions.runCommandsInPane(commands);
    Ui.menu(frame, "Syntax-Highlighting", "Re-Highlight all");
    assertEquals(new Color(1, 150, 0), color("foo"));
    assertEquals(PLAIN, color("bar"));
    commands.setText("ADDSH NONE foo");
    commands.selectAll();
    editor.editorActions.runCommandsInPane(commands);
    assertTrue(Ui.said("ADDSH can only applied to existing Syntax-Types"));
  }
}
