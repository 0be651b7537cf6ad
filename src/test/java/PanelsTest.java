import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.Before;
import org.junit.Test;

/** issue 6: font family, colour palette, patterns, navigation and extras */
public class PanelsTest extends WiredTest {

  @Before public void openText() throws Exception {
    open("a.txt", "red green\n");
  }

  AttributeSet at(int offset) {
    return editor.getDocument().getCharacterElement(offset).getAttributes();
  }

  JButton button(String name) {
    return (JButton) Ui.control(frame.getContentPane(), name);
  }

  /** clicks a palette or pattern button with the mouse button and modifiers */
  void mouse(java.awt.event.MouseListener panel, JButton b, int button, int modifiers) {
    panel.mouseClicked(new MouseEvent(b, MouseEvent.MOUSE_CLICKED, 0, modifiers, 1, 1, 1, false, button));
  }

  JButton colorButton(int index) {
    return (JButton) Ui.control(frame.getContentPane(), index == 1 ? "180 0 0" : "0 180 0");
  }

  @Test public void fontFamilyButtonsSetTheFamilyAndShowTheOneAtTheCaret() throws Exception {
    pane.select(0, 3);
    button("Serif").requestFocusInWindow();   // as the mouse click does
    button("Serif").doClick();
    new Robot().waitForIdle();
    assertSame(pane, frame.getMostRecentFocusOwner());   // what is typed next goes to the text
    assertEquals("Serif", StyleConstants.getFontFamily(at(1)));
    assertEquals("Monospaced", StyleConstants.getFontFamily(at(5)));
    pane.setCaretPosition(1);
    editor.updateDisplay();
    assertNotNull(button("Serif").getBackground());
    assertEquals(new Color(255, 220, 220), button("Serif").getBackground());
    assertTrue(button("Serif").isEnabled());
    assertTrue(editor.isStylesModified());
  }

  @Test public void colourPaletteColoursStoresAndHighlights() {
    pane.select(0, 3);
    JButton red = colorButton(1);
    mouse(editor.colorPalette, red, MouseEvent.BUTTON1, 0);
    assertEquals(new Color(180, 0, 0), StyleConstants.getForeground(at(1)));
    pane.setCaretPosition(3);   // the style at the caret: the character before it
    editor.updateDisplay();
    assertEquals(new Color(255, 220, 220), red.getBackground());
    // a right click stores the colour at the caret into the button
    JButton green = colorButton(3);
    mouse(editor.colorPalette, green, MouseEvent.BUTTON3, 0);
    assertEquals(new Color(180, 0, 0), editor.colorPalette.getColorAt(3));
    // Ctrl+click opens the chooser; cancelled, the colour stays
    mouse(editor.colorPalette, green, MouseEvent.BUTTON1, InputEvent.CTRL_DOWN_MASK);
    assertEquals(new Color(180, 0, 0), editor.colorPalette.getColorAt(3));
  }

  @Test public void patternsAreStoredByRightClickAndApplied() throws Exception {
    pane.select(0, 3);
    mouse(editor.colorPalette, colorButton(1), MouseEvent.BUTTON1, 0);
    JButton t5 = button("Text5");
    Ui.input = "Warn";
    mouse(editor.patternPanel, t5, MouseEvent.BUTTON3, 0);   // the style of the selection's start
    assertEquals("Warn", t5.getText());
    pane.select(4, 9);
    mouse(editor.patternPanel, t5, MouseEvent.BUTTON1, 0);
    assertEquals(new Color(180, 0, 0), StyleConstants.getForeground(at(6)));
    // config.rtf's PATTERN command stored "Title" in bold
    pane.select(4, 9);
    mouse(editor.patternPanel, button("Title"), MouseEvent.BUTTON1, 0);
    assertTrue(StyleConstants.isBold(at(6)));
  }

  @Test public void aPictureIsRefusedAsPattern() throws Exception {
    pane.setCaretPosition(0);
    pane.insertIcon(new ColorBoxIcon(Color.red));
    pane.setCaretPosition(0);
    mouse(editor.patternPanel, button("Text5"), MouseEvent.BUTTON3, 0);
    assertTrue(Ui.said("Pictures are not allowed in Patterns"));
    assertEquals("Text5", button("Text5").getText());
  }

  @Test public void backAndForwardGoThroughTheOpenedFiles() throws Exception {
    File b = open("b.txt", "bbb\n");
    SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(2));
    button("Back").doClick();
    assertTrue(editor.getFileName().endsWith("/a.txt"));
    button("Back").doClick();
    assertTrue(editor.getFileName().endsWith("/starttext.rtf"));
    button("Back").doClick();
    assertTrue(editor.getFileName().endsWith("/starttext.rtf"));
    button("Forward").doClick();
    button("Forward").doClick();
    assertEquals(b.getAbsolutePath(), editor.getFileName());
    assertEquals(2, pane.getCaretPosition());
  }

  @Test public void extrasMarkAndUnmarkTheForegroundInOneUndoStep() throws Exception {
    open("A.java", "int a;\n");
    assertEquals(1, StyleConstants.getForeground(at(1)).getRed());
    Ui.menu(frame, "Extras", "Protect Styles from Syntax-Highlighting");
    assertEquals(0, StyleConstants.getForeground(at(1)).getRed());
    assertEquals(0, StyleConstants.getForeground(at(4)).getRed());
    editor.getUndoGroup().undo();
    assertEquals(1, StyleConstants.getForeground(at(4)).getRed());
    assertFalse(editor.getUndoGroup().canUndo());
    Ui.button(frame, "Protect Styles from Syntax-Highlighting");
    Ui.button(frame, "Release Styles to Syntax-Highlighting");
    assertEquals(1, StyleConstants.getForeground(at(4)).getRed());
  }
}
