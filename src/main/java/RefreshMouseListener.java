/*
 * Routes mouse clicks on the search-in-files panel. A right click asks for confirmation and reruns
 * the search if the user answers yes. Any other button passes the click point and click count to
 * the panel's processEvent.
 */
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JOptionPane;

//##################################################################

class RefreshMouseListener implements MouseListener {
  private SearchInFiles panel;
  
  
//------------------------------------------------------------------

  public RefreshMouseListener(SearchInFiles panel) {
    this.panel = panel;
  }

//------------------------------------------------------------------

  public void mouseClicked(MouseEvent e) {
    int clickCount = e.getClickCount();
    if (e.getButton() == MouseEvent.BUTTON3) {
      // Closing the dialog returns a value other than YES_OPTION, so it counts as a no and the
      // panel is left as it was.
      int i = JOptionPane.showConfirmDialog(null,
							"Do you want to update the Search-In-Files-Panel?",
          "Refresh SIF-Panel",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE);
      if (i == JOptionPane.YES_OPTION) {
        panel.search();
      }
    }
    else {
      // The click count is passed on, so the panel can tell single clicks from double clicks at
      // the same point.
      panel.processEvent(e.getPoint(), clickCount);
    }
  }

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

}
