/*
 * A widget that paints nothing and ignores every pointer and key event, so it fills its place
 * without any visible effect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class EmptyScreen 
  extends Widget
{
  public final void onPointerDown(final int i)
  {
    // do nothing
  }

  public final void onPointerUp(final int j)
  {
    // do nothing
  }

  public final void onKeyAction(final int k)
  {
  }

  public final void paintWidget(final Graphics g)
  {
    // do nothing
  }
}
