import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.util.AbstractCollection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
   interprets editor commands like "BGCOLOR (DEFAULT | THIS | ALL | index) (red green blue | CHOOSER)"
 */
class CommandInterpreter {
    private DocumentEditor editor;

    public CommandInterpreter( DocumentEditor editor_ ) {
        editor = editor_;
    }

    public static boolean isKnownCommand( String command ) {
        StringTokenizer st = new StringTokenizer( command );
        if( ! st.hasMoreTokens() ) return false;
        String s = st.nextToken();
        return( s.equals("JAVASCRYPT") ||
                s.equals("MOVETAB") ||
                s.equals("ADDSH") ||
                s.equals("BGCOLOR") ||
                s.equals("FGCOLOR") ||
                s.equals("COLORBUTTON") ||
                s.equals("PARENTHESISMARKCOLOR") ||
                s.equals("FRAMEBOUNDS") ||
                s.equals("TOOLBAR") ||
                s.equals("LOOKANDFEEL") ||
                s.equals("PATTERN") ||
                s.equals("TABSTOPS") ||
                s.equals("CONVERTSPC2TAB") );
    }

    /**
       ADDSH and PATTERN commands get the styled line, all other commands only its text.
       <br>each line is parsed by an individual call of this function.
       <br>a newly created StringTokenizer is allocated to parse the specified parameter-string.
       in case of an error a dialog is shown, otherwise appropiate actions are colled.
    */
    public void dispatch( StyleClipboard sb ) {
        String rawLine = sb.getText();
        String command = new StringTokenizer( rawLine ).nextToken();

        if( command.equals("ADDSH") ) {
            addSyntaxHighlight( sb );
            return;
        }
        if( command.equals("PATTERN") ) {
            applyPatterns( sb );
            return;
        }
        if( command.equals("JAVASCRYPT") )
            exportJavaScript( rawLine );

        if( command.equals("MOVETAB") )
            moveTab( rawLine );

        if( command.equals("BGCOLOR") )
            setBackgroundColor( rawLine );

        if( command.equals("FGCOLOR") )
            setForegroundColor( rawLine );

        if( command.equals("COLORBUTTON") )
            setColorButton( rawLine );

        if( command.equals("PARENTHESISMARKCOLOR") )
            setParenthesisMarkColor( rawLine );

        if( command.equals("FRAMEBOUNDS") )
            setFrameBounds( rawLine );

        if( command.equals("TOOLBAR") )
            setToolBarVisibility( rawLine );

        if( command.equals("LOOKANDFEEL") )
            setLookAndFeel( rawLine );

        if( command.equals("TABSTOPS") )
            setTabStops( rawLine );

        if( command.equals("CONVERTSPC2TAB") )
            convertSpacesToTabs( rawLine );
    }

    public void dispatchText( String s ) {
        dispatch( new StyleClipboard( s ) );
    }

    /**
       test parameterstring with regexpr. in case of failure an errordialog is shown.
       <br>
       @param inputLine (real) parameterstring
       @param regExpr typical regular expression to check syntax-structure
       @param syntax cryptical syntax-string which should show potential users, how to apply this function
       @return true, when asuming a syntax-error occured
    */
    private boolean checkSyntax( String inputLine, String regExpr, String syntax ) {
        if( inputLine.trim().matches( regExpr ) ) return false;
        String s =
            "Your Command:     '" + inputLine.trim() + "'\n" +
            "Required Syntax:  '" + syntax + "'\n" +
            "Reg-Expr (check): '" + regExpr + "'";
        JTextArea at = new JTextArea( s, 3, 1 );
        at.setEditable( false );
        at.setFont( new Font("Monospaced", Font.PLAIN, 12 ) );
        at.setBackground( new Color(200,200,200) );
        at.setBorder( BorderFactory.createTitledBorder("Wrong command syntax!") );
        JOptionPane.showMessageDialog( editor.frame, at );
        return true;
    }

