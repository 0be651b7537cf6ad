import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

//##################################################################
/**
 * The content expander: one table of abbreviations per syntax type, read
 * from "expand/<type>.txt" (lines "abbreviation=expansion"). When a word
 * of the table is ended by a typed character, it is replaced by its expansion.
 */
public class ExpandManager {
  private Hashtable tables;   // syntax type -> (abbreviation -> expansion)

  public ExpandManager() {
    reload();
  }

//------------------------------------------------------------------

  /** reads all expand tables again */
  public void reload() {
    tables = new Hashtable();
    File[] files = new File("expand/").listFiles();
    if (files == null) return;
    for (int i = 0; i < files.length; i++) {
      String name = files[i].getName();
      if (name.indexOf('.') < 0) continue;
      Hashtable table = new Hashtable();
      try {
        BufferedReader in = new BufferedReader(new InputStreamReader(
            new FileInputStream(files[i]), "ISO-8859-1"));
        String line;
        while ((line = in.readLine()) != null) {
          int eq = line.indexOf('=');
          if (eq > 0) table.put(line.substring(0, eq), line.substring(eq + 1));
        }
        in.close();
      }
      catch (Exception e) {
        JOptionPane.showMessageDialog(null, "Error while reading " + files[i]);
        e.printStackTrace();
      }
      tables.put(name.substring(0, name.lastIndexOf('.')).toUpperCase(), table);
    }
  }

  /**
   * Checks the character typed at position: if it ends a word of the table
   * of the syntax type, returns {start, length, new text, caret position}
   * of the replacement, otherwise null.
   */
  public Vector checkChange(String syntaxType, StyledDocument document, int position)
      throws BadLocationException {
    Hashtable table = (Hashtable) tables.get(syntaxType);
    if (table == null || position < 1) return null;
    if (isWordChar(document.getText(position, 1).charAt(0))) return null;

    int from = Math.max(0, position - 100);
    String text = document.getText(from, position - from);
    int start = text.length();
    while (start > 0 && isWordChar(text.charAt(start - 1))) start--;
    String expansion = (String) table.get(text.substring(start));
    if (expansion == null) return null;

    start += from;
    Vector change = new Vector();
    change.add(new Integer(start));
    change.add(new Integer(position - start));
    change.add(expansion);
    change.add(new Integer(start + expansion.length() + 1));
    return change;
  }

  private boolean isWordChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }
}
