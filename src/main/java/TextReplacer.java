/*
 * Replaces a character range of a JTextPane with new text, wrapped as a Runnable so the edit can
 * run later; set pane, start, length and text before run.
 */
import javax.swing.JTextPane;

//Runnable that replaces a text range of a JTextPane
//  and optionally moves the caret afterwards.

class TextReplacer implements Runnable{
    JTextPane pane = null;
    int start = -1;
    int length = -1;
    String text = "";
    int caretPosition = -1;
    
    public TextReplacer() {}

    public void setPane(JTextPane pane)         {this.pane = pane;}
    public void setStart(int start)             {this.start = start;}
    public void setLength(int length)           {this.length = length;}
    public void setText(String text)            {this.text = text;}
    public void setCaretPosition(int position)  {this.caretPosition = position; }
    
    public void run() {
        pane.select(start,start+length);
        pane.replaceSelection(text);
        // The default caret position of -1 leaves the caret where replaceSelection put it.
        if(caretPosition>=0) pane.setCaretPosition(caretPosition);
    }
}
