/*
 * Supplies the toolbar buttons and menu items for syntax highlighting and routes their clicks to
 * three actions. They re-highlight the whole document, reload the definitions and re-highlight
 * every open tab that has one, or recolor the selection grey before highlighting it. Each action
 * brackets its attribute changes in the undo group's beginUpdate and endUpdate. addButtons and
 * addMenuItems must both run before updateEnabledState, which reads the stored controls.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class SyntaxHighlightControls implements ActionListener{

    private Hashtable tables = new Hashtable();

    private DocumentEditor editor;

    // all buttons and menu items:
    private JButton highlightAllButton, reloadButton, spToShButton;
    private JMenuItem highlightAllItem, reloadItem, spToShItem;
    /**
     * Holds exactly the three toolbar buttons in creation order; updateEnabledState walks it.
     */
    private Vector buttons;
    private Insets margin = new Insets(0,0,0,0);

    public SyntaxHighlightControls(DocumentEditor editor) {
        this.editor=editor;
	buttons=new Vector();
    }

    public void addButtons(Container buttonContainer) {
	highlightAllButton=new JButton(new ImageIcon("images/SHall.gif"));
	highlightAllButton.setToolTipText("Syntax-Highlight entire Document");
	highlightAllButton.addActionListener(this);
	highlightAllButton.setMargin(margin);
	buttonContainer.add(highlightAllButton);
	buttons.add(highlightAllButton);
	
	reloadButton=new JButton(new ImageIcon("images/SHreload.gif"));
	reloadButton.setToolTipText("Reload Syntax-Highlight-Tables");
	reloadButton.addActionListener(this);
	reloadButton.setMargin(margin);
	buttonContainer.add(reloadButton);
	buttons.add(reloadButton);

	// Styled -> Syntax-Highlight
	spToShButton=new JButton(new ImageIcon("images/sp2sh.gif"));
	spToShButton.setToolTipText("Styled-Programming -> Syntax-Highlighting");
	spToShButton.addActionListener(this);
	spToShButton.setMargin(margin);
	buttonContainer.add(spToShButton);
	// Added last, so updateEnabledState handles this button after the other two.
	buttons.add(spToShButton);

    }

    public void addMenuItems(JMenu menu) {
	highlightAllItem=new JMenuItem("Re-Highlight all");
	menu.add(highlightAllItem);
	highlightAllItem.addActionListener(this);
	
	reloadItem=new JMenuItem("Reload Syntax-Highlight files");
	menu.add(reloadItem);
	reloadItem.addActionListener(this);
	
	spToShItem=new JMenuItem("Styled-Programming -> Syntax-Highlighting");
	menu.add(spToShItem);
	spToShItem.addActionListener(this);

    }

    // ******************************** Event-Handler
    public void actionPerformed(ActionEvent event) {
	// A button and its matching menu item run the same action, and sources are matched by
	// identity.
	Object obj=event.getSource();
	if (obj instanceof JButton) {
	    JButton button=(JButton)obj;
	    if (button==highlightAllButton) highlightAll();
	    else if (button==reloadButton) reloadFiles();
	    else if (button==spToShButton) highlightSelection();
	}
	else if (obj instanceof JMenuItem) {
	    JMenuItem item=(JMenuItem) obj;
	    if (item==highlightAllItem) highlightAll();
	    else if (item==reloadItem) reloadFiles();
	    else if (item==spToShItem) highlightSelection();
	}
	else JOptionPane.showMessageDialog(editor.frame, "Error: actionPerformed");
	// Runs after every event, including the error branch.
	editor.updateDisplay();
    }
	
    // ******************************** Menu-Functions
    public void highlightAll() {
	SyntaxHighlighter shl=editor.getSyntaxHighlighter();
	String ext=editor.getSyntaxType();
	// === Check if highlightable
	if (!shl.hasDefinition(ext)) {
	    JOptionPane.showMessageDialog(editor.frame,
  "The actual File cannot be highlighted.\n"+
  "No Syntax-Highlighting available for this File-Type.");
	    return;
	}
	// === higlight
	UndoGroup undoGroup=editor.getUndoGroup();
	// Brackets the whole-document pass so the undo handler receives none of its attribute changes,
	// as in reloadFiles.
	undoGroup.beginUpdate();
	shl.highlightDocument(ext, editor.getDocument());
	undoGroup.endUpdate();

    }

    /** Reloads the syntax-highlight definitions and re-highlights all opened files that support them. */
    public void reloadFiles() {
	String msg;
	SyntaxHighlighter shl=editor.getSyntaxHighlighter();
	// === look, if any of the opened 'DocumentTab's have Highlight-Support
	int cnt=0;
	Enumeration e=editor.getTabs().elements();
	while (e.hasMoreElements()) {
	    DocumentTab tab=(DocumentTab)e.nextElement();
	    if (shl.hasDefinition(tab.syntaxType)) cnt++;
	}
	if (cnt==0) {
	    shl.loadDefinitions();
	    return;
	}
	// === Question...
	int answer=JOptionPane.showConfirmDialog(editor.frame, 
  "WARNING: This Operation refreshes all opened syntax-highlightable files!\n\n"+
  "- It CLEARS all UNDO-REDO-Tables of this files!!!\n"+
  "- Self-specified Highlights (by ADDSH-Command) will be removed!\n\n"+
  "Do you want to proceed ?",
  "Reload Syntax-Highlight Files",
  JOptionPane.OK_CANCEL_OPTION,
  JOptionPane.WARNING_MESSAGE);
	// Cancelling leaves the old definitions loaded and every tab untouched.
	if (answer!=JOptionPane.OK_OPTION) return;

	// === now REALLY:
	// ...load it
	shl.loadDefinitions();
	// ...Report for all reFreshedFiles
	String reFreshedFiles="";
	// ...loop over all files
	editor.getUpdateListener().setEnabled(false);
	// The update listener is disabled during the loop so the re-highlighting neither marks tabs
	// modified nor schedules further highlight tasks.
	e=editor.getTabs().elements();
	while (e.hasMoreElements()) {
	    DocumentTab tab=(DocumentTab)e.nextElement();
	    String ext=tab.syntaxType;
	    // Checked against the reloaded definitions, so a type that lost its definition is skipped
	    // and left out of the report.
	    if (!shl.hasDefinition(ext)) continue;
	    UndoGroup undoG=tab.undoHandler;
	    //...Synchronize: UNDO-Handler must NOT receive any update around here
	    undoG.beginUpdate();
	    // Uses each tab's own pane document, not the editor's current one, so background tabs are
	    // refreshed too.
	    shl.highlightDocument(ext, (StyledDocument)tab.textPane.getDocument());
	    undoG.endUpdate();
	    // ...clear the undo/redo history
	    undoG.clearHistory();
	    // ...add filename to output (report)
	    reFreshedFiles +=tab.path+"\n";
	}
	editor.getUpdateListener().setEnabled(true);

	// === Finally print -> Feedback-Message 
	msg="Refreshed following opened files:\n\n"+reFreshedFiles;
	JOptionPane.showMessageDialog(editor.frame, msg);
    }

    public void highlightSelection() {
	UndoGroup undoGroup=editor.getUndoGroup();
	undoGroup.beginUpdate();
	
	// === Style for syntax-highlighting
	SimpleAttributeSet ss=new SimpleAttributeSet();
	// Grey (127,127,127) is applied through the editor first; the highlighter then runs over the
	// selected range.
	StyleConstants.setForeground(ss, new Color(127,127,127));
	// === Set to that style
	editor.applyAttributes(ss,false);
	// === get Shl
	SyntaxHighlighter shl=editor.getSyntaxHighlighter();
	// === highlight
	JTextPane te=editor.getTextPane();
	int caretStart=te.getSelectionStart();
	int caretEnd=te.getSelectionEnd();
	// === manage selectionDirection
	if (caretStart>caretEnd) {
	    int temp=caretStart;
	    caretStart=caretEnd;
	    caretEnd=temp;
	}
	shl.highlightLine(editor.getSyntaxType(), editor.getDocument(), caretStart, caretEnd-caretStart);
	undoGroup.endUpdate();
    }

    // ******************************** UPDATE for controls-enabled

    public void updateEnabledState() {
	// Disable button and item, if no File selected
	if (editor.currentIndex<0) {
	    Enumeration e=buttons.elements();
	    while (e.hasMoreElements()) {
		JButton button=(JButton)e.nextElement();
		button.setEnabled(false);
	    }
	    highlightAllItem.setEnabled(false);		
	    reloadItem.setEnabled(false);
	    spToShItem.setEnabled(false);
	} else {
	    // ...all buttons
	    Enumeration e=buttons.elements();
	    while (e.hasMoreElements()) {
		JButton button=(JButton)e.nextElement();
		if (button==spToShButton) {
		    boolean flag=editor.hasSelection();
		    // RTF files never enable it, even with a selection.
		    if (editor.getSyntaxType().equals("RTF")) flag=false;
		    button.setEnabled(flag);
		    spToShItem.setEnabled(flag);
		} else {
		    button.setEnabled(true);
		    // The item is also set here for the other buttons. Because spToShButton comes last in
		    // the vector, its flag is the one that remains.
		    spToShItem.setEnabled(true);
		}
	    }
	    // ...menu-items
	    highlightAllItem.setEnabled(true);
	    reloadItem.setEnabled(true);
	}
    }

}