    /**
       notice: convert only occures at the beginning of each line!
       <br>
       @param cmd command-string in following syntax<br>
       "CONVERTSPC2TAB (THIS | ALL | index) spacecount"
    */
    private void convertSpacesToTabs( String cmd ) {
        if( checkSyntax( cmd, "CONVERTSPC2TAB\\s+(THIS|ALL|\\d+)\\s+[1-9]\\d*", "CONVERTSPC2TAB (THIS | ALL | index) spacecount" ) ) return;
        int index = 0, span = 0;
        StringTokenizer tokenizer = new StringTokenizer( cmd );
        tokenizer.nextToken();
        String indexStr = tokenizer.nextToken();
        Vector tabs = editor.getTabs();
        if( indexStr.equals("THIS") ) {
            index = editor.currentIndex;
            span = index + 1;
        } else if( indexStr.equals("ALL") ) {
            index = 0;
            span = tabs.size();
        } else {
            index = Integer.parseInt( indexStr );
            if( index < 0 || index >= tabs.size() ) {
                JOptionPane.showMessageDialog( editor.frame, "Index out of Range: " + index );
                return;
            }
            span = index + 1;
        }
        int amount = Integer.parseInt( tokenizer.nextToken() );
        String spaceStr = "";
        for( int a = 0; a < amount; a ++ ) spaceStr = spaceStr + " ";
        for( int i = index; i < span; i++ ) {
            DocumentTab tab = (DocumentTab)tabs.elementAt( i );
            StyledDocument doc = (StyledDocument) tab.textPane.getDocument();
            StringBuffer fb = null;
            try {
                fb = new StringBuffer( doc.getText(0,doc.getLength()) );
            } catch( BadLocationException ble ) {
                editor.handleException( ble );
            }
            if( fb == null ) return;
            UndoGroup ug = tab.undoHandler;
            ug.beginGroup();
            for( int a = 0; a < fb.length(); a ++ ) {
                for( ; a + amount < fb.length() && fb.substring( a, a + amount ).equals( spaceStr ); a ++ ) {
                    try {
                        doc.remove( a, amount );
                        doc.insertString( a, "\t", null );
                    } catch( BadLocationException ble ) {
                        editor.handleException( ble );
                        return;
                    }
                    fb.replace( a, a + amount, "\t" );
                }
                a = fb.indexOf( "\n", a );
                if( a < 0 ) break;
            }
            ug.endGroup();
        }
    }

    /**
       @param cmd input command-string in following syntax<br>
       "TABSTOPS\s+(DEFAULT|THIS|ALL|number)\s+(CONSTANT a value)|(POSITIONS a value\sb value\sc value...)"
       < br >
       behaviour:<br>
       THIS: set only actual visible file
       <br>
       ALL: set all files including actual visible file
       <br>
       DEFAULT: commando does not modify specified numbers but apply them for future files.
       its selection overwrites all further parametes.
       <br>
       nr >= 0: set tabstops of the file with this index
    */
    private void setTabStops( String cmd ) {
        String syntax = "TABSTOPS\\s+(DEFAULT|THIS|ALL|\\d+)\\s+(CONSTANT\\s+\\d+|POSITIONS\\s+[\\d\\s]*)";
        String hint = "TABSTOPS (DEFAULT | THIS | ALL | index) (CONSTANT a)|(POSITIONS a | b | c | d | e | f | ...)";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        int paramaters = st.countTokens();
        st.nextToken();
        String indexStr = st.nextToken();
        String mode = st.nextToken();
        int[] arr = null;

        if( mode.equals("POSITIONS") ) {
            arr = new int[ paramaters - 3 ];
            for( int a = 0; a < paramaters - 3; a ++ )
                arr[a] = Integer.parseInt( st.nextToken() );
        } else {
            if( mode.equals("CONSTANT") ) {
                int value = Integer.parseInt( st.nextToken() );
                arr = new int[ 30 ];
                for( int a = 0; a < arr.length; a ++ )
                    arr[a] = (a + 1) * value;
            }
        }

        if( arr == null ) { // may not happen
            JOptionPane.showMessageDialog( editor.frame, "no kind of number-parameters specified" );
            return;
        }

        Vector tabs = editor.getTabs();
        int first = 0;
        int last = 0;

        if( indexStr.equals("DEFAULT") ) {
            editor.setDefaultTabStops( arr );
            return;
        }

        if( indexStr.equals("THIS") ) {
            first = editor.currentIndex;
            last = first + 1;
        } else if( indexStr.equals("ALL") ) {
            first = 0;
            last = tabs.size();
        } else {
            first = Integer.parseInt( indexStr );

            if( first < 0 || first >= tabs.size() ) {
                JOptionPane.showMessageDialog( editor.frame, "Index out of Range: " + first );
                return;
            }
            last = first + 1;
        }

        for( int i = first; i < last; i++ ) {
            DocumentTab tab = (DocumentTab)tabs.elementAt( i );
            JTextPane jtp = tab.textPane;
            StyledDocument stDoc = (StyledDocument) jtp.getDocument();
            editor.getUpdateListener().setEnabled(false);
            stDoc.setParagraphAttributes( 0, stDoc.getLength(), editor.createParagraphAttributes( jtp, arr ), false );
            editor.getUpdateListener().setEnabled(true);
            tab.tabStops = arr;
        }
    }

