/*
 * Holds one language's highlighting settings, all filled through setters: a map of styles keyed by
 * word or comment start, word lists, a main regular expression and comment delimiters.
 * compilePatterns must run after the setters. It first changes the comment style's color until no
 * other style shares it, then compiles the main pattern. For C-style or HTML comments it also
 * compiles patterns that match any word or a comment delimiter. Before it runs, all three Pattern
 * getters return null, and with other delimiters the comment patterns stay null.
 */
import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class SyntaxLanguage {

    /**
     * Values are SimpleAttributeSet; compilePatterns looks up the comment style under the
     * commentStart string.
     */
    Hashtable styles;
    Vector regExprWords,words;
    String regExpr;
    /**
     * When both are null there is no comment support, and compilePatterns skips the color check
     * and leaves the comment patterns null.
     */
    String commentStart = null,commentEnd = null;
    SimpleAttributeSet defaultStyle;

    Pattern pattern,commentStartPattern,commentEndPattern;

    public SyntaxLanguage() {}

    public void setDefaultStyle(SimpleAttributeSet s) { defaultStyle=s; }
    public void setStyles(Hashtable h) { styles = h; }
    public void setRegExprWords(Vector v) { regExprWords = v; }
    public void setWords(Vector v) { words = v; }
    public void setRegExpr(String str) { regExpr = str; }
    public void setComments(String commentStart,String commentEnd) { this.commentStart = commentStart; this.commentEnd = commentEnd; }

    public SimpleAttributeSet getDefaultStyle() { return defaultStyle; }
    public Hashtable getStyles() { return styles; }
    public Vector getRegExprWords() { return regExprWords; }
    public Vector getWords() { return words; }
    public String getRegExpr() { return regExpr; }
    public String getCommentStart() { return commentStart; }
    public String getCommentEnd() { return commentEnd; }

    public Pattern getPattern() { return pattern; }
    public Pattern getCommentStartPattern() { return commentStartPattern; }
    public Pattern getCommentEndPattern() { return commentEndPattern; }


    /**
     * Achtung: Werden Commentare unterstützt, so muss style commentStart!
     */
    public void compilePatterns() {

      // sicherstellen dass gilt: style(commentStart).getForeground()!= style(x).getForeground()
      if(commentStart!=null) {
        // The style is changed in place, so the object stored in styles gets the new color.
        SimpleAttributeSet commentStyle = (SimpleAttributeSet) styles.get(commentStart);
        Color col = StyleConstants.getForeground(commentStyle);

        boolean change;

        do {
          change = false;

          for(Enumeration en = styles.keys();en.hasMoreElements();) {
            String key = (String) en.nextElement();

            if(key.equals(commentStart)) continue;

            col = StyleConstants.getForeground((SimpleAttributeSet) styles.get(key));
            int red = col.getRed();
            int green = col.getGreen();
            int blue = col.getBlue();

            Color commentCol = StyleConstants.getForeground(commentStyle);

            // Only red, green and blue are compared.
            if( (commentCol.getRed() == red) &&
                (commentCol.getGreen() == green) &&
                (commentCol.getBlue() == blue) ) {
              // Green is raised first, then blue, then each is lowered; e.g. a comment color
              // 0,128,0 equal to a keyword's becomes 0,129,0. Passes repeat until one finds no
              // clash, since a change can create a new clash with another style.
              if(green<255) green++;
              else if(blue<255) blue++;
              else if(green>0) green--;
              else if(blue>0) blue--;
              col = new Color(red,green,blue);
              StyleConstants.setForeground(commentStyle,col);
              change = true;
            }


          }
        } while(change==true);
      }



      pattern = Pattern.compile(getRegExpr());

      String wordsRegExpr = "";
      // Each word is followed by a bar, so if and else give if|else|; the words are used unescaped
      // as regex alternatives ahead of the delimiter.
      for(Enumeration en = words.elements();en.hasMoreElements();) wordsRegExpr += ((String)en.nextElement()+"|");

      if("/*".equals(commentStart)) commentStartPattern = Pattern.compile(wordsRegExpr+"/\\*");
      else if("<!--".equals(commentStart)) commentStartPattern = Pattern.compile(wordsRegExpr+"<!--");

      if("*/".equals(commentEnd)) commentEndPattern = Pattern.compile(wordsRegExpr+"/\\*|\\*/");
      else if("-->".equals(commentEnd)) commentEndPattern = Pattern.compile(wordsRegExpr+"<!--|-->");
    }

    public void printSummary() {
      String summary = "\nWORDS:\n";

      // Needs styles, regExprWords and words all set. Prints the style values under WORDS,
      // regExprWords, then words under REGEXPR, then regExpr, to standard output.
      for(Enumeration en = styles.elements();en.hasMoreElements();) summary += " "+en.nextElement();

      summary += "\nREGEXPR-WORDS:\n";

      for(Enumeration en = regExprWords.elements();en.hasMoreElements();) summary += " "+en.nextElement();

      summary += "\nREGEXPR:\n";

      for(Enumeration en = words.elements();en.hasMoreElements();) summary += " "+en.nextElement();

      summary += "\nREG-EXPR:\n"+regExpr;

      System.out.println(summary);
    }


}
