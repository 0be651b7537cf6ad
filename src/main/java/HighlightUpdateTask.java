import javax.swing.text.StyledDocument;

public class HighlightUpdateTask implements Runnable {

    private DocumentEditor editor;
    private String fileName;
    private SyntaxHighlighter highlighter;
    private StyledDocument document;
    int offset;
    int length;

    public HighlightUpdateTask(DocumentEditor editor, int offset, int length) {
	this.editor=editor;
	this.fileName=editor.getSyntaxType();
	this.highlighter=editor.getSyntaxHighlighter();
	this.document=editor.getDocument();
	this.offset=offset;
	this.length=length;
    }

    public void run( ) {
	UndoGroup undoGroup=editor.getUndoGroup();
	highlighter.highlightLine(fileName, document, offset, length);
	undoGroup.endUpdate();
    }

}
