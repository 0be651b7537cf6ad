/*
 * Application entry point and main editor window. main reads the command-line flags, may start a
 * splash screen, builds the window, shows it and then calls animate, which occupies the main
 * thread until the inherited stop flag ends the start-up animation. The constructor creates the
 * sub components, stores each one in the shared session, and fills three toolbars and a menu bar
 * from them. It then opens a start document, lays out the window and finally runs the commands
 * read from config.rtf.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class PIEdit extends CanciJFrame
{

final static String VERSION = "2.22";

/**
 * Initial window position and size, applied by setBounds in the constructor.
 */
static int      startX       =   10,
                startY       =  100,
                frameWidth   =  780,
                frameHeight  =  450;

/**
 * The path is relative to the working directory, like config.rtf and the image paths.
 */
String startFilename = "starttext.rtf";
//-----------------------------------------------
   DocumentEditor fileSession          = new DocumentEditor(this);
   
   /**
    * These field initializers, including fileSession's just above, run only after CanciJFrame's
    * constructor returns. By then the watchdog listener and sprite images are set up before the
    * session is created with this frame.
    */
   JToolBar       topToolBar        = new JToolBar("Top-ToolBar");
   JToolBar       bottomToolBar     = new JToolBar("Bottom-ToolBar");
   JToolBar       rightToolBar      = new JToolBar("Right-ToolBar", SwingConstants.VERTICAL);

//-----------------------------------------------
static public void main(String args[])
   {
   boolean splashscreen = true;
   // Flags are matched exactly. -dt prints a timestamped start banner to standard output,
   // -nosplashscreen or -nss skips the splash, and anything else is ignored.
   for (int i=0; i<args.length; i++)
      {
      String arg = args[i];
      if      (arg.equals("-dt")) 
         System.out.println("\n\n====== PIEdit started: " + DateFormat.getDateTimeInstance().format(new Date()) + " ======");
      else if (arg.equals("-nosplashscreen") || arg.equals("-nss")) splashscreen = false;
      }

   if (splashscreen) new SplashScreen("images/splashscreen.jpg", VERSION).start();   
   
   CanciJFrame w = new PIEdit();
   w.setTitle("PIEdit V"+VERSION+" by Jordan Miller");
   w.setVisible(true);
   // animate blocks here until stop is set, so main returns only after the animation has ended.
   w.animate();   
   }
