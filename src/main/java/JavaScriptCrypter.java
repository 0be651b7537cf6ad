import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//##################################################################
/**
 * Renames the given functions and variables of a JavaScript source to short
 * new names, whole words only, throughout the source. Keeps a log and the
 * table of the replacements.
 */
public class JavaScriptCrypter {
  private String source;
  private HashSet functions = new HashSet();
  private HashSet variables = new HashSet();

  private String output;
  private StringBuffer log = new StringBuffer();
  private StringBuffer replace = new StringBuffer();
  private int counter = 0;

  public JavaScriptCrypter(String source) {
    this.source = source;
    output = source;
  }

  public void setFunctions(HashSet functions) { this.functions = functions; }
  public void setVariables(HashSet variables) { this.variables = variables; }

//------------------------------------------------------------------

  public void encrypt() {
    output = source;
    rename(functions, "FUNCTION");
    rename(variables, "VARIABLE");
    log.append("Length: " + source.length() + " -> " + output.length() + "\n");
  }

  private void rename(HashSet names, String kind) {
    for (Iterator it = new TreeSet(names).iterator(); it.hasNext();) {
      String name = (String) it.next();
      String newName;
      do {
        newName = "_" + Integer.toString(counter++, 36);
      } while (findWord(output, newName).find());

      Matcher m = findWord(output, name);
      int count = 0;
      StringBuffer sb = new StringBuffer();
      while (m.find()) {
        m.appendReplacement(sb, Matcher.quoteReplacement(newName));
        count++;
      }
      m.appendTail(sb);
      output = sb.toString();
      log.append(kind + " " + name + " -> " + newName + " (" + count + " times)\n");
      replace.append(name + "\t" + newName + "\n");
    }
  }

  /** a matcher for the name as a whole word (JavaScript words have letters, digits, '_' and '$') */
  private Matcher findWord(String text, String name) {
    return Pattern.compile("(?<![\\w$])" + Pattern.quote(name) + "(?![\\w$])").matcher(text);
  }

  public String getOutput()  { return output; }
  public String getLog()     { return log.toString(); }
  public String getReplace() { return replace.toString(); }
}
