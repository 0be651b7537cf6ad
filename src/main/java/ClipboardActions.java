import java.awt.Container;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

/**
 * Cut, copy and paste. Inside PIEdit styles and images are kept (StyleClipboard);
 * the plain text goes through the system clipboard, so text copied in
 * another program is pasted too.
 */
public class ClipboardActions implements ActionListener {

  private DocumentEditor editor;
  private Clipboard systemClipboard;
  private StyleClipboard styleClipboard = new StyleClipboard();

  private JButton cutButton, copyButton, pasteButton, pasteTextButton;
  private JMenuItem cutMenuItem, copyMenuItem, pasteMenuItem, pasteTextMenuItem;
  private Insets margin = new Insets(0, 0, 0, 0);

  public ClipboardActions(DocumentEditor editor, Clipboard systemClipboard) {
    this.editor = editor;
    this.systemClipboard = systemClipboard;
  }

  public void addToolBarButtons(Container toolBar) {
    cutButton = addButton(toolBar, "images/cut.gif", "Cut");
    copyButton = addButton(toolBar, "images/copy.gif", "Copy");
    pasteButton = addButton(toolBar, "images/paste.gif", "Paste");
    pasteTextButton = addButton(toolBar, "images/pastetext.gif", "Paste as text only");
  }

  private JButton addButton(Container toolBar, String image, String tip) {
    JButton button = new JButton(new ImageIcon(image));
    button.setToolTipText(tip);
    button.setMargin(margin);
    button.addActionListener(this);
    toolBar.add(button);
    return button;
  }

  public void addMenuItems(JMenu menu) {
    cutMenuItem = addMenuItem(menu, "Cut");
    copyMenuItem = addMenuItem(menu, "Copy");
    pasteMenuItem = addMenuItem(menu, "Paste");
    pasteTextMenuItem = addMenuItem(menu, "Paste as text only");
  }

  private JMenuItem addMenuItem(JMenu menu, String text) {
    JMenuItem item = new JMenuItem(text);
    item.addActionListener(this);
    menu.add(item);
    return item;
  }

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == cutButton || source == cutMenuItem) cut();
    else if (source == copyButton || source == copyMenuItem) copy();
    else if (source == pasteButton || source == pasteMenuItem) paste(false);
    else if (source == pasteTextButton || source == pasteTextMenuItem) paste(true);
    editor.updateDisplay();
  }

//------------------------------------------------------------------

  /** copies the selection with its styles; nothing selected does nothing */
  public void copy() {
    JTextPane pane = editor.getTextPane();
    int start = pane.getSelectionStart();
    int end = pane.getSelectionEnd();
    if (start == end) return;
    styleClipboard.copy(editor.getDocument(), start, end);
    systemClipboard.setContents(new StringSelection(styleClipboard.getText()), null);
  }

  public void cut() {
    JTextPane pane = editor.getTextPane();
    if (pane.getSelectionStart() == pane.getSelectionEnd()) return;
    copy();
    pane.replaceSelection("");
  }

  /**
   * pastes at the caret, replacing the selection: what was copied in PIEdit
   * with its styles (textOnly: without them), other text as plain text
   */
  public void paste(boolean textOnly) {
    String text = null;
    try {
      text = (String) systemClipboard.getData(DataFlavor.stringFlavor);
    }
    catch (Exception e) {
      // no text in the system clipboard
    }
    if (text == null || text.length() == 0) return;

    JTextPane pane = editor.getTextPane();
    StyledDocument doc = editor.getDocument();
    UndoGroup undoGroup = editor.getUndoGroup();
    undoGroup.beginGroup();
    if (!text.equals(styleClipboard.getText())) {
      pane.replaceSelection(text);
    }
    else {
      int start = pane.getSelectionStart();
      try {
        doc.remove(start, pane.getSelectionEnd() - start);
      }
      catch (BadLocationException e) {
        editor.handleException(e);
      }
      if (textOnly) styleClipboard.pasteTextOnly(doc, start);
      else styleClipboard.paste(doc, start);
      pane.setCaretPosition(start + text.length());
    }
    undoGroup.endGroup();
  }

  public void updateEnabled() {
    boolean b = editor.isEditable();
    cutButton.setEnabled(b);
    cutMenuItem.setEnabled(b);
    copyButton.setEnabled(editor.currentIndex >= 0);
    copyMenuItem.setEnabled(editor.currentIndex >= 0);
    pasteButton.setEnabled(b);
    pasteMenuItem.setEnabled(b);
    pasteTextButton.setEnabled(b);
    pasteTextMenuItem.setEnabled(b);
  }
}
