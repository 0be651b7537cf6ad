import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows a small preview of the image selected in a file chooser.
 */
public class ImagePreviewer extends JLabel {
  private int size = 140;

  public ImagePreviewer() {
    setHorizontalAlignment(CENTER);
  }

  public void loadImage(File file) {
    ImageIcon icon = new ImageIcon(file.getPath());
    Image image = icon.getImage();
    if (icon.getIconWidth() > size || icon.getIconHeight() > size) {
      if (icon.getIconWidth() > icon.getIconHeight())
        image = image.getScaledInstance(size, -1, Image.SCALE_FAST);
      else
        image = image.getScaledInstance(-1, size, Image.SCALE_FAST);
    }
    setIcon(new ImageIcon(image));
  }
}
