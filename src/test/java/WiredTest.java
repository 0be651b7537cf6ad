import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Base of the tests: the main window built as PIEdit builds it, and files in a temporary folder. */
abstract class WiredTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  PIEdit frame;
  DocumentEditor editor;
  JTextPane pane;

  @Before public void start() throws Exception {
    Ui.reset();
    frame = new PIEdit();
    frame.stop = true;
    frame.setVisible(true);
    editor = frame.fileSession;
  }

  @After public void end() {
    frame.dispose();
  }

  File file(String name, String text) throws Exception {
    File f = new File(tmp.getRoot(), name);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
    return f;
  }

  String read(File f) throws Exception {
    return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
  }

  /** opens the file as File > Open does */
  File open(String name, String text) throws Exception {
    File f = file(name, text);
    editor.editorActions.openFile(f);
    pane = editor.getTextPane();
    return f;
  }

  /** types on the event thread, as the keyboard does */
  void type(String text) throws Exception {
    for (char c : text.toCharArray()) {
      SwingUtilities.invokeAndWait(() -> pane.replaceSelection("" + c));
      Ui.flush();
    }
  }

  void caret(int position) throws Exception {
    SwingUtilities.invokeAndWait(() -> pane.setCaretPosition(position));
  }
}
