/*
 * Connects the toolbar buttons and File-menu items of a tabbed text editor to file operations, and
 * routes each click through one listener. Each component is registered in a table under a command
 * string. actionPerformed looks that string up and hands off to the open, save, close, new,
 * file-type, twin-mode, wrap, print, info, hex or execute handler. Per-tab state (file name,
 * line-end type, twin mode, modified flags, undo group) lives in the DocumentEditor controller;
 * this handler reads and sets that state and mirrors it onto each button and menu item pair.
 * addToolbarButtons and addMenuItems must both run before actionPerformed, setFileType or
 * updateMenuState, because those use the components the two methods create.
 */
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

public class EditorActionHandler implements ActionListener{
	
	/**
	 * Used to decode TXT and RTF files on read and to encode TXT files on write. Because the
	 * charset is single-byte, each file byte becomes one char, which the 256-entry count table in
	 * detectFileTypeFromText depends on.
	 */
	private String encoding = "ISO-8859-1";
	
	/**
	 * Owns all per-tab state. Every operation here acts on whatever tab the controller reports as
	 * current at the moment of the call.
	 */
	private DocumentEditor controller;
	/**
	 * saveFile clears this flag while it writes both twin files, so saveToPath skips the "styles
	 * cannot be saved in TXT" warning; the styles go into the RTF twin in the same save. saveFile
	 * sets it back to true afterwards.
	 */
	private boolean warnOnStyleLoss = true;
	
	/**
	 * Shared by open and save-as, and starts in the working directory ".". openFiles turns
	 * multi-selection on only for the length of its own dialog.
	 */
	JFileChooser fileChooser = new JFileChooser(".");
	// für FilterAuswahl nutzt man entweder ein FileFilter-Array
	// oder zB keine Filter-Liste, sondern einzelne FileFilter
	// implement the 2 methods: getDescription() and accept() -> disp + TRUE/FALSE
	
	private Hashtable commandByComponent;
	private JButton closeButton;
	private JButton newButton;
	private JButton openButton;
	private JButton saveButton;
	private JButton saveAsButton;
	private JButton fileTypeButton;
	/**
	 * The three line-end icons that setFileType swaps onto fileTypeButton. They are loaded once
	 * and reused.
	 */
	private ImageIcon dosIcon   = new ImageIcon("images/filetype_dos.gif");
	private ImageIcon unixIcon  = new ImageIcon("images/filetype_unix.gif");
	private ImageIcon binaryIcon= new ImageIcon("images/filetype_binary.gif");
	private JToggleButton twinModeButton;
	private JButton printButton;
	private JButton fileInfoButton;
	private JToggleButton wrapButton;
	private JButton hexButton;
	private JButton execButton;
	/**
	 * Zero insets, so the icon-only toolbar buttons get no padding around their images.
	 */
	private Insets noMargin = new Insets(0,0,0,0);
	
	/**
	 * Most of these items share a command string with a toolbar button. actionPerformed and
	 * updateMenuState set the item and its button together, so a maintainer must keep both in step
	 * when adding or changing an action.
	 */
	private JMenuItem closeMenuItem;
	private JMenuItem newMenuItem;
	private JMenuItem openMenuItem;
	private JMenuItem saveMenuItem;
	private JMenuItem saveAsMenuItem;
	/**
	 * Disabled at creation. Only saveAs and updateMenuState enable it, and only for files whose
	 * name does not end in ".rtf".
	 */
	private JMenu fileTypeMenu;
	private JRadioButtonMenuItem dosMenuItem;
	private JRadioButtonMenuItem unixMenuItem;
	private JRadioButtonMenuItem binaryMenuItem;
	private JCheckBoxMenuItem twinModeMenuItem;
	private JMenuItem printMenuItem;
	private JMenuItem fileInfoMenuItem;
	private JCheckBoxMenuItem lineWrapMenuItem;
	private JMenuItem hexMenuItem;
	private JMenuItem execMenuItem;
	/**
	 * saveFile reads this item's checked state. Its own "removeuchars" command does nothing in
	 * actionPerformed; the checkbox state is all that counts.
	 */
	private JCheckBoxMenuItem removeCharsMenuItem;
	
	
	/**
	 * Registers the file filters in the order they should be listed, and limits selection to files
	 * only.
	 */
	public EditorActionHandler(DocumentEditor controller){
		this.controller = controller;
		// Configure the FileChooser:
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.addChoosableFileFilter(new TextFileFilter());
		fileChooser.addChoosableFileFilter(new JavaSourceFileFilter());
		fileChooser.addChoosableFileFilter(new CppFileFilter());
		fileChooser.addChoosableFileFilter(new IniFileFilter());
		fileChooser.addChoosableFileFilter(new BatFileFilter());
		fileChooser.addChoosableFileFilter(new TxtFileFilter());
		fileChooser.addChoosableFileFilter(new AllFilesFilter());
		
		// Maps each registered component to its command string. addToolbarButtons and addMenuItems
		// fill it. It is a raw Hashtable, so actionPerformed casts the looked-up value to String.
		commandByComponent = new Hashtable();
	}
	
