/*
 * Provides toolbar buttons and menu entries for reloading the expand tables, inserting an image
 * file, and the two tag/image conversions of the session's content manager. All four buttons and
 * all four menu items share this object as ActionListener. actionPerformed matches the source by
 * identity, runs the matching operation and then refreshes the session display. One image file
 * chooser, with a picture filter and a preview accessory, is built in the constructor and reused
 * for each insert. updateEnabledState switches every control on or off from the session's
 * currentIndex, so addToolBarButtons and addMenuItems must have run first.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ContentExpanderToolBar implements ActionListener {

private DocumentEditor      session;

JFileChooser                fileChooser = new JFileChooser(".");
/**
 * Field initializers run in textual order, so imagePreviewer exists before PreviewPanel's
 * constructor adds it.
 */
ImagePreviewer              imagePreviewer = new ImagePreviewer();
PreviewPanel                previewPanel = new PreviewPanel(this);

//-----------------------------------------------
// JToolBar - Buttons

private JButton             reloadButton;
private JButton             txt2imgButton;
private JButton             img2txtButton;
private JButton             insertImageButton;

private JMenuItem           reloadMenuItem;
private JMenuItem           txt2imgMenuItem;
private JMenuItem           img2txtMenuItem;
private JMenuItem           insertImageMenuItem;

private Vector              toolButtons;
/**
 * One zero-inset object is shared by all four buttons.
 */
private Insets              margin = new Insets(0,0,0,0);

       
//-----------------------------------------------
public ContentExpanderToolBar(DocumentEditor session)
   {
   this.session = session;

   fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
   fileChooser.addChoosableFileFilter(new PictureFileFilter());
   fileChooser.setAccessory(previewPanel);
   // Whenever the chooser's selection changes, the file is previewed if its extension is gif, jpg,
   // png or bmp in any letter case. A null selection does nothing.
   fileChooser.addPropertyChangeListener(
      new PropertyChangeListener() 
         {
         public void propertyChange(PropertyChangeEvent e) 
            {
            if (e.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) 
               {
               File f = (File) e.getNewValue();
               if (f == null) return;
               String fn = f.getPath();
               String ext = null;
               int i = fn.lastIndexOf('.');
               // The extension is the text after the last dot, lowercased, and it is taken only if
               // that dot is neither the first nor the last character of the path. For example,
               // C:/pics/Cat.PNG gives png, while a path ending in a dot gives none.
               if ((i > 0) && (i < fn.length() - 1)) ext = fn.substring(i + 1).toLowerCase();
               if (ext != null && (ext.equals("gif") || ext.equals("jpg") || ext.equals("png") || ext.equals("bmp")))
                  imagePreviewer.loadImage(f); 
               }
            }
         }
      );
   // toolButtons lets updateEnabledState loop over the buttons, and it stays empty until
   // addToolBarButtons runs.
   toolButtons = new Vector();
   }
//-----------------------------------------------
public void addToolBarButtons(Container cp)
   {
   // The icons load from the images folder relative to the working directory, and the order of the
   // adds fixes the order on the toolbar.
   reloadButton = new JButton(new ImageIcon("images/EXPreload.gif"));
   reloadButton.setToolTipText("Reload Expand-Tables");   
   reloadButton.addActionListener(this);
   reloadButton.setMargin(margin);
   cp.add(reloadButton);
   toolButtons.add(reloadButton);  

   insertImageButton = new JButton(new ImageIcon("images/insertimg.gif"));
   insertImageButton.setToolTipText("Insert Image");   
   insertImageButton.addActionListener(this);
   insertImageButton.setMargin(margin);
   cp.add(insertImageButton);
   toolButtons.add(insertImageButton);  
  
   txt2imgButton = new JButton(new ImageIcon("images/txt2img.gif"));
   txt2imgButton.setToolTipText("TXT -> IMG");   
   txt2imgButton.addActionListener(this);
   txt2imgButton.setMargin(margin);
   cp.add(txt2imgButton);
   toolButtons.add(txt2imgButton);  

   img2txtButton = new JButton(new ImageIcon("images/img2txt.gif"));
   img2txtButton.setToolTipText("IMG -> TXT");   
   img2txtButton.addActionListener(this);
   img2txtButton.setMargin(margin);
   cp.add(img2txtButton);
   toolButtons.add(img2txtButton); 
   }
//-----------------------------------------------
public void addMenuItems(JMenu menu)
   {
   reloadMenuItem = new JMenuItem("Reload Expand files");   
   menu.add(reloadMenuItem);
   reloadMenuItem.addActionListener(this);
   insertImageMenuItem = new JMenuItem("Insert Image...");   
   menu.add(insertImageMenuItem);
   insertImageMenuItem.addActionListener(this);
   txt2imgMenuItem = new JMenuItem("TXT -> IMG");   
   menu.add(txt2imgMenuItem);
   txt2imgMenuItem.addActionListener(this);
   img2txtMenuItem = new JMenuItem("IMG -> TXT");   
   menu.add(img2txtMenuItem);
   img2txtMenuItem.addActionListener(this);
   }
