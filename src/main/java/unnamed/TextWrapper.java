package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Splits text into lines that fit the given width minus an 8 px border, preferring breaks at
 * newlines and spaces.
 */
final class TextWrapper
{
  protected String text;
  Vector lines;
  
  public TextWrapper(final String text, final Font font, final int i)
  {
    setText(text, font, i);
  }

  public final void setText(final String value, final Font font, final int width)
  {
    text = value;
    wrap(font, width);
  }
  
  protected final void wrap(final Font font, final int width)
  {
    lines = new Vector();
    
    // Null text, a null font or a non-positive width leaves no lines.
    if ((text == null) || (font == null) || (width <= 0)) {
      return;
    }
    
    String line = new String();
    
    final int len = text.length();    
    final int borderSize = 8;
    final int uWidth = width - borderSize;
    
    int te = 0;
    // Characters are added until the line is as wide as the usable width or wider. The break is
    // then chosen inside that run.
    while (te < len) {
      
      // accumulate chars until the line reaches the width
      while (te < len  && (line.length() == 0 || font.stringWidth(line) < uWidth)) {

        line = new StringBuffer().append(line).append(text.charAt(te++)).toString();
      }

      // has the substring reached the width limit?
      int breakAt = -1;
      if (font.stringWidth(line) >= uWidth) {
        // break at the last space of this line
        breakAt = line.lastIndexOf(' ');
      }

      // should we break at a newline instead?
      final int nl = line.indexOf('\n');
      // A newline anywhere in the run overrides the space break. It is tested even when the line
      // did not reach the width.
      if (nl > -1) {
        breakAt = nl;
      }

      // split the line at the '\n' or ' ' char found
      if (breakAt > -1) {
        
        // shift current location back to the char after the break
        te -= line.length() - breakAt - 1;
       
        // keep the text before the break char
        line = line.substring(0, breakAt);
      }

      // store the substring as a line
      lines.addElement(line);
      
      line = new String();
    }
  }  

  public final String getLine(final int num)
  {
    return (String) lines.elementAt(num);
  }
}
