/*
 * Searches files for a literal text, lists each matching line in a read-only results pane, and
 * jumps to a result on a double click. confirmSearch shows the options dialog. search then clears
 * the pane and walks a file or directory tree through searchDirectory and searchFile. Every hit
 * goes through addResult, which stores a SearchMatch in results and appends one text row, so
 * processEvent can map a clicked row number straight to an entry in results. Files open in a tab
 * are searched in memory, RTF files are parsed first, and the rest are read line by line. After
 * 1000 hits the shared aborted flag ends the walk and the line loops.
 */
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

class SearchInFiles {
  /**
   * Charset used for reading both RTF and plain text files.
   */
  private String encoding = "ISO-8859-1";

  DocumentEditor editor;
  SearchOptions searchOptions;

  JTextPane pane;
  StyledDocument document;

  /**
   * SearchMatch entries, in the same order as the rows of the pane.
   */
  Vector results;

  /**
   * Set by addResult when the result cap is reached and checked by the directory walk and the line
   * loops to stop early.
   */
  boolean aborted;

  public SearchInFiles(DocumentEditor editor) {
    this.editor = editor;
    pane = new JTextPane();
    document = (StyledDocument) pane.getDocument();
    pane.setFont(new Font("Monospaced",Font.PLAIN,12));
    pane.setEditable(false);
    // Placeholder text that stays until the first search clears the document.
    pane.setText("'Search-In-Files'-Panel");

    pane.addMouseListener(new RefreshMouseListener(this));

    results = new Vector();

    aborted = false;

    searchOptions = new SearchOptions();
  }

  public JTextPane getPane() {
    return pane;
  }

  public boolean promptSearch() {
    // Passes the current options back in, so the dialog opens with the previous filter, directory
    // and text.
    return confirmSearch(	searchOptions.getFileFilter(),
                              searchOptions.getDirectory(),
                              searchOptions.getSearchText());
  }

  public boolean confirmSearch(String filter, String dir, String sText) {

    searchOptions.setOptions(filter, dir, sText,false);

    if( (JOptionPane.showConfirmDialog(null, new SearchInFilesInputPanel(searchOptions),
                                       "Search in file(s)", JOptionPane.OK_CANCEL_OPTION)) != JOptionPane.OK_OPTION)
      return false;
    else {
      // Cancelling, closing the dialog or leaving the search text empty all return false, so the
      // caller can skip the search.
      if( searchOptions.getSearchText().equals("")) return false;
      else return true;
    }
  }


  public void search() {

    File file = new File(searchOptions.getSearchPath());

    if(!file.exists()) {
      JOptionPane.showMessageDialog(editor.frame,"Directory not exists");
      return;
    }

    try {
      // Clears the earlier rows so row numbers line up with the fresh results vector.
      document.remove(0,document.getLength());
    } catch (BadLocationException e) {
      editor.handleException(e);
    }

    aborted = false;
    results = new Vector();

    if(file.isDirectory()) 	searchDirectory(file);
    else if(file.isFile()) searchFile(file);

    try {
      String statusStr = "\n#Results: "+results.size()+"\n"+"for Search-String: '"+searchOptions.getSearchText()+"'";
      // The status goes after the hit rows, so its lines have row indexes at or past
      // results.size() and a double click on them does nothing.
      if(aborted) statusStr = "\nToo many Results... Search aborted!"+statusStr;
      document.insertString(document.getLength(),statusStr,null);
    } catch (BadLocationException e) {
      editor.handleException(e);
    }

  }

  private void searchDirectory(File dir) {

    File[] list = dir.listFiles();
    // unreadable directory
    if(list==null) return;

    // Files of a directory are searched before any of its subdirectories, and subdirectories are
    // entered only when the recursive option is set.
    for(int i=0;i<list.length;i++) {
      File f = list[i];
      if(f.isFile()) {
        searchFile(f);
        if(aborted) break;
      }
    }

    if(aborted) return;

    if(searchOptions.isRecursive()) {
      for(int i=0;i<list.length;i++) {
        File f = list[i];
        if(f.isDirectory()) {
          searchDirectory(f);
          if(aborted) return;
        }
      }
    }
  }

