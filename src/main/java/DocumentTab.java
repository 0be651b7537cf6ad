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
  private DocumentEditor e;

  public String path;
  public String extension;
  public String encoding;
  public String fileName;
  public String newFile;

  public boolean  twinMode = false;
  public boolean  rtf = false;

  public boolean dirty = false;
  public boolean stylesModified = false;
  public boolean undoable = false;
  public boolean readOnly = false;

  public int[] positions;
  public JTextPane textPane;
  public StyledJTextPanel styledPanel;
  public UndoGroup undoHandler;

//------------------------------------------------------------------- 

  public DocumentTab(DocumentEditor e, String path) {
    this.e = e;
    if (path.toLowerCase().endsWith(".rtf")) {
      rtf = true;
    }
    else {
      rtf = false;
    }
    undoHandler = new UndoGroup(e);

    styledPanel = new StyledJTextPanel(e.getStyleSettings());
    styledPanel.setRtf(rtf);

    textPane = styledPanel.getTextPane();

    Font font = new Font("Monospaced", Font.PLAIN, 12);
    textPane.setFont(font);
    StyledDocument doc = (StyledDocument) textPane.getDocument();
    doc.setParagraphAttributes(0, 0, e.createParagraphAttributes(textPane, e.getTabStops()), false);
    positions = e.getTabStops();

    setFile( path );

    setEncoding( "Unix" );

  }

//------------------------------------------------------------------
  public void setFile ( String path ) {
    this.path = path.replace('\\', '/');
    int index = this.path.lastIndexOf(".");
    extension = index > this.path.lastIndexOf("/") ? this.path.substring(index + 1).toUpperCase() : "";
    if (extension.equals("CPP") || extension.equals("CC") 
        || extension.equals("H")) {
      extension = "C";
    }
    if (extension.equals("HTM")) {
      extension = "HTML";
    }
    index = this.path.lastIndexOf("/");
    fileName = this.path.substring(index + 1);

    Color c = e.getDefaultForeground();
    int cr = c.getRed();
    int cg = c.getGreen();
    int cb = c.getBlue();
    if (extension != null && extension.equals("RTF")) {
      if ((cr % 2) == 1) cr--;
    }
    else {
      if ((cr % 2) == 0) cr++;
    }
    c = new Color(cr, cg, cb);
    textPane.setForeground(c);
    File file = new File(this.path);
    readOnly = !file.canWrite() && file.exists();
  }

//------------------------------------------------------------------
  public void setEncoding ( String encoding ) {
    this.encoding = encoding;
  }

//------------------------------------------------------------------
  public String getDirectory() {
    int index2 = path.lastIndexOf("/");
    int index3 = path.lastIndexOf("\\");
    if (index3 > index2) index2 = index3;
    if (index2 == -1) return "";
    else return path.substring(0, index2);
  }

}