//-----------------------------------------------
public PIEdit()
   {
   super();
   
   // The default close action does nothing, so closing is left to WindowCloseAdapter, which is
   // given the session.
   setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
   addWindowListener(new WindowCloseAdapter(fileSession));
   Container cp = getContentPane();

   //-- create all sub components --
   EditorActionHandler    editorActions     = new EditorActionHandler(fileSession);
   // Like editorActions above, each component is built on the same session and then stored in it,
   // before any toolbar, menu or file is touched.
   UndoRedoButtons        undoRedoButtons   = new UndoRedoButtons(fileSession);   
   Clipboard              sysClipboard      = getToolkit().getSystemClipboard();
   ClipboardActions       clipboardActions  = new ClipboardActions(fileSession, sysClipboard);
   SearchActions          searchActions     = new SearchActions(fileSession);
   FontFamilyPanel        fontFamilyPanel   = new FontFamilyPanel(fileSession);
   PrintActions           printActions      = new PrintActions(fileSession);
   ColorPalette           colorPalette      = new ColorPalette(fileSession);
   NavigationActions      navigationActions = new NavigationActions(fileSession);
   SyntaxHighlightControls syntaxControls   = new SyntaxHighlightControls(fileSession);
   ContentExpanderToolBar expanderToolBar   = new ContentExpanderToolBar(fileSession);
   ExtrasActions          extrasActions     = new ExtrasActions(fileSession);   
   PatternPanel           patternPanel      = new PatternPanel(fileSession);
   
   //-- tell the editor-session about the versarious sub components ---
   fileSession.    editorActions = editorActions;
   fileSession.  undoRedoButtons = undoRedoButtons;
   fileSession. clipboardActions = clipboardActions;
   fileSession.    searchActions = searchActions;
   fileSession.  fontFamilyPanel = fontFamilyPanel;
   fileSession.    printActions = printActions;
   fileSession.    colorPalette = colorPalette;
   fileSession.navigationActions = navigationActions;
   fileSession.   syntaxControls = syntaxControls;
   fileSession. expanderToolBar  = expanderToolBar;
   fileSession.   extrasActions  = extrasActions;   
   fileSession.   patternPanel   = patternPanel;
   
   //-- add several components as buttons to the toolbars --
   editorActions  .addToolbarButtons(topToolBar);
   // Each addSeparator divides one component's buttons from the next, and the order of calls fixes
   // the left-to-right order of the groups.
   topToolBar     .addSeparator();
   undoRedoButtons.addToolBarButtons(topToolBar);
   topToolBar     .addSeparator();
   clipboardActions.addToolBarButtons(topToolBar);
   topToolBar     .addSeparator();
   searchActions  .addButtons(topToolBar);
   topToolBar     .addSeparator();
   syntaxControls .addButtons(topToolBar);
   topToolBar     .addSeparator();
   expanderToolBar.addToolBarButtons(topToolBar);
   
   fontFamilyPanel .addButtons(bottomToolBar);
   bottomToolBar   .addSeparator();
   printActions    .addToolBarButtons(bottomToolBar);
   bottomToolBar   .addSeparator();
   colorPalette    .addButtons(bottomToolBar);
   bottomToolBar   .addSeparator();
   navigationActions.addToolBarButtons(bottomToolBar);
   bottomToolBar   .addSeparator();
   extrasActions   .addToolBarButtons(bottomToolBar);
   
   patternPanel    .addButtons(rightToolBar);

   //-- create menu --
   JMenuBar menuBar = new JMenuBar();
   // Menus are built before the start file is opened. ContentExpanderToolBar.updateEnabledState
   // dereferences its menu items, so they need to exist before anything can call it.
   JMenu mFile = new JMenu("File");
   editorActions.addMenuItems(mFile);
   menuBar.add(mFile);  
   JMenu mEdit = new JMenu("Edit");
   undoRedoButtons.addMenuItems(mEdit);
   mEdit.addSeparator();
   clipboardActions.addMenuItems(mEdit);
   menuBar.add(mEdit);
   JMenu mSearch = new JMenu("Search");
   searchActions.addMenuItems(mSearch);
   menuBar.add(mSearch); 
   JMenu mSyntax = new JMenu("Syntax-Highlighting");
   syntaxControls.addMenuItems(mSyntax);
   menuBar.add(mSyntax); 
   JMenu mExtender = new JMenu("Extras");
   expanderToolBar.addMenuItems(mExtender);
   mExtender.addSeparator();
   extrasActions.addMenuItems(mExtender);
   menuBar.add(mExtender);
   setJMenuBar(menuBar);
   
   //-- load some inital text doument --
   File startFile = new File(startFilename);
   editorActions.openFile(startFile);
   
   JTextPane textPane = fileSession.getTextPane();
   // The splash icon goes at position 0, in front of the loaded text.
   textPane.setCaretPosition(0);
   textPane.insertIcon(new SplashScreenIcon("images/splashscreen.jpg", VERSION));

      // Resetting the modified flag and clearing the undo history afterwards makes the loaded text
      // and the inserted icon the unchanged starting state, with nothing to undo.
      fileSession.setModified(false);
      fileSession.getUndoGroup().clearHistory();
   
   //-- create the toplevel panel for the window's content pane --
   JPanel base = new JPanel();
   // The editor fills the center, with the top toolbar north, the pattern toolbar east and the
   // bottom toolbar south.
   base.setLayout(new BorderLayout());
   base.add(topToolBar,               BorderLayout.NORTH);
   base.add(fileSession.getEditorComponent(), BorderLayout.CENTER);
   base.add(rightToolBar,             BorderLayout.EAST);
   base.add(bottomToolBar,            BorderLayout.SOUTH);
   cp.add(base, BorderLayout.CENTER); 
   
   // Bounds are set only now, so later destination picks in animate use this size rather than the
   // small initial one.
   setBounds(startX, startY, frameWidth, frameHeight);
   
   //-- read config later --
   RTFEditorKit rtfEd = fileSession.getRtfKit();
   // The config is read into a separate pane that is never added to the window, so the edited
   // document is not touched.
   JTextPane configPane = new JTextPane();
   StyledDocument confDoc = (StyledDocument) configPane.getDocument();   
   FileInputStream   fstream = null;
   InputStreamReader istream = null;
   BufferedReader    reader  = null;
   try 
      {
      fstream = new FileInputStream("config.rtf");
      istream = new InputStreamReader(fstream);
      reader  = new BufferedReader(istream);
      
      // The RTF text is parsed into confDoc starting at offset 0.
      rtfEd.read(reader, confDoc, 0);
      reader.close();
      istream.close();
      fstream.close();
      // Setting the caret at 0 and then moving it to the end selects the whole config text before
      // runCommandsInPane gets the pane.
      configPane.setCaretPosition(0);
      configPane.moveCaretPosition(confDoc.getLength());
      editorActions.runCommandsInPane(configPane);
      } 
   catch (Exception ex) 
      {
      // Any failure, from a missing file to an exception thrown while running the commands, shows
      // this one message, and construction continues.
      JOptionPane.showMessageDialog(null, "Error while loading config.rtf"); 
      }
   finally
      {
      // Closing the underlying stream again here covers the paths where an exception skipped the
      // closes above.
      try { if (fstream != null) fstream.close(); } catch (Exception ex) { }
      }
   }
//-----------------------------------------------
}
//===================================================================
