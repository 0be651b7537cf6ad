import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Robot;
import java.io.File;
import java.util.HashSet;

import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Test;

/** issue 8: Execute Text, editor commands and programs */
public class CommandsTest extends WiredTest {

  @After public void removeFiles() {
    new File("LOG.txt").delete();
    new File("REPLACE.txt").delete();
  }

  /** selects the text in a command pane and runs it as "Execute Text" does */
  void run(String commands) {
    JTextPane p = new JTextPane();
    p.setText(commands);
    p.selectAll();
    editor.editorActions.runCommandsInPane(p);
  }

  @Test public void aProgramRunsInTheDocumentsFolderWithTheTokensReplaced() throws Exception {
    open("a.txt", "x\n");
    run("NOTHREAD 5000 FILEPATH sh -c echo!SPACE!$0-$1>out.txt WORKDIR/a.txt ALLINWD.txt");
    assertEquals(tmp.getRoot() + "/a.txt-a.txt\n", read(new File(tmp.getRoot(), "out.txt")));
    run("NOTHREAD 5000 " + tmp.getRoot() + " sh -c echo!SPACE!done;exit!SPACE!3");
    assertTrue(Ui.messages.isEmpty());
    assertTrue(Ui.shows(frame.getContentPane(), "sh: exit 3: done@"));
  }

  @Test public void aThreadedRunShowsItsOutput() throws Exception {
    open("a.txt", "x\n");
    run(tmp.getRoot() + " echo hello");
    for (int i = 0; i < 100 && !Ui.said("hello"); i++) Thread.sleep(50);
    assertTrue(Ui.said("hello"));
  }

  @Test public void aMissingFolderOrNothingSelectedIsReported() throws Exception {
    open("a.txt", "x\n");
    run("/no/such/folder ls");
    assertTrue(Ui.said("WorkingDirectory does not exists"));
    editor.editorActions.runCommandsInPane(pane);
    assertTrue(Ui.said("Cant run programm"));
  }

  @Test public void theVersionCounterCountsUpInOneUndoStep() throws Exception {
    open("a.txt", "#0000041# TOOLBAR RIGHT HIDE\n");
    pane.select(0, 28);
    Ui.menu(frame, "File", "Execute Text...");
    assertTrue(pane.getText().startsWith("#0000042# TOOLBAR"));
    assertFalse(frame.rightToolBar.isVisible());
    editor.getUndoGroup().undo();
    assertTrue(pane.getText().startsWith("#0000041#"));
    assertFalse(editor.getUndoGroup().canUndo());
  }

  @Test public void wrongSyntaxIsShown() {
    run("MOVETAB 1");
    assertTrue(Ui.said("Required Syntax:  'MOVETAB (qindex zindex) | (THIS (-1|+1))'"));
  }

  @Test public void moveTab() throws Exception {
    open("a.txt", "a\n");
    open("b.txt", "b\n");
    run("MOVETAB THIS -1");
    assertEquals("b.txt", editor.getTabbedPane().getTitleAt(1));
    assertEquals(1, editor.currentIndex);
    run("MOVETAB 0 2");
    assertEquals("starttext.rtf", editor.getTabbedPane().getTitleAt(2));
    assertEquals("b.txt", ((DocumentTab) editor.getTabs().elementAt(0)).fileName);
  }

  @Test public void backgroundColours() throws Exception {
    open("a.txt", "a\n");
    run("BGCOLOR THIS 251 250 240");
    assertEquals(new Color(250, 250, 240), pane.getBackground());
    run("BGCOLOR ALL 200 200 200 & BGCOLOR DEFAULT 230 230 255");
    assertEquals(new Color(200, 200, 200), ((DocumentTab) editor.getTabs().elementAt(0)).textPane.getBackground());
    open("b.txt", "b\n");
    assertEquals(new Color(230, 230, 255), pane.getBackground());
    run("BGCOLOR 7 1 2 3");
    assertTrue(Ui.said("Index out of Range: 7"));
  }

  @Test public void foregroundColourOddForTextEvenForRtf() throws Exception {
    open("a.txt", "a\n");
    run("FGCOLOR 100 0 50");
    assertEquals(new Color(101, 0, 50), pane.getForeground());
    assertEquals(new Color(100, 0, 50), ((DocumentTab) editor.getTabs().elementAt(0)).textPane.getForeground());
  }

  @Test public void colourButtonAndParenthesisMarkColour() {
    run("COLORBUTTON 2 11 20 30 & PARENTHESISMARKCOLOR 90 91 92");
    assertEquals(new Color(10, 20, 30), editor.colorPalette.getColorAt(2));
    assertEquals(new Color(90, 91, 92), editor.getParenthesisColor());
    run("COLORBUTTON 9 1 1 1");
    assertTrue(Ui.said("Index out of Range: 9"));
  }

