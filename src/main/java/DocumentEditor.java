import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FontMetrics;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.text.rtf.RTFEditorKit;

//##################################################################
/**
 * The editor session: holds the open documents (one DocumentTab each)
 * and the current one, and tells every panel when it changes.
 */
public class DocumentEditor {
  public JFrame frame;

  //-- the sub components, handed in by PIEdit --
  public EditorActionHandler     editorActions;
  public UndoRedoButtons         undoRedoButtons;
  public ClipboardActions        clipboardActions;
  public SearchActions           searchActions;
  public FontFamilyPanel         fontFamilyPanel;
  public PrintActions            printActions;
  public ColorPalette            colorPalette;
  public NavigationActions       navigationActions;
  public SyntaxHighlightControls syntaxControls;
  public ContentExpanderToolBar  expanderToolBar;
  public ExtrasActions           extrasActions;
  public PatternPanel            patternPanel;
  public SearchInFiles           searchInFiles;

  /** index of the current tab, -1: no tab */
  public int currentIndex = -1;

  /** history entries: {label, pane} */
  public Vector history = new Vector();
  public int historyIndex = -1;

  private Vector tabs = new Vector();
  private JTabbedPane tabbedPane = new JTabbedPane();
  private JTextPane noPane = new JTextPane();
  private JLabel statusLabel = new JLabel(" ");
  private JLabel positionLabel = new JLabel(" ");
  private JComponent editorComponent;

  private SyntaxHighlighter syntaxHighlighter = new SyntaxHighlighter();
  private ExpandManager expandManager = new ExpandManager();
  private ImageTagConverter contentManager = new ImageTagConverter(this);
  private DocumentUpdateListener updateListener = new DocumentUpdateListener(this);
  private CaretPositionListener caretListener = new CaretPositionListener(this);
  private UndoAction undoAction = new UndoAction(this);
  private RedoAction redoAction = new RedoAction(this);
  private RTFEditorKit rtfKit = new RTFEditorKit();

  //-- settings --
  private int[] tabStops = new int[30];
  private SimpleAttributeSet styleSettings = new SimpleAttributeSet();
  private Color defaultForeground = new Color(1, 0, 0);
  private Color parenthesisColor = new Color(255, 255, 150);

//------------------------------------------------------------------

  public DocumentEditor(JFrame frame) {
    this.frame = frame;
    for (int i = 0; i < tabStops.length; i++) tabStops[i] = (i + 1) * 4;
    StyleConstants.setBackground(styleSettings, Color.white);
    noPane.setEditable(false);
    searchInFiles = new SearchInFiles(this);
    caretListener.setPositionLabel(positionLabel);

    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        currentIndex = tabbedPane.getSelectedIndex();
        updateDisplay();
      }
    });

    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        tabbedPane, new JScrollPane(searchInFiles.getPane()));
    split.setResizeWeight(0.85);
    JPanel statusLine = new JPanel(new BorderLayout());
    statusLine.add(statusLabel, BorderLayout.CENTER);
    statusLine.add(positionLabel, BorderLayout.EAST);
    JPanel panel = new JPanel(new BorderLayout());
    panel.add(split, BorderLayout.CENTER);
    panel.add(statusLine, BorderLayout.SOUTH);
    editorComponent = panel;
  }

