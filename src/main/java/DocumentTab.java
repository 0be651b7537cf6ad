/*
 * Holds the state of one open file: its normalised path, the syntax type and name derived from it,
 * flags such as dirty, read-only and RTF, and the text pane, panel and undo group built for it.
 * The constructor builds the pane from the editor's style and tab-stop settings before it calls
 * setFile, because setFile sets the pane's foreground and needs textPane to exist.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.File;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

//##################################################################
/**
 * contains data about a file that is open
 */
public class DocumentTab {
  private DocumentEditor editor;

  public String path;
  public String syntaxType;
  public String fileType;
  public String fileName;
  public String newFile;

  public boolean  twinMode = false;
  public boolean  rtf = false;

  public boolean dirty = false;
  public boolean stylesModified = false;
  public boolean undoable = false;
  public boolean readOnly = false;

  public int[] tabStops;
  public JTextPane textPane;
  public StyledJTextPanel styledPanel;
  public UndoGroup undoHandler;

//------------------------------------------------------------------- 

  public DocumentTab(DocumentEditor editor, String path) {
    this.editor = editor;
    // The RTF flag comes from the suffix in any letter case, so both a.RTF and a.rtf count.
    if (path.toLowerCase().endsWith(".rtf")) {
      rtf = true;
    }
    else {
      rtf = false;
    }
    undoHandler = new UndoGroup(editor);

    styledPanel = new StyledJTextPanel(editor.getStyleSettings());
    styledPanel.setRtf(rtf);

    textPane = styledPanel.getTextPane();

    Font font = new Font("Monospaced", Font.PLAIN, 12);
    textPane.setFont(font);
    StyledDocument doc = (StyledDocument) textPane.getDocument();
    // Offset 0 and length 0 set the paragraph attributes, including the editor's tab stops, at the
    // start of the still empty document.
    doc.setParagraphAttributes(0, 0, editor.createParagraphAttributes(textPane, editor.getTabStops()), false);
    tabStops = editor.getTabStops();

    setFile( path );

    setFileType( "Unix" );

  }

//------------------------------------------------------------------
  public void setFile ( String path ) {
    this.path = path.replace('\\', '/');
    int index = this.path.lastIndexOf(".");
    // The type is the upper-cased text after a dot that comes after the last slash. For example,
    // C:\src\Main.cpp becomes C:/src/Main.cpp, which gives CPP and then C. For a/b.c/file there is
    // no dot after the last slash, so the type is empty.
    syntaxType = index > this.path.lastIndexOf("/") ? this.path.substring(index + 1).toUpperCase() : "";
    if (syntaxType.equals("CPP") || syntaxType.equals("CC") 
        || syntaxType.equals("H")) {
      syntaxType = "C";
    }
    if (syntaxType.equals("HTM")) {
      syntaxType = "HTML";
    }
    index = this.path.lastIndexOf("/");
    fileName = this.path.substring(index + 1);

    // The red component's parity marks the kind of file: it is made even for RTF files and odd
    // otherwise, so a red of 0 becomes 1 for a non-RTF file.
    Color c = editor.getDefaultForeground();
    int cr = c.getRed();
    int cg = c.getGreen();
    int cb = c.getBlue();
    if (syntaxType != null && syntaxType.equals("RTF")) {
      if ((cr % 2) == 1) cr--;
    }
    else {
      if ((cr % 2) == 0) cr++;
    }
    c = new Color(cr, cg, cb);
    textPane.setForeground(c);
    File file = new File(this.path);
    // Read-only only when the file exists and cannot be written, so a path not yet on disk stays
    // editable.
    readOnly = !file.canWrite() && file.exists();
  }

//------------------------------------------------------------------
  public void setFileType ( String fileType ) {
    this.fileType = fileType;
  }

//------------------------------------------------------------------
  public String getDirectory() {
    int slash = path.lastIndexOf("/");
    int backslash = path.lastIndexOf("\\");
    if (backslash > slash) slash = backslash;
    // A path with no separator has no directory part and yields an empty string.
    if (slash == -1) return "";
    else return path.substring(0, slash);
  }

}
