/*
 * File chooser filter that accepts directories and files with a java extension in any letter case.
 */
import java.io.File;

public class JavaSourceFileFilter extends ExtensionFileFilter {

 public boolean accept(File f) {
   boolean accept = super.accept(f);
   if (!accept) {
     String extension = getExtension(f);
     if (extension != null) {
        accept = super.accept(f) 
                 || extension.equals ( "java" );
     }
   }
   return accept;
 }

 public String getDescription() {
   return "Java Source-Files (*.java)";
 }
}
