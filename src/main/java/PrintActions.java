import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * The print button of the bottom toolbar; prints like File > Print.
 */
public class PrintActions implements ActionListener {
  private DocumentEditor editor;
  private JButton printButton;

  public PrintActions(DocumentEditor editor) {
    this.editor = editor;
  }

  public void addToolBarButtons(Container toolBar) {
    printButton = new JButton(new ImageIcon("images/print.gif"));
    printButton.setToolTipText("Print");
    printButton.setMargin(new Insets(0, 0, 0, 0));
    printButton.addActionListener(this);
    toolBar.add(printButton);
  }

  public void actionPerformed(ActionEvent e) {
    editor.editorActions.printDocument();
    editor.updateDisplay();
  }

  public void updateEnabled() {
    printButton.setEnabled(editor.currentIndex >= 0);
  }
}