	/**
	 * Builds each button the same way: icon, tooltip, this as listener, zero margin, added to the
	 * pane, registered under its command. The file-type and twin-mode buttons start disabled until
	 * a file gives them meaning.
	 */
	public void addToolbarButtons(Container pane){
		// Erzeugt die Buttons und fügt sie der pane hinzu.
		// Für die Menuitems werden teilweise andere Button-Instanzen benötigt.
		final int closeMnemonic = KeyEvent.VK_W; // Alt + W für schliessen
		
		closeButton = new JButton(new ImageIcon("images/close.gif"));
		closeButton.setToolTipText("Close");
		closeButton.addActionListener(this);
		closeButton.setMargin(noMargin);
		closeButton.setMnemonic(closeMnemonic); // Alt + W für schliessen
		pane.add(closeButton);
		commandByComponent.put(closeButton,"close");
		
		newButton = new JButton(new ImageIcon("images/new.gif"));
		newButton.setToolTipText("New");
		newButton.addActionListener(this);
		newButton.setMargin(noMargin);
		newButton.setMnemonic('N'); // Alt + N für new
		pane.add(newButton);
		commandByComponent.put(newButton,"new");
		
		openButton = new JButton(new ImageIcon("images/open.gif"));
		openButton.setToolTipText("Open");
		openButton.addActionListener(this);
		openButton.setMargin(noMargin);
		openButton.setMnemonic('O'); // Alt + O für Open
		pane.add(openButton);
		commandByComponent.put(openButton,"open");
		
		saveButton = new JButton(new ImageIcon("images/save.gif"));
		saveButton.setToolTipText("Save");
		saveButton.addActionListener(this);
		saveButton.setMargin(noMargin);
		saveButton.setMnemonic('S'); // Alt + S für Save
		pane.add(saveButton);
		commandByComponent.put(saveButton,"save");
		
		saveAsButton = new JButton(new ImageIcon("images/saveas.gif"));
		saveAsButton.setToolTipText("Save as");
		saveAsButton.addActionListener(this);
		saveAsButton.setMargin(noMargin);
		pane.add(saveAsButton);
		commandByComponent.put(saveAsButton,"saveas");
		
		// The icon starts as Unix. setFileType later sets this icon and the radio selection
		// together from the controller's type.
		fileTypeButton = new JButton(unixIcon);
		fileTypeButton.setToolTipText("FileType");
		fileTypeButton.addActionListener(this);
		fileTypeButton.setMargin(noMargin);
		fileTypeButton.setEnabled(false);
		pane.add(fileTypeButton);
		commandByComponent.put(fileTypeButton,"filetype toggle");
		
		// The selected icon shows while twin mode is on. The button's own flip on click is not
		// relied on: actionPerformed sets the selection again from the controller after each
		// toggle.
		twinModeButton = new JToggleButton(
				new ImageIcon("images/twinmode_off.gif"), true);
		twinModeButton.setSelectedIcon(
				new ImageIcon("images/twinmode_on.gif"));
		twinModeButton.setToolTipText("TwinMode: TXT+RTF save...");
		twinModeButton.addActionListener(this);
		twinModeButton.setMargin(noMargin);
		twinModeButton.setSelected(false);
		twinModeButton.setEnabled(false);
		pane.add(twinModeButton);
		commandByComponent.put(twinModeButton,"twinmode toggle");
		
		printButton = new JButton(new ImageIcon("images/print.gif"));
		printButton.setToolTipText("Print");
		printButton.addActionListener(this);
		printButton.setMargin(noMargin);
		pane.add(printButton);
		commandByComponent.put(printButton,"print");
		
		fileInfoButton = new JButton(new ImageIcon("images/fileinfo.gif"));
		fileInfoButton.setToolTipText("Information");
		fileInfoButton.setMargin(noMargin);
		fileInfoButton.addActionListener(this);
		pane.add(fileInfoButton);
		commandByComponent.put(fileInfoButton,"fileinfo");
		
		// Starts selected and enabled. updateMenuState sets its selection from controller.isWrap()
		// once a tab exists.
		wrapButton = new JToggleButton(
				new ImageIcon("images/wrap_off.gif"), true);
		wrapButton.setSelectedIcon(
				new ImageIcon("images/wrap_on.gif"));
		wrapButton.setToolTipText("Wrap on/off");
		wrapButton.addActionListener(this);
		wrapButton.setMargin(noMargin);
		pane.add(wrapButton);
		commandByComponent.put(wrapButton,"wrap toggle");
		
		hexButton = new JButton(new ImageIcon("images/to_hex.gif"));
		hexButton.setToolTipText("Document -> HEX");
		hexButton.setMargin(noMargin);
		hexButton.addActionListener(this);
		pane.add(hexButton);
		commandByComponent.put(hexButton,"hex");
		
		execButton = new JButton(new ImageIcon("images/exe.gif"));
		execButton.setToolTipText("Execute Programm (Highlighted Text)");
		execButton.setMargin(noMargin);
		execButton.addActionListener(this);
		execButton.setMnemonic('E'); // Alt + E für Execute
		pane.add(execButton);
		commandByComponent.put(execButton,"exe");
		
	}
	
	
	/**
	 * Adds the File-menu entries straight into the given menu, in display order, and registers
	 * each one just like the toolbar buttons.
	 */
	public void addMenuItems(JMenu fileMenu){
		// Der Menu wird übergeben und die Einträge werden
		// gleich da reingepackt.
		
		// ----- Close
		closeMenuItem = new JMenuItem("Close");
		fileMenu.add(closeMenuItem);
		closeMenuItem.addActionListener(this);
		commandByComponent.put(closeMenuItem,"close");
		
		// ----- New
		newMenuItem = new JMenuItem("New");
		fileMenu.add(newMenuItem);
		newMenuItem.addActionListener(this);
		commandByComponent.put(newMenuItem,"new");
		
		// ----- Open
		openMenuItem = new JMenuItem("Open...");
		fileMenu.add(openMenuItem);
		openMenuItem.addActionListener(this);
		commandByComponent.put(openMenuItem,"open");
		
		// ----- Save
		saveMenuItem = new JMenuItem("Save");
		fileMenu.add(saveMenuItem);
		saveMenuItem.addActionListener(this);
		commandByComponent.put(saveMenuItem,"save");
		
		// ----- Save as
		saveAsMenuItem = new JMenuItem("Save as...");
		fileMenu.add(saveAsMenuItem);
		saveAsMenuItem.addActionListener(this);
		commandByComponent.put(saveAsMenuItem,"saveas");
		
		fileMenu.addSeparator();
		// ----- File-Type:
		  //-- submenu:
		fileTypeMenu = new JMenu("FileType");
		fileTypeMenu.setEnabled(false);
		// The three radio items are not put in a ButtonGroup. setFileType keeps exactly one of
		// them selected by clearing all three and then selecting one.
		dosMenuItem = new JRadioButtonMenuItem("DOS",true);
		fileTypeMenu.add(dosMenuItem);
		dosMenuItem.addActionListener(this);
		commandByComponent.put(dosMenuItem,"filetype DOS");
		unixMenuItem = new JRadioButtonMenuItem("Unix",false);
		fileTypeMenu.add(unixMenuItem);
		unixMenuItem.addActionListener(this);
		commandByComponent.put(unixMenuItem,"filetype Unix");
		binaryMenuItem = new JRadioButtonMenuItem("Binary",false);
		fileTypeMenu.add(binaryMenuItem);
		binaryMenuItem.addActionListener(this);
		commandByComponent.put(binaryMenuItem,"filetype Binary");
		
		fileMenu.add(fileTypeMenu);
		
		// ----- TwinMode
		twinModeMenuItem = new JCheckBoxMenuItem("TwinMode",true);
		fileMenu.add(twinModeMenuItem);
		twinModeMenuItem.setSelected(false);
		twinModeMenuItem.setEnabled(false);
		twinModeMenuItem.addActionListener(this);
		commandByComponent.put(twinModeMenuItem,"twinmode toggle");
		
		// ----- Print
		printMenuItem= new JMenuItem("Print");
		fileMenu.add(printMenuItem);
		printMenuItem.addActionListener(this);
		commandByComponent.put(printMenuItem,"print");
		
		// ----- File-Information
		fileInfoMenuItem= new JMenuItem("File Information");
		fileMenu.add(fileInfoMenuItem);
		fileInfoMenuItem.addActionListener(this);
		commandByComponent.put(fileInfoMenuItem,"fileinfo");
		
		// ----- Line-Wrap
		lineWrapMenuItem= new JCheckBoxMenuItem("Line-Wrap",true);
		fileMenu.add(lineWrapMenuItem);
		lineWrapMenuItem.addActionListener(this);
		commandByComponent.put(lineWrapMenuItem,"wrap toggle");
		
		// ----- Convert to Hex
		hexMenuItem= new JMenuItem("Convert to HEX");
		fileMenu.add(hexMenuItem);
		hexMenuItem.addActionListener(this);
		commandByComponent.put(hexMenuItem,"hex");
		
		// ----- Execute DOS-Commands
		execMenuItem= new JMenuItem("Execute Text...");
		fileMenu.add(execMenuItem);
		execMenuItem.addActionListener(this);
		commandByComponent.put(execMenuItem,"exe");
		
		// ----- Remove unnessecary Chars...
		removeCharsMenuItem= 
				new JCheckBoxMenuItem("Remove Unnecessary Characters before save",true);
		// Created checked, so saveFile trims trailing whitespace by default.
		fileMenu.add(removeCharsMenuItem);
		removeCharsMenuItem.addActionListener(this);
		commandByComponent.put(removeCharsMenuItem,"removeuchars");
		
		
		fileMenu.addSeparator();
		// ----- Exit
		JMenuItem exitItem = new JMenuItem("Exit", KeyEvent.VK_X);
		fileMenu.add(exitItem);
		exitItem.addActionListener(this);
		commandByComponent.put(exitItem,"exit");
		
	}
	
	
	/**
	 * Builds a 24-hour "HH:MM:SS" string, zero-padding each part to two digits; for example, 9 h 5
	 * min 30 s gives "09:05:30". Only status messages use it.
	 */
	public String getTimeStamp(){
		Calendar cal = Calendar.getInstance();
		
		int std = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		String stdS, minS, secS;
		if(std<10){
			stdS="0"+std;
		}
		else{
			stdS=""+std;
		}
		if(min<10){
			minS="0"+min;
		}
		else{
			minS=""+min;
		}
		if(sec<10){
			secS="0"+sec;
		}
		else{
			secS=""+sec;
		}
		String time = stdS+":"+minS+":"+secS;
		return time;
	}
	
