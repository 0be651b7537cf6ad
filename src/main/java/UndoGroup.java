import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

//##################################################################
/**
 * Undo history of one document. Edits between beginGroup() and endGroup()
 * are one undo step. Style changes between beginUpdate() and endUpdate()
 * (syntax highlighting) are no step of their own: they are undone and
 * redone together with the step before them.
 */
public class UndoGroup extends UndoManager {
  private DocumentEditor editor;
  private Step group = null;
  private int groupDepth = 0;
  private int updateDepth = 0;

  public UndoGroup(DocumentEditor editor) {
    this.editor = editor;
  }

//------------------------------------------------------------------

  public void undoableEditHappened(UndoableEditEvent e) {
    UndoableEdit edit = e.getEdit();
    if (updateDepth > 0 && edit instanceof DocumentEvent
        && ((DocumentEvent) edit).getType() == DocumentEvent.EventType.CHANGE) {
      Step last = group;
      if (last == null && !canRedo()) last = (Step) editToBeUndone();
      if (last != null) last.attach(edit);
    }
    else if (group != null) {
      group.addEdit(edit);
    }
    else {
      Step step = new Step();
      step.addEdit(edit);
      step.end();
      addEdit(step);
    }
  }

  public void beginGroup() {
    if (groupDepth++ == 0) group = new Step();
  }

  public void endGroup() {
    if (groupDepth == 0 || --groupDepth > 0) return;
    Step step = group;
    group = null;
    step.end();
    if (step.isSignificant()) addEdit(step);
  }

  public void beginUpdate() {
    updateDepth++;
  }

  public void endUpdate() {
    if (updateDepth > 0) updateDepth--;
  }

  /** undoes the last step; nothing to undo does nothing */
  public void undo() {
    if (!canUndo()) return;
    editor.getUpdateListener().setEnabled(false);
    super.undo();
    editor.getUpdateListener().setEnabled(true);
    editor.setModified(true);
  }

  public void redo() {
    if (!canRedo()) return;
    editor.getUpdateListener().setEnabled(false);
    super.redo();
    editor.getUpdateListener().setEnabled(true);
    editor.setModified(true);
  }

  public void clearHistory() {
    discardAllEdits();
  }

//------------------------------------------------------------------

  /** one undo step; edits can be attached after it has ended */
  static class Step extends CompoundEdit {
    void attach(UndoableEdit edit) {
      edits.addElement(edit);
    }
  }
}
