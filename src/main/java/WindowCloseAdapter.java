/*
 * On window close, runs the editor's exit preparation, then ends the JVM with status zero.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseAdapter extends WindowAdapter {

    private DocumentEditor editor;

    public WindowCloseAdapter(DocumentEditor editor) {
	this.editor=editor;
    }
    
    public void windowClosing(WindowEvent e) {
	editor.prepareExit();
	System.exit(0);
    }
}