	public void actionPerformed(ActionEvent e){
		// The display is refreshed before every command, including ones that change no state.
		controller.updateDisplay();

		// Die übergebene Komponente mit den Komponenten in
		// der internen Hashtable vergleichen:
		// Wird die Komponente gefunden, wird der zugehörige
		// Kommando-String zurückgeliefert, ansonsten null.
		Object source = e.getSource();
		// Each registered component maps to exactly one command string. A button and a menu item
		// that share a string run the same branch.
		String command = (String)commandByComponent.get(source);
		
		if(command.equals("close")){
			closeDocument();
		}
		else if(command.equals("new")){
			newFile();
		}
		else if(command.equals("open")){
			openFiles();
		}
		else if(command.equals("save")){
			// The modified flag ends up false after a successful save and keeps its old value
			// after a failed one. For example, modified=true with a failed save gives true && true
			// = true.
			boolean notSaved = !saveFile();
			controller.setModified(notSaved && controller.isModified());
		}
		else if(command.equals("saveas")){
			boolean notSaved = !saveAs();
			// Aufruf direkt für saveAs
			controller.setModified(notSaved && controller.isModified());
		}
		else if(command.equals("filetype toggle")){
			cycleFileType();
		}
		else if(command.equals("filetype DOS")){
			setFileType("DOS");
		}
		else if(command.equals("filetype Unix")){
			setFileType("Unix");
		}
		else if(command.equals("filetype Binary")){
			setFileType("Binary");
		}
		else if(command.equals("twinmode toggle")){
			toggleTwinMode();
			// Both views read the state back from the controller, because toggleTwinMode can leave
			// twin mode on when the user cancels or the RTF twin cannot be deleted.
			twinModeButton.setSelected(controller.isTwinMode());
			twinModeMenuItem.setSelected(controller.isTwinMode());
		}
		else if(command.equals("wrap toggle")){
			// Wrap is flipped from the controller's value rather than the clicked component's, and
			// then both views are set to match it.
			controller.setWrap(!controller.isWrap());
			wrapButton.setSelected(controller.isWrap());
			lineWrapMenuItem.setSelected(controller.isWrap());
		}
		else if(command.equals("print")){
			printDocument();
		}
		else if(command.equals("fileinfo")){
			showFileInfo();
		}
		else if(command.equals("hex")){
			convertToHex();
		}
		else if(command.equals("exe")){
			// Runs the current selection of the active text pane.
			runCommandsInPane(controller.getTextPane());
		}
		else if(command.equals("removeuchars")){
		}
		else if(command.equals("exit")){
			// prepareExit must finish before System.exit ends the JVM.
			controller.prepareExit();
			System.exit(0);
		}
    }
	


	/**
	 * Turning twin mode off needs an OK in a warning dialog and removes the RTF twin. If deletion
	 * fails, the method returns early with twin mode still on. After a successful switch-off it
	 * reapplies the language styles, clears the styles-modified flag and the undo history. Turning
	 * twin mode on only sets the flag; saveFile writes the RTF twin on the next save.
	 */
	public void toggleTwinMode() {
		if( controller.isTwinMode() ){
			// switch the mode off
			int option = JOptionPane.showConfirmDialog(
					null,
					"WARNING: This Operation is NOT REVERSIBLE!!!\n\n" +
					"- All your own-defined-styles will be lost!\n" +
					"- All undo-redo-Tables will be cleared!\n" +
					"- The corresponding RTF-File will be deleted!\n\n" +
					"Do you want to proceed ?",
					"Turning TwinMode OFF",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.WARNING_MESSAGE
			);
			if( option ==JOptionPane.OK_OPTION){
				
				// Remove the RTF-File (!!!)
				File delFile = new File( controller.getFileName()+".rtf" );
				try{
					// A twin file that does not exist is not an error; twin mode is still switched
					// off.
					if( delFile.exists() ){
						boolean successful = delFile.delete();
						// Delete-Operation
						if(! successful){
							JOptionPane.showMessageDialog(controller.frame,
									"Cant delete file\nTwinMode stays ON.");
							return;
						}
					}
				} catch(Exception ex){
					JOptionPane.showMessageDialog(controller.frame,
							"Exception occured: Cant delete file\nTwinMode stays ON.");
					controller.handleException(ex);
					return;
				}
				
				// switch mode
				controller.setTwinMode(false);
				
				// reset styles
				controller.getSyntaxHighlighter().applyLanguage(
						controller.getSyntaxType(),
						controller.getDocument()
				);
				controller.setStylesModified(false);
				
				// clear the undo-redo-tables
				UndoGroup ugMain = controller.getUndoGroup();
				// Clearing the undo history matches the dialog's warning that the switch cannot be
				// reversed.
				ugMain.clearHistory();
				controller.updateDisplay();
				
			}
		} else {
			// switch twinMode on:
			controller.setTwinMode(true);
			controller.updateDisplay();
		}
	}
	

