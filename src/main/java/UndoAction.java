/*
 * Swing action that undoes one step of the editor's undo group and then refreshes the editor
 * display; it starts out enabled.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

//##################################################################

public class UndoAction extends AbstractAction {
  private DocumentEditor fileSession;

  public UndoAction(final DocumentEditor fileSession) {
    this.fileSession = fileSession;
    setEnabled(true);
  }

  public void actionPerformed(ActionEvent e) {
    fileSession.getUndoGroup().undo();
    fileSession.updateDisplay();
  }
}
