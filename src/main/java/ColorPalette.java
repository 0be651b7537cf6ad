/*
 * Builds a row of color swatch buttons on a toolbar and lets them set the text color in the
 * editor. All clicks go through mouseClicked. A left click applies the swatch color as foreground.
 * A right click sends a COLORBUTTON command carrying the swatch index and the current text color,
 * and a Ctrl+left click sends a chooser command for that swatch. The buttons vector keeps swatches
 * in creation order, so its indexes are the ones the commands, setColorAt and getColorAt use.
 * After each click, refreshHighlight marks every swatch whose color equals the current text color.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class ColorPalette implements MouseListener {

  private DocumentEditor editor;
  	// parent

  private Vector buttons;

  private final int boxSize = 180;

  /**
   * Seven colors as red, green, blue triples; addButtons reads three ints per swatch, so the
   * length must stay a multiple of three.
   */
  private int[] colors = {0,0,0,   180,0,0,  180,180,0 , 0,180,0 , 0,180,180 , 0,0,180 , 180,0,180};
    private Insets margin = new Insets(0, 0, 0, 0);

  /**
   * Background for swatches that match the current text color; buttonsEnabled holds the state last
   * applied and starts true, like a new JButton.
   */
  Color highlightColor = new Color(255,220,220);
  boolean buttonsEnabled = true;

  public ColorPalette(DocumentEditor editor) {
    this.editor = editor;
    buttons = new Vector();
  }

  public void addButtons(Container toolBar) {

    for(int i=0;i<colors.length;) {		// 3 Zahlen pro Farbe

      int r = colors[i++];
      int g = colors[i++];
      int b = colors[i++];

      Color color = new Color(r,g,b);

      JButton b1 = new JButton(new ColorBoxIcon(color));
      // Every disabled swatch shows the same gray box, so its color is hidden while editing is
      // off.
      b1.setDisabledIcon(new ColorBoxIcon(new Color(100,100,100)));

      b1.addMouseListener(this);
      // Tooltip lists the components, e.g. 180 0 0; setColorAt rewrites it the same way.
      b1.setToolTipText(""+r+" "+g+" "+b);
      b1.setMargin(margin);
      toolBar.add(b1);
      buttons.add(b1);
    }
  }

  public void mouseClicked(MouseEvent e) {
    editor.updateDisplay();

    Object source = e.getSource();

    if(!(source instanceof JButton)) {
      JOptionPane.showMessageDialog(editor.frame,"Error: actionPerformed (no JButton)");
    }
    else {
      JButton b = (JButton) source;
      // A disabled swatch ignores the click and also skips the refreshHighlight call at the end.
      if(!b.isEnabled()) return;

      // Position in creation order, the index that the COLORBUTTON command and setColorAt expect.
      int index = buttons.indexOf(b);

      if(e.getButton()==MouseEvent.BUTTON1 && e.isControlDown()) {
        CommandInterpreter interpreter = new CommandInterpreter(editor);
        interpreter.dispatchText("COLORBUTTON "+index+" CHOOSER");
      }
      else if(e.getButton()==MouseEvent.BUTTON1) {	// LMB...

        Color color = ((ColorBoxIcon) b.getIcon()).getColor();

        SimpleAttributeSet style = new SimpleAttributeSet();
        StyleConstants.setForeground(style,color);

        editor.applyAttributes(style,false);
        editor.updateDisplay();
      }
      else if(e.getClickCount()==1 && e.getButton()==MouseEvent.BUTTON3) {


        Color color = StyleConstants.getForeground(editor.getCurrentAttributes());
        int r = color.getRed();
        int g = color.getGreen();
        int bl = color.getBlue();

        // An odd red value is lowered to the even one below, e.g. 181 is sent as 180; green and
        // blue pass unchanged.
        if(r%2 == 1) r -= 1;

        CommandInterpreter interpreter = new CommandInterpreter(editor);
        interpreter.dispatchText("COLORBUTTON "+index+" "+r+" "+g+" "+bl);
      }
    }

    refreshHighlight();
  }


  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  public void mousePressed(MouseEvent e) {}
  public void mouseReleased(MouseEvent e) {}

  public void setColorAt(int index,Color newColor) {
    if( (index<0) || (index>=buttons.size()) ) {
      JOptionPane.showMessageDialog(editor.frame,"Index out of Range: "+index);
      return;
    }

    JButton button = (JButton) buttons.elementAt(index);
    ((ColorBoxIcon)button.getIcon()).setColor(newColor);
    button.setToolTipText(""+newColor.getRed()+" "+newColor.getGreen()+" "+newColor.getBlue());
    editor.frame.repaint();
  }

  public Color getColorAt(int index) {
    if( (index<0) || (index>=buttons.size()) ) {
      JOptionPane.showMessageDialog(editor.frame,"Index out of Range: "+index);
      // Callers get null after the dialog whenever the index is outside 0 to size-1.
      return null;
    }

    JButton button = (JButton) buttons.elementAt(index);
    return ((ColorBoxIcon)button.getIcon()).getColor();
  }

  public void refreshHighlight() {
    Color selectColor = StyleConstants.getForeground(editor.getCurrentAttributes());
    int r = selectColor.getRed();
    int g = selectColor.getGreen();
    int b = selectColor.getBlue();

    for(int i=0;i<buttons.size();i++) {
      JButton button = (JButton) buttons.elementAt(i);
      Color color = ((ColorBoxIcon)button.getIcon()).getColor();
      // Only red, green and blue are compared; setBackground(null) drops the highlight so the
      // button takes its inherited background.
      if( (color.getRed()==r) && (color.getGreen()==g) && (color.getBlue()==b) ) button.setBackground(highlightColor);
      else button.setBackground(null);
    }
  }

  public void updateEnabled() {
    // Swatches are off when no document is current or the current one is not editable.
    boolean disabled = (editor.currentIndex<0 || !editor.isEditable());

    setButtonsEnabled(!disabled);
  }

  public void setButtonsEnabled(boolean enabled) {
    // Skips the loop when the state is unchanged.
    if(enabled==buttonsEnabled) return;
    buttonsEnabled = enabled;

    for(Enumeration en=buttons.elements();en.hasMoreElements();) {
      JButton button = (JButton) en.nextElement();
      button.setEnabled(enabled);
    }
  }

}