	/**
	 * Runs the selected text as commands. If the first token is a seven-digit counter "#nnnnnnn#",
	 * the counter is increased in the document and dropped from the text to run. The rest is split
	 * on '&'. Each piece is either a command the CommandInterpreter knows, run with a styled copy
	 * of its text, or a program call: an optional "NOTHREAD <ms>" prefix, a working directory, the
	 * program, then its arguments.
	 */
	public void runCommandsInPane(JTextPane cpane) {
		// Führt den markierten Text aus; Kommandos sind durch '&' getrennt.
		
		// holt die Position der aktuellen Auswahl in der Pane
		StyledDocument sd = (StyledDocument) cpane.getDocument();
		String selectedText = null;
		// Returns [start, end] of the pane's selection. With no selection, start equals end, the
		// text is empty and the "Cant run programm" message appears.
		int[] posAry = controller.getSelectionRange(cpane);
		int start = posAry[0];
		int end = posAry[1];
		try{
			selectedText = sd.getText(start, end-start);
		} catch(BadLocationException ex){
			controller.handleException(ex);
		}
		// selectedText is still null when getText threw, so that case also ends here.
		if(selectedText==null || selectedText.equals("")){
			// Abbruch
			JOptionPane.showMessageDialog(controller.frame,
					"Cant run programm" );
			return;
		}
		
		StringTokenizer st = new StringTokenizer(selectedText);
		String token = null;
		
		
		if(st.hasMoreTokens()){
			token = st.nextToken();
		} else {
			// Abbruch
			return;
		}
		// Versionsnummer-Counter "#nnnnnnn#" vor dem Ausführen hochzählen
		if(token.matches("#\\d{7}#")){
			int pos1 = selectedText.indexOf("#");
			String part = selectedText.substring(pos1+1, pos1+1+7);
			int version = Integer.parseInt( part );
			version++;
			// Aufuellen auf 7 Stellen
			part = version+"";
			// Padding only ever adds leading zeros, so a value of 10000000 or more is inserted
			// with all its digits.
			while(part.length()<7)
				part = "0" + part;
			
			final UndoGroup ug = controller.getUndoGroup();
			// beginGroup and endGroup wrap the remove and the insert, so one undo step brings back
			// the old counter.
			ug.beginGroup();
			try{
				// keep the character style of the counter
				SimpleAttributeSet inherited = new SimpleAttributeSet(
						sd.getCharacterElement(start+pos1+1).getAttributes());
				// The attributes are copied from the counter's first digit before it is removed,
				// then reused for the new digits, so the counter keeps its character style.
				sd.remove(start+pos1+1, 7);
				sd.insertString(start+pos1+1, part, inherited);
			} catch(BadLocationException ex){
				controller.handleException(ex);
				return;
			}
			ug.endGroup();
			// Drops the counter and both '#' marks: pos1+1+7+1 = pos1+9 characters, so 9 when pos1
			// is 0. start moves by the same amount, so start+m.start() below still points at
			// document offsets.
			selectedText = selectedText.substring(pos1+1+7+1);
			start+=pos1+1+7+1;
		}
		
		
    	// ---------------
    	//  Ausführung
    	// ---------------
		
		Pattern p = Pattern.compile("[^&]+");
		// "[^&]+" matches runs without '&', so empty pieces are skipped; "a&&b" gives "a" then
		// "b".
		Matcher m = p.matcher(selectedText);
		while (m.find()) {
			final String comStr = m.group();
			
			// The piece's document range, from start+m.start() over its length, is copied with its
			// styles into a StyleClipboard. A new interpreter is built for each command.
			if(CommandInterpreter.isKnownCommand(comStr)){
				CommandInterpreter cInterpreter = new CommandInterpreter(controller);
				StyleClipboard cb = new StyleClipboard();
				cb.copy(sd,start+m.start(), start+m.start()+comStr.length());
				cInterpreter.dispatch(cb);
			} else {
				StringTokenizer st2 = new StringTokenizer(comStr);
				int anzToken = st2.countTokens();
				// A piece made only of whitespace has no tokens and is skipped.
				if(anzToken<1){
					// Programm-Ausruf NICHT moeglich
					continue;
				}
				int anzAusgeblTokens = 0;
				boolean silent = false;
				long ms = 0;
				
				token = st2.nextToken();
				// The NOTHREAD form applies only when a number and at least one more token follow
				// it. Example: "NOTHREAD 500 C:/w prog arg" has 5 tokens, so ms = 500, execTok =
				// "C:/w" and anzAusgeblTokens = 3; the loop below then reads the two tokens "prog"
				// and "arg". Without the prefix, "C:/w prog arg" gives 3 tokens and the same two
				// arguments.
				if(token.equals("NOTHREAD") && comStr.trim().matches("(?s)NOTHREAD\\s+\\d+\\s+\\S.*") ){
					// verwendet den naechsten Token
					silent = true;
					ms = Long.parseLong( st2.nextToken() );
					token = st2.nextToken();
					anzAusgeblTokens = anzToken-2;
				} else {
					// verwendet den gelesenen Erst-Token
					anzAusgeblTokens = anzToken;
				}
				String execTok = token;
				
				// Tokens are split on whitespace, so "!SPACE!" is how a path containing a space is
				// written inside a single token.
				execTok = replaceSpaceMarker(execTok);
				
				final String filepath = controller.getDirectory();
				// A leading "FILEPATH" is replaced by the directory of the current file. For
				// example, with directory "D:/proj", "FILEPATH/bin" becomes "D:/proj/bin".
				if( execTok.startsWith("FILEPATH")==true ) {
					// Variable ist gefuellt:
					execTok = filepath
						+ execTok.substring( "FILEPATH".length() );
				}
				
				File workingFile = new File (execTok );
				
				// The first token must name an existing directory. It becomes the process's
				// working directory, not the program; the program is the first token in cmdArray.
				boolean duerfenWirAusfuhren = 
					workingFile.exists() && workingFile.isDirectory() ;
				
				Vector insAry = new Vector();
				if( duerfenWirAusfuhren==false ){
					JOptionPane.showMessageDialog(controller.frame,
							"Command:\n"+comStr+"\n\n"
							+ "Try to execute this command failed!!\n\n"
							+ "Reasons can be one of the following:\n"
							+ "- You typed a command incorrectly\n"
							+ "- In the case of Programm-Execution: "
							+ "WorkingDirectory does not exists\n"  );
					
				} else {
					// ab hier wirkliche Ausfuehrung des Programmes:
					
					String expandedTok;
					for(int i=0; i<anzAusgeblTokens-1; i++){
						token = st2.nextToken();
						token = replaceSpaceMarker(token);
						
						// "ALLINWD<suffix>" expands to the bare names of all plain files in the
						// working directory whose names end with the suffix, in the order
						// listFiles returns them. For example, "ALLINWD.java" might add "A.java"
						// and "B.java". The names are relative, so they resolve against the
						// working directory.
						if( token.startsWith("ALLINWD")==true ) {
							// alle Dateien im Arbeitsverzeichnis mit dieser Endung:
							String shortToken = token.substring(
								"ALLINWD".length() );
							File[] filesAry=workingFile.listFiles();
							for(int j=0; j<filesAry.length; j++){
								String fileName = filesAry[j].getName();
								if( filesAry[j].isFile()==true 
									&& fileName.endsWith(shortToken)){
									insAry.add( fileName );
								}
							}
						} else if( token.startsWith("FILEPATH/")==true ){
							// Variable ist gefuellt:
							expandedTok = filepath
								+ token.substring( "FILEPATH".length() );
							// Unlike the working-directory token, an argument needs "FILEPATH/"
							// with the slash. Only the word is replaced, so the slash stays
							// between the directory and the rest of the token.
							insAry.add( expandedTok );
						} else if( token.startsWith("WORKDIR/")==true ){
							// Variable ist gefuellt:
							expandedTok = execTok
								+ token.substring( "WORKDIR".length() );
							// "WORKDIR/..." is resolved against the expanded working-directory
							// token, so "WORKDIR/out" with working directory "C:/w" becomes
							// "C:/w/out".
							insAry.add( expandedTok );
						} else {
							// token wird einfach so genommen:	
							insAry.add( token );
						}
					}
					
					// The first element is the program and the rest are its arguments, in token
					// order.
					String[] cmdArray = new String[ insAry.size() ];
					try{
						insAry.toArray(cmdArray);
					} catch( Exception ex ){
						controller.handleException( ex );
					}
					
					// A NOTHREAD command runs through runWithoutThread with its millisecond value;
					// any other command goes through start().
					ProgramRunner pr = 
						new ProgramRunner( silent, controller,
								cmdArray, null, workingFile);
					if(silent==true){
						pr.runWithoutThread(ms);
					} else {
						pr.start();
					}
				}
			}
		}
		
	}
	
	
	/**
	 * Replaces every "!SPACE!" with a single space; "a!SPACE!b!SPACE!c" becomes "a b c". After
	 * each replacement the search goes on one character past the inserted space.
	 */
	private String replaceSpaceMarker(String str){
		// ersetzt jede Markierung "!SPACE!" durch ein Leerzeichen
		String oldEx = "!SPACE!";
		String neuEx = " ";
		int stringPos = 0;
		int position = -1;
		
		while(true) {
			position = str.indexOf(oldEx, stringPos);
			if(position < 0)
				break;
			
			str = str.substring(0,position)
				+ neuEx
				+ str.substring( position+oldEx.length() );
			
			stringPos=position+1;
		}
		
		return str;
	}
	
	
	
	
	public void setFileType(String newType) {
		// readTxtFile and detectFileTypeFromFile return null when reading fails, so null is shown
		// as Unix here.
		if( newType == null ) newType = "Unix"; // type of a file that could not be read
		// Give controller the info:
		controller.setFileType(newType);
		
		// Menus activate / deactivate:
		dosMenuItem.setSelected(false);
		// All three radio items are cleared before one is selected, which keeps the selection
		// exclusive without a ButtonGroup. An unknown type leaves none selected, shows an error
		// and sets a null icon.
		unixMenuItem.setSelected(false);
		binaryMenuItem.setSelected(false);
		ImageIcon newIcon = null;
		if( newType.equals("DOS")){
			newIcon = dosIcon;
			dosMenuItem.setSelected(true);
		} else if( newType.equals("Unix")){
			newIcon = unixIcon;
			unixMenuItem.setSelected(true);
		} else if( newType.equals("Binary")){
			newIcon = binaryIcon;
			binaryMenuItem.setSelected(true);
		} else {
			JOptionPane.showMessageDialog(controller.frame,
					"Programm-internal error: setFileTypeButton(String)");
		}
			
		// Button Icon change:
		fileTypeButton.setIcon(newIcon);
	}
	
	
	/**
	 * Cycles DOS → Unix → Binary → DOS and then runs setFileType, which updates the controller,
	 * the radio items and the icon together.
	 */
	public void cycleFileType() {
		String fType = controller.getFileType();
		if( fType.equals("DOS")){
			fType = "Unix";
		} else if( fType.equals("Unix")){
			fType = "Binary";
		} else if( fType.equals("Binary")){
			fType = "DOS";
		} else {
			JOptionPane.showMessageDialog(controller.frame,
					"Programm-internal error: changeFileType()");
		}
		
		setFileType(fType);
	}
	
	
	/**
	 * Reads the RTF into the controller's current document at offset 0. Afterwards, even if
	 * reading failed, it reapplies the editor's paragraph attributes and tab stops over the whole
	 * text; passing false merges them with the existing attributes. A name not ending in ".rtf"
	 * only triggers a dialog, and the file is still read.
	 */
	public void readRtfFile(String filename){
		if(!filename.toLowerCase().endsWith(".rtf")){
			JOptionPane.showMessageDialog(controller.frame,"Program-Internal-Error:\n"
					+ "Method readRTFFileToDoc called with non RTF-File");
		}
		StyledDocument doc = controller.getDocument();
		RTFEditorKit rtf = controller.getRtfKit();
		try (FileInputStream fis = new FileInputStream(filename)) {
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			BufferedReader br=new BufferedReader(isr);
			rtf.read(br, doc, 0);
			br.close();
        } catch(Exception e){
        	JOptionPane.showMessageDialog(controller.frame, "cant read RTF-File!");
        	controller.handleException(e);
        }
		doc.setParagraphAttributes(0, doc.getLength(), 
				controller.createParagraphAttributes(
						controller.getTextPane(), 
						controller.getTabStops()
				), 
			false);
	}
	
	
	/**
	 * Returns {line-end type, content}. Content has "\n" line ends unless the type is Binary. Both
	 * entries stay null if reading throws.
	 */
	public String[] readTxtFile(String filename){
		if(filename.toLowerCase().endsWith(".rtf")){
			JOptionPane.showMessageDialog(controller.frame,"Program-Internal-Error:\n"
					+ "Method readTXTFile called with RTF-File");
		}
		String[] ret = new String[2];
		ret[0] = null; // alias fileTyp
		ret[1] = null; // alias fileContent
		try (FileInputStream fis = new FileInputStream(filename)) {
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			// The char buffer is sized from available() and filled by one read call. Under the
			// single-byte encoding, each byte decodes to exactly one char.
			int size = fis.available();
			char[] inBuf = new char[size];
			isr.read(inBuf, 0, size);
			isr.close();
			String inStr= new String(inBuf);
			// filecontent ermittelt, lasse nun ermitteln, welcher ZeilenEnde-Typ
			ret[0] = detectFileTypeFromText(inStr);
			ret[1] = toUnixLineEndings(inStr, ret[0]);
		}
		catch(Exception ex){
        	JOptionPane.showMessageDialog(controller.frame, "cant read TXT file!");
        	controller.handleException(ex);
        }
        return ret;
	}
	
	
	
