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
  private DocumentEditor e;
  private Vector buttons;
  private SimpleAttributeSet[] patterns;

  private Insets margin = new Insets(1, 1, 1, 1);

  Color highlightColor =
      new Color(255, 220, 220);
  boolean enabled = true;

//------------------------------------------------------------------

  public PatternPanel(DocumentEditor e) {
    this.e = e;
    buttons = new Vector();
  }

//------------------------------------------------------------------

  public void addButtons(Container container) {
    int p = 0;
    int size = 10;
    patterns = new SimpleAttributeSet[size];
    for (int i = 0; i < size; i++) {
      JButton button = new JButton("Text" + p);
      button.addMouseListener(this);
      button.setToolTipText("empty");
      button.setMargin(margin);
      container.add(button);
      buttons.add(button);
      p++;
    }
  }

//------------------------------------------------------------------

  public void mouseClicked(MouseEvent e) {
    this.e.updateDisplay();
    Object source = e.getSource();
    if (source instanceof JButton) {
      JButton b = (JButton) source;
      if (!b.isEnabled()) {
        return;
      }
      int p = buttons.indexOf(b);
      if (e.getButton() == e.BUTTON1) {
        SimpleAttributeSet a = patterns[p];
        if (a == null) {
          return;
        }

        this.e.applyAttributes(a, true);
        this.e.updateDisplay();
      }
      else if (e.getClickCount() == 1
               && e.getButton() == e.BUTTON3) {
        AttributeSet a = this.e.getCurrentAttributes();
        SimpleAttributeSet a2 = new SimpleAttributeSet(a);
        if (a2.getAttribute(StyleConstants.CharacterConstants.IconAttribute) != null) {
          JOptionPane.showMessageDialog(this.e.frame,
              "Pictures are not allowed in Patterns\n\nNothing done...");
          return;
        }
        String txt = JOptionPane
            .showInputDialog(null, "Enter name for Pattern:",
            b.getText());
        if (txt == null) {
          return;
        }
        setPattern(txt, p, a2);
      }
    }
    else {
      JOptionPane.showMessageDialog(this.e.frame,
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
    if (p < 0 || p >= buttons.size()) {
      JOptionPane.showMessageDialog(this.e.frame,
          "Index out of Range: " + p);
      return;
    }
    JButton b = (JButton) buttons.elementAt(p);
    patterns[p] = attributes;
    String name = StyleConstants.getFontFamily(attributes);
    String toolTip = name + " "
        + StyleConstants.getFontSize(attributes);
    int sml = 0;
    if (StyleConstants.isItalic(attributes)) {
      toolTip = toolTip + " italic";
      sml += Font.ITALIC;
    }
    if (StyleConstants.isBold(attributes)) {
      toolTip = toolTip + " bold";
      sml += Font.BOLD;
    }
    if (StyleConstants.isUnderline(attributes)) {
      toolTip = toolTip + " underline";
    }
    b.setFont(new Font(
        StyleConstants.getFontFamily(attributes),
        sml,
        StyleConstants.getFontSize(attributes)));
    b.setForeground(StyleConstants.getForeground(attributes));
    b.setText(txt);
    b.setToolTipText(toolTip);
  }

//------------------------------------------------------------------

  public void updateHighlights() {
    AttributeSet a = this.e.getCurrentAttributes();
    for (int i = 0; i < buttons.size(); i++) {
      JButton b = (JButton) buttons.elementAt(i);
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
    setButtonsEnabled( this.e.currentIndex >= 0 && this.e.isDocumentActive() );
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
