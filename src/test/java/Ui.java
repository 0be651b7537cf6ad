import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/** Test helper: answers the program's dialogs and finds its controls. */
class Ui {
  /** texts of the dialogs shown so far */
  static final List<String> messages = new ArrayList<String>();
  /** answer of the next option dialogs, e.g. JOptionPane.YES_OPTION */
  static int answer = JOptionPane.OK_OPTION;
  /** text typed into the next input dialogs (null: cancel) */
  static String input = null;
  /** files chosen in the next file choosers (null: cancel) */
  static File[] files = null;

  static {
    new Timer(30, e -> answerDialogs()).start();
  }

  static void reset() {
    messages.clear();
    answer = JOptionPane.OK_OPTION;
    input = null;
    files = null;
  }

  private static final Set<Window> seen = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());

  /** answers each dialog at the second look, when its own events (componentShown) have run */
  private static void answerDialogs() {
    for (Window w : Window.getWindows()) {
      if (!(w instanceof JDialog) || !w.isShowing() || seen.add(w)) continue;
      seen.remove(w);
      JOptionPane pane = find(w, JOptionPane.class);
      JFileChooser chooser = find(w, JFileChooser.class);
      if (pane != null) {
        Object m = pane.getMessage();
        JTextComponent t = m instanceof Component ? find((Component) m, JTextComponent.class) : null;
        messages.add(t != null ? t.getText() : String.valueOf(m));
        if (pane.getWantsInput()) {
          pane.setInputValue(input == null ? JOptionPane.UNINITIALIZED_VALUE : input);
          pane.setValue(input == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
        }
        else pane.setValue(answer);
      }
      else if (chooser != null && files != null) {
        if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
        else chooser.setSelectedFile(files[0]);
        chooser.approveSelection();
      }
      else if (chooser != null) chooser.cancelSelection();
      else w.dispose();
    }
  }

  static boolean said(String part) {
    for (String m : messages) if (m.contains(part)) return true;
    return false;
  }

  static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c)) return type.cast(c);
    if (c instanceof JMenu) c = ((JMenu) c).getPopupMenu();
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T t = find(child, type);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** true if a label shows this text */
  static boolean shows(Component c, String text) {
    if (c instanceof JLabel && text.equals(((JLabel) c).getText())) return true;
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) if (shows(child, text)) return true;
    }
    return false;
  }

  /** the button or menu item with this text or tool tip */
  static AbstractButton control(Component c, String name) {
    if (c instanceof AbstractButton && (name.equals(((AbstractButton) c).getText())
        || name.equals(((AbstractButton) c).getToolTipText()))) return (AbstractButton) c;
    if (c instanceof JMenu) c = ((JMenu) c).getPopupMenu();
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        AbstractButton b = control(child, name);
        if (b != null) return b;
      }
    }
    return null;
  }

  /** clicks the menu item of the menu bar */
  static void menu(PIEdit frame, String menu, String item) {
    JMenuItem mi = (JMenuItem) control(control(frame.getJMenuBar(), menu), item);
    mi.doClick();
  }

  /** clicks the toolbar button with this tool tip */
  static void button(PIEdit frame, String tip) {
    control(frame.getContentPane(), tip).doClick();
  }

  /** lets the event queue run what the program has queued */
  static void flush() {
    for (int i = 0; i < 3; i++) {
      try {
        SwingUtilities.invokeAndWait(() -> { });
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }
}