//------------------------------------------------------------------
// tabs

  /** opens a new tab for the path; false if a tab with this path is open */
  public boolean addTab(String path) {
    path = path.replace('\\', '/');
    for (Enumeration en = tabs.elements(); en.hasMoreElements();) {
      if (((DocumentTab) en.nextElement()).path.equals(path)) return false;
    }
    DocumentTab tab = new DocumentTab(this, path);
    tabs.add(tab);
    tabbedPane.addTab(tab.fileName, tab.styledPanel);
    refreshTab(tabs.size() - 1);
    tabbedPane.setSelectedIndex(tabs.size() - 1);
    return true;
  }

  /**
   * fills the new tab (highlighting) and attaches the listeners; the loader
   * runs in this thread, so that the document is complete when the caller goes on
   */
  public void finishLoading() {
    new DocumentLoader(this).run();
    setModified(false);
    setStylesModified(false);
    updateDisplay();
  }

  public void closeTab() {
    if (currentIndex < 0) return;
    tabs.removeElementAt(currentIndex);
    tabbedPane.removeTabAt(currentIndex);
    currentIndex = tabbedPane.getSelectedIndex();
    updateDisplay();
  }

  public void refreshTab(int index) {
    DocumentTab tab = (DocumentTab) tabs.elementAt(index);
    tabbedPane.setTitleAt(index, tab.dirty ? tab.fileName + " *" : tab.fileName);
    tabbedPane.setToolTipTextAt(index, tab.path);
  }

  /** the frame's own title (as PIEdit.main gives it), then the current file */
  public void refreshTitles() {
    String title = frame.getTitle().split(" - ")[0];
    frame.setTitle(title + (currentIndex < 0 ? "" : " - " + getFileName()));
  }

  /** tells every panel about the current tab, its caret and flags */
  public void updateDisplay() {
    refreshTitles();
    if (currentIndex >= 0) {
      int caret = getTextPane().getCaretPosition();
      caretListener.updatePosLabel(caret, caret);
    }
    editorActions.updateMenuState();
    undoRedoButtons.updateState();
    clipboardActions.updateEnabled();
    searchActions.updateButtons();
    syntaxControls.updateEnabledState();
    expanderToolBar.updateEnabledState();
    fontFamilyPanel.updateEnabled();
    fontFamilyPanel.updateSelection();
    printActions.updateEnabled();
    colorPalette.updateEnabled();
    colorPalette.refreshHighlight();
    extrasActions.updateEnabled();
    patternPanel.updateEnabled();
    patternPanel.updateHighlights();
  }

  /** closes every tab, offering modified documents for saving */
  public void prepareExit() {
    while (currentIndex >= 0) editorActions.closeDocument();
  }

  public void addHistoryEntry(String label, JTextPane pane) {
    history.add(new Object[] {label, pane});
    historyIndex = history.size() - 1;
  }

//------------------------------------------------------------------
// the current tab

  public DocumentTab getDocumentTab() {
    if (currentIndex < 0) return null;
    return (DocumentTab) tabs.elementAt(currentIndex);
  }

  /** the current tab's pane, an empty read-only pane if no tab is open */
  public JTextPane getTextPane() {
    if (currentIndex < 0) return noPane;
    return getDocumentTab().textPane;
  }

  public StyledDocument getDocument() {
    return (StyledDocument) getTextPane().getDocument();
  }

  public UndoGroup getUndoGroup() {
    if (currentIndex < 0) return null;
    return getDocumentTab().undoHandler;
  }

  public String getFileName() {
    return getDocumentTab().path;
  }

  public void setFileName(String path) {
    getDocumentTab().setFile(path);
    refreshTab(currentIndex);
  }

  public String getDirectory() {
    return getDocumentTab().getDirectory();
  }

  /** the folder of the document with a trailing '/': base of relative image paths */
  public String getBasePath() {
    return getDirectory() + "/";
  }

  /** line-end type of the file: DOS, Unix or Binary */
  public String getFileType() {
    return getDocumentTab().fileType;
  }

  public void setFileType(String type) {
    getDocumentTab().setFileType(type);
  }

  /** syntax type of the document: its upper-cased suffix */
  public String getSyntaxType() {
    return getDocumentTab().syntaxType;
  }

  public String getLanguage() {
    return isTwinMode() ? "TWINMODE-" + getSyntaxType() : getSyntaxType();
  }

  public boolean isModified()             { return getDocumentTab().dirty; }
  public boolean isStylesModified()       { return getDocumentTab().stylesModified; }
  public void setStylesModified(boolean b) { getDocumentTab().stylesModified = b; }
  public boolean isTwinMode()             { return getDocumentTab().twinMode; }
  public void setTwinMode(boolean b)      { getDocumentTab().twinMode = b; }
  public boolean isReadOnly()             { return getDocumentTab().readOnly; }
  public boolean isWrap()                 { return getDocumentTab().styledPanel.isWrap(); }
  public void setWrap(boolean b)          { getDocumentTab().styledPanel.setWrap(b); }
  public boolean isDocumentActive()       { return currentIndex >= 0; }
  public boolean isEditable()             { return getTextPane().isEditable(); }

  public void setModified(boolean modified) {
    DocumentTab tab = getDocumentTab();
    if (tab == null || tab.dirty == modified) return;
    tab.dirty = modified;
    refreshTab(currentIndex);
  }

  public boolean hasSelection() {
    JTextPane pane = getTextPane();
    return pane.getSelectionStart() != pane.getSelectionEnd();
  }

  public int[] getSelectionRange(JTextPane pane) {
    return new int[] {pane.getSelectionStart(), pane.getSelectionEnd()};
  }

  /**
   * character attributes at the caret, as Swing takes them for typing: with a selection or at
   * the start of a paragraph the character at the selection start, else the one before the caret
   */
  public AttributeSet getCurrentAttributes() {
    int start = getTextPane().getSelectionStart();
    StyledDocument doc = getDocument();
    if (!hasSelection() && doc.getParagraphElement(start).getStartOffset() < start) start--;
    return doc.getCharacterElement(start).getAttributes();
  }

  /** sets attributes of the selection, or of what is typed next; the text pane gets the focus back */
  public void applyAttributes(AttributeSet attributes, boolean replace) {
    getTextPane().setCharacterAttributes(attributes, replace);
    getTextPane().requestFocusInWindow();
    if (currentIndex >= 0) setStylesModified(true);
  }

  public void setStatus(String text) {
    statusLabel.setText(text);
  }

  public void handleException(Exception e) {
    e.printStackTrace();
    setStatus(e.toString());
  }

