import java.awt.Font;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

//##################################################################
/**
 * Runs a program in a working folder: start() in its own thread, waiting
 * for its end, or runWithoutThread(ms), waiting at most ms. The exit and the
 * end of the output go to the status line; a threaded run also shows the output.
 */
public class ProgramRunner extends Thread {
  private boolean silent;
  private DocumentEditor editor;
  private String[] command;
  private String[] environment;
  private File workingDir;

  public ProgramRunner(boolean silent, DocumentEditor editor,
      String[] command, String[] environment, File workingDir) {
    this.silent = silent;
    this.editor = editor;
    this.command = command;
    this.environment = environment;
    this.workingDir = workingDir;
  }

//------------------------------------------------------------------

  public void run() {
    execute(-1);
  }

  public void runWithoutThread(long ms) {
    execute(ms);
  }

  /** runs the program, waiting at most ms (below 0: until it ends) */
  private void execute(long ms) {
    String name = command.length > 0 ? command[0] : "";
    try {
      Process process = Runtime.getRuntime().exec(command, environment, workingDir);
      StringBuffer output = new StringBuffer();
      StringBuffer errors = new StringBuffer();
      StreamCollector outCollector = new StreamCollector(process.getInputStream(), output);
      StreamCollector errCollector = new StreamCollector(process.getErrorStream(), errors);
      outCollector.start();
      errCollector.start();

      String state;
      if (ms < 0 || process.waitFor(ms, TimeUnit.MILLISECONDS)) {
        process.waitFor();
        outCollector.join();
        errCollector.join();
        state = "exit " + process.exitValue();
      }
      else {
        state = "still running after " + ms + " ms";
      }
      editor.setStatus(name + ": " + state + ": " + outCollector.getTail(80) + errCollector.getTail(80));

      if (!silent) {
        JTextArea area = new JTextArea(output.toString() + errors, 15, 60);
        area.setFont(new Font("Monospaced", Font.PLAIN, 12));
        area.setEditable(false);
        JOptionPane.showMessageDialog(editor.frame, new JScrollPane(area), name + ": " + state,
            JOptionPane.INFORMATION_MESSAGE);
      }
    }
    catch (Exception e) {
      JOptionPane.showMessageDialog(editor.frame, "Cant run programm: " + name + "\n" + e.getMessage());
      editor.handleException(e);
    }
  }
}
