/*
 * Tracks caret movement in the editor. Each caret event refreshes the editor display, writes the
 * caret's line and column into a label, and lets the update listener expire its bracket highlight.
 * Lines are the root element's children, and columns are expanded across the current tab's tab
 * stops. setPositionLabel must run before the first caret event reaches updatePosLabel.
 */
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyledDocument;

/**
 * Updates the position label whenever the caret moves.
 */

public class CaretPositionListener implements CaretListener {

  private DocumentEditor editor=null;
  public JLabel positionLabel=null;

  public CaretPositionListener(DocumentEditor editor) {
      this.editor=editor;
  }

  public void setPositionLabel(JLabel positionLabel) {
      this.positionLabel=positionLabel;
  }

  public void caretUpdate(CaretEvent e){
      editor.updateDisplay();
      updatePosLabel(e.getDot(), e.getMark());
      editor.getUpdateListener().clearBracketHighlight();
  }

  public void updatePosLabel(int offset, int selectionMark) {
    StyledDocument doc=editor.getDocument();
    // Not only /r/n as indicator for a newLine since some files (RTF) use only /r as newLine
    // This means, every Element ends with a new Line

    Element rootElement = doc.getDefaultRootElement();
    int cntElements=rootElement.getElementCount();
    // Zero-based index of the element that holds the offset; it is incremented below for display.
    int lineNo = rootElement.getElementIndex(offset);
    Element lineElement = rootElement.getElement(lineNo);
    int lineStart = lineElement.getStartOffset();
    int lineEnd = lineElement.getEndOffset();
    lineNo++;
    // One-based column; offset 10 in a line starting at 7 gives column 4.
    int columnNo=offset-lineStart+1;
    // === evaluate TAB-STOPS
    try {
      String lineString=doc.getText(lineStart, columnNo-1);
      // -------- tab-stop exists in line:
      if (lineString.indexOf('\t')>=0) {
	  columnNo=0;
	  int[] tabStops=editor.getDocumentTab().tabStops;
	  int index=0;
	  // Counts display columns. A tab jumps to the current stop, and reaching a stop moves on to
	  // the next one. Past the last stop, each remaining character counts as one column.
	  for (int i=0; i<lineString.length(); i++) {
	      if (columnNo>=tabStops[index]) {
		  index++;
		  if (index>=tabStops.length) {
		      columnNo+=lineString.length()-i;
		      break;
		  }
	      }
	      if (lineString.charAt(i)=='\t') {
		  columnNo=tabStops[index];
	      } else columnNo++;
	  }
	  columnNo++;
      }
    } catch (BadLocationException ble) {JOptionPane.showMessageDialog(editor.frame, "Error in MyCaretListener.updatePosLabel"); editor.handleException(ble);}

    positionLabel.setText("Zeile: "+lineNo+" / Spalte: "+columnNo
			  + "       #(" + cntElements+"/"+(lineEnd-lineStart)+")");
  }

}