	/**
	 * Counts how often each char code occurs and sums the control codes below 32. The result is
	 * DOS when CR and LF counts are equal and the only controls are TAB, LF and CR, and Unix when
	 * the only controls are TAB and LF; anything else is Binary. "a\r\nb\r\n" is DOS, "a\nb" is
	 * Unix, and "a\r\nb\n" (1 CR, 2 LF) is Binary. Text with no control codes at all, including
	 * empty text, has 0 = 0 CR/LF and counts as DOS.
	 */
	private String detectFileTypeFromText(String content){
		// DOS : \r\n
		// Unix: \n
		// Binary: anderes UND gemischtes
		
		// content einlesen:
		int[] charsFound = new int[256];
		for(int i=0; i<256; i++) charsFound[i] = 0;
		int lengthRead = content.length();
		
		// content zaehlen:
		int curCharInt;
		for(int i=0; i<lengthRead; i++){
			curCharInt = content.charAt(i);
			if( curCharInt<0 )
				curCharInt = 256+curCharInt;
			charsFound[ curCharInt ]++;
		}
		
		// alle kleinen character dürfen nur 9,10 oder 13 sein (z.B. \n)
		int elseChars = 0;
		for(int i=0; i<32; i++){
			elseChars += charsFound[i];
		}
		String retType = "Binary";
			if( charsFound[13]==charsFound[10] &&
				elseChars - (charsFound[9]+charsFound[10]+charsFound[13] ) == 0){
				// \r == \n und vom sonstwas nur noch 9,10 und 13
				retType = "DOS";
			} else if (elseChars - (charsFound[9]+charsFound[10]) == 0){
				// nur \n und 9 gefunden
				retType = "Unix";
			} // sonst zurückbleiben bei binary
		
		return retType;
	}

	
	/**
	 * Applies the same DOS/Unix/Binary rules as detectFileTypeFromText, but to the file's raw
	 * bytes, read in 2048-byte chunks. It returns null when reading fails.
	 */
	private String detectFileTypeFromFile(String filename){
		// DOS : \r\n
		// Unix: \n
		// nothing else
		int[] charsFound = new int[256];
		for(int i=0; i<256; i++) charsFound[i] = 0;
		int lengthRead = 0;
		
	    try (FileInputStream fis = new FileInputStream(filename)) {
		  byte[] inBuf = new byte[2048];
		  int curCharInt;
		  while( (lengthRead = fis.read(inBuf)) != -1) {
			  for (int i=0; i<lengthRead; i++){
				  curCharInt = inBuf[i];
				  // Java bytes are signed, so adding 256 maps the range -128..-1 onto 128..255;
				  // for example, byte -1 counts as 255.
				  if( curCharInt<0 )
					  curCharInt = 256+curCharInt;
				  charsFound[ curCharInt ]++;
			  }
		  }
		  fis.close();
	    } catch(Exception ex){
	    	// routine just returns null
	    	controller.handleException(ex);
	    	return null;
	    }
	    
	    
		// alle kleinen character dürfen nur 9,10 oder 13 sein (z.B. \n)
		int elseChars = 0;
		for(int i=0; i<32; i++){
			elseChars += charsFound[i];
		}
		String retType = "Binary";
			if( charsFound[13]==charsFound[10] &&
				elseChars - (charsFound[9]+charsFound[10]+charsFound[13] ) == 0){
				// \r == \n und vom sonstwas nur noch 9,10 und 13
				retType = "DOS";
			} else if (elseChars - (charsFound[9]+charsFound[10]) == 0){
				// nur \n und 9 gefunden
				retType = "Unix";
			} // sonst zurückbleiben bei binary
		
		return retType;
	}
	

