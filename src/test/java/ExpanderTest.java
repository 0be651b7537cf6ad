import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.junit.After;
import org.junit.Test;

/** issue 7: the content expander and images */
public class ExpanderTest extends WiredTest {
  File table = new File("expand/zzz.txt");

  @After public void removeTable() {
    table.delete();
  }

  File image(String name) throws Exception {
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", f);
    return f;
  }

  void open(File f) {
    editor.editorActions.openFile(f);
    pane = editor.getTextPane();
  }

  DocumentImage imageAt(int offset) {
    Object icon = StyleConstants.getIcon(editor.getDocument().getCharacterElement(offset).getAttributes());
    return icon instanceof DocumentImage ? (DocumentImage) icon : null;
  }

  @Test public void anAbbreviationIsExpandedWhenItsWordEnds() throws Exception {
    open(file("A.java", "\n"));
    SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
    type("x sop(1");
    assertEquals("x System.out.println(1\n", pane.getText());
    type(" sopx ");
    assertTrue(pane.getText().endsWith("sopx \n"));
    open(file("a.txt", "\n"));
    type("sop ");
    assertEquals("sop \n", pane.getText());
  }

  @Test public void reloadReadsAnEditedTable() throws Exception {
    open(file("a.zzz", "\n"));
    SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
    Files.write(table.toPath(), "hw=hello world\n".getBytes());
    type("hw ");
    assertEquals("hw \n", pane.getText());
    Ui.menu(frame, "Extras", "Reload Expand files");
    type("hw.");
    assertEquals("hw hello world.\n", pane.getText());
  }

  @Test public void insertImageKeepsTheAttributesAndIsOneUndoStep() throws Exception {
    File png = image("p.png");
    open(file("a.txt", "ab\n"));
    SimpleAttributeSet bold = new SimpleAttributeSet();
    StyleConstants.setBold(bold, true);
    editor.getDocument().setCharacterAttributes(0, 2, bold, false);
    SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(1));
    Ui.files = new File[] {png};
    Ui.button(frame, "Insert Image");
    assertNotNull(editor.expanderToolBar.imagePreviewer.getIcon());
    assertEquals(png.getAbsolutePath(), imageAt(1).getSource());
    assertTrue(StyleConstants.isBold(editor.getDocument().getCharacterElement(1).getAttributes()));
    assertEquals(4, pane.getDocument().getLength());
    editor.getUndoGroup().undo();
    assertEquals("ab\n", pane.getText());
  }

  @Test public void tagsBecomeImagesAndImagesBecomeTagsAgain() throws Exception {
    File png = image("pics/p.png");
    File doc = file("docs/a.txt", "<img src=\"../pics/p.png\" width=\"4\"> <img src=\"" + png.getAbsolutePath()
        + "\"> <img src=\"missing.png\">\n");
    open(doc);
    Ui.menu(frame, "Extras", "TXT -> IMG");
    assertNotNull(imageAt(0));
    assertEquals(" width=\"4\"", imageAt(0).getAttributesText());
    assertNotNull(imageAt(2));
    assertTrue(pane.getText().endsWith(" <img src=\"missing.png\">\n"));
    Ui.button(frame, "IMG -> TXT");
    String tags = "<img src=\"../pics/p.png\" width=\"4\"> <img src=\"../pics/p.png\"> <img src=\"missing.png\">\n";
    assertEquals(tags, pane.getText());
    assertEquals(tags, new String(Files.readAllBytes(doc.toPath())));
  }

  @Test public void savingWritesTagsAndTheyComeBack() throws Exception {
    File png = image("docs/img/p.png");
    File doc = file("docs/b.rtf", "{\\rtf1 x\\par}");
    open(doc);
    SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(0));
    editor.getContentManager().insertImage(png.getAbsolutePath(), "");
    Ui.menu(frame, "File", "Save");
    assertNotNull(imageAt(0));   // the document keeps its image
    Ui.menu(frame, "File", "Close");
    open(doc);
    assertTrue(pane.getText().startsWith("<img src=\"img/p.png\">x"));
    Ui.button(frame, "TXT -> IMG");
    assertEquals(png.getAbsolutePath(), imageAt(0).getSource());
  }
}