  private void searchFile(File file) {


    String name = file.getName();

    if(!searchOptions.matchesFileName(name)) return;

    // Document direkt durchsuchen, falls geoeffnet
    StyledDocument doc = findOpenDocument(file);
    // Searching the open document finds unsaved edits and gives line numbers that match the tab.
    if(doc!=null) {
      searchDocument(file,doc);
      return;
    }

    if(name.toUpperCase().endsWith(".RTF")) {

      // RTF LESEN...
      String path = file.getAbsolutePath();
      // An RTF file is skipped when a file with the same path minus the four-character extension
      // exists, e.g. notes.txt.rtf next to notes.txt.
      String pathWithoutRtf = path.substring(0,path.length()-4);

      File doppelgaenger = new File(pathWithoutRtf);
      if(doppelgaenger.exists()) return;

      RTFEditorKit kit = editor.getRtfKit();
      // A scratch document from a throwaway pane receives the parsed RTF text.
      StyledDocument s_doc = (StyledDocument) (new JTextPane()).getDocument();

      try (FileInputStream is = new FileInputStream(file)) {

        InputStreamReader isr = new InputStreamReader(is,encoding);
        BufferedReader in = new BufferedReader(isr);

        kit.read(in,s_doc,0);

        in.close();
        isr.close();
        is.close();
      }
      catch(Exception e) {
        // The null document marks the failure so the search below is skipped; the walk goes on
        // with the next file.
        s_doc = null;
        JOptionPane.showMessageDialog(editor.frame,"SearchInFiles.searchInFile: cant read RTF-File!");
        editor.handleException(e);
      }


      if(s_doc!=null) searchDocument(file,s_doc);

      return;
    }

    LineNumberReader in = null;
    try {
      in = new LineNumberReader(new InputStreamReader(new FileInputStream(file),encoding));
    } catch (Exception e) {
      JOptionPane.showMessageDialog(editor.frame,"searchInFile: FileNotFoundException");
      editor.handleException(e);
      return;
    }


    String line;

    while(!aborted) {
      try {
        // LineNumberReader counts lines as it reads, so getLineNumber right after readLine gives
        // the 1-based number of that line.
        line = in.readLine();
      } catch (IOException e) {
        JOptionPane.showMessageDialog(editor.frame,"searchInFile: Cant read line");
        editor.handleException(e);
        break;
      }
      if(line==null) break;

      // A plain, case-sensitive substring test, not a regular expression.
      if(line.indexOf(searchOptions.getSearchText())>=0) addResult(file,in.getLineNumber(),line);

    }

    try {
      in.close();
    } catch (IOException e) {
      JOptionPane.showMessageDialog(editor.frame,"searchInFile: Cant close File");
      editor.handleException(e);
    }
  }

  private void searchDocument(File file,StyledDocument doc) {

    int length = doc.getLength();

    int index = 0;



    String docText;
    int line = 1;

    try {
      docText = doc.getText(0, length);
    } catch (BadLocationException e) {
      JOptionPane.showMessageDialog(editor.frame,"Exception: SearchInFiles.searchInDoc()");
      editor.handleException(e);
      return;
    }


    while(true) {
      if(aborted) break;
      if(index>=length) break;

      int newIndex = docText.indexOf("\n",index);
      // The last line has no newline after it, so it ends at the document length.
      if(newIndex==-1) newIndex = length;


      if(index < newIndex) {
        String sub = docText.substring(index,newIndex);
        if(sub.indexOf(searchOptions.getSearchText())>=0) addResult(	file,
             line,
             sub);
      }

      index = newIndex+1;

      line++;
    }

  }



  private void addResult(File file,int line,String text) {

    // The 1001st hit is dropped and only sets aborted, which then ends the search.
    if(results.size()>=1000) {
      aborted = true;
      return;
    }

    String name = file.getName();
    String path = file.getAbsolutePath();

    String shortPath = path.substring(0,path.lastIndexOf(name)).replace('\\','/');

    // The match keeps the original line with its tabs, which goToResult compares with the line it
    // selects.
    SearchMatch m = new SearchMatch(shortPath+name,line,text);
    results.add(m);

    // expand tabs to the next multiple of 4
    while(true) {
      int tabIndex = text.indexOf("\t");
      if(tabIndex<0) break;

      String spaces = "";
      // Each pass replaces the first remaining tab: a tab at column 5 becomes 3 spaces and reaches
      // column 8, while a tab at column 4 becomes 4 spaces.
      int numSpaces = 4-tabIndex%4;

      for(int i=0;i<numSpaces;i++) spaces+=" ";

      text = text.substring(0,tabIndex)+spaces+text.substring(tabIndex+1);
    }

    try {
      // Each row ends with exactly one newline, keeping row i paired with results element i.
      document.insertString( document.getLength(),
                             padOrTruncate(shortPath,40)+" "+
                             padOrTruncate(name,30)+" "+
                             padOrTruncate(line+"",5)+" "+
                             text+"\n",
                             null);
    }
    catch(Exception e) { JOptionPane.showMessageDialog(editor.frame,"Exception"); editor.handleException(e); }
  }

  private String padOrTruncate(String s,int i) {
    String t = s;
    // A string that is too long keeps its last i-3 characters after an ellipsis, e.g. 123456 at
    // width 5 gives ...56. Shorter strings are padded on the left, so 42 at width 5 becomes three
    // spaces then 42.
    if(t.length()>i) t = "..."+t.substring((t.length()-(i-3)));
    else {
      for(int k=0,diff=i-t.length();k<diff;k++) t = " "+t;
    }
    return t;
  }

