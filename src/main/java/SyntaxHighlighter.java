import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * 
 *                  [ SYNTAX - H I G H L I G H T E R ]
 * 
 *                      class SyntaxHighlighter
 * 
 */
//          SyntaxHighlighter():
//          applyLanguage()
//          highlightDocument()
//          highlightDirect()
//          highlightLine()
//            highlightRange()
//            applyAttributes()
//            findBlockOpen()
//          hasDefinition()
//          getDefinition()
//          getDefaultAttributes()
//            loadDefinitions()
//              loadDefinition()
//          reportError()   

public class SyntaxHighlighter {
//      ----------------------------------------------------------------
//      [ Private Data ]
//      ----------------------------------------------------------------
        private Hashtable definitions;          //[String name-of-language ---> SyntaxLanguage definition]
        /**
         * Shared instance returned by getDefaultAttributes; changes made by callers affect every
         * later use.
         */
        private SimpleAttributeSet defaultAttributes;   //default-style, if no highlighting available
        
    //[Syntax-Highlighting relevant Data]:
        private SimpleAttributeSet currentAttributes = null;    //default-style of the current language
        /**
         * Passed as the replace flag to setCharacterAttributes. In applyAttributes it also makes
         * every character eligible, not only edit-marked ones.
         */
        private boolean replaceMode = false;
        /**
         * When set, applyAttributes styles each range in one call, with no per-character check and
         * no stop detection.
         */
        private boolean directApply = false;
        /**
         * Set only by highlightLine; enables the early stop once applyAttributes sets stopped.
         */
        private boolean lastPass = false;
        private int boundary = 0;               //edit position (single-line mode)
        /**
         * Set by applyAttributes after two adjacent edit-marked characters behind boundary already
         * carry the target style. highlightRange then stops applying styles.
         */
        private boolean stopped = false;

//      ----------------------------------------------------------------
//      [ Constructor ]
//      ----------------------------------------------------------------
        public SyntaxHighlighter () {
            // Must exist before loadDefinitions fills it.
            definitions = new Hashtable();
            loadDefinitions();
        //default attributes:
            defaultAttributes = new SimpleAttributeSet();
            StyleConstants.setFontFamily(defaultAttributes,"Monospaced");
            StyleConstants.setFontSize(defaultAttributes,12);
            // Red component 1 is odd, so text in the default style counts as edit text in
            // applyAttributes and is restyled by later non-replace passes.
            StyleConstants.setForeground(defaultAttributes,new Color(1,0,0));
            StyleConstants.setItalic(defaultAttributes,false);
            StyleConstants.setBold(defaultAttributes,false);
            StyleConstants.setUnderline(defaultAttributes,false);
        }
        
//      ----------------------------------------------------------------
//      [ Public Methods ]
//      ----------------------------------------------------------------


//          getDefinition() ............ Get Definition object from Hashtable
        public SyntaxLanguage getDefinition(String syntaxName) {
            //(no length-check performed!)
            return (SyntaxLanguage)definitions.get(syntaxName);
        }

//      loadDefinitions() .............. Load all available Highlighting-Definitions
//                                      - called by SyntaxHighlighter() [=> in Constructor]
        public void loadDefinitions() {
            // Relative to the working directory. Without it no definitions load and every lookup
            // yields null.
            File dir = new File("highlight/");
            
        //[check]
            if(!dir.exists()) return;
            
        //[get Filelist]
            File [] files = dir.listFiles();
            
        //[check]
            if(files==null) return;
        
        //[create / add a Definition for each File found]
            for(int i=0; i<files.length; i++) {
                // Files that fail to load or hold no patterns return null and are skipped.
                SyntaxLanguage sl = loadDefinition(files[i]);   //create and load Definition
                String s = files[i].getName();                  //get filename
                // The key is the file name without its last extension, uppercased: "java.rtf"
                // becomes "JAVA". A later file with the same base name replaces the earlier entry.
                if(s.lastIndexOf(".") >= 0) s = s.substring(0,s.lastIndexOf("."));
                s = s.toUpperCase();    //Filename=KEY !
                if(sl != null) {
                    definitions.put(s,sl);  //add new Definition
                }
            }
        }

//          hasDefinition() .... Checks if a (Syntax-Highlighting-) Definition for the specified String exists
//                               - returns true / false
//                               - search-string can start with "TWINMODE-" (if called from PlugIn)
//                               - String is case-sensitive !!!
        public boolean hasDefinition(String name) {
            // Lookup is case-sensitive against the uppercased keys.
            if(name.startsWith("TWINMODE-"))
                name = name.substring(9);
        //[just check if language excists]
            return definitions.containsKey(name);
        }
        
//      applyLanguage(); .. Replace all Highlighting-Attributes (according to [languageKey]) !
        public void applyLanguage(String languageKey, StyledDocument doc) {
            int len = doc.getLength();
            if(len == 0) return;
            // The key is looked up exactly as given; an unknown key restyles the whole document
            // with the default attributes.
            SyntaxLanguage lang = (SyntaxLanguage)definitions.get(languageKey);
            if(lang==null) {
                //apply Default-Style
                doc.setCharacterAttributes(0,len,getDefaultAttributes(),true);
            } else {
                currentAttributes = lang.getDefaultStyle();
                // Replace mode restyles every character and drops its previous attributes instead
                // of merging.
                replaceMode = true;     //replace All
                directApply = false;
                lastPass = false;       //not single-line mode
                highlightRange(languageKey,doc,0,len);  //[0..len] complete document
            }
        }

//      getDefaultAttributes() ..... Returns Default-Attributes
        public SimpleAttributeSet getDefaultAttributes() {
            return defaultAttributes;
        }
        
//          highlightDocument() ....... Call this for Document-Style-Update (highlighting !)
//                                       - length of Document must be > 0 (otherwise nothing done)
//                                       - highlighting language = [languageName] 
//                                       - [languageName] can start with "TWINMODE-" (if called from PlugIn)
        public void highlightDocument(String languageName, StyledDocument doc) {
            int len = doc.getLength();
            if(len == 0) return;
            // Non-replace mode merges attributes and changes only edit-marked characters, so text
            // styled before stays as it is.
            replaceMode = false;
            directApply = false;
            lastPass = false;       //not single-line mode
            highlightRange(languageName,doc,0,len);  //[0..len] complete document
        }

//          highlightDirect() ....... Call this for Direct-Document-Style-Update (highlighting !)
//                                       (everything set in one single Pass. Can be used for large texts like HELP-Texts etc.)
//                                       - length of Document must be > 0 (otherwise nothing done)
//                                       - highlighting language = [languageName] 
//                                       - [languageName] can start with "TWINMODE-" (if called from PlugIn)
        public void highlightDirect(String language, StyledDocument doc) {
        //[doc-length]
            int len = doc.getLength();
            if(len == 0) return;
        //[syntax-highlight]
            replaceMode = false;
            // One setCharacterAttributes call per range, skipping the per-character scan in
            // applyAttributes.
            directApply = true;
            lastPass = false;       //not single-line mode
            highlightRange(language,doc,0,len);  //[0..len] complete document
        }

//      highlightLine() ...... do Syntax-Highlighting starting at the line of [caretPos]
//                             - stops scanning once edited text is reached behind the edit position
        public void highlightLine(String language, StyledDocument doc, int caretPos, int delta) {
            Element root = doc.getDefaultRootElement();
            Element elem1 = root.getElement(root.getElementIndex(caretPos));
            int lineStart = elem1.getStartOffset();
            replaceMode = false;
            directApply = false;
            // highlightRange adds one more. Example: caret 40, delta 3 gives boundary 44 during
            // the scan.
            boundary = caretPos + delta;    //next position to check for continuing updates !
            lastPass = true;
            stopped = false;
            // Starts at the caret's line start as highlightRange requires. The end, length - 1, is
            // widened back to length there.
            highlightRange(language,doc,lineStart,doc.getLength() - 1);
        }
        
//      highlightRange() .... do part of doc <--- Main Method for Syntax-Highlighting !
//                        - Attention: for highlightLine(), range must start at beginning of line !!!
        private void highlightRange(String languageName, StyledDocument doc, int from, int to) {
            // 9 is the length of "TWINMODE-".
            if(languageName.startsWith("TWINMODE-"))
                languageName = languageName.substring(9);

            //[get Syntax-Highlighter]:
            SyntaxLanguage slh = (SyntaxLanguage) definitions.get(languageName);

        //[test: highlighter found?]
            if(slh == null) {
                // An unknown language leaves the document unchanged.
                return;
            }
            
        //[shift the edit boundary]:
            boundary += 1;  //delta-fix

        //[get Document-Text]:
            String docText = "";
            // The whole text is read even for a partial range, so a block comment opened before
            // "from" can be found.
            try { docText = doc.getText(0,doc.getLength()); }
            catch(BadLocationException ble) { reportError("syntaxHighlight(): BadLocationException",ble); return; }
            
        //[HTML-Highlighting: lowercase keywords Pattern matching]:
            if(languageName.equals("HTML")) docText = docText.toLowerCase();

        //[Get Comment-Start-Symbol & Comment-End-Symbol]
            String bcStart = slh.getCommentStart();
            String bcEnd = slh.getCommentEnd();
            
        //[line-section only: Update from-position ?]
            if(from>0) from--;      //scan increased range !
            // The range grows by one character on each side where the document allows (from only
            // if above 0).
            if(to<doc.getLength()) to++;
            
        //[use default-syntax-attributes !!!]
            currentAttributes = slh.getDefaultStyle();
            
        //[pre-scan Block-Comment, if language supports this]:
            if(bcStart!=null && bcEnd!=null) {
                // If a block comment opened before "from" reaches into the range, it is styled in
                // one piece and scanning resumes behind its end.
                int bcStartPos = findBlockOpen(slh,docText,from,to);
                if(bcStartPos >=0) { //inside Block-Comment started before "from" Position ?
                    int bcEndPos = docText.indexOf(bcEnd,bcStartPos + bcStart.length());
                    if(bcEndPos < 0) bcEndPos = docText.length(); //unclosed Comment-Mode spans rest of the document
                    else bcEndPos += bcEnd.length();
                    if(bcEndPos > from) {
                    //Block-Commented Area found => set to default-style (keywords, operators etc.):
                        //[change default-style for block-commented text range]
                        SimpleAttributeSet blockDefaultStyle = (SimpleAttributeSet) slh.getStyles().get(bcStart);
                        // Copy, so the language's default style is not changed by adding the
                        // comment style.
                        SimpleAttributeSet tempDefaultStyle = (SimpleAttributeSet) currentAttributes.copyAttributes();
                        tempDefaultStyle.addAttributes(blockDefaultStyle);
                        //[highlight]
                        applyAttributes(doc,from,bcEndPos - from,tempDefaultStyle);
                        from = bcEndPos;
                    }
                }
            }
        
        //[Grab substring]
            String subString = " " + docText.substring(from,to);    //delta-fix
            
        //[Match regExpr-Pattern to this String]
            Matcher matcher = slh.getPattern().matcher(subString);    //Compiled Regular Expression Pattern
            
            // subString starts with an added space, so subString index k is document position from
            // + k - 1. This is why searchIndex starts at from + 1 and why styles are applied at
            // offset - 1. The space also gives the first word the leading non-word character its
            // \W prefix needs.
            int matcherIndex = 0;
            
            int currentPos = 0;     //start of the range to highlight (within subString)
            int currentLength = 0;  //length of the range to highlight
            
            int matchingStringStart=0, matchingStringEnd=0;
            String matchingString = "";
            String matchKey = "";   //style key of the last checked word / regEx
            
            //[Search for Patterns]:
            int searchIndex = from + 1; //delta-fix !
            // Stops once the matcher index reaches to - from, one less than the subString length.
            while(matcherIndex < to-from && matcher.find(matcherIndex)) {   //match OK ?
                try {
                    matchingStringStart = matcher.start();      //Start-Index of Match
                    matchingStringEnd = matcher.end();          //End-Index of Match
                    matchingString = matcher.group();           //the matching String itself ...
                } catch(IllegalStateException ise) { 
                    reportError("syntaxHighlight(): IllegalStateException",ise);
                    return;
                }
                
            //[match found?]
                SimpleAttributeSet attr = null; //found attributes
                
            //[check: "Block-Comment-Start found?"]:
                if(attr==null && bcStart!=null && matchingString.equals(bcStart)==true) {
                    //Block-Comment found => search for End-Symbol:
                    int bcEndPos = subString.indexOf(bcEnd,matchingStringStart);
                    // Search for the end symbol stays inside subString; an unclosed comment runs
                    // to the end of subString.
                    if(bcEndPos < 0) bcEndPos = subString.length(); //unclosed Comment-Mode spans rest of the document
                    else bcEndPos += bcEnd.length();
                    currentPos = matchingStringStart;   //Comment-Blocks start
                    currentLength = bcEndPos - matchingStringStart;
                    attr = (SimpleAttributeSet) slh.getStyles().get(bcStart);
                }
            //[Simple match found?]:
                if(attr==null) {
                    //initialize only for simple match !!!
                    currentPos = matchingStringStart;   //just normal
                    // Whole-match words are the quote and line-comment patterns. They are styled
                    // over the full match, with no trimming.
                    currentLength = matchingStringEnd - matchingStringStart;
                    //test if match
                    boolean found = false;
                    // The first matching key in definition-file order wins.
                    for(Enumeration e = slh.getWords().elements(); e.hasMoreElements() && !found;) {
                        matchKey = (String)e.nextElement();
                        if(matchingString.matches(matchKey)==true)
                            found = true;
                    }
                    //[found attributes]:
                    if(found) attr = (SimpleAttributeSet) slh.getStyles().get(matchKey);
                    else attr = null;   //nothing found
                }
            //[Pattern Match found in Map ?]:
                if(attr==null) {
                    //initialize only for PatternMap match !!!
                    currentPos = matchingStringStart + 1;    //>>!!!<<<
                    // Keyword patterns carry one delimiter character on each side, which is
                    // trimmed. Example: match " if(" at 3 gives currentPos 4, length 4 - 2 = 2,
                    // key "if".
                    currentLength = matchingStringEnd - matchingStringStart - 2;
                    String innerString = matchingString.substring(1,matchingString.length() - 1);
                    attr = (SimpleAttributeSet) slh.getStyles().get(innerString);
                }
            //[check if RegEx-only]:
                if(attr==null) {
                //regExs-Only:
                    currentPos = matchingStringStart + 1;
                    // Regex-only keys (REGEX: tokens and 0..9) are tested against the trimmed
                    // text: " 42;" gives "42", which matches \d+.
                    currentLength = matchingStringEnd - matchingStringStart - 2;
                    String innerString = matchingString.substring(1,matchingString.length() - 1);
                    //test if regEx-only match
                    boolean found = false;
                    for(Enumeration e = slh.getRegExprWords().elements(); e.hasMoreElements() && !found;) {
                        matchKey = (String)e.nextElement();
                        if(innerString.matches(matchKey)==true)
                            found = true;
                    }
                    //[found attributes]:
                    if(found) attr = (SimpleAttributeSet) slh.getStyles().get(matchKey);
                    else attr = null;   //nothing found
                }
                if(attr==null) { //sanity check ( should never be true !!! )
                    JOptionPane.showMessageDialog(null,"SyntaxHighlighter.syntaxHighlight(...):\nmatchingString="+matchingString+"\n=> NullPointerException: attr=null!!!");
                    // An empty set adds nothing, so the match keeps the language default style.
                    attr = new SimpleAttributeSet();    //no style known: keep the current one
                }

            //[apply default-style between last handled range (searchIndex) and current pos (from + currentPos)]:
                int defIn = from + currentPos - searchIndex;
                // The gap between the last styled end and this match gets the default style;
                // searchIndex - 1 converts back to a document position.
                if(defIn > 0) { //(may occur for shifted comment ranges etc.)
                    applyAttributes(doc,searchIndex - 1,defIn,currentAttributes);
                }
                
            //[Edit-Position reached? => Stop further scanning (single-line-mode ONLY !!!)]:
                if(lastPass && stopped) break;    //Hotspotting fix !
                
            //[apply new attributes:]:
                SimpleAttributeSet tempDefaultStyle = (SimpleAttributeSet) currentAttributes.copyAttributes();
                // Merged over a copy of the default, so attributes the word style leaves unset
                // come from the language default.
                tempDefaultStyle.addAttributes(attr); //add/set new attributes (regarding word)
                
            //[apply style for this match]:
                applyAttributes(doc,
                                from+currentPos - 1,
                                currentLength,
                                tempDefaultStyle);
                
            //[Edit-Position reached? => Stop further scanning (single-line-mode ONLY !!!)]:
                if(lastPass && stopped) break;    //Hotspotting fix !

            //[set new start-range for attribute-setting]
                searchIndex = from + currentPos + currentLength;
                // For trimmed matches the trailing delimiter is not consumed, so it can serve as
                // the leading \W of the next word: " a b " matches both. A newline at the end of
                // the styled range is stepped back onto so the next match can start with it.
                matcherIndex = currentPos + currentLength;
                
            //[set search-pos for next iteration]
                if(subString.charAt(matcherIndex - 1) == '\n') matcherIndex--;  //ensure that we dont skip the '\n' ...
            } //while match found

        //[Edit-Position reached? => Stop further scanning (single-line-mode ONLY !!!)]:
            if(lastPass && stopped) return;    //Hotspotting fix !
            
        //[apply style: from last match position (lastIndex) to 'to'-index given as param (or new 'to'-index in multi-Line-Block-Comment mode - see above)
            int defEnd = to - searchIndex;
            // The tail after the last match up to "to" gets the default style.
            if(defEnd > 0) {
                applyAttributes(doc,searchIndex - 1,defEnd,currentAttributes);
            }

        } // highlightRange()
        
//          applyAttributes() .... apply Attributes to single Substrings
        private void applyAttributes(StyledDocument doc, int subFrom, int subLength, SimpleAttributeSet newAttrs) {
            if(directApply) {
                doc.setCharacterAttributes(subFrom,subLength,newAttrs,replaceMode);
                return;
            }
            int myFrom = subFrom;
            int myEnd = subFrom + subLength;
            AttributeSet as;
            int i1;
            // -2 ensures the first hotspot is never taken as adjacent, since lastX + 1 = -1 is no
            // position.
            int lastX = -2;
            while(myFrom < myEnd) {
                i1 = myFrom;
                as = doc.getCharacterElement(myFrom).getAttributes();
                // An odd red component marks edit text. An unset foreground reads as black (red
                // 0), which counts as not edited.
                boolean isEdit = (StyleConstants.getForeground(as).getRed() % 2 == 1);   //RED === EDIT TEXT !
                // Collects a run of characters that are eligible (replace mode or edit-marked) and
                // still differ from the new attributes.
                while(myFrom < myEnd
                      && (replaceMode || isEdit)
                      && !as.isEqual(newAttrs)) {
                    myFrom++;
                    as = doc.getCharacterElement(myFrom).getAttributes();
                    isEdit = (StyleConstants.getForeground(as).getRed() % 2 == 1);   //RED === EDIT TEXT !
                }
            //[apply attributes to range!]
                int subLen = myFrom - i1;
                if(subLen > 0) //Interval found?
                    doc.setCharacterAttributes(i1,subLen,newAttrs,replaceMode);
                else {
                    if(isEdit && lastPass) {    //edit-position ?!?!?
                        // Only edit-marked characters behind the edit boundary that already match
                        // count toward stopping.
                        if(myFrom > boundary) { //new hotx found behind edit-pos ??? => stop further scanning...
                            // Two such characters in a row end the scan; a single one only records
                            // its position.
                            if(myFrom == lastX+1) { //2 hotspots in a row ?
                                stopped = true;
                                return;
                            }
                            lastX = myFrom; //prev stop
                        }
                    }
                    //[inspect next char]:
                    myFrom++;
                }
            }
        } // applyAttributes()
        
//          findBlockOpen() .... Find Opening Unclosed Block-Comment Symbol in range 0 .. from (if there is one ...)
//                               - needed by highlightRange()
//                               - if found: return position, otherwise -1
        private int findBlockOpen(SyntaxLanguage slh, String docText, int from, int to) { 
            String bcStart = slh.getCommentStart();
            String bcEnd = slh.getCommentEnd();
            Pattern p = slh.getCommentStartPattern();
            Matcher m = p.matcher(docText);    //Compiled Regular Expression Pattern
            
            int matcherIndex = 0;
            int matchingStringStart, matchingStringEnd;
            String matchingString = null;

            // Start of a comment opened before "from" that is still open at "from", or -1.
            int block_commentStart = -1;
            
        //[Search for Patterns]:
            while(matcherIndex < from && m.find(matcherIndex)) {   //match OK ?
                try {
                    matchingStringStart = m.start();      //Start-Index of Match
                    // Jumping to the match end guarantees progress for matches that are not the
                    // comment start.
                    matcherIndex = m.end();               //set next Search-Position to the end of the current Match
                    matchingString = m.group();           //the matching String itself ...
                } catch(IllegalStateException ise) { 
                    reportError("findBCopen(): IllegalStateException",ise);
                    return -1;
                }
                
            //[check: Block-Comment-Start found?] -- just to make sure
                if(matchingString.equals(bcStart)==true) {
                //Block-Comment found => search for End-Symbol:
                    int bcEndPos = docText.indexOf(bcEnd,matchingStringStart);
                    if(bcEndPos<0) bcEndPos = docText.length();
                    else bcEndPos += bcEnd.length();
                    matchingStringEnd = bcEndPos;
                    //Comment starts before and ends behind the from-position ?
                    if(matchingStringStart < from && matchingStringEnd > from) {
                        return matchingStringStart; //found unclosed BCopen before from-position !!!
                    }
                    // Skips past the closed comment, so start symbols inside it are not counted.
                    matcherIndex = matchingStringEnd;
                }
            }
            return -1;  //open comment start-symbol not found (before from?)
        } // findBlockOpen()

//          loadDefinition() ................ load a single Highlighter-Definition (RTF-File => SyntaxLanguage-Object !)
//                                             -> returns null if loading from RTF-File failed or it holds nothing to highlight
        private SyntaxLanguage loadDefinition(File file) {
            //get Filename
            String filename = file.getAbsolutePath(); 

            //create new Definition-Object
            SyntaxLanguage slh = new SyntaxLanguage();

            //create RTF-Reader via JTextPane + IOKit
            RTFEditorKit rtf = new RTFEditorKit();
            String text = "";
            
            if(filename == null) return null;

            //define JTextPane (Container for RTF-Document)
            StyledDocument doc = (StyledDocument)new JTextPane().getDocument();

            //read RTF-File into Document
            try (FileInputStream fin = new FileInputStream(filename)) {
                InputStreamReader in = new InputStreamReader(fin);
                BufferedReader buf = new BufferedReader(in);
                // Reading the RTF into a styled document keeps each token's character style, which
                // becomes its highlight style.
                rtf.read(buf,doc,0);
                buf.close(); in.close(); fin.close();
                text = doc.getText(0,doc.getLength());
            } catch(Exception e) { 
                reportError("getHighlightSyntax(): Exception (cant read RTF-File!)",e); 
                return null; 
            }
            
        //[handle HTML?]
            boolean handleHTML = false;
            // HTML mode depends only on the suffix; "xhtml.rtf" also qualifies.
            if(filename.endsWith("html.rtf")) handleHTML = true;
        
        //[Get Tokens => one word == 1. Pattern (don't care about real words at first...)]
            Pattern p = Pattern.compile("\\S+");
            // Tokens are whitespace-separated runs, so a definition token can never contain
            // spaces.
            Matcher m = p.matcher(text);    //Compiled RTF-Document...
            SimpleAttributeSet attr;

            // \W on both sides makes keywords match only as whole words. Each side consumes one
            // character, which highlightRange trims off again.
            String regPatternPrefix = "\\W"; //" "
            String regPatternSuffix = "\\W"; //" "
            
            String word = "",
                   regEx = "", 
                   key = "", 
                   exp = ""; //RegEx
        
        //[Build up Pattern-Strings from RTF-File]:
            StringBuffer regExps = new StringBuffer();
            int i;
            Hashtable styles = new Hashtable();
            Vector regExprWords = new Vector();
            Vector words = new Vector();

        //[get tokens and corresponding pattern Strings for all tokens]:
            while(m.find()) {
                i = m.start();
                word = m.group();
        //[check for special tokens...]
                if(word.startsWith("REGEX:")) {
                    // Expected token form: REGEX:KEY=<key>EXP=<exp>END in one run without spaces.
                    // Tokens missing any marker are skipped.
                    if(word.indexOf("KEY=") < 0 || word.indexOf("EXP=") < 0 || word.indexOf("END") < 0) continue; //incomplete token
                    key = word.substring(word.indexOf("KEY=") + 4,word.indexOf("EXP="));
                    exp = word.substring(word.indexOf("EXP=") + 4,word.indexOf("END"));
                    regEx = exp;
                    regExprWords.add(key);
                } else if(word.equals("\"..\"")) {
                    // Double-quoted string: pairs of backslashes, backslash-quote or any character
                    // other than a quote or newline, ending at a quote or the line end.
                    regEx = "(\"(\\\\\\\\|\\\\\"|[^\"\n])*[\"\n])";
                    key = regEx;
                    // Stored in words, so the whole match is styled without trimming.
                    words.add(key);
                } else if(word.equals("'..'")) {
                    regEx = "('(\\\\\\\\|\\\\'|[^'\n])*['\n])";
                    key = regEx;
                    words.add(key);
                } else if(word.equals("//..EOL")) {
                    // Runs to the line end but does not include the newline.
                    regEx = "//[^\\n]*";
                    key = regEx;
                    words.add(key);
                } else if(word.equals("/*..*/")) {
                    regEx = "/\\*";
                    key = "/*";
                    slh.setComments("/*","*/");
                } else if(word.equals("0..9")) {
                    regEx = "\\d+";
                    key = regEx;
                    // The pattern is wrapped in \W, but the key stays unwrapped, because
                    // highlightRange tests the trimmed inner text.
                    regEx = regPatternPrefix + regEx + regPatternSuffix;
                    regExprWords.add(key);
                } else if(word.equals("<!--..-->")) {
                    regEx = "<!--";
                    key = regEx;
                    slh.setComments("<!--","-->");
                } else {
                    // Words go into the pattern unescaped, so regex metacharacters in them act as
                    // regex. HTML tags match "<word" followed by '>' or a space; entities get one
                    // arbitrary character on each side.
                    if(handleHTML==false) //non-html-language (old style)...
                        regEx = regPatternPrefix + word + regPatternSuffix;
                    else if(!word.startsWith("&"))
                        regEx = "<" + word + "[> ]";    //"<BR>"
                    else regEx = "." + word + ".";
                    key = word;
                }
                
                // A token's style is the style of its first character.
                attr = new SimpleAttributeSet(doc.getCharacterElement(i).getAttributes());

                // "Standard" only sets the language default style and adds no pattern.
                if(word.equals("Standard")) { //default-style
                    slh.setDefaultStyle(attr);
                } else {
                    // A repeated key keeps the style of its last occurrence.
                    styles.put(key,attr);
                    // Alternatives keep file order; at a given position the regex takes the first
                    // alternative that matches.
                    regExps.append(regEx + "|");
                }
            } // while - search

            if(regExps.length() == 0) return null; //no words or patterns: nothing to highlight
            regExps.deleteCharAt(regExps.length() - 1); //delete last '|'

            slh.setStyles(styles);
            slh.setRegExprWords(regExprWords);
            slh.setWords(words);

        //[Highlight Comments - precompile Blocked-Comment-Pattern]:
            slh.setRegExpr(regExps.toString());
            slh.compilePatterns();

            return slh;
        
        } //loadDefinition() 

//      reportError() ... Just some internal Debugging-/error-display overhead...
        private void reportError(String where, Exception e) {
            JOptionPane.showMessageDialog
               (null,  "Exception in SyntaxHighlighter."+where);
            e.printStackTrace();
        }

} // class SyntaxHighlighter