	// Entfernt alle '\r', ausser beim Typ "Binary"
	public String toUnixLineEndings(String content, String srcType){
		// Binary content is returned unchanged, so its CR bytes survive.
		if( srcType.equals("Binary")){
			// mache nichts
			return content;
		}
		
		// alle '\r' raus, '\n' werden durchgereicht
		StringBuffer mTxtOutput = new StringBuffer(content);
		
		int i=0;
		// i moves forward only when no char was deleted, so runs of CRs are all removed:
		// "a\r\r\nb" becomes "a\nb". A lone CR not followed by LF is removed too.
		for(char c; i<mTxtOutput.length(); ){
			c = mTxtOutput.charAt(i);
			if( c=='\r'){
				// delete CR chars
				mTxtOutput.deleteCharAt(i);
			} else if( c=='\n'){
				i++;
			} else {
				// keep other chars
				i++;
			}
		}
		return mTxtOutput.toString();
	}

	
	// Ggf den "Unix"-Inhalt in den "DOS"-Inhalt transformieren
	public String toDosLineEndings(String content, String destType){
		// Only the DOS type is converted; Unix and Binary content is returned as is.
		if( !destType.equals("DOS")){
			// mache nichts
			return content;
		}
		
		char c;
		StringBuffer mTxtOutput = new StringBuffer(content);
		
		for(int i=0; i<mTxtOutput.length(); i++){
			c = mTxtOutput.charAt(i);
			if( c=='\n'){
				// Write \r\n sequence
				mTxtOutput.insert(i, '\r');
				i++;
			}
		}
		return mTxtOutput.toString();
	}

	
	
	/**
	 * For a modified document, the loop keeps asking until a save succeeds or the user answers No.
	 * Each Yes opens saveAs, so cancelling the save dialog leads to the question again. The tab is
	 * closed in every outcome.
	 */
	public void closeDocument() {
		
		String path = controller.getFileName();
		// Doc not modified: => direct close
		
		if( controller.isModified() ){
			boolean saved = false;
			// ask again until saved or answered NO
			while( !saved && confirmSaveModified(path) ){
				saved = saveAs();
			}
		}
		
		controller.closeTab();
	}
	
	
	/**
	 * Asks for a suffix. Cancelling returns without a new tab, and an empty answer means no
	 * extension. The name is "untitled_N.suffix" with the first N that addTab accepts; if
	 * "untitled_1.java" is already open, the tab becomes "untitled_2.java". Twin mode is then made
	 * available but left off.
	 */
	private void newFile() {

		String suffix = "";
		String suff = JOptionPane.showInputDialog( 
			null, 
			"Enter suffix for new file:\n"+
			"(e.g. 'rtf', 'java', ...):\n",
			suffix
		);
		
		if(suff==null)
			return;
		
		if(suff.length()>0){
			suffix = "." + suff;
		}
		
		String filename = "untitled";
		String path = "";
		int count = 0;
		do {
			count++;
			path = filename + "_" + count + suffix;
		} while( controller.addTab(path)==false );
		// next number until the name could be added
		controller.finishLoading();
		controller.setStatus( "[new file]"+" [created: "+getTimeStamp()+"]");
		twinModeButton.setEnabled(true);
		twinModeMenuItem.setEnabled(true);
		controller.setTwinMode(false);
	}

	
	private void convertToHex() {
		// read document:
		String content ="";
		StyledDocument doc = controller.getDocument();
		try {
			content = doc.getText(0, doc.getLength());
		} catch (BadLocationException bl){
			controller.handleException(bl);
		}
		
		// refresh the line endings:
		content = toDosLineEndings(content, controller.getFileType());
		
		// filename klar machen:
		String path = controller.getFileName();
		String filename = path + "[HEX]";
		int count = 0;
		path = "";
		do {
			count++;
			path = filename + "_" + count;
		} while( controller.addTab(path)==false );
		
		// convert to hex
		HexDumper hd = new HexDumper();
		String hexContent = hd.toHexDump(content);
		
		// write to current document
		StyledDocument sDoc = controller.getDocument();
		SimpleAttributeSet attrsNew = new SimpleAttributeSet();
		StyleConstants.setFontFamily(attrsNew, "Monospaced");
		try {
			sDoc.insertString(0, hexContent, attrsNew);
        } catch(BadLocationException e){
        	controller.handleException(e);
        }
		
		// other user info
		controller.finishLoading();
		controller.setStatus( "[new hex file]"+" [created: "+getTimeStamp()+"]");
		twinModeButton.setEnabled(true);
		twinModeMenuItem.setEnabled(true);
		controller.setTwinMode(false);
	}

	
	/**
	 * An empty directory marks a file never saved, which goes through saveAs instead. In twin mode
	 * the RTF twin is written first and then the plain file; both writes are attempted even if the
	 * first fails, and the result is true only when both succeed.
	 */
	private boolean saveFile() {
		String path = controller.getDirectory();
		if(path.equals("")){
			return saveAs();
		}
		// Ggf. Textoptimierung: (Entfernen unnötiger Zeichen)
		// via Menu abschaltbar
		if( removeCharsMenuItem.isSelected() ){
			controller.getContentManager().trimTrailingWhitespace();
		}
		
		path = controller.getFileName();
		String type = controller.getFileType();
		// BAT and INI files in a non-DOS type only get a warning; the save still goes ahead.
		if((path.toLowerCase().endsWith(".bat")
			|| path.toLowerCase().endsWith(".ini"))
			&& !type.equals("DOS")){
			JOptionPane.showMessageDialog(controller.frame,"Windows BAT- or INI-Files" +
				" need to be saved in 'DOS-Mode'.\n" +
				"The file work with '"+type+"-Mode' not correctly\n\n" +
				"File will be nevertheless saved after this message.");
		}
		
		if( controller.isTwinMode() ) {
			// twinmode: save all twins
			
			// no style warning while saving the twins:
			warnOnStyleLoss=false;
			boolean singleOk1 = saveToPath(path+".rtf" );
			boolean singleOk2 = saveToPath(path);
			warnOnStyleLoss=true;
			
			if(singleOk1==true && singleOk2==true){
				return true;
			} else {
				JOptionPane.showMessageDialog(controller.frame,
						"TwinMode:\n\n"
						+ "Error while saving:\n"
						+ "RTF: " + singleOk1 + "\n"
						+ "TXT: " + singleOk2 + "\n" );
				return false;
			}
			
		} else {
			return saveToPath(path);
		}
	}


	/**
	 * The extension picks the format. For ".rtf", an image-tagged copy from the content manager is
	 * written through the RTF kit. Anything else gets the images-as-text content, converted to DOS
	 * line ends when the type is DOS and encoded with the handler's charset. Returns true only
	 * after the status line shows the save.
	 */
	private boolean saveToPath(String path){
    	// speichern der Daten im RTF- oder Text-Format unter 'path'
		StyledDocument doc = controller.getDocument();
		RTFEditorKit rtf = controller.getRtfKit();
        
        if(path.equals("")){
        	JOptionPane.showMessageDialog(controller.frame,"No filename, because of " +
        			"new file.\nSelect 'save as', to save current file.");
        	return false;
        }
        
    	// pruefen, ob schreibrecht besteht
        File testWrite = new File(path);
        // Only an existing, write-protected file stops the save; a path that does not exist yet is
        // allowed.
        if(testWrite.exists() && !testWrite.canWrite()){
        	JOptionPane.showMessageDialog(controller.frame,
        			"The destination file:\n\'" 
        			+ path + "\'\n"
        			+ "is write-protected\n\n"
        			+ "Cant save file!!!");
        	return false;
        }
        try (FileOutputStream fos = new FileOutputStream(path)) {
			if(path.toLowerCase().endsWith(".rtf")){
				path = path.replace('\\','/');
				int s = path.indexOf("/highlight/");
				// 11 is the length of "/highlight/", so the search starts just after it.
				// "/x/highlight/a.rtf" has no further '/' and matches; "/x/highlight/sub/a.rtf"
				// does not. A match removes the foreground marking as one undo step before
				// writing.
				if(s>=0 && path.indexOf("/",s+11)<0){
					// Datei liegt direkt in einem Ordner "/highlight/"
					UndoGroup ug = controller.getUndoGroup();
					ug.beginGroup();
					controller.getContentManager().unmarkForeground(doc);
					ug.endGroup();
				}
				StyledDocument taggedDoc = controller.getContentManager().copyImagesAsImgTags(true);
				BufferedOutputStream bos=new BufferedOutputStream(fos);
				rtf.write(bos, taggedDoc, 0, taggedDoc.getLength());
				bos.close();
			} else {
				// TextContent:
				OutputStreamWriter osw = new OutputStreamWriter(fos, encoding);
				osw.write(toDosLineEndings(controller.getContentManager().imagesToImgText(), controller.getFileType()));
				osw.close();
				
				if( warnOnStyleLoss && controller.isStylesModified() ){ 
					JOptionPane.showMessageDialog(controller.frame,
						"WARNING:\n" +
						"You have modified Styles in this Document, " +
						"but the Styles cannot be saved in TXT-Format!\n" +
			        	"To save styles, choose 'save as' and " +
			        	"save to an .rtf-File.");
				}
			}
			fos.close();
			
			controller.setStatus( path +" [saved: "+getTimeStamp()+"]");
			return true;
        } catch (Exception ex){
        	JOptionPane.showMessageDialog(controller.frame,
        			"Exception occured during saving!\n" +
        			"=> cant save file!");
        	controller.handleException(ex);
        	return false;
        }
	}


