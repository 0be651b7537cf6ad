import java.awt.Color;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

////////////////////////////////////////////////////////////////////
/**
Class for operations involving the converting DocumentImages to and from HTML tags.

*/
////////////////////////////////////////////////////////////////////

public class ImageTagConverter
{
  private DocumentEditor editor;

  public ImageTagConverter(DocumentEditor editor)
  {
    this.editor = editor;
  }


  ////////////////////////////////////////////////////////////////////
  /**
  Convert "<img src="..">" tags into DocumentImages. Strategy: start
  at the end of the document and work backward.  Each tag is selected
  and insertImage replaces it at the caret, so that attributes are
  handled appropriately.

  Tag paths may contain word characters, '/', ':', '.', '-', German
  umlauts and blank space, but not the double quote ["] character.
  */
  ////////////////////////////////////////////////////////////////////

  public void insertImagesFromTags()
  {
    File file = new File(editor.getDirectory());
    StyledDocument document = editor.getDocument();
    JTextPane pane = editor.getTextPane();

    String s = "";
    int docsize = 0;
    try {
      docsize = document.getLength();
      s = document.getText(0, docsize);
    }
    catch (BadLocationException e) { editor.handleException(e); }

    String lowertext = s.toLowerCase();

    //-- Regular expression for <img...> tag, matched against the lower-cased tag.
    // Allows Western alphabet chars such as ä and ö.
    String tagpattern = "<img[ ]+src[ ]*=[ ]*\""
      + "[\\w/:\\.\\-ÄÖÜäöü ]+"
      + "\"[^\n>]*>";

    // Scanning backward matters because replacing a tag with one image character shifts only the
    // text after it. The earlier positions found in s and lowertext therefore stay valid.
    int ix = docsize;
    int jx = 0;
      
    // The listener is turned off and the edits are grouped so the whole conversion undoes as one
    // step. Both are restored after the loop, even when an IOException breaks out of it.
    DocumentUpdateListener updatelistener = editor.getUpdateListener();
    updatelistener.setEnabled(false);
    UndoGroup undogroup = editor.getUndoGroup();
    undogroup.beginGroup();
      
    while (true) {
      ix = lowertext.lastIndexOf ("<img ", ix);
      // indexOf gives -1 when no '>' follows, so jx is 0 for an unclosed tag and is never
      // negative.
      jx = s.indexOf(">", ix) + 1;
      if (ix < 0 || jx < 0) break;
      // unclosed tag: skip it
      if (jx == 0) { ix--; continue; }

      String tag = s.substring(ix, jx);
      String tag_lower = tag.toLowerCase();

      // The pattern spells "img" and "src" in lower case, so only the lower-cased copy is matched.
      // The path is then cut from the original tag to keep its case.
      if (tag_lower.matches(tagpattern))
      {
        // The path characters exclude '"', so the first two quotes delimit the path. spec is
        // whatever follows, up to the closing '>'.
        int iq = tag.indexOf("\"");
        int jq = tag.indexOf("\"", iq + 1);
        String url = tag.substring (iq + 1, jq);
        String spec = tag.substring (jq + 1, tag.length() - 1);
        try {
          // Relative paths are resolved against the editor directory.
          if (!(new File(url)).isAbsolute())
            url = new File (file, url).getCanonicalPath();
          url = url.replace('\\', '/');
        }
        catch (IOException e) { editor.handleException(e); break; }

        // A tag naming a file that does not exist stays as plain text.
        if ((new File(url)).exists())
        {
          // select the tag so that the image replaces it
          pane.setCaretPosition(ix);
          pane.moveCaretPosition(jx);
          insertImage(url, spec);
        }
      }
      // Stepping back from the tag start keeps lastIndexOf from finding the same tag again.
      ix--;
    }
    undogroup.endGroup();
    updatelistener.setEnabled(true);
  }
    

  ////////////////////////////////////////////////////////////////////
  /**
   Insert a DocumentImage at the caret position, keeping the character
   attributes found at the start of the selection.
   */
  ////////////////////////////////////////////////////////////////////

