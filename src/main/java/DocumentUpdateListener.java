import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;

/**
 * Perform the appropiate action when the document
 * is being edited.
 */

public class DocumentUpdateListener implements DocumentListener {
    /**
     * One instance is reused for every queued change, and each queueChange call overwrites its
     * fields before posting it.
     */
    public TextReplacer pendingUpdate = new TextReplacer(); 

    private DocumentEditor editor;
    private boolean enabled=true;

    // MatchingBrackets:
    private Object bracketHighlightTag=null;
    private JTextPane bracketPane=null;
    /**
     * Number of clearBracketHighlight calls a bracket highlight survives; at 1 it goes on the
     * second call.
     */
    private int remainingTicks=1;

    public DocumentUpdateListener(DocumentEditor editor) {
        this.editor=editor;
    }

    public void setEnabled(boolean enabled) {
	this.enabled=enabled;
    }

    /**
     * Disabled while reloadFiles re-highlights, so those style changes neither mark the document
     * modified nor start new highlighting.
     */
    public void insertUpdate(DocumentEvent e) {
	if (!enabled) return;
	editor.setModified(true);

	// Syntax-Highlighting
	if (e.getType()!=DocumentEvent.EventType.INSERT) return;
	int offset=e.getOffset();
	int length=e.getLength();
	// Automatic text change for single-character input
	if (length<=1) queueChange(offset+length-1);

	// Syntax-Highlighting
	scheduleHighlight(offset, length);

	// Matching Brackets
	if (length==1) matchBracket(offset+length-1);
    }

    public void changedUpdate(DocumentEvent e) {
	if (!enabled) return;
	editor.setModified(true);
    }

    public void removeUpdate(DocumentEvent e) {
	if (!enabled) return;
	editor.setModified(true);

	// Syntax-Highlighting
	int offset=e.getOffset();
	int length=e.getLength();
	if (length<0) JOptionPane.showMessageDialog(editor.frame,"removeUpdate: length<0");

	// Syntax-Highlighting
	scheduleHighlight(offset, length);

	// Matching Brackets
	if (length==1) matchBracket(offset-length);
    }

    // ==================== Syntax-Highlight
    
    public void scheduleHighlight(int offset, int length) {
	// Abort if no highlighting available
	if (!editor.getSyntaxHighlighter().hasDefinition(editor.getSyntaxType())) return;

	// === Synchronize Highlighter with the Undo-Handler
	UndoGroup undoGroup=editor.getUndoGroup();
	// Every beginUpdate here is matched by endUpdate in HighlightUpdateTask.run. Without a
	// definition neither is called.
	undoGroup.beginUpdate();
	// === Kick off the automatic Highlight
	SwingUtilities.invokeLater(new HighlightUpdateTask(editor, offset, length));
    }

    // ========== Auto-Update

    /** Checks whether the character just typed at the given position should change
 the text of the document and, if so, schedules the replacement. */
    private void queueChange(int position) {
	// Expected layout is start, length, replacement text, caret position. Null means no change,
	// also after a BadLocationException.
	Vector v=null;
	try {
	    v=editor.getExpandManager().checkChange(editor.getSyntaxType(), editor.getDocument(), position);
        } catch (BadLocationException e)
          { 
	      System.err.println("--> Error: checkChange");
	      editor.handleException(e);
	  }
	if (v==null) return;
	
	pendingUpdate.setPane(editor.getTextPane());
	pendingUpdate.setStart((Integer)v.elementAt(0));
	pendingUpdate.setLength((Integer)v.elementAt(1));
	pendingUpdate.setText((String)v.elementAt(2));
	pendingUpdate.setCaretPosition((Integer)v.elementAt(3));
	SwingUtilities.invokeLater(pendingUpdate);
    }

    // =========================================================================
    // ========================================== Paren Match

    private void matchBracket(int offset) {
        // Only a closing ), } or ] starts a search, which walks left counting brackets of that
        // kind until the nesting drops below zero.
        StyledDocument doc = editor.getDocument();

	if (offset<0 || offset>=doc.getLength()) return;

	// Now we have a NEW character to check!

        // remove the previous bracket highlight
	clearBracketHighlight();

	// position of the closing bracket
	int closingOffset=offset;
	char ch='x';
	try { ch=doc.getText(offset, 1).charAt(0); 
        } catch (BadLocationException e) {editor.handleException(e);}
	int bracketStart='x';
	int bracketEnd='x';
	if (ch==')') {bracketStart='('; bracketEnd=')';}
	else if (ch=='}') {bracketStart='{'; bracketEnd='}';}
	else if (ch==']') {bracketStart='['; bracketEnd=']';}
	if (bracketStart=='x') return;

	// === get Textcontent of document
	String text="";        
	try { text=doc.getText(0, doc.getLength()); } 
        catch (BadLocationException e) {editor.handleException(e);}
        
	char character=text.charAt(offset);

	// ... closing bracket
	if (character == bracketEnd) {

	    int nestingLevel=0;
	    // start searching left of the closing bracket
	    offset=closingOffset-1;

	    while (offset>=0 && nestingLevel >=0) {
		if (text.charAt(offset)==bracketEnd) nestingLevel++;
		if (text.charAt(offset)==bracketStart) nestingLevel--;
		offset--;
	    }
	    if (nestingLevel<0) {
		// The loop stepped one past the opening bracket. E.g. "(ab)" with ) at 3: the loop ends at
		// -1, offset becomes 1, and 0 to 4 is highlighted.
		offset+=2;

		bracketPane=editor.getTextPane();

		Highlighter selection = bracketPane.getHighlighter();
		HighlightPainter painter = new 
		    HighlightPainter(editor.getParenthesisColor());

		try {
		    bracketHighlightTag = selection.addHighlight
			(offset-1, closingOffset +1, painter);
		}
		catch (BadLocationException e1) {editor.handleException(e1);}
		remainingTicks=1;
	    }
	}
    }
    
    public void clearBracketHighlight() {
	if (bracketPane==null) return;

	remainingTicks--;
	if (remainingTicks<0) {
	    Highlighter selection = bracketPane.getHighlighter();
	    if (bracketHighlightTag!=null) selection.removeHighlight(bracketHighlightTag);
	    bracketPane=null;
	    bracketHighlightTag=null;
	}
    }

}