    /**
       @param cmd input command-string in following syntax<br>
       TOOLBAR (RIGHT | BOTTOM) (HIDE | SHOW | TOGGLE)
    */
    private void setToolBarVisibility( String cmd ) {
        String syntax = "TOOLBAR\\s+(BOTTOM|RIGHT)\\s+(HIDE|SHOW|TOGGLE)";
        String hint = "TOOLBAR (BOTTOM | RIGHT) (HIDE | SHOW | TOGGLE)";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        String position = st.nextToken();
        String action = st.nextToken();

        JComponent toolBarComponent = null;
        if( position.equals("TOP")) toolBarComponent = ((PIEdit)editor.frame).topToolBar;
        if( position.equals("BOTTOM")) toolBarComponent = ((PIEdit)editor.frame).bottomToolBar;
        if( position.equals("RIGHT")) toolBarComponent = ((PIEdit)editor.frame).rightToolBar;
        if( toolBarComponent == null ) return;

        boolean visibility = true;
        if( action.equals("HIDE")) visibility = false;
        if( action.equals("TOGGLE")) visibility = ! toolBarComponent.isVisible();
        toolBarComponent.setVisible( visibility );
    }

    private void setLookAndFeel( String cmd ) {
        String syntax = "LOOKANDFEEL\\s+.+";
        String hint = "LOOKANDFEEL look&feel";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        String feel = st.nextToken();

        try {
            UIManager.setLookAndFeel( feel );
        } catch( Exception e ) {
            JOptionPane.showMessageDialog( editor.frame, "Set Look&Feel Error" );
            return;
        }
        // refresh the UI of all components of the frame with the new L&F
        SwingUtilities.updateComponentTreeUI( editor.frame );
    }

    /**
       legt neue Worte mit ihrer Formatierung in der Highliting Datenstruktur fest.
       @param sb input command-string in following syntax<br>
       "ADDSH SyntaxType Wort1 Wort2 Wort3"
    */
    private void addSyntaxHighlight( StyleClipboard sb ) {
        String rawLine = sb.getText();
        String syntax = "ADDSH\\s+\\w+\\s+\\w+[\\w\\s]*";
        String hint = "ADDSH SyntaxType Wort1 Wort2 ...";
        if( checkSyntax( rawLine, syntax, hint ) ) return;

        Matcher m = Pattern.compile( "\\S+" ).matcher( rawLine );
        m.find();
        m.find();
        String langName = m.group();

        SyntaxLanguage sl = editor.getSyntaxHighlighter().getDefinition( langName );
        if( sl == null ) {
            JOptionPane.showMessageDialog( editor.frame, "ADDSH can only applied to existing Syntax-Types in the highlight-Directory" );
            return;
        }

        Hashtable ht = sl.getStyles();
        String regExpr = sl.getRegExpr();

        while( m.find() ) {
            String word = m.group();

            SimpleAttributeSet attr = sb.getAttributesAt( m.start() );
            Color color = StyleConstants.getForeground( attr );

            // highlighted words get an odd red value
            if( color.getRed() % 2 == 0 )
                StyleConstants.setForeground( attr, new Color( color.getRed()+1, color.getGreen(), color.getBlue() ) );

            if( ! ht.containsKey( word ) ) {
                String addExpr = "\\W" + word + "\\W";
                regExpr = regExpr+"|"+addExpr;
            }
            ht.put( word, attr );
        }

        sl.setStyles( ht );
        sl.setRegExpr( regExpr );
        sl.compilePatterns();
    }