  @Test public void frameBounds() throws Exception {
    Robot robot = new Robot();
    robot.waitForIdle();   // the window's own resize from PIEdit's setBounds arrives first
    run("FRAMEBOUNDS 20 30 700 400");
    robot.waitForIdle();
    assertEquals(new java.awt.Dimension(700, 400), frame.getSize());
    run("FRAMEBOUNDS SHOW");
    assertTrue(Ui.said("Actual Bounds:\n" + frame.getX() + " " + frame.getY() + " 700 400"));
  }

  @Test public void toolBarVisibility() {
    run("TOOLBAR BOTTOM HIDE");
    assertFalse(frame.bottomToolBar.isVisible());
    run("TOOLBAR BOTTOM TOGGLE & TOOLBAR RIGHT TOGGLE");
    assertTrue(frame.bottomToolBar.isVisible());
    assertFalse(frame.rightToolBar.isVisible());
  }

  @Test public void lookAndFeel() throws Exception {
    String metal = "javax.swing.plaf.metal.MetalLookAndFeel";
    run("LOOKANDFEEL " + metal);
    assertEquals(metal, UIManager.getLookAndFeel().getClass().getName());
    run("LOOKANDFEEL no.Such");
    assertTrue(Ui.said("Set Look&Feel Error"));
  }

  @Test public void tabStopsForThisAllAnIndexAndTheDefault() throws Exception {
    open("a.txt", "a\tb\n");
    run("TABSTOPS THIS POSITIONS 2 6");
    caret(3);   // the caret label counts with the tab's own stops
    assertTrue(Ui.shows(frame.getContentPane(), "Zeile: 1 / Spalte: 4       #(2/4)"));
    assertArrayEquals(new int[] {2, 6}, editor.getDocumentTab().tabStops);
    assertEquals(2, StyleConstants.getTabSet(editor.getDocument().getParagraphElement(0).getAttributes())
        .getTabCount());
    run("TABSTOPS ALL CONSTANT 3");
    assertEquals(3, ((DocumentTab) editor.getTabs().elementAt(0)).tabStops[0]);
    run("TABSTOPS 0 CONSTANT 5 & TABSTOPS DEFAULT CONSTANT 7");
    assertEquals(5, ((DocumentTab) editor.getTabs().elementAt(0)).tabStops[0]);
    assertEquals(3, editor.getDocumentTab().tabStops[0]);
    assertEquals(7, editor.getTabStops()[0]);
    run("TABSTOPS 2 CONSTANT 5");
    assertTrue(Ui.said("Index out of Range: 2"));
  }

  @Test(timeout = 20000) public void convertSpacesToTabsIsOneUndoStep() throws Exception {
    open("a.txt", "        a    b\n    c\n");
    run("CONVERTSPC2TAB THIS 4");
    assertEquals("\t\ta    b\n\tc\n", pane.getText());
    editor.getUndoGroup().undo();
    assertEquals("        a    b\n    c\n", pane.getText());
    run("CONVERTSPC2TAB THIS 0");   // no spaces to convert: refused, not run forever
    assertTrue(Ui.said("Your Command:     'CONVERTSPC2TAB THIS 0'"));
    assertEquals("        a    b\n    c\n", pane.getText());
  }

  @Test public void javaScryptRenamesWholeWordsAndWritesTheFiles() throws Exception {
    File b = file("b.js", "function add(total, n) { return total + n; }\n");
    open("a.js", "var totals = add(1, 2);\n");
    run("JAVASCRYPT FILEPATH/a.js " + b + " FUNCTIONS add VARIABLES total DESTFILE FILEPATH/out.js");
    assertTrue(Ui.said("Append text of opened file"));
    String out = read(new File(tmp.getRoot(), "out.js"));
    assertFalse(out.contains("add"));
    assertTrue(out.contains("var totals = _0(1, 2);"));
    assertTrue(out.contains("function _0(_1, n) { return _1 + n; }"));
    assertEquals("add\t_0\ntotal\t_1\n", read(new File("REPLACE.txt")));
    assertTrue(read(new File("LOG.txt")).contains("FUNCTION add -> _0 (2 times)"));
  }

  @Test public void theCrypterAvoidsNamesInUse() {
    JavaScriptCrypter c = new JavaScriptCrypter("var _0 = 1; var a = _0 + $a + a$;");
    HashSet vars = new HashSet();
    vars.add("a");
    c.setVariables(vars);
    c.encrypt();
    assertEquals("var _0 = 1; var _1 = _0 + $a + a$;", c.getOutput());
  }
}
