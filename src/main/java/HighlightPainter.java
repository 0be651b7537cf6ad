import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

/**
 * Paints a highlight (bracket match, search result) in one colour.
 */
public class HighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
  public HighlightPainter(Color color) {
    super(color);
  }
}
