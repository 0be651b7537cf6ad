/*
 * Offers ten pattern buttons that each store a set of character attributes. A single right click
 * saves the editor's current attributes into a button under a name the user enters, and a left
 * click applies the stored set to the editor. The buttons vector and the patterns array share
 * indices. setPattern restyles a button in its stored font, style and colour and gives it a
 * tooltip describing them. updateHighlights tints each button whose pattern equals the current
 * attributes.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

//##################################################################

public class PatternPanel implements MouseListener {
  private DocumentEditor editor;
  private Vector buttons;
  private SimpleAttributeSet[] patterns;

  private Insets margin = new Insets(1, 1, 1, 1);

  Color highlightColor =
      new Color(255, 220, 220);
  boolean enabled = true;

//------------------------------------------------------------------

  public PatternPanel(DocumentEditor editor) {
    this.editor = editor;
    buttons = new Vector();
  }

//------------------------------------------------------------------

  public void addButtons(Container container) {
    int size = 10;
    // The patterns array is created here, so addButtons must run before any click, setPattern or
    // updateHighlights call.
    patterns = new SimpleAttributeSet[size];
    for (int i = 0; i < size; i++) {
      JButton button = new JButton("Text" + i);
      button.addMouseListener(this);
      button.setToolTipText("empty");
      button.setMargin(margin);
      container.add(button);
      buttons.add(button);
    }
  }

//------------------------------------------------------------------

  public void mouseClicked(MouseEvent e) {
    editor.updateDisplay();
    Object source = e.getSource();
    if (source instanceof JButton) {
      JButton b = (JButton) source;
      // A click on a disabled button does nothing and skips the highlight update.
      if (!b.isEnabled()) {
        return;
      }
      int p = buttons.indexOf(b);
      if (e.getButton() == MouseEvent.BUTTON1) {
        SimpleAttributeSet a = patterns[p];
        // An empty slot applies nothing and returns before the highlights are refreshed.
        if (a == null) {
          return;
        }

        editor.applyAttributes(a, true);
        editor.updateDisplay();
      }
      else if (e.getClickCount() == 1
               && e.getButton() == MouseEvent.BUTTON3) {
        // Only a single right click saves a pattern; a double right click falls through to the
        // highlight update alone.
        AttributeSet a = editor.getCurrentAttributes();
        // Copies the current attributes, so later changes to the editor's attributes do not alter
        // the stored pattern.
        SimpleAttributeSet a2 = new SimpleAttributeSet(a);
        // Attribute sets that carry an icon are refused, so a pattern never holds an image.
        if (a2.getAttribute(StyleConstants.CharacterConstants.IconAttribute) != null) {
          JOptionPane.showMessageDialog(editor.frame,
              "Pictures are not allowed in Patterns\n\nNothing done...");
          return;
        }
        String txt = JOptionPane
            .showInputDialog(null, "Enter name for Pattern:",
            b.getText());
        // Cancelling the name dialog returns null and leaves the slot unchanged.
        if (txt == null) {
          return;
        }
        setPattern(txt, p, a2);
      }
    }
    else {
      JOptionPane.showMessageDialog(editor.frame,
          "Error: actionPerformed (no JButton)");
    }
    updateHighlights();
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

//------------------------------------------------------------------

  public void setPattern(String txt, int p,
      SimpleAttributeSet attributes) {
    // Rejects indexes outside the ten buttons with a message instead of touching the arrays.
    if (p < 0 || p >= buttons.size()) {
      JOptionPane.showMessageDialog(editor.frame,
          "Index out of Range: " + p);
      return;
    }
    JButton b = (JButton) buttons.elementAt(p);
    patterns[p] = attributes;
    String name = StyleConstants.getFontFamily(attributes);
    String toolTip = name + " "
        + StyleConstants.getFontSize(attributes);
    // Italic and bold are added as flags, so both together give Font.ITALIC plus Font.BOLD. Serif
    // 14 italic bold yields that tooltip and a bold italic button face; underline appears only in
    // the tooltip, because Font has no underline style.
    int fontStyle = 0;
    if (StyleConstants.isItalic(attributes)) {
      toolTip = toolTip + " italic";
      fontStyle += Font.ITALIC;
    }
    if (StyleConstants.isBold(attributes)) {
      toolTip = toolTip + " bold";
      fontStyle += Font.BOLD;
    }
    if (StyleConstants.isUnderline(attributes)) {
      toolTip = toolTip + " underline";
    }
    b.setFont(new Font(
        StyleConstants.getFontFamily(attributes),
        fontStyle,
        StyleConstants.getFontSize(attributes)));
    b.setForeground(StyleConstants.getForeground(attributes));
    b.setText(txt);
    b.setToolTipText(toolTip);
  }

//------------------------------------------------------------------

  public void updateHighlights() {
    AttributeSet a = editor.getCurrentAttributes();
    for (int i = 0; i < buttons.size(); i++) {
      JButton b = (JButton) buttons.elementAt(i);
      // A button is tinted only when its slot is filled and the stored set equals the current
      // attributes.
      if (patterns[i] == null 
          || !a.isEqual(patterns[i])) {
        b.setBackground(null);
      }
      else {
        b.setBackground(highlightColor);
      }
    }
  }


//------------------------------------------------------------------

  public void updateEnabled() {
    // Same rule as the font family panel: enabled only with a selected tab and an active document.
    setButtonsEnabled( editor.currentIndex >= 0 && editor.isDocumentActive() );
  }
  

//------------------------------------------------------------------

  public void setButtonsEnabled(boolean b) {
    if (b == enabled) {
      return;
    }
    else {
      enabled = b;
    }
    Enumeration e = buttons.elements();
    while (e.hasMoreElements()) {
      ((JButton) e.nextElement()).setEnabled(b);
    }
  }

}
