import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;

//##################################################################
/**
 * The component of one tab: its JTextPane in a scroll pane.
 * Lines wrap, or scroll sideways when wrap is off.
 */
public class StyledJTextPanel extends JPanel {
  private boolean wrap = true;

  private JTextPane textPane = new JTextPane() {
    public boolean getScrollableTracksViewportWidth() {
      return wrap || getUI().getPreferredSize(this).width <= getParent().getWidth();
    }
  };

  public StyledJTextPanel(AttributeSet styleSettings) {
    super(new BorderLayout());
    textPane.setBackground(StyleConstants.getBackground(styleSettings));
    add(new JScrollPane(textPane), BorderLayout.CENTER);
  }

  public JTextPane getTextPane() {
    return textPane;
  }

  /** RTF documents wrap their lines, program sources don't */
  public void setRtf(boolean rtf) {
    setWrap(rtf);
  }

  public boolean isWrap() {
    return wrap;
  }

  public void setWrap(boolean wrap) {
    this.wrap = wrap;
    textPane.revalidate();
  }
}
