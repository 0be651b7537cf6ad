import java.io.File;
import java.util.Vector;

//##################################################################
/**
 * Settings of the search in files (directory or file, suffix, search
 * string, recursive, search in path) and the histories of the dialog.
 */
class SearchOptions {
  private String directory = ".";
  private String fileFilter = "";
  private String searchText = "";
  private boolean recursive = false;
  private boolean searchInPath = false;

  private Vector directoryHistory = new Vector();
  private Vector suffixes = new Vector();
  private Vector searchStrings = new Vector();

//------------------------------------------------------------------

  public void setOptions(String filter, String dir, String text, boolean remember) {
    updateSettings(dir, filter, text, remember);
  }

  /** sets the values; remember: also keep them in the histories */
  public void updateSettings(String dir, String filter, String text, boolean remember) {
    directory = dir == null ? "" : dir;
    fileFilter = filter == null ? "" : filter;
    searchText = text == null ? "" : text;
    if (remember) {
      directoryHistory = withFirst(directoryHistory, directory);
      suffixes = withFirst(suffixes, fileFilter);
      searchStrings = withFirst(searchStrings, searchText);
    }
  }

  /** the history with the current value in front (it is shown first) */
  private Vector withFirst(Vector history, String value) {
    Vector v = (Vector) history.clone();
    v.remove(value);
    v.add(0, value);
    return v;
  }

  public Vector getDirectoryHistory() { return withFirst(directoryHistory, directory); }
  public Vector getSuffixes()         { return withFirst(suffixes, fileFilter); }
  public Vector getSearchStrings()    { return withFirst(searchStrings, searchText); }

  public String getDirectory()  { return directory; }
  public String getFileFilter() { return fileFilter; }
  public String getSearchText() { return searchText; }

  public boolean isRecursive()                { return recursive; }
  public void setRecursive(boolean b)         { recursive = b; }
  public boolean isSearchInPath()             { return searchInPath; }
  public void setSearchInPath(boolean b)      { searchInPath = b; }

  /** the directory or file to search: with "search in path" the folder of a file */
  public String getSearchPath() {
    File file = new File(directory);
    if (searchInPath && file.isFile()) return file.getAbsoluteFile().getParent();
    return directory;
  }

  /** true if the file name ends with the suffix (case ignored, a leading '*' and an empty suffix match all) */
  public boolean matchesFileName(String name) {
    String suffix = fileFilter.startsWith("*") ? fileFilter.substring(1) : fileFilter;
    return name.toUpperCase().endsWith(suffix.toUpperCase());
  }
}
