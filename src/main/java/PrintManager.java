/*
 * Print preview and printing window for a styled text pane. The constructor copies the source text
 * with its styles into a private pane, applies the optional paragraph attributes and asks the
 * toolkit for a PrintJob. If the user cancels, the window hides and the constructor stops.
 * Otherwise it builds the button bar, shows the window and calls generatePages. That method
 * measures line positions in an "All" tab to find page breaks, then replaces the tabs with one
 * read-only pane per page. printPages paints these panes in order into pages of the job, and
 * exitManager ends the job.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class PrintManager extends JFrame 
{

private StyleClipboard styleClipboard = new StyleClipboard();
private PrintJob printJob;
private int pageWidth, pageHeight;
/**
 * Margins in pixels are top 30, left 50, bottom 70 and right 40. They pad every page pane, and
 * btop and bbottom also enter the page-break arithmetic.
 */
private int 
     btop    =  30,
     bleft   =  50,
     bbottom =  70,
     bright  =  40;
private Insets border = new Insets(btop, bleft, bbottom, bright);
private JPanel                 pagePreview;
private JTabbedPane            tabbedPane;
/**
 * Holds one JTextPane per page, in the same order as the page tabs.
 */
private Vector                 pages;

private JTextPane              textPane;
private StyledDocument         doc;
private SimpleAttributeSet     parAttr;
//-----------------------------------------------
private void log(String s)
   {
   System.out.println(s);  
   }
//-----------------------------------------------
public PrintManager(JTextPane sourcePane, SimpleAttributeSet parAttr)
   {
   log("PrintManager started.");
   
   textPane = new JTextPane();
   doc = (StyledDocument) textPane.getDocument();
   
   StyledDocument s = (StyledDocument) sourcePane.getDocument();
   // Copying the source's full length into the private document keeps the editor's own document
   // out of the preview and page splitting.
   styleClipboard.copy(s, 0, s.getLength());
   styleClipboard.paste(doc, 0);

   this.parAttr = parAttr;
   // Passing false merges the attributes into the existing paragraph attributes instead of
   // replacing them.
   if (parAttr != null) doc.setParagraphAttributes(0, doc.getLength(), parAttr, false);

   // getPrintJob shows the print dialog. A cancelled dialog gives null, and the window is then
   // hidden before it has been shown.
   if (!initPrintJob()) 
      {
      log("Printing aborted.");
      exitManager();
      return;
      }
   
   setTitle("PrintManager V1.01 by Jordan Miller");
   Container cp = getContentPane();
   cp.setLayout(new BorderLayout());
   
   JPanel base = new JPanel();
   base.setLayout(new FlowLayout(FlowLayout.LEFT));
   cp.add(base, BorderLayout.NORTH);
 
   JButton exitButton = new JButton("Exit");
   exitButton.setBorder(BorderFactory.createEtchedBorder());
   exitButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt) {exitManager();}});
   base.add(exitButton);

   JButton printButton = new JButton("Print");
   printButton.setBorder(BorderFactory.createEtchedBorder());
   printButton.addActionListener(new ActionListener(){public void actionPerformed(ActionEvent evt) {printPages();}});
   base.add(printButton);

   JButton pageDimButton = new JButton("Page Dimensions -> ToolTips");
   pageDimButton.setBorder(BorderFactory.createEtchedBorder());
   // Tab i lines up with pages element i, because the "All" tab is removed before the page tabs
   // are added.
   pageDimButton.addActionListener(new ActionListener()
      {
      public void actionPerformed(ActionEvent evt) 
         {
         JTextPane pane;
         for (int i=0; i<pages.size(); i++)
            {
            pane = (JTextPane) pages.elementAt(i);
            String tip = pane.getWidth() + "x" + pane.getHeight();
            tabbedPane.setToolTipTextAt(i, tip);
            }
         }
      }
      );
   base.add(pageDimButton);
   
   JLabel l = new JLabel("Printer: " + pageWidth + "x" + pageHeight);
   l.setBorder(BorderFactory.createEtchedBorder());
   base.add(l);

   addWindowListener(new PrintManagerCloseAdapter(this));   
   
   pagePreview = new JPanel();
   pagePreview.setLayout(new BorderLayout());
   cp.add(pagePreview, BorderLayout.CENTER);

   setBounds(40, 40, pageWidth + 16, 450);
   
   tabbedPane = new JTabbedPane(SwingConstants.TOP);
   pagePreview.add(tabbedPane, BorderLayout.CENTER);
   
   // The window must be visible and laid out before generatePages. modelToView returns null for a
   // pane with no size, and page generation would then stop.
   setVisible(true);
   
   generatePages();
   
   setBounds(40, 40, pageWidth + 15 + 16, 450);
   validate();
   }
