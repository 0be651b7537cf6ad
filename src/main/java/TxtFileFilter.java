/*
 * Accepts whatever the base filter accepts, otherwise only files whose extension is txt.
 */
import java.io.File;

public class TxtFileFilter extends ExtensionFileFilter{

    public boolean accept(File file){
	boolean accepted=super.accept(file);
	if (accepted) return true;
	
	String extension=getExtension(file);
        if(extension != null) {
            accepted= super.accept(file) || extension.equals("txt");
        }
        return(accepted);
    }

    public String getDescription(){
        return("Text-Files (*.txt)");
    }
}