  public void insertImage(String imagefileurl, String attrspec)
  {
    StyledDocument document = editor.getDocument();
    JTextPane pane = editor.getTextPane();

    // getting the character attributes of the current caret position
    // is less than straightforward

    int rs = pane.getSelectionStart();
    int rf = pane.getSelectionEnd();
    // select is the lower end of the selection, whichever direction it was made in.
    int select = rs;
    if (rs > rf) select = rf;
      
    Element currelement = document.getCharacterElement(select);
    // The attributes are copied before insertIcon, which replaces the selection and gives the new
    // character the icon attributes.
    SimpleAttributeSet attrset = new SimpleAttributeSet(currelement.getAttributes());

    pane.insertIcon (new DocumentImage(imagefileurl, attrspec, -1, -1)); // image at caret position
    // With replace=false, the saved attributes are merged into the image character without
    // dropping its icon attribute.
    document.setCharacterAttributes (select, 1, attrset, false); // restore the previous attributes
  }

  
  ////////////////////////////////////////////////////////////////////
  /**
   Replace the DocumentImages of the edited document by "<img>" tags
   with paths relative to the base path.
   If inplace is set, the tags are substituted in a copy of the document
   (made only when it contains images), and the copy is written to the
   target. Otherwise the edited document itself is changed and written
   if any image was replaced. Return the resulting document.
  */
  ////////////////////////////////////////////////////////////////////

  public StyledDocument copyImagesAsImgTags (boolean inplace)
  {
    StyledDocument inputdocument = editor.getDocument();
    String basepath = editor.getBasePath().replace('\\', '/');
    
    // If we need to copy the document, the necessary data structure objects are:
    StyledDocument tempdocument = null;
    JTextPane temppane = null;

    int docsize = inputdocument.getLength();
    Element currelement;
    Object iconobject;
    DocumentImage docimg;

    boolean copymade = false;
    boolean documentmodified = false;

    // Note that document-level substitution of attributes would be
    // preferable to running through the whole document to search
    // for images.
    DocumentUpdateListener updatelistener = editor.getUpdateListener();
    UndoGroup undogroup = editor.getUndoGroup();

    // When inplace is false, the edited document itself is the target, so copymade is set here and
    // no copy is taken.
    if (!inplace)
    {
      copymade=true;
      tempdocument = editor.getDocument(); // Temp = edited document
      temppane = editor.getTextPane();
      updatelistener.setEnabled(false);
      undogroup.beginGroup();
    }

    // Going backward, each one-character image replaced by a longer tag leaves lower indices
    // unchanged, in the input and in the copy alike.
    for (int ix = docsize; ix >= 0; ix--)
    {
      currelement = inputdocument.getCharacterElement(ix);
      iconobject = currelement.getAttributes().getAttribute (StyleConstants.CharacterConstants.IconAttribute);

      if (iconobject != null && iconobject instanceof DocumentImage)
      {
        // The copy is made at the first image found. Only later positions have changed so far, so
        // ix still addresses the same image in the copy.
        if (!copymade) {
          temppane = new JTextPane();
          tempdocument = (StyledDocument) temppane.getDocument();
          // Replicate input document
          StyleClipboard clipboard = new StyleClipboard();
          clipboard.copy (inputdocument, 0, inputdocument.getLength());
          clipboard.paste (tempdocument, 0);
          copymade=true;
        }

        // The tag path is relative to the base path
        docimg = (DocumentImage) iconobject;
        String imgpath = relativePath (basepath, docimg.getSource());
        temppane.setCaretPosition(ix);
        temppane.moveCaretPosition(ix + 1);
        temppane.replaceSelection ("<img src=\"" + imgpath + "\"" + docimg.getAttributesText() + ">");
        documentmodified = true;
      }
    }

    if (!inplace)
    {
        // The edited document was modified, so it is stored immediately.
        if (documentmodified)
          editor.write(editor.getFileName(), tempdocument);
        updatelistener.setEnabled(true);
        undogroup.endGroup();
    }

    // This is reached only when inplace is true and no image was found. Nothing is written, and
    // the edited document is returned.
    if (!copymade)
      return inputdocument;

    if (inplace)
    {
      // write the copy with the tags
      editor.write(editor.getFileName(), tempdocument);
    }

    return tempdocument;
  }


  ////////////////////////////////////////////////////////////////////
  /**
    Return a string representation of the document with all images replaced
    with <img> tags. This makes no modifications to the current document.
  */
  ////////////////////////////////////////////////////////////////////

