/*
 * Wires search commands for the editor's text pane to toolbar buttons and menu items, and runs
 * them. One listener instance serves all controls: actionPerformed picks the operation by
 * comparing the event source with the stored button and menu-item references, then asks the editor
 * to refresh its display. Every operation shares the searchText field, which the selection, an
 * input prompt or the search-in-files options can replace, and which the forward and backward
 * searches read. updateButtons touches both the buttons and the menu items, so addButtons and
 * addMenuItems must both run before it is called.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class SearchActions implements ActionListener {
//----------------------------------------
//      private Data
//----------------------------------------
        private DocumentEditor editor;

    //[init!] - Buttons
        private JButton backButton, setButton, forwardButton, sifButton;
        /**
         * One zero Insets instance is shared by all four buttons so their icons sit without
         * padding.
         */
        private Insets buttonMargin = new Insets(0,0,0,0);
    //[init!] - Menu-Items
        private JMenuItem backMenuItem, setMenuItem, forwardMenuItem, sifMenuItem;
        
        
        /**
         * The current search string, shared by every operation; it is replaced by a non-empty
         * selection, by the input prompt, or by the search-in-files options after that dialog.
         */
        private String searchText;

//----------------------------------------
//      Constructor
//----------------------------------------
        public SearchActions(DocumentEditor editor) {
            this.editor = editor;
            // Starts as an empty string rather than null, so the indexOf and lastIndexOf calls in
            // the search methods never receive null.
            searchText = "";
        }

//----------------------------------------
//      addButtons()
//----------------------------------------
        //[search backward]:
        public void addButtons(Container parent) {
            // The icon is loaded by a file path relative to the working directory, not from the
            // classpath.
            backButton = new JButton(new ImageIcon("images/search_back.gif"));
            backButton.setToolTipText("Backward-Search");
            backButton.addActionListener(this);
            backButton.setMargin(buttonMargin);
            parent.add(backButton);
            
            // The mnemonic is set only on the backward and forward buttons; the set and
            // search-in-files buttons have none.
            backButton.setMnemonic(KeyEvent.VK_B);
                
        //[set search-box]:
            setButton = new JButton(new ImageIcon("images/search_set.gif"));
            setButton.setToolTipText("Set Search-String (from Highlighted Text)");
            setButton.addActionListener(this);
            setButton.setMargin(buttonMargin);
            parent.add(setButton);
        
        //[search forward]:
            forwardButton = new JButton(new ImageIcon("images/search_forward.gif"));
            forwardButton.setToolTipText("Forward-Search");
            forwardButton.addActionListener(this);
            forwardButton.setMargin(buttonMargin);
            parent.add(forwardButton);
            
            forwardButton.setMnemonic(KeyEvent.VK_F);
            
        //[search in files]:
            sifButton = new JButton(new ImageIcon("images/sif.gif"));
            sifButton.setToolTipText("Search-In-Files");
            sifButton.addActionListener(this);
            sifButton.setMargin(buttonMargin);
            parent.add(sifButton);
        }
        
        
//----------------------------------------
//      addMenuItems()
//----------------------------------------
        public void addMenuItems(JMenu parent) {
            backMenuItem = new JMenuItem("Backward");
            parent.add(backMenuItem);
            backMenuItem.addActionListener(this);
            
            setMenuItem = new JMenuItem("Set Search-String");
            parent.add(setMenuItem);
            setMenuItem.addActionListener(this);
            
            forwardMenuItem = new JMenuItem("Forward");
            parent.add(forwardMenuItem);
            forwardMenuItem.addActionListener(this);
            
            parent.addSeparator();
            sifMenuItem = new JMenuItem("Search-In-Files");
            parent.add(sifMenuItem);
            sifMenuItem.addActionListener(this);
            
        }
        
        
//----------------------------------------
//      actionPerformed()
//----------------------------------------
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            // Buttons and menu items map to the same four operations; the source type is checked
            // first so the cast is valid, then identity picks the operation.
            if (src instanceof JButton) {
                JButton buttonPressed = (JButton) src;        
        //[the different operations]
                if(buttonPressed == backButton)
                    searchBackward();
                else if(buttonPressed == setButton)
                    setSearchString();
                else if(buttonPressed == forwardButton)
                    searchForward();
                else if(buttonPressed == sifButton)
                    searchInFiles();
                // The editor is told to refresh after any button event, even if no branch above
                // matched.
                editor.updateDisplay();
            } else if(src instanceof JMenuItem) {
                JMenuItem menuItemPressed = (JMenuItem) src;
                if(menuItemPressed == backMenuItem)
                    searchBackward();
                else if(menuItemPressed == setMenuItem)
                    setSearchString();
                else if(menuItemPressed == forwardMenuItem)
                    searchForward();    
                else if(menuItemPressed == sifMenuItem)
                    searchInFiles();    
                editor.updateDisplay();
            } else { //unknown source...
                // A source that is neither a button nor a menu item only produces an error dialog;
                // no search runs.
                JOptionPane.showMessageDialog(editor.frame,"Error: actionPerformed");
            }
        }