//-----------------------------------------------
public boolean initPrintJob()
   {
   // A null result means no job, as when the dialog is cancelled.
   printJob = this.getToolkit().getPrintJob(this, "PrintManager", null);
   if (printJob != null) 
      {
      //-- get page dimension --
      Dimension pageDimension = printJob.getPageDimension();
      pageWidth  = pageDimension.width;
      pageHeight = pageDimension.height;
      return true; 
      }
   else return false;
   }
//-----------------------------------------------
public void exitManager()
   {
   // printJob is null when the constructor aborted, so then only the hiding happens.
   if (printJob != null) printJob.end();
   this.hide();   
   log("PrintManager exited.");
   }
//-----------------------------------------------
public void printPages()
   {
   if (printJob == null) 
      {
      JOptionPane.showMessageDialog(null,"PrintJob = null !!!\nCan't print !");
      return;
      }
   if (printJob != null)
      {
      log("Printing ("+pages.size()+" pages):");
      Enumeration e = pages.elements();
      JTextPane pane;
      int c=0;
      while (e.hasMoreElements())
         {
         c++;
         log("  Page "+c);
         pane = (JTextPane) e.nextElement();
         // Each getGraphics starts a new printed page, and disposing it finishes that page, so
         // each pane becomes one sheet. A null graphics skips that pane.
         Graphics pg = printJob.getGraphics();
         if (pg != null) 
            {
            pane.paint(pg);
            pg.dispose();
            }
         } 
      log("end of print.");
      }
   }
//-----------------------------------------------
private void generatePages()
   {
   log("Generate Pages");
   
   pages = new Vector();
   JTextPane pane;
   
   // The full text is first laid out in an "All" tab with the page margins, so the measured
   // positions use the same margins as the page panes.
   textPane.setMargin(border);
   tabbedPane.add("All", new JScrollPane(textPane));
   validate();
   log("width="+textPane.getWidth());
   int size = doc.getLength();
   Vector pageStartPositions = new Vector(); 
   //-- serching pageStartPositions:
   int x, y, oldx = -1;
   Rectangle r;
   // offset is the lowest y a line may reach on the current page, and the first page ends at
   // pageHeight minus the bottom margin.
   int offset = pageHeight-bbottom;
   for (int i = 0; i < size; i++) 
      {
      r = null;
      try      { r = textPane.modelToView(i); } 
      catch(BadLocationException ex) { ex.printStackTrace(); return; }
      if (r == null) {log("  r=null!"); return;}
      x = r.x; y = r.y;
      // An x smaller than the previous character's means a new visual line has begun. If that line
      // would cross offset, i starts a new page, and the next limit is measured from this line's
      // top. For example, with pageHeight 800 the first limit is 730. A line at y 720 with height
      // 15 reaches 735, so it opens page 2, and the next limit becomes 720+800-70-30 = 1420.
      if (x < oldx)
         if (y+r.height > offset)
            { 
            offset = y + pageHeight - bbottom - btop;
            pageStartPositions.add(new Integer(i));
            }
      oldx = x;
      } 
   // The document length closes the last page, so a text without breaks still yields one entry and
   // one page.
   pageStartPositions.add(new Integer(size)); 
   log("  # of Pages: "+pageStartPositions.size());
   
   tabbedPane.removeAll();
   
   int lstart=0;
   int lend  =1;
   Enumeration e = pageStartPositions.elements();
   int pageNr = 1;
   while (e.hasMoreElements())
      {
      log("  Page "+pageNr);
      pane = new JTextPane();
      StyledDocument docp = (StyledDocument) pane.getDocument();
      pane.setEditable(false);
      pane.setMargin(border);
      tabbedPane.add("Page "+pageNr, new JScrollPane(pane));
      pages.add(pane);
      // Each page gets the text between the previous start and lend. For example, starts 1200 and
      // 2500 in a 3000-character text give pages 0-1200, 1200-2500 and 2500-3000.
      lend = ((Integer) e.nextElement()).intValue();
      // -- copy source document part to current page doc --
      styleClipboard.copy(doc, lstart, lend);
      styleClipboard.paste(docp, 0);
      // The paragraph attributes are merged again because each page document is new.
      if (parAttr != null) 
         docp.setParagraphAttributes(0, docp.getLength(), parAttr, false);
      
      // The loop ends at the entry equal to the document length, which is the last one added,
      // since every break position is smaller.
      if (lend == size) break;
      lstart = lend;
      pageNr++;
      } 
    
   log("-> Pages ready to print.");
    
   Runtime rt = Runtime.getRuntime();
   log("Total Memory: "+rt.totalMemory());
   log("Free Memory:  "+rt.freeMemory());
   
   }
//-----------------------------------------------
}