  public String imagesToImgText ()
  {
    StyledDocument document = editor.getDocument();

    String docstr = null;
    try {
      docstr = document.getText(0, document.getLength());
    }
    catch (BadLocationException e)
    {
      JOptionPane.showMessageDialog (editor.frame, "Exception: imagesToImgtext(FileSession)");
      editor.handleException(e); return null;
    }

    StringBuffer docstrbuf = new StringBuffer(docstr);
    String basepath = editor.getBasePath().replace('\\', '/');
    Element currelement = null;
    Object iconobject = null;
    DocumentImage docimg = null;

    // This runs backward for the same reason as in copyImagesAsImgTags: the buffer matches the
    // document at every position up to ix.
    for (int ix = document.getLength(); ix >= 0; ix--)
    {
      currelement = document.getCharacterElement(ix);
      iconobject = currelement.getAttributes().getAttribute (StyleConstants.CharacterConstants.IconAttribute);

      if (iconobject != null && iconobject instanceof DocumentImage)
      {
        // The following tag will be relative to basePath.
        docimg = (DocumentImage) iconobject;
        String imgpath = relativePath (basepath, docimg.getSource());

        // now replace char in string buffer at this index...
        docstrbuf.deleteCharAt(ix);
        docstrbuf.insert(ix, "<img src=\"" + imgpath + "\"" + docimg.getAttributesText() + ">");
      }
    }
    return docstrbuf.toString();
  }

  
  ////////////////////////////////////////////////////////////////////
  /**
    Return a relative path from basepath to urlpath. Does not use
    regular expressions. Basepath should be specified / syntax, and no ./ or ../.
  */
  ////////////////////////////////////////////////////////////////////

  private String relativePath (String basepath, String urlpath)
  {
    // NB urlpath should be an absolute path

    String relpath = "";
    int ibase = 0;

    // ibase becomes the length of the common prefix.
    int minlength = Math.min(basepath.length(), urlpath.length());
    while (true) {
      if (ibase >= minlength) break;
      if (basepath.charAt(ibase) == urlpath.charAt(ibase)) ibase++; else break;
    }

    // ibase should be the least index of characters following the
    // previous last slash of the common segment.

    int prevslash = basepath.lastIndexOf ("/", ibase);
    int prevslash2 = urlpath.lastIndexOf ("/", ibase);
    // The earlier slash is taken because a slash exactly at ibase may exist in only one path.
    // Example: base "/a/b/" and url "/a/bc/x" share "/a/b". The base slash is at 4 and the url
    // slash at 2, so the cut falls after "/a/".
    if (prevslash2 < prevslash) prevslash = prevslash2;

    if (prevslash >= 0) ibase = prevslash + 1;
    // With no shared slash and no common character, urlpath is returned unchanged.
    if (ibase == 0) return urlpath;

    // Now form the relative path from the distinct portion of the two strings.
    ibase--;
    String basepathdist = basepath.substring(ibase + 1);
    String urlpathdist  = urlpath.substring(ibase + 1);

    // Each slash left in the base part adds one "../", so text after the last base slash counts as
    // a file name. Example: base "/a/b/c/" and url "/a/b/d/img.png" give "c/" and "d/img.png",
    // hence "../d/img.png".
    int lastslash = -1;
    while (true)
    {
      lastslash = basepathdist.indexOf ("/", lastslash + 1);
      if (lastslash < 0) break;
      relpath += "../";
    }

    return relpath + urlpathdist;
  }

  
  ////////////////////////////////////////////////////////////////////
  /**
  Methods for marking-up or down foreground colors.
  */
  public void markForeground (StyledDocument document)
  // mark foreground colors (odd red values drop down by one)
  {
    shiftForegroundRed (document, true);
  }
  
  public void unmarkForeground (StyledDocument document)
  // unmark foreground colors (even red values go up by one)
  {
    shiftForegroundRed (document, false);
  }
  
