/*
 * Holds three word lists, primary, secondary and tertiary, which the setters store and the getters
 * return as the same objects.
 */
import java.util.Vector;

public class WordListHolder {

  Vector primary, secondary, tertiary;

  public WordListHolder() {}

  public void setPrimary(Vector v) { primary = v; }
  public void setSecondary(Vector v) { secondary = v; }
  public void setTertiary(Vector v) { tertiary = v; }

  public Vector getPrimary() { return primary; }
  public Vector getSecondary() { return secondary; }
  public Vector getTertiary() { return tertiary; }

  /**
   * Both bodies are empty, so the lists stay set after reset or dispose.
   */
  public void reset() {}

  public void dispose() {}
}
