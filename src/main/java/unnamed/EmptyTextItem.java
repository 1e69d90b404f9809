/*
 * A disabled item with no value that paints nothing but still takes up height: one small-font line
 * plus 4 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EmptyTextItem 
  extends BaseItem
{
  public final boolean isEnabled()
  {
    return false;
  }
  
  public final Object getValue()
  {
    return null;
  }
  
  public final void paint(final Graphics g)
  {
    // do nothing
  }

  public final void updateHeight()
  {
    // For example, a 12-pixel font gives a height of 16.
    contentHeight = LocaleStrings.smallFont.getHeight() + 4;
  }
}
