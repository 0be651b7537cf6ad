import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small box filled with one colour (colour palette buttons).
 */
public class ColorBoxIcon implements Icon {
  private Color color;

  public ColorBoxIcon(Color color) {
    this.color = color;
  }

  public Color getColor()            { return color; }
  public void setColor(Color color)  { this.color = color; }

  public int getIconWidth()  { return 16; }
  public int getIconHeight() { return 16; }

  public void paintIcon(Component c, Graphics g, int x, int y) {
    g.setColor(color);
    g.fillRect(x, y, 16, 16);
    g.setColor(Color.black);
    g.drawRect(x, y, 15, 15);
  }
}
