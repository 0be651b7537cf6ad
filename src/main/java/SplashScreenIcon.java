import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.ImageIcon;

/**
 * The splash image with the program's name and version written on it.
 */
public class SplashScreenIcon extends ImageIcon {
  private String caption;

  public SplashScreenIcon(String imagePath, String caption) {
    super(imagePath);
    this.caption = caption;
  }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    super.paintIcon(c, g, x, y);
    g.setColor(Color.black);
    g.setFont(new Font("Serif", Font.BOLD, 36));
    g.drawString("PIEdit", x + 20, y + 50);
    g.setFont(new Font("SansSerif", Font.PLAIN, 14));
    g.drawString("Version " + caption, x + 20, y + 75);
  }
}
