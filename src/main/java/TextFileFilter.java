import java.io.File;

/**
 * File filter that accepts the files PIEdit edits: RTF, text and program sources.
 *
 * @see ExtensionFileFilter
 */
public class TextFileFilter extends ExtensionFileFilter {

 public boolean accept(File f) {
   boolean accept = super.accept(f);
   if (!accept) {
     String extension = getExtension(f);
     if (extension != null) {
        accept = extension.equals("rtf") || extension.equals("txt")
                 || extension.equals("java") || extension.equals("c")
                 || extension.equals("cc") || extension.equals("cpp")
                 || extension.equals("h") || extension.equals("html")
                 || extension.equals("htm") || extension.equals("js")
                 || extension.equals("ini") || extension.equals("bat");
     }
   }
   return accept;
 }

 public String getDescription() {
   return "Text-Files (*.rtf;*.txt;*.java;*.c;*.cc;*.cpp;*.h;*.html;*.htm;*.js;*.ini;*.bat)";
 }
}