  private void shiftForegroundRed (StyledDocument document, boolean mark)
  // flip the lowest bit of the red component of foreground colors
  {
    int docsize = document.getLength();
    int seg1 = 0;
    int seg2 = 0;
    Element currelement = null;
    Element firstelement = null;
    SimpleAttributeSet attrset = null;
    Color currcolor = null;

    // Marking drops odd red to even, and unmarking raises even red to odd. Red thus stays within
    // 0..255: 255 becomes 254, and 0 becomes 1.
    int n1 = 1, n2 = 1;
    
    // n1 is the red parity that is left alone, n2 the change applied to the others
    
    if (mark) {
      n1 = 0;
      n2 = -1;
    }

    seg1=-1;
    while (seg1 < docsize - 1) {
      seg1++;
      // Outer loop: advance to next region to change
      while (true) {
        // Inner loop: advance to next segment, unless no segment is found
        firstelement = document.getCharacterElement(seg1);
        attrset = new SimpleAttributeSet (firstelement.getAttributes());
        // getForeground gives black when no foreground is set. Uncoloured text therefore has red
        // 0, and unmarking gives it an explicit red of 1.
        currcolor = StyleConstants.getForeground (attrset);
        if (seg1 >= docsize) break;
        if (currcolor.getRed() % 2 != n1) break;
        seg1++;
      }
      if (seg1 >= docsize) break;

      seg2 = seg1;

      // extend the segment over characters with the same attributes
      while (true) {
        seg2++;
        currelement = document.getCharacterElement(seg2);
        // The segment runs over characters with equal attribute sets, so one
        // setCharacterAttributes call with replace=true covers them all.
        if (seg2 >= docsize || !new SimpleAttributeSet(currelement.getAttributes()).isEqual(attrset)) break;
      }

      // adjust the foreground color
      
      StyleConstants.setForeground (attrset, new Color(currcolor.getRed()+n2, currcolor.getGreen(), currcolor.getBlue()));
      document.setCharacterAttributes (seg1, seg2 - seg1, attrset, true);
      // The outer loop increments seg1, so scanning resumes at seg2.
      seg1 = seg2 - 1;
    }
  }

  
  ////////////////////////////////////////////////////////////////////
  /** 
  Convenience method: trim trailing whitespace.
  */
  ////////////////////////////////////////////////////////////////////

  public void trimTrailingWhitespace()
  // This method alters spacing at the end of lines within a document.
  {
    int f = 0;
    int delcount = 0;
    
    // Disable update listener:
    editor.getUpdateListener().setEnabled(false);
    UndoGroup undogroup = editor.getUndoGroup();
    undogroup.beginGroup();
    
    // cannot use attributes, so must do brute force deletion and resyncing
    StyledDocument document = editor.getDocument();
    StringBuffer docstr = null;
    // docstr mirrors the document. Every removal is applied to both so their indices keep
    // matching.
    try { docstr = new StringBuffer(document.getText(0, document.getLength())); } catch (BadLocationException e) { editor.handleException(e); }

    // Remove spaces and tabs at the end of each line; spaces that carry an icon are kept.
    
    for (int iuntrimmedx = docstr.length() - 1; iuntrimmedx > 0; iuntrimmedx--)
    {
      f = iuntrimmedx;
      // Images are space characters carrying the icon attribute, so those spaces are kept.
      // Position 0 is never examined.
      for (; iuntrimmedx > 0 && (docstr.charAt(iuntrimmedx) == '\t' || (docstr.charAt(iuntrimmedx) == ' ' && document.getCharacterElement(iuntrimmedx).getAttributes().getAttribute (StyleConstants.CharacterConstants.IconAttribute)==null));
           iuntrimmedx--) // scan whitespace
        ;
      if (iuntrimmedx + 1 < f + 1)
      {
          try { document.remove (iuntrimmedx + 1, f + 1 - (iuntrimmedx + 1)); docstr.delete (iuntrimmedx + 1, f + 1); delcount += f + 1 - (iuntrimmedx + 1); }
          catch (BadLocationException e) { editor.handleException(e); }
      }
      for (; iuntrimmedx > 0 && (docstr.charAt(iuntrimmedx) != '\n'); iuntrimmedx--)
        ; // look for the previous line break
    }
    // Remove trailing blank lines, keeping one line break after the last text.
    int jx = docstr.length() - 1, jf = jx;
    for (; jx > 0 && (docstr.charAt(jx) == '\n'); jx--)
      ;
    // Example: in "ab\n\n\n" the scan stops at 'b' (index 1), so jx is 3 and indices 3..4 are
    // removed, leaving "ab\n". Text without a final newline gets jx past the end, and nothing is
    // removed.
    jx += 2; // keep the first line break after the last text character
    if (jx < jf + 1)
    {
      try { document.remove (jx, jf + 1 - jx); docstr.delete (jx, jf + 1); delcount += jf + 1 - jx; }
      catch (BadLocationException e) { editor.handleException(e); }
    }
    
    undogroup.endGroup();
    
    editor.getUpdateListener().setEnabled(true);
    // The document is marked modified only when characters were actually removed.
    if (delcount > 0) editor.setModified(true);
  }

}
