/*
 * Adds one button per font family to a container, each button drawn in its own family. A click
 * applies that family to the editor through applyAttributes. updateSelection then tints whichever
 * button matches the family in the editor's current attributes. The buttons vector and the
 * fontFamilies array share indices, so a button's position gives its family. Button enabling
 * follows whether a document is active and editable.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

//##################################################################

public class FontFamilyPanel implements ActionListener {
  private DocumentEditor editor;
  private Vector buttons;
  private String[] fontFamilies = {
      "SansSerif",
      "Monospaced",
      "Serif"
    };

  private Insets margin = new Insets(0, 0, 0, 0);

  Color highlightColor =
      new Color(255, 220, 220);
  /**
   * Remembers the last state passed to setButtonsEnabled, so repeated calls with the same value
   * change nothing.
   */
  boolean enabled = true;

//------------------------------------------------------------------

  public FontFamilyPanel(DocumentEditor editor) {
    this.editor = editor;
    buttons = new Vector();
  }

//------------------------------------------------------------------

  public void addButtons(Container container) {
    for (int i = 0; i < fontFamilies.length; i++) {
      JButton button = new JButton(fontFamilies[i]);
      button.setFont(new Font(fontFamilies[i], Font.BOLD, 12));
      button.setToolTipText("Font");
      button.addActionListener(this);
      button.setMargin(margin);
      container.add(button);
      buttons.add(button);
    }
    // Before any selection is known, Monospaced (index 1) is shown as chosen and SansSerif (index
    // 0) is cleared.
    JButton button = (JButton) buttons.elementAt(1);
    button.setBackground(highlightColor);
    button = (JButton) buttons.elementAt(0);
    button.setBackground(null);
  }

//------------------------------------------------------------------

  public void actionPerformed(ActionEvent e) {
    editor.updateDisplay();
    Object source = e.getSource();
    if (source instanceof JButton) {
      JButton b = (JButton) source;
      // The button's position in the vector picks the family, for example the third button applies
      // Serif.
      int p = buttons.indexOf(b);
      if (p == -1) {
        JOptionPane.showMessageDialog(editor.frame,
            "Error: actionPerformed (-1)");
      }

      SimpleAttributeSet attributes = new SimpleAttributeSet();
      StyleConstants.setFontFamily(attributes, fontFamilies[p]);
      editor.applyAttributes(attributes, false);
   
    }
    else {
      JOptionPane.showMessageDialog(editor.frame,
          "Error: actionPerformed (no JButton)");
    }
    // Runs after the attributes are applied, so the highlight reflects the family just chosen.
    updateSelection();
  }

  public void updateSelection() {
    AttributeSet attributes = editor.getCurrentAttributes();
    String attributesFont = StyleConstants.getFontFamily(attributes);
    for (int i = 0; i < fontFamilies.length; i++) {
      JButton button = (JButton) buttons.elementAt(i);
      // When the current font family is none of the three, no button is tinted.
      if ( !fontFamilies[i].equals( attributesFont ) ) {
        button.setBackground(null);
      }
      else {
        button.setBackground(highlightColor);
      }
    }
    
    // Enabling is touched only when a document is active; otherwise the buttons keep their last
    // state.
    if ( editor.isDocumentActive() ) {
		    setButtonsEnabled(editor.isEditable());
    }
  }

//------------------------------------------------------------------

  public void updateEnabled() {
    // Buttons are enabled only when a tab is selected (currentIndex not negative) and a document
    // is active.
    setButtonsEnabled( editor.currentIndex >= 0 && editor.isDocumentActive() );
  }

//------------------------------------------------------------------

  public void setButtonsEnabled(boolean b) {
    // Returns early when the state is unchanged, so the buttons are not looped over again.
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
