/*
 * Copies a range of a styled document as plain text plus a run-length list of character attribute
 * sets. Pasting inserts the text and then reapplies each run in order. The styles and lengths
 * vectors run in parallel: entry i holds an attribute set and the number of characters it covers,
 * and after copy the lengths add up to the text length. Runs whose icon attribute is a
 * DocumentImage get extra handling on paste.
 */
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

//##################################################################

class StyleClipboard {
  private Vector styles;
  private Vector lengths;
  private String text;

  public StyleClipboard() {
    // styles and lengths stay null here, so copy must run before paste or getAttributesAt.
    text = "";
  }

  public StyleClipboard(String text) {
    this.text = text;
    styles = new Vector();
    lengths = new Vector();
    styles.add(new SimpleAttributeSet());
    // One run with an empty attribute set covers the whole text.
    lengths.add(new Integer(text.length()));
  }

  public void copy(StyledDocument doc, int start, int end) {
    try {
      // min and abs let callers pass start and end in either order.
      text = doc.getText(Math.min(start, end), Math.abs(end - start));
    }
    catch (BadLocationException e) {
      showError("StyleClipboard.get: Exception", e);
    }

    // An empty selection clears the text and both run lists.
    if (text == null || text.equals("")) {
      text = "";
      styles = new Vector();
      lengths = new Vector();
      return;
    }

    if (start > end) {
      int i = start; start = end; end = i;
    }
    int length = end - start;
    styles = new Vector();
    lengths = new Vector();
    int pos = 0;
    // Scans forward while attributes stay equal and closes a run at the first change. For example,
    // "abXY" with ab plain and XY bold gives styles [plain, bold] and lengths [2, 2].
    while (pos < length) {
      SimpleAttributeSet next = new SimpleAttributeSet(
          doc.getCharacterElement(pos+start).getAttributes());
      int count = pos;
      SimpleAttributeSet after;
      do {
        pos++;
        after = new SimpleAttributeSet(
          doc.getCharacterElement(pos+start).getAttributes());
      }
      while ( pos < length && after.isEqual( next ) );
      styles.add(next);
      lengths.add(new Integer(pos - count));
    }
  }

  public void paste(StyledDocument doc, int start) {
    pasteWithOptions(doc, start, false);
  }

  public void pasteTextOnly(StyledDocument doc, int start) {
    pasteWithOptions(doc, start, true);
  }

  public void pasteWithOptions(StyledDocument doc, int start, boolean textOnly) {
    try {
      // The text goes in without attributes; each run's set then replaces them, because of the
      // true argument on the next call.
      doc.insertString(start, text, null);
    }
    catch (BadLocationException e) {
      showError("StyleClipboard.put: Exception", e);
      return;
    }
    int n = styles.size();
    for (int i = 0, pos = 0; i < n; i++) {
      SimpleAttributeSet style = (SimpleAttributeSet) styles.elementAt(i);
      int len = ((Integer) lengths.elementAt(i)).intValue();

      if (!textOnly) {
        doc.setCharacterAttributes(start, len, style, true);
      }

      Object o = style.getAttribute(StyleConstants.CharacterConstants.IconAttribute);
      if (o != null && o instanceof DocumentImage) {

        // A text-only paste still puts the icon back on image runs, so images are kept while other
        // styling is dropped.
        if (textOnly) {
          SimpleAttributeSet simple = new SimpleAttributeSet();
          StyleConstants.setIcon(simple, (DocumentImage)o);
          doc.setCharacterAttributes(start, len, simple, true);
	}

        try {
          for (int i2 = 0; i2 < len; i2++) {
            // Inserts and then removes one space after each character of the image run, which
            // leaves the text unchanged.
            doc.insertString(start + i2 + 1, " ", null);
            doc.remove(start + i2 + 1, 1);
          }
        }
        catch (BadLocationException e) {
          showError("StyleClipboard.put[image]: Exception", e);
          return;
        }
      }
      // Advances the insertion offset past this run, so the next run starts where this one ends.
      start += len;
    }
  }

  public String getText() {
    return text;
  }

  /**
   * Returns the run that covers offset p. With lengths [2, 2], p = 2 returns the second run, and p
   * past the end returns the last run; when there are no runs the result is null.
   */
  public SimpleAttributeSet getAttributesAt(int p) {
    int n = styles.size();
    SimpleAttributeSet style = null;
    int pos = 0;
    for (int i = 0; i < n; i++) {
      style = (SimpleAttributeSet) styles.elementAt(i);
      int len = ((Integer) lengths.elementAt(i)).intValue();
      pos += len;
      if (p < pos)
        break;
    }
    return style;
  }

  private void showError(String msg, Exception e) {
    JOptionPane.showMessageDialog(null, "Exception in SpeechExpand." + msg);
    e.printStackTrace();
  }
}
