import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextPane;

/**
 * Back and forward through the editor's history entries.
 */
public class NavigationActions implements ActionListener {
  private DocumentEditor editor;
  private JButton backButton, forwardButton;
  private Insets margin = new Insets(0, 0, 0, 0);

  public NavigationActions(DocumentEditor editor) {
    this.editor = editor;
  }

  public void addToolBarButtons(Container toolBar) {
    backButton = new JButton(new ImageIcon("images/back.gif"));
    backButton.setToolTipText("Back");
    backButton.setMargin(margin);
    backButton.addActionListener(this);
    toolBar.add(backButton);

    forwardButton = new JButton(new ImageIcon("images/forward.gif"));
    forwardButton.setToolTipText("Forward");
    forwardButton.setMargin(margin);
    forwardButton.addActionListener(this);
    toolBar.add(forwardButton);
  }

  public void actionPerformed(ActionEvent e) {
    move(e.getSource() == backButton ? -1 : 1);
    editor.updateDisplay();
  }

  /**
   * Goes step entries through the history: selects the tab of that entry,
   * whose pane keeps its caret. Entries of closed tabs are dropped; at
   * either end nothing happens.
   */
  public void move(int step) {
    Vector history = editor.history;
    int index = editor.historyIndex + step;
    if (index < 0 || index >= history.size()) return;
    Object[] entry = (Object[]) history.elementAt(index);
    Vector tabs = editor.getTabs();
    for (int i = 0; i < tabs.size(); i++) {
      DocumentTab tab = (DocumentTab) tabs.elementAt(i);
      if (tab.textPane == entry[1]) {
        editor.historyIndex = index;
        editor.getTabbedPane().setSelectedIndex(i);
        ((JTextPane) entry[1]).requestFocusInWindow();
        editor.setStatus(entry[0] + ": " + tab.path);
        return;
      }
    }
    history.removeElementAt(index);
    if (index < editor.historyIndex) editor.historyIndex--;
    move(step);
  }
}
