import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Protects the styles of the current document from the syntax highlighter
 * (mark foreground: odd red values become even) or releases them to it
 * (unmark foreground), each one undo step.
 */
public class ExtrasActions implements ActionListener {
  private DocumentEditor editor;
  private JButton markButton, unmarkButton;
  private JMenuItem markMenuItem, unmarkMenuItem;
  private Insets margin = new Insets(0, 0, 0, 0);

  public ExtrasActions(DocumentEditor editor) {
    this.editor = editor;
  }

  public void addToolBarButtons(Container toolBar) {
    markButton = new JButton(new ImageIcon("images/markfg.gif"));
    markButton.setToolTipText("Protect Styles from Syntax-Highlighting");
    markButton.setMargin(margin);
    markButton.addActionListener(this);
    toolBar.add(markButton);

    unmarkButton = new JButton(new ImageIcon("images/unmarkfg.gif"));
    unmarkButton.setToolTipText("Release Styles to Syntax-Highlighting");
    unmarkButton.setMargin(margin);
    unmarkButton.addActionListener(this);
    toolBar.add(unmarkButton);
  }

  public void addMenuItems(JMenu menu) {
    markMenuItem = new JMenuItem("Protect Styles from Syntax-Highlighting");
    markMenuItem.addActionListener(this);
    menu.add(markMenuItem);

    unmarkMenuItem = new JMenuItem("Release Styles to Syntax-Highlighting");
    unmarkMenuItem.addActionListener(this);
    menu.add(unmarkMenuItem);
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    markForeground(source == markButton || source == markMenuItem);
    editor.updateDisplay();
  }

  public void markForeground(boolean mark) {
    UndoGroup undoGroup = editor.getUndoGroup();
    undoGroup.beginGroup();
    if (mark) editor.getContentManager().markForeground(editor.getDocument());
    else editor.getContentManager().unmarkForeground(editor.getDocument());
    undoGroup.endGroup();
  }

  public void updateEnabled() {
    boolean b = editor.isEditable();
    markButton.setEnabled(b);
    markMenuItem.setEnabled(b);
    unmarkButton.setEnabled(b);
    unmarkMenuItem.setEnabled(b);
  }
}
