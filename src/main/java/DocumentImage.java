import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * An image in a document, read from a file. It keeps its source path and
 * the rest of its <img ...> tag, so that it can be written as a tag again.
 */
public class DocumentImage extends ImageIcon {
  private String source;
  private String attributesText;

  /** width or height below 1: the size of the image file */
  public DocumentImage(String source, String attributesText, int width, int height) {
    super(source);
    this.source = source;
    this.attributesText = attributesText;
    if (width > 0 && height > 0) {
      setImage(getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }
  }

  public String getSource()         { return source; }
  public String getAttributesText() { return attributesText; }
}
