import java.io.File;

/**
 * File filter that accepts picture files.
 *
 * @see ExtensionFileFilter
 */
public class PictureFileFilter extends ExtensionFileFilter {

    /**
     * Return true if this file should be shown in the directory pane,
     * false if it shouldn't. 
     *
     * @see #getExtension
     * @see FileFilter#accept
     */
    public boolean accept(File f){
	// Whatever the parent filter accepts is kept. Otherwise the extension must be gif, jpg, png or
	// bmp, compared exactly as getExtension returns it.
	boolean accept=super.accept(f);
	if (accept) return true;
	
        // A null extension leaves the file rejected.
        String extension = getExtension(f);
        if(extension != null) {
	    accept= super.accept(f) || extension.equals("gif") || extension.equals("jpg") || extension.equals("png") || extension.equals("bmp");
        }
        return(accept);
    }

    //The description of this filter
    public String getDescription(){
        return("Picture-Files (*.gif;*.jpg;*.png;*.bmp)");
    }
}