//-----------------------------------------------
public void actionPerformed(ActionEvent evt)
   {
   Object source = evt.getSource();
   // A button and a menu item with the same role run the same method. A source of either type that
   // matches no field falls through, and only the display refresh happens.
   if      (source instanceof JButton)
      {
      JButton b = (JButton) source;
      if      (b ==     reloadButton) reloadExpandTables();  
      else if (b == insertImageButton) insertImage();  
      else if (b ==   txt2imgButton) textToImage();  
      else if (b ==   img2txtButton) imageToText();  
      }
   else if (source instanceof JMenuItem)
      {
      JMenuItem mi = (JMenuItem) source;
      if      (mi ==     reloadMenuItem) reloadExpandTables();  
      else if (mi == insertImageMenuItem) insertImage();  
      else if (mi ==   txt2imgMenuItem) textToImage();  
      else if (mi ==   img2txtMenuItem) imageToText();  
      }
   else
      {
      // Any other source type is reported, and the display is refreshed anyway.
      JOptionPane.showMessageDialog(session.frame, "Error: actionPerformed"); 
      }
   session.updateDisplay();
   }
//-----------------------------------------------
public void reloadExpandTables()
   {
   ExpandManager expMgr = session.getExpandManager();
   expMgr.reload();
   }
//-----------------------------------------------
public void insertImage()
   {
   // Cancelling or closing the dialog returns something other than APPROVE_OPTION and leaves the
   // document untouched.
   int val = fileChooser.showOpenDialog(null);
   if(val == JFileChooser.APPROVE_OPTION)
      {
      File f = fileChooser.getSelectedFile();
      // A selected name that is not an existing regular file, such as a typed path that does not
      // exist, is rejected with a message.
      if (!f.isFile())
         {
         JOptionPane.showMessageDialog(session.frame, "File ist not a FILE!\n\nNo image loaded!");
         return;
         }
      else
         {
         String fn=f.getAbsolutePath();
         // Backslashes become forward slashes, so C:\pics\a.gif becomes C:/pics/a.gif before it is
         // passed to insertImage.
         fn = fn.replace('\\', '/');
         UndoGroup undoGroup = session.getUndoGroup();
         // The insertion runs between beginGroup and endGroup of the session's UndoGroup, so its
         // edits are collected into one group.
         undoGroup.beginGroup();
         session.getContentManager().insertImage(fn, "");
         undoGroup.endGroup();
         } 
      }
   }
//-----------------------------------------------
public void textToImage()
   {
   // Both conversions go through the session's content manager, reached here through the
   // ImageTagConverter type.
   ImageTagConverter imgConv = session.getContentManager(); 
   imgConv.insertImagesFromTags();
   }
//-----------------------------------------------
public void imageToText()
   {
   ImageTagConverter imgConv = session.getContentManager(); 
   imgConv.copyImagesAsImgTags(false);
   }
//-----------------------------------------------
public void updateEnabledState()
   {
   Enumeration e;
   // A negative currentIndex disables everything, and any other value enables everything. The menu
   // item fields are dereferenced directly, so addMenuItems must have been called before this, or
   // it throws NullPointerException.
   if (session.currentIndex < 0)
      {
      e = toolButtons.elements();
      while (e.hasMoreElements()) ((JButton) e.nextElement()).setEnabled(false);
      reloadMenuItem    .setEnabled(false);
      txt2imgMenuItem   .setEnabled(false);
      img2txtMenuItem   .setEnabled(false);
      insertImageMenuItem.setEnabled(false);
      }
   else
      {
      e = toolButtons.elements();   
      while (e.hasMoreElements()) ((JButton) e.nextElement()).setEnabled(true);
      reloadMenuItem    .setEnabled(true);
      txt2imgMenuItem   .setEnabled(true);
      img2txtMenuItem   .setEnabled(true);
      insertImageMenuItem.setEnabled(true);
      }
   }
//-----------------------------------------------
static class PreviewPanel extends JPanel 
   {
   /**
    * PreviewPanel is the chooser's accessory: a caption on top and the shared ImagePreviewer in
    * the center. As a static nested class, it gets the toolbar through its constructor to reach
    * that previewer.
    */
   private final ContentExpanderToolBar owner;
   //-----------------------------------------------
   public PreviewPanel(ContentExpanderToolBar owner)
      {
      super();
      this.owner = owner;
      JLabel label = new JLabel("Image Previewer", JLabel.CENTER);
      setPreferredSize(new Dimension(150, 0));
      setBorder(BorderFactory.createEtchedBorder());
      setLayout(new BorderLayout());
      label.setBorder(BorderFactory.createEtchedBorder());
      add(label,      BorderLayout.NORTH);
      add(owner.imagePreviewer, BorderLayout.CENTER); 
      } 
   }
//-----------------------------------------------
}