  public void processEvent(Point p,int clickCount) {
    // Maps the point to a document offset, then to the row (paragraph) that contains it.
    int offset = pane.viewToModel(p);

    StyledDocument doc = (StyledDocument) pane.getDocument();
    Element e = doc.getDefaultRootElement();

    int index = e.getElementIndex(offset);
    Element line = e.getElement(index);
    int start = line.getStartOffset();
    int end = line.getEndOffset();

    Highlighter hl = pane.getHighlighter();
    // Old highlights go first; a double click on a status row returns before any new highlight is
    // drawn.
    hl.removeAllHighlights();
    Color color = new Color(200,200,255);

    if(clickCount==2) {

      if(index>=results.size()) return;
      SearchMatch searchMatch = (SearchMatch) results.elementAt(index);

      // Green when the target line still holds the matched text, red when it differs or lies past
      // the end of the file.
      if(goToResult(searchMatch)) color = new Color(200,255,200);
      else color = new Color(255,200,200);
    }

    HighlightPainter hlp = new HighlightPainter(color);

    try {
      // end-1 leaves the row's newline unhighlighted.
      hl.addHighlight(start,end-1,hlp);
    } catch (BadLocationException e1) {
      JOptionPane.showMessageDialog(editor.frame,"Exception: SearchInFiles.processEvent()");
      editor.handleException(e1);
    }

  }

  // Datei suchen und anzeigen
  private boolean goToResult(SearchMatch searchMatch) {
    String file = searchMatch.getPath();
    int result_line = searchMatch.getLine();
    String result_text = searchMatch.getText();

    JTextPane textPane = null;
    StyledDocument doc = null;

    int i = 0;
    for(Enumeration en = editor.getTabs().elements();en.hasMoreElements();) {
      DocumentTab tab = (DocumentTab) en.nextElement();
      // tab.path is compared with the slash-normalized path stored in the match; i counts tabs so
      // the matching one can be selected.
      if(tab.path.equals(file)) {
        textPane = tab.textPane;
        doc = (StyledDocument) textPane.getDocument();
        editor.getTabbedPane().setSelectedIndex(i);
        break;
      }
      i++;
    }

    if(doc==null) {
      // When the file is not open, it is opened here and the editor's current pane and document
      // are used afterwards.
      editor.editorActions.openFile(new File(file));
      textPane = editor.getTextPane();
      doc = editor.getDocument();
    }

    Element e = doc.getDefaultRootElement();

    // Lines are 1-based; a line past the end of a file that is now shorter fails the jump.
    if(result_line>e.getElementCount()) return false;

    Element line = e.getElement(result_line-1);

    int start = line.getStartOffset();
    int end = line.getEndOffset();

    textPane.setCaretPosition(start);
    // A paragraph's end offset can lie one past the document length, so the selection end is
    // clamped.
    textPane.moveCaretPosition(Math.min(end,doc.getLength()));

    boolean result_ok = true;

    String selected = null;
    try {
      // A length of end-start-1 drops the newline so the text can be compared with the stored
      // line; a failed read leaves selected null, which counts as a mismatch.
      selected = textPane.getText(start,end-start-1);
    } catch (BadLocationException e2) {
    }

    if( (selected==null) || (!selected.equals(result_text)) ) result_ok = false;


    // Scroll to cursor

    // get vertical ScrollBar
    Container cont;
    // Walks up the parent chain to the nearest JScrollPane around the text pane.
    for(cont=textPane;cont!=null;cont = cont.getParent())
      if(cont instanceof JScrollPane) break;

    if(cont==null) {
      JOptionPane.showMessageDialog(editor.frame,"JScrollPane not found");
      return result_ok;
    }

    JScrollPane scrollPane = (JScrollPane) cont;
    JScrollBar sb = scrollPane.getVerticalScrollBar();

    // get scrollbar limits
    int min = sb.getMinimum();
    int max = sb.getMaximum();

    Rectangle r = null;
    try {
      r = textPane.modelToView(start);
    } catch (BadLocationException e1) {
      editor.handleException(e1);
    }

    if(r!=null) {
      int pos = r.y;
      if(pos<min) pos = min;
      if(pos>max) pos = max;

      // Scrolls only when the line's top, clamped to the bar's range, lies above the current
      // scroll position.
      if(sb.getValue()>pos) sb.setValue(pos);
    }

    // show selection
    textPane.getCaret().setSelectionVisible(true);

    return result_ok;
  }


  private StyledDocument findOpenDocument(File file) {

    // Backslashes become slashes to match the form of tab paths; the first matching tab wins.
    String path = file.getAbsolutePath().replace('\\','/');

    for(Enumeration en = editor.getTabs().elements();en.hasMoreElements();) {
      DocumentTab tab = (DocumentTab) en.nextElement();
      if(tab.path.equals(path)) return (StyledDocument)tab.textPane.getDocument();
    }

    return null;
  }


}
