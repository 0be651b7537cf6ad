/*
 * File chooser filter that accepts directories and files whose extension is bat in any letter
 * case, since getExtension lowercases it.
 */
import java.io.File;

public class BatFileFilter extends ExtensionFileFilter {

 public boolean accept(File f) {
   boolean accept = super.accept(f);
   if (!accept) {
     String extension = getExtension(f);
     if (extension != null) {
        accept = super.accept(f) 
                 || extension.equals ( "bat" );
     }
   }
   return accept;
 }

 public String getDescription() {
   return "Windows-Bat-Files (*.bat)";
 }
}
