/*
 * A disabled item that shows its label through the inherited paintText, then a body of
 * word-wrapped text beneath it. The height counts the lines of both, so every change to the width
 * or the body text rewraps the text and then recomputes the height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextItem 
  extends BaseItem
{
  private TextWrapper wrapper;
  
  public TextItem(final String label, final String text)
  {
    enabled = false;
    // The first wrap uses the small font; later rewraps use the inherited font.
    wrapper = new TextWrapper(text, LocaleStrings.smallFont, getWidth() - marginX);
    setText(label);
    updateHeight();
  }

  public final void paint(final Graphics g)
  {
    // paintText may move drawY, so the body lines start where the label ended, and the original
    // drawY is restored at the end.
    final int oy = drawY;

    // draw the base item
    paintText(g);

    g.setColor(getTextColor());
    
    final TextWrapper wrap = wrapper;
    
    final int numLines = wrap.lines.size();
    final int lineHeight = font.getHeight();
    
    int y1 = drawY;
    for (int i = 0; i < numLines; ++i) {
      
      g.drawString(wrapper.getLine(i), marginX, y1, Graphics.TOP | Graphics.LEFT);

      y1 += lineHeight;
    }
    
    drawY = oy;
  }

  protected final void setWidth(final int w)
  {
    super.setWidth(w);
    // Lines are rewrapped to the new width minus the margin first, because the height depends on
    // the number of wrapped lines.
    wrapper.wrap(font, w - marginX);
    updateHeight();
  }

  protected final void updateHeight()
  {
    // If this runs before the wrapper exists, the height is left unchanged.
    if (wrapper != null) {
      // For example, a 12-pixel font with one label line and three body lines gives 12 * 4 + 4 =
      // 52.
      super.contentHeight = font.getHeight() * (((wrappedText != null) ? wrappedText.lines.size() : 0) + wrapper.lines.size()) + 4; 
    }
  }

  public final Object getValue()
  {
    return wrapper.text;
  }

  public final void setValue(final String text)
  {
    // Replaces the text and rewraps it at the current width, then updates the height.
    wrapper.setText(text, font, getWidth() - marginX);
    updateHeight();
  }  
}