    /**
       applied actions are similar to these of "ADDSH" command, please search for more detailed information.
       the last digit of each parameter selects the pattern number.
    */
    private void applyPatterns( StyleClipboard sb ) {
        String rawLine = sb.getText();
        String syntax = "PATTERN\\s+([\\w/:äöüÄÖÜ]+\\d|\\s)+";
        String hint = "PATTERN [TEXT0] [TEXT1] [TEXT2] [TEXT3]";
        if( checkSyntax( rawLine, syntax, hint ) ) return;

        Matcher m = Pattern.compile( "\\S+" ).matcher( rawLine );
        m.find();

        while( m.find() ) {
            String parameter = m.group();
            int nr = Integer.parseInt( parameter.substring( parameter.length() - 1 ) );
            SimpleAttributeSet attr = sb.getAttributesAt( m.start() );
            editor.patternPanel.setPattern( parameter.substring( 0, parameter.length() - 1 ), nr, attr );
        }
    }

    /**
       @param cmd input command-string in following syntax<br>
       FRAMEBOUNDS (x y width height | SHOW)
    */
    private void setFrameBounds( String cmd ) {
        String syntax = "FRAMEBOUNDS\\s+(\\d+\\s+\\d+\\s+\\d+\\s+\\d+|SHOW)";
        String hint = "FRAMEBOUNDS (x y width height | SHOW)";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        String x_str = st.nextToken();
        if( x_str.equals("SHOW") ) {
            Rectangle r = editor.frame.getBounds();
            JOptionPane.showMessageDialog( editor.frame, "Actual Bounds:\n" + r.x + " " + r.y + " " + r.width + " " + r.height );
            return;
        }
        int x = Integer.parseInt( x_str );
        int y = Integer.parseInt( st.nextToken() );
        int width = Integer.parseInt( st.nextToken() );
        int height = Integer.parseInt( st.nextToken() );
        editor.frame.setBounds( x, y, width, height );
        editor.frame.invalidate();
        editor.frame.validate();
    }

    /**
       @param cmd input command-string in following syntax<br>
       PARENTHESISMARKCOLOR (red green blue | CHOOSER)
    */
    private void setParenthesisMarkColor( String cmd ) {
        String syntax = "PARENTHESISMARKCOLOR\\s+(\\d+\\s+\\d+\\s+\\d+|CHOOSER)";
        String hint = "PARENTHESISMARKCOLOR (red green blue | CHOOSER)";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        Color color = parseColor( editor.getParenthesisColor(), st, true );
        editor.setParenthesisColor( color );
    }

    /**
       @param cmd input command-string in following syntax<br>
       COLORBUTTON index (red green blue | CHOOSER)<br>
       index parameter determines which color-button
       is used for colordefinition at all.
    */
    private void setColorButton( String cmd ) {
        String syntax = "COLORBUTTON\\s+\\d+\\s+(\\d+\\s+\\d+\\s+\\d+|CHOOSER)";
        String hint = "COLORBUTTON index (red green blue | CHOOSER)";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        int index = Integer.parseInt( st.nextToken() );
        Color oldColor = editor.colorPalette.getColorAt( index );
        if( oldColor == null ) return;

        Color color = parseColor( oldColor, st, true );
        editor.colorPalette.setColorAt( index, color );
    }

