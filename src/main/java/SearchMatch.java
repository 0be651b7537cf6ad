//##################################################################
/**
 * One result of a search in files: a matching line.
 */
class SearchMatch {
  private String path;
  private int line;
  private String text;

  public SearchMatch(String path, int line, String text) {
    this.path = path;
    this.line = line;
    this.text = text;
  }

  public String getPath() { return path; }
  public int getLine()    { return line; }
  public String getText() { return text; }
}