//------------------------------------------------------------------
// settings

  /** paragraph attributes with tab stops at the given columns */
  public SimpleAttributeSet createParagraphAttributes(JTextPane pane, int[] positions) {
    FontMetrics metrics = pane.getFontMetrics(pane.getFont());
    TabStop[] stops = new TabStop[positions.length];
    for (int i = 0; i < positions.length; i++) {
      stops[i] = new TabStop(positions[i] * metrics.charWidth('m'));
    }
    SimpleAttributeSet attributes = new SimpleAttributeSet();
    StyleConstants.setTabSet(attributes, new TabSet(stops));
    return attributes;
  }

  /** default tab stops (columns) of new documents */
  public int[] getTabStops()                   { return tabStops; }
  public void setDefaultTabStops(int[] stops)  { tabStops = stops; }

  public AttributeSet getStyleSettings()       { return styleSettings; }
  public Color getDefaultBackground()          { return StyleConstants.getBackground(styleSettings); }
  public void setEditorBackground(Color c)     { StyleConstants.setBackground(styleSettings, c); }

  public Color getDefaultForeground()          { return defaultForeground; }

  /** sets the text colour of every document */
  public void setForeground(Color c) {
    defaultForeground = c;
    for (Enumeration en = tabs.elements(); en.hasMoreElements();) {
      DocumentTab tab = (DocumentTab) en.nextElement();
      tab.setFile(tab.path);
    }
  }

  public Color getParenthesisColor()           { return parenthesisColor; }
  public void setParenthesisColor(Color c)     { parenthesisColor = c; }

//------------------------------------------------------------------
// files written by commands

  /** writes a document: RTF by suffix, else text with the line ends of the file type (twin: both) */
  public void write(String path, StyledDocument doc) {
    try {
      if (path.toLowerCase().endsWith(".rtf")) {
        try (OutputStream out = new FileOutputStream(path)) {
          rtfKit.write(out, doc, 0, doc.getLength());
        }
      }
      else {
        if (isTwinMode()) write(path + ".rtf", doc);
        saveFile(path, editorActions.toDosLineEndings(doc.getText(0, doc.getLength()), getFileType()));
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(frame, "Error while writing " + path);
      handleException(e);
    }
  }

  public void saveFile(String path, String text) {
    try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(path), "ISO-8859-1")) {
      writer.write(text);
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(frame, "Error while writing " + path);
      handleException(e);
    }
  }

//------------------------------------------------------------------
// parts

  public JComponent getEditorComponent()          { return editorComponent; }
  public JTabbedPane getTabbedPane()              { return tabbedPane; }
  public Vector getTabs()                         { return tabs; }
  public SyntaxHighlighter getSyntaxHighlighter() { return syntaxHighlighter; }
  public ExpandManager getExpandManager()         { return expandManager; }
  public ImageTagConverter getContentManager()    { return contentManager; }
  public DocumentUpdateListener getUpdateListener() { return updateListener; }
  public CaretPositionListener getCaretListener() { return caretListener; }
  public UndoAction getUndoAction()               { return undoAction; }
  public RedoAction getRedoAction()               { return redoAction; }
  public RTFEditorKit getRtfKit()                 { return rtfKit; }
}
