/*
 * Runs syntax highlighting for one tab on its own thread, keeping the pane read-only while it
 * runs. Only afterwards does it attach the undo, document and caret listeners, so none of them
 * sees the changes the highlighter makes.
 */
import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

//##################################################################

/**
 * Fills the current tab's document in a separate thread and then
 * attaches the editor's listeners to it.
 */
class DocumentLoader extends Thread {
  private DocumentEditor editor;
  private DocumentTab tab;

//------------------------------------------------------------------ 

  public DocumentLoader(DocumentEditor editor) {
    this.editor = editor;
    // The tab is captured here, so run works on this tab even if the current tab changes before
    // the thread starts.
    tab = editor.getDocumentTab();
  }

//------------------------------------------------------------------

  public void run() {
    JTextPane documentPane = tab.textPane;
    documentPane.setCaretPosition(0);
    documentPane.setEditable(false);
    StyledDocument styledDocument 
        = (StyledDocument) documentPane.getDocument();
    String syntaxType = tab.syntaxType;
    // Twin-mode tabs are highlighted with the syntax type prefixed, for example TWINMODE-JAVA.
    if (tab.twinMode) {
      syntaxType = "TWINMODE-" + syntaxType;
    }
    editor.getSyntaxHighlighter().highlightDocument(syntaxType, styledDocument);
    documentPane.setEditable(true);
    styledDocument.addUndoableEditListener(tab.undoHandler);
    styledDocument.addDocumentListener(editor.getUpdateListener());
    documentPane.addCaretListener(editor.getCaretListener());
  }
}