	/**
	 * Sets both twin-mode views and the controller flag in one call; enableButtons decides whether
	 * the user may toggle twin mode afterwards.
	 */
	private void setTwinModeState(boolean twinMode, boolean enableButtons){
		// Set twinMode
		twinModeButton.setSelected(twinMode);
		twinModeMenuItem.setSelected(twinMode);
		
		// Set Enabled
		twinModeButton.setEnabled(enableButtons);
		twinModeMenuItem.setEnabled(enableButtons);
		controller.setTwinMode(twinMode);
	}


	private void openFiles() {
		// Multi-selection is on only for this dialog and is turned off again at the end, so saveAs
		// always sees single selection.
		fileChooser.setMultiSelectionEnabled(true);
		// Method does't proceed till OPEN or CANCEL was hit by user
		if (fileChooser.showOpenDialog(this.controller.frame) 
				== JFileChooser.APPROVE_OPTION ) {
			File[] files = fileChooser.getSelectedFiles();
			if( files.length > 0 ){
				for(int i=0; i<files.length; i++){
					File fl = files[i];
					if(fl.isFile()){
						openFile(fl);
					} else {
						JOptionPane.showMessageDialog(controller.frame,
								"Error:\n"
								+"'"+fl.getAbsolutePath()+"' is not a FILE!\n\n"
								+"=> Not loaded!");
					}
				}
			} else {
				JOptionPane.showMessageDialog(controller.frame,
						"no file selected.");
			}
		}
		fileChooser.setMultiSelectionEnabled(false);
	}
	

	/**
	 * Handles three cases. An RTF whose name minus ".rtf" exists as a file is a twin and is
	 * refused. A twin pair is loaded from the RTF, with the line-end type taken from the text
	 * file's bytes. A lone file of either kind is loaded directly. In each loaded case, the undo
	 * history is cleared before the "OPEN" entry is recorded, and addTab returning false means the
	 * path is already open.
	 */
	public void openFile(File f) {
		if( f!=null ) {
			String path = f.getAbsolutePath();
			path = path.replace('\\','/');
			if( path.toLowerCase().endsWith(".rtf") ){
				// Filename stays TWIN-Name
				String twinName = path.substring(0,path.length()-4);
				if( new File(twinName).exists() ){
					JOptionPane.showMessageDialog(controller.frame,
							"File: "+path+"\n"
							+"... is a TwinMode-File !\n"
							+"=> not loaded\n\n"
							+"Please load: "+twinName);
					return;
				} else if( controller.addTab( path )==false ){
					showAlreadyLoaded(path);
					return;
				} else {
					// open-normal
					readRtfFile(path);
					controller.getUndoGroup().clearHistory();
					controller.addHistoryEntry("OPEN", controller.getTextPane());
					setFileType("Unix");
					setTwinModeState(false, false);
					controller.finishLoading();
				}
			} else {
				// kein RTF, ggf. als TwinMode einlesen
				File f2 = new File( path+".rtf" );
				if( f2.exists() ){
					// If the user declines the timestamp warning, nothing is loaded, though the
					// status line and display are still updated below.
					if( checkTimestamps(new File(path), f2) ){
						if( controller.addTab( path )==false ){
							showAlreadyLoaded(path);
							return;
						} else {
							readRtfFile(path+".rtf");
							controller.getUndoGroup().clearHistory();
							controller.addHistoryEntry("OPEN", controller.getTextPane());
							// Zeilenende-Typ aus der Text-Datei ermitteln
							String fType = detectFileTypeFromFile(path);
							
							SyntaxHighlighter sh = controller.getSyntaxHighlighter();
							if( sh.hasDefinition( controller.getSyntaxType() ) ){
								sh.highlightDocument( 
										controller.getSyntaxType(), 
										controller.getDocument() );
							}
							controller.finishLoading();
							
							// Runs after finishLoading so the detected type replaces any earlier
							// setting; plain RTFs are always set to Unix.
							setFileType(fType);
							setTwinModeState(true, true);
						}
					}
				} else {
					if( controller.addTab( path )==false ){
						showAlreadyLoaded(path);
						return;
					} else {
						String[] typeAndText = readTxtFile(path);
						
						// write to current document
						SimpleAttributeSet attrsNew = new SimpleAttributeSet();
						StyleConstants.setFontFamily(attrsNew, "Monospaced");
						StyledDocument doc = controller.getDocument();
						try {
							// Plain text is inserted in Monospaced before highlightDirect colours
							// it; the RTF twin path uses highlightDocument on already-styled text.
							doc.insertString(0, typeAndText[1], attrsNew);
				        } catch(BadLocationException e){
				        	controller.handleException(e);
				        }
						controller.getUndoGroup().clearHistory();
						controller.addHistoryEntry("OPEN", controller.getTextPane());
						
						SyntaxHighlighter sh = controller.getSyntaxHighlighter();
						if( sh.hasDefinition( controller.getSyntaxType() ) ){
							sh.highlightDirect( 
									controller.getSyntaxType(), 
									doc );
						}
						controller.finishLoading();
						
						setFileType(typeAndText[0]);
						setTwinModeState(false, true);
					}
				}
			}
			controller.setStatus( controller.getFileName()
					+" [loaded: "+getTimeStamp()+"]");
		} else {
			JOptionPane.showMessageDialog(controller.frame, "Error: openFile(null)");
		}
		controller.updateDisplay();
	}
	
	private void showAlreadyLoaded(String path){
		String msg = "File:\n'"+path+"'\n"
			+" already loaded.\n\n"
			+" => nothing done.";
		JOptionPane.showMessageDialog(controller.frame,
				msg);
	}