    /**
       @param cmd input command-string in following syntax<br>
       BGCOLOR (DEFAULT | THIS | ALL | index) (red green blue | CHOOSER)
    */
    private void setBackgroundColor( String cmd ) {
        String syntax = "BGCOLOR\\s+(DEFAULT|THIS|ALL|\\d+)\\s+(\\d+\\s+\\d+\\s+\\d+|CHOOSER)";
        String hint = "BGCOLOR (DEFAULT | THIS | ALL | index) (red green blue | CHOOSER)";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        String indexStr = st.nextToken();
        Vector tabs = editor.getTabs();
        int first = 0;
        int last = 0;
        boolean changeDefault = false;

        if( indexStr.equals("DEFAULT") ) {
            changeDefault = true;
        } else if( indexStr.equals("THIS") ) {
            first = editor.currentIndex;
            last = first + 1;
        } else if( indexStr.equals("ALL") ) {
            first = 0;
            last = tabs.size();
        } else {
            first = Integer.parseInt( indexStr );
            if( first < 0 || first >= tabs.size() ) {
                JOptionPane.showMessageDialog( editor.frame, "Index out of Range: " + first );
                return;
            }
            last = first + 1;
        }

        Color oldColor;

        if( changeDefault )
            oldColor = editor.getDefaultBackground();
        else
            oldColor = ((DocumentTab)tabs.elementAt( first )).textPane.getBackground();

        Color color = parseColor( oldColor, st, true );

        if( changeDefault )
            editor.setEditorBackground( color );
        else
            for( int i = first; i < last; i++ )
                ((DocumentTab)tabs.elementAt( i )).textPane.setBackground( color );
    }

    /**
       @param cmd input command-string in following syntax<br>
       FGCOLOR (red green blue | CHOOSER)
    */
    private void setForegroundColor( String cmd ) {
        String syntax = "FGCOLOR\\s+(\\d+\\s+\\d+\\s+\\d+|CHOOSER)";
        String hint = "FGCOLOR (red green blue | CHOOSER)";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        Color color = parseColor( editor.getDefaultForeground(), st, false );
        editor.setForeground( color );
    }

    /**
       @param sample reference-color, shown in the chooser and kept when the chooser is cancelled
       @param st tokenizer which occures on next number-parameter
       @param even if set, the red-value is made even, otherwise it is made odd
       @return new color built with specified numbers, the sample if they are out of range
    */
    private Color parseColor( Color sample, StringTokenizer st, boolean even ) {
        String firstParameter = st.nextToken();
        int red = sample.getRed();
        int green = sample.getGreen();
        int blue = sample.getBlue();

        if( firstParameter.equals("CHOOSER") ) {
            Color c = JColorChooser.showDialog( editor.frame, "Choose Color", sample );
            if( c != null ) {
                red = c.getRed();
                green = c.getGreen();
                blue = c.getBlue();
            }
        } else {
            red = Integer.parseInt( firstParameter );
            green = Integer.parseInt( st.nextToken() );
            blue = Integer.parseInt( st.nextToken() );
        }

        if( even && red % 2 == 1 ) red --; // specify that red value should be even. always fix it even in case of #CHOOSER entry
        if( ! even && red % 2 == 0 ) red ++; // specify that red value should be odd. always fix it even in case of #CHOOSER entry

        Color c;
        try {
            c = new Color( red, green, blue );
        } catch( IllegalArgumentException iae ) {
            JOptionPane.showMessageDialog( editor.frame, "Color out of Range (0-255): " + red + " " + green + " " + blue );
            return sample;
        }
        return c;
    }

    /** 
    	
    	verschiebt einen Tab von der Stelle zwischen p1 und p2. Format ist folgendermaßen:
    	<p>MOVETAB start ziel </p>
   	
    */
    private void moveTab( String cmd ) {
        String syntax = "MOVETAB\\s+(\\d+\\s+\\d+|THIS\\s+(\\-1|\\+1))";
        String hint = "MOVETAB (qindex zindex) | (THIS (-1|+1))";
        if( checkSyntax( cmd, syntax, hint ) ) return;

        StringTokenizer st = new StringTokenizer( cmd );
        st.nextToken();
        String qString = st.nextToken();
        String zString = st.nextToken();

        int q, z;
        if( qString.equals("THIS") )
            q = editor.currentIndex;
        else
            q = Integer.parseInt( qString );

        if( zString.equals("-1") )
            z = q - 1;
        else if( zString.equals("+1") )
            z = q + 1;
        else
            z = Integer.parseInt( zString );

        Vector tabs = editor.getTabs();
        int tabCount = tabs.size();

        if( q<0 ) q = tabCount - 1;
        if( q>=tabCount ) q = 0;
        if( z<0 ) z = tabCount - 1;
        if( z>=tabCount ) z = 0;

        JTabbedPane tabbedPane = editor.getTabbedPane();
        DocumentTab tab = (DocumentTab)tabs.elementAt( q );
        Component com = tabbedPane.getComponentAt( q );

        int c = editor.currentIndex;
        if( c == q ) c = z; // wenn ausgewählter Tab der verschobene, auf neue Stelle setzen
        else {
            if( c > q && c <= z ) c--; // wenn zwischen W0 und W1, dann eins weniger bei nach dem verschieben
            if( c < q && c >= z ) c++; // wenn zwischen W0 und W1, dann eins mehr bei nach dem verschieben
        }

        tabs.removeElementAt( q );
        tabbedPane.removeTabAt( q );
        tabs.insertElementAt( tab, z );
        tabbedPane.insertTab( "MOVED", null, com, null, z );
        tabbedPane.setSelectedIndex( c );

        for( int a = 0; a < tabs.size(); a++ )
            editor.refreshTab( a );
        editor.refreshTitles();
    }

