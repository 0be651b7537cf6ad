import java.io.File;

public class AllFilesFilter extends ExtensionFileFilter {

 public boolean accept(File f) {
   return true;
 }

 public String getDescription() {
   return "All Files (*.*)";
 }
}
