import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends the print job when the PrintManager window is closed.
 */
public class PrintManagerCloseAdapter extends WindowAdapter {
  private PrintManager manager;

  public PrintManagerCloseAdapter(PrintManager manager) {
    this.manager = manager;
  }

  public void windowClosing(WindowEvent e) {
    manager.exitManager();
  }
}
