import java.io.File;

/**
 * File filter that accepts C++ source files.
 *
 * @see ExtensionFileFilter
 */
public class CppFileFilter extends ExtensionFileFilter {

    /**
     * Return true if this file should be shown in the directory pane,
     * false if it shouldn't. 
     *
     * @see #getExtension
     * @see FileFilter#accept
     */
    public boolean accept(File f){
	// Whatever the parent filter accepts is kept. Otherwise the extension must be c, cc, cpp or h,
	// compared exactly as getExtension returns it.
	boolean accept=super.accept(f);
	if (accept) return true;

        // A null extension leaves the file rejected.
        String extension = getExtension(f);
        if(extension != null) {
	    accept= super.accept(f) || extension.equals("c") || extension.equals("cc") || extension.equals("cpp") || extension.equals("h");
        }
        return(accept);
    }

    //The description of this filter
    public String getDescription(){
        return("C++ Source-Files (*.c;*.cc;*.cpp;*.h)");
    }
}
