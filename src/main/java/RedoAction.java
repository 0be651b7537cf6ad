/*
 * Swing action that asks the session's UndoGroup to redo and then refreshes the editor display. It
 * is enabled from construction.
 */
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class RedoAction extends AbstractAction
{

private DocumentEditor fileSession;
//-----------------------------------------------
public RedoAction(DocumentEditor fileSession)
   {
   super();
   this.fileSession = fileSession;
   setEnabled(true);
   }
//-----------------------------------------------
public void actionPerformed(ActionEvent evt)
   {
   UndoGroup undoGroup = fileSession.getUndoGroup();
   undoGroup.redo();
   fileSession.updateDisplay();
   }
//-----------------------------------------------
}