	/**
	 * Only Yes returns true; No, Cancel and closing the dialog all refuse the overwrite.
	 */
	private boolean confirmOverwrite(String path){
		int option = JOptionPane.showConfirmDialog(
				null,
				"File:\n'"+path + "'\n"
				+ "already exists !\n\n"
				+ "Overwrite ?",
				"Overwrite ?",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE
		);
		if(option == JOptionPane.YES_OPTION){
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * Only Yes returns true, which is what ends closeDocument's loop when the user says No or
	 * closes the dialog.
	 */
	private boolean confirmSaveModified(String path){
		int option = JOptionPane.showConfirmDialog(
				null,
				"File:\n'"+path + "'\n"
				+ "not saved (modified) !\n\n"
				+ "Do you want to save it ?",
				"Save File ?",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE
		);
		if(option == JOptionPane.YES_OPTION){
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * 
	 * @return true iff both timestamps differ by less than 5 seconds
	 * or the user confirms loading anyway
	 */
	private boolean checkTimestamps(File f, File f2){
		// A window of 5000 ms. If the text file is 3000 ms newer than its RTF twin, |3000| < 5000
		// and loading goes ahead without asking; at 8000 ms the dialog appears.
		long deltaAbgelTm = 1000 * 5;
		long timeDiff = f.lastModified() - f2.lastModified();
		
		if(Math.abs(timeDiff)<deltaAbgelTm)
			return true;
		
		int option = JOptionPane.showConfirmDialog(
				null,
				"  "+f.getName() + " [lastModified]\n" +
				"- "+f2.getName()+" [lastModified]\n" +
				"= "+ timeDiff +
				"ms > " + deltaAbgelTm + "ms !\n"
				+ "The Files might be inconsistent !\n\n"
				+ "Proceed loading (as TwinMode) ?",
				"TwinMode",
				JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE
		);
		if(option == JOptionPane.YES_OPTION){
			return true;
		} else {
			return false;
		}
	}
	

	/**
	 * The current name is preselected in the dialog. Cancel, or no file chosen, returns false.
	 * Overwriting an existing file needs a Yes. The new name is set on the controller before
	 * saveFile runs, so the save writes to the chosen path. Saving as ".rtf" forces the Unix type
	 * and disables the file-type and twin-mode controls.
	 */
	private boolean saveAs() {
        this.fileChooser.setSelectedFile(
        		new File( controller.getFileName() ));
        int result = this.fileChooser.showSaveDialog(null);
        File file = fileChooser.getSelectedFile();
        if (file == null || result != JFileChooser.APPROVE_OPTION){
        	return false;
        }
        String path = file.getAbsolutePath().replace('\\','/');
        
        // Confirmation Dialog here
        if( file.exists() ){
	        if(!confirmOverwrite(path)){
	        	JOptionPane.showMessageDialog(controller.frame, "file not saved !");
	        	return false;
	        }
        }
        
    	controller.setFileName(path);
    	if( path.toLowerCase().endsWith(".rtf") ){
    		setFileType("Unix");
    		fileTypeButton.setEnabled(false);
    		fileTypeMenu.setEnabled(false);
    		setTwinModeState(false, false);
    	} else {
    		fileTypeButton.setEnabled(true);
    		fileTypeMenu.setEnabled(true);
    		setTwinModeState(controller.isTwinMode(), true);
    	}    	
    	controller.updateDisplay();
    	return saveFile();
	}


	/**
	 * Builds paragraph attributes from the pane and tab stops and passes them with the pane to
	 * PrintManager, whose constructor alone is called here.
	 */
	public void printDocument() {
		SimpleAttributeSet defAS=controller.createParagraphAttributes(controller.getTextPane(), controller.getTabStops());
		JTextPane pane = controller.getTextPane();
		new PrintManager(
				pane, defAS
		);
	}


	private void showFileInfo() {
		StyledDocument doc = controller.getDocument();
		Element root = doc.getDefaultRootElement();
		// The line count is the number of paragraph elements under the root, so an empty document
		// reports 1.
		int numberLines = root.getElementCount();
		String msg =
			"Tab-Nr.[0..x]:   "+controller.currentIndex+"\n"+
			"Filename:        "+controller.getFileName() + "\n" +
			"Syntax-Type:     "+controller.getSyntaxType()+"\n" +
			"File-Type:       "+controller.getFileType()+"\n" +
			"Modified:        "+controller.isModified()+"\n" +
			"Styles-Modified: "+controller.isStylesModified()+"\n" +
			"Twin-Mode:       "+controller.isTwinMode()+"\n" +
			"Wrap:            "+controller.isWrap()+"\n" +
			"#Lines:          "+numberLines+"\n" +
			"Length:          "+doc.getLength()+" Characters\n"; 
		JOptionPane.showMessageDialog(
				controller.frame, msg
		);
	}


	/**
	 * A negative currentIndex means no tab is open: only New and Open stay enabled, and the
	 * toggles are unselected. Otherwise Save follows the read-only flag, RTF files get no
	 * file-type or twin-mode controls, and setFileType brings the radio items and icon in line
	 * with the current tab.
	 */
	public void updateMenuState() {
		if(controller.currentIndex < 0){
			// No pane exists
			closeButton.setEnabled(false);
			closeMenuItem.setEnabled(false);
			
			newButton.setEnabled(true);
			newMenuItem.setEnabled(true);
			openButton.setEnabled(true);
			openMenuItem.setEnabled(true);
			
			saveButton.setEnabled(false);
			saveMenuItem.setEnabled(false);
			saveAsButton.setEnabled(false);
			saveAsMenuItem.setEnabled(false);
			
			fileTypeButton.setEnabled(false);
			fileTypeMenu.setEnabled(false);
			
			twinModeButton.setSelected(false);
			twinModeMenuItem.setSelected(false);
			twinModeButton.setEnabled(false);
			twinModeMenuItem.setEnabled(false);
			
			printButton.setEnabled(false);
			printMenuItem.setEnabled(false);
			
			fileInfoButton.setEnabled(false);
			fileInfoMenuItem.setEnabled(false);
			
			wrapButton.setSelected(false);
			lineWrapMenuItem.setSelected(false);
			wrapButton.setEnabled(false);
			lineWrapMenuItem.setEnabled(false);
			
			hexButton.setEnabled(false);
			hexMenuItem.setEnabled(false);
			execButton.setEnabled(false);
			execMenuItem.setEnabled(false);
		} else {

			String path = controller.getFileName();
			
			closeButton.setEnabled(true);
			closeMenuItem.setEnabled(true);
			newButton.setEnabled(true);
			newMenuItem.setEnabled(true);
			openButton.setEnabled(true);
			openMenuItem.setEnabled(true);
			saveButton.setEnabled(!controller.isReadOnly());
			saveMenuItem.setEnabled(!controller.isReadOnly());
			saveAsButton.setEnabled(true);
			saveAsMenuItem.setEnabled(true);
			if( path.toLowerCase().endsWith(".rtf") ){
				// No filetype for RTF-Files
				fileTypeButton.setEnabled(false);
				fileTypeMenu.setEnabled(false);
				setFileType( controller.getFileType() );
				twinModeButton.setSelected(false);
				twinModeMenuItem.setSelected(false);
				twinModeButton.setEnabled(false);
				twinModeMenuItem.setEnabled(false);
			} else {
				fileTypeButton.setEnabled(true);
				fileTypeMenu.setEnabled(true);
				setFileType( controller.getFileType() );
				twinModeButton.setSelected(controller.isTwinMode());
				twinModeMenuItem.setSelected(controller.isTwinMode());
				twinModeButton.setEnabled(true);
				twinModeMenuItem.setEnabled(true);
			}
			printButton.setEnabled(true);
			printMenuItem.setEnabled(true);
			fileInfoButton.setEnabled(true);
			fileInfoMenuItem.setEnabled(true);
			wrapButton.setEnabled(true);
			lineWrapMenuItem.setEnabled(true);
			wrapButton.setSelected( controller.isWrap() );
			lineWrapMenuItem.setSelected( controller.isWrap() );
			hexButton.setEnabled(true);
			hexMenuItem.setEnabled(true);
			execButton.setEnabled(true);
			execMenuItem.setEnabled(true);

		}
	}

	
}