//----------------------------------------
//      [ search in files ]
//----------------------------------------
        public void searchInFiles() {
        //[get Selected text (if any)]
            String str = editor.getTextPane().getSelectedText();
            // A non-empty selection becomes the search string before the dialog opens; otherwise
            // the previous string is kept.
            if(str!=null && !str.equals("")) //if string selected...
                searchText = str; 
        //[get Search-In-Files handler]
            SearchInFiles sif = editor.searchInFiles;
        //[initiate...]
            if(editor.currentIndex<0) { //no file loaded...
            //[with prompt]
                boolean ok = sif.promptSearch();
            //[search !!!]
                if(ok) sif.search();
            } else {
                // A "TWINMODE-" prefix (9 characters) is stripped, so "TWINMODE-JAVA" is passed to
                // the dialog as "JAVA".
                String lang = editor.getLanguage();
                if(lang.startsWith("TWINMODE-")) lang = lang.substring(9);
            //[with confirm]
                boolean ok = 
                    sif.confirmSearch(lang,editor.getFileName(),searchText);
            //[search !!!]
                if(ok) sif.search();
            }
            
        //[get search-text back from the search-options]
            searchText = sif.searchOptions.getSearchText();

        }
        
//----------------------------------------
//      [ search backward ]
//----------------------------------------
        public void searchBackward() {
            JTextPane area = editor.getTextPane();
            StyledDocument doc = editor.getDocument();
            
            int caretPos = area.getCaretPosition();
            
            // With the caret at offset 0 there is no text before it to search.
            if(caretPos < 1) return;
            
            String docText = "";
            try {
                // Only the text before the caret is searched, so a match is found only if it ends
                // at or before the caret.
                docText = doc.getText(0,caretPos);
            } catch(BadLocationException ble) {
                editor.handleException(ble);
                return;
            }
            
            // Example: document "abXab", search "ab", caret 5: lastIndexOf gives 3, so 3..5 is
            // selected.
            int pos = docText.lastIndexOf(searchText);
            if(pos < 0) {
                JOptionPane.showMessageDialog(editor.frame,"'"+searchText+"' not found.");
                return;
            }

            // Setting the caret at the match end and then moving it to the start leaves the caret
            // (dot) at the start. The next backward search then sees only "abX" and finds 0,
            // instead of finding the same match again.
            area.setCaretPosition(pos + searchText.length());
            area.moveCaretPosition(pos);
        }
        
//----------------------------------------
//      [ search forward ]
//----------------------------------------
        public void searchForward() {
            JTextPane area = editor.getTextPane();
            StyledDocument doc = editor.getDocument();
            
            int caretPos = area.getCaretPosition();

            // With the caret already at the end of the document there is nothing left to search.
            if(caretPos > doc.getLength() - 1) return;
            
            String docText = "";
            try {
                docText = doc.getText(0,doc.getLength());
            } catch(BadLocationException ble) {
                editor.handleException(ble);
                return;
            }
        
            // The whole text is read but the search starts at the caret. Example: "abXab", caret 0
            // gives 0; the selection 0..2 leaves the caret at 2, so the next call finds 3.
            int pos = docText.indexOf(searchText,caretPos);
            if(pos < 0) {
                JOptionPane.showMessageDialog(editor.frame,"'"+searchText+"' not found.");
                return;
            }
            
            // Reversed order from the backward search: the caret ends at the match end, which is
            // where the next forward search starts.
            area.setCaretPosition(pos);
            area.moveCaretPosition(pos + searchText.length());
        }
        
//----------------------------------------
//      [ set search-string ]
//----------------------------------------
        public void setSearchString() {

        //[get Selected text (if any)]
            String str = editor.getTextPane().getSelectedText();
        
        //[take selected text as new search-string !]
            if(str!=null && !str.equals("")) //if string selected...
                searchText = str; 
        //[prompt...]
            else {
                // The current string is offered as the initial value; Cancel returns null, which
                // leaves searchText unchanged.
                str = JOptionPane.showInputDialog(null,"Enter search string:",searchText);
                if(str!=null) searchText = str;
            }
        }

//----------------------------------------
//      updateButtons()
//----------------------------------------
        public void updateButtons() {
            // A negative currentIndex is treated as "no file loaded". Only the backward, set and
            // forward controls are toggled; search-in-files stays enabled because searchInFiles
            // prompts instead when no file is loaded.
            if(editor.currentIndex<0) { //disable search-buttons
                backButton.setEnabled(false);
                backMenuItem.setEnabled(false);
                setButton.setEnabled(false);
                setMenuItem.setEnabled(false);
                forwardButton.setEnabled(false);
                forwardMenuItem.setEnabled(false);
            } else { //enable search-buttons
                backButton.setEnabled(true);
                backMenuItem.setEnabled(true);
                setButton.setEnabled(true);
                setMenuItem.setEnabled(true);
                forwardButton.setEnabled(true);
                forwardMenuItem.setEnabled(true);
            }
        }

} //class SeachActions
