/*
 * Runnable posted by scheduleHighlight. It captures the syntax type, highlighter and document when
 * it is created. When run, it highlights the given range and then calls endUpdate to close the
 * undo group that scheduleHighlight opened.
 */
import javax.swing.text.StyledDocument;

public class HighlightUpdateTask implements Runnable {

    private DocumentEditor editor;
    private String syntaxType;
    private SyntaxHighlighter highlighter;
    private StyledDocument document;
    int offset;
    int length;

    public HighlightUpdateTask(DocumentEditor editor, int offset, int length) {
	this.editor=editor;
	this.syntaxType=editor.getSyntaxType();
	this.highlighter=editor.getSyntaxHighlighter();
	this.document=editor.getDocument();
	this.offset=offset;
	this.length=length;
    }

    public void run( ) {
	UndoGroup undoGroup=editor.getUndoGroup();
	highlighter.highlightLine(syntaxType, document, offset, length);
	undoGroup.endUpdate();
    }

}
