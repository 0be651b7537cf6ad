/*
 * Adds undo and redo controls to a toolbar and a menu, all four built from the editor's undo and
 * redo actions, and switches them on or off with updateState. Both add methods must run before
 * updateState, which uses all four fields.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class UndoRedoButtons {

  private DocumentEditor editor;

  private JButton undoButton,redoButton;
  private Insets margin = new Insets(0, 0, 0, 0);

  private JMenuItem undoMenuItem;
  private JMenuItem redoMenuItem;


  public UndoRedoButtons(DocumentEditor editor) {
    this.editor=editor;
  }


  public void addToolBarButtons(Container toolBar) {

    undoButton = new JButton(editor.getUndoAction());
    // Clearing the text leaves an icon-only button; the icon loads from images/undo.gif relative
    // to the working directory.
    undoButton.setText(null);
    undoButton.setIcon(new ImageIcon("images/undo.gif"));
    undoButton.setToolTipText("Undo");
    // Mnemonics Z and Y give keyboard access to the two buttons.
    undoButton.setMnemonic(KeyEvent.VK_Z);
    undoButton.setMargin(margin);
    toolBar.add(undoButton);

    redoButton = new JButton(editor.getRedoAction());
    redoButton.setText(null);
    redoButton.setIcon(new ImageIcon("images/redo.gif"));
    redoButton.setToolTipText("Redo");
    redoButton.setMnemonic(KeyEvent.VK_Y);
    redoButton.setMargin(margin);
    toolBar.add(redoButton);
  }

  public void addMenuItems(JMenu menu) {

    undoMenuItem = new JMenuItem(editor.getUndoAction());
    undoMenuItem.setText("Undo");
    menu.add(undoMenuItem);

    redoMenuItem = new JMenuItem(editor.getRedoAction());
    redoMenuItem.setText("Redo");
    menu.add(redoMenuItem);
  }


  public void updateState() {
    // Enabling depends only on whether a document is current, not on the undo history.
    if(editor.currentIndex<0) {
      undoButton.setEnabled(false);
      undoMenuItem.setEnabled(false);
      redoButton.setEnabled(false);
      redoMenuItem.setEnabled(false);
    }
    else {
      undoButton.setEnabled(true);
      undoMenuItem.setEnabled(true);
      redoButton.setEnabled(true);
      redoMenuItem.setEnabled(true);
    }
  }

}
