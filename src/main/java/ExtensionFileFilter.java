import java.io.File;

import javax.swing.filechooser.FileFilter;

/** 
 * Base class for file filters that match files by their extension.
 * Subclasses add the extension they accept.
 */
public abstract class ExtensionFileFilter
    extends FileFilter {

    /**
     * Returns the lowercased text after the last dot. A leading or trailing dot gives null, e.g.
     * .profile and a.
     */
    public String getExtension(File f) {
      String ext = null;
      String s = f.getName();
      int i = s.lastIndexOf('.');

      if (i > 0 && i < s.length() - 1) {
	ext = s.substring(i + 1).toLowerCase();
      }
      return ext;
    }

  /**
   * Accepts directories only.
   */
  public boolean accept(File f) {
    // Subclasses OR their extension test onto this, so folders stay browsable.
    return f.isDirectory();
  }

}