    /** 
    	Liest JavaScript aus offenen Tabs oder von der Festplatte, verschlüsselt es und speichert das Ergebnis.
    	Format z.B.: <code>JAVASCRYPT FILEPATH/b.html FILEPATH/c.html FUNCTIONS f1 VARIABLES v1 DESTFILE FILEPATH/out.js</code>
    */
    private void exportJavaScript( String args ) {
        Hashtable codes = new Hashtable(); // HashTable: Key = Typ; Value = Collection mit Objektnamen
        codes.put( "JAVASCRYPT", new Vector() );
        codes.put( "FUNCTIONS", new HashSet() );
        codes.put( "VARIABLES", new HashSet() );
        codes.put( "DESTFILE", new Vector() );

        StringTokenizer tokenizer = new StringTokenizer( args );
        String state = tokenizer.nextToken();

        while( tokenizer.hasMoreTokens() ) {
            String token = tokenizer.nextToken();
            if( codes.containsKey( token ) ) {
                state = token;
                continue;
            }
            ((AbstractCollection)codes.get( state )).add( token );
        }

        String folderPath = editor.getDirectory();
        StringBuffer js = new StringBuffer();
        StringBuffer report = new StringBuffer();

        Enumeration enu = ((Vector)codes.get( "JAVASCRYPT" )).elements();
        while( enu.hasMoreElements() ) {
            String path = (String)enu.nextElement();

            if( path.startsWith("FILEPATH") ) path = folderPath + path.substring(8);
            boolean opened = false;

            Vector tabs = editor.getTabs();
            Enumeration en_t = tabs.elements();
            while( opened == false && en_t.hasMoreElements() ) {
                DocumentTab dt = (DocumentTab)en_t.nextElement();
                if( dt.path.equals( path ) ) {
                    report.append( "Append text of opened file: " + path + "\n" );
                    StyledDocument doc = (StyledDocument)dt.textPane.getDocument();
                    try {
                        js.append( doc.getText(0,doc.getLength()) );
                    } catch( BadLocationException ble ) {
                        editor.handleException( ble );
                    }
                    opened = true;
                }
            }
            if( opened == false ) {
                report.append( "Open and read file: " + path + "\n" );
                js.append( editor.editorActions.readTxtFile( path )[1] );
            }
        }

        String destFileName = "CRYPT.js";
        Vector destFileNames = (Vector)codes.get("DESTFILE");
        if(destFileNames.size()==1) {
            destFileName = (String)destFileNames.elementAt(0);
            if( destFileName.startsWith("FILEPATH") ) destFileName = folderPath + destFileName.substring(8);
        }
        report.append( "\nOut-Filename: " + destFileName );
        JOptionPane.showMessageDialog( editor.frame, report.toString() );

        JavaScriptCrypter crypter = new JavaScriptCrypter( js.toString() );
        crypter.setVariables( (HashSet) codes.get("VARIABLES") );
        crypter.setFunctions( (HashSet) codes.get("FUNCTIONS") );
        crypter.encrypt();
        editor.saveFile( destFileName, crypter.getOutput() );
        editor.saveFile( "LOG.txt", crypter.getLog() );
        editor.saveFile( "REPLACE.txt", crypter.getReplace() );
    }
}
