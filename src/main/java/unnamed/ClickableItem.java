/*
 * Abstract base for a widget placed at a point, with a label, a text renderer, a hit area and an
 * optional popup menu. Its pointer and key handlers do nothing, so a click can only be detected
 * through isHit; subclasses supply layout and must set clickArea.
 */
package unnamed;

public abstract class ClickableItem 
  extends Widget
{
  protected String label;
  protected TextRenderer bounds3;
  protected Bounds2 clickArea;
  protected PopupMenu animation;
  protected boolean enabled = false;
  int x;
  int y;

  public ClickableItem(final int x1, final int y1)
  {
    x = x1;
    y = y1;
  }

  // -- public access --
  
  public final void setEnabled(final boolean value)
  {
    enabled = value;
  }
  
  public final boolean isEnabled()
  {
    return enabled;
  }

  public final PopupMenu getAnimation()
  {
    return animation;
  }

  /**
   * Each call builds a new PopupMenu from the current bounds3 and replaces the previous one;
   * layoutMode is then set to 1.
   */
  public final void setCallback(final PopupListener onSelect, final int id)
  {
    animation = new PopupMenu(onSelect, id, bounds3);
    animation.layoutMode = 1;
  }

  /**
   * Throws NullPointerException if a subclass has not assigned clickArea.
   */
  public boolean isHit(final int px, final int py)
  {
    return clickArea.contains(px, py);
  }

  /**
   * Size comes from the inherited bounds, not from the x and y stored here.
   */
  public final int getWidth()
  {
    return super.bounds.size.width;
  }

  public final int getHeight()
  {
    return super.bounds.size.height;
  }

  public abstract void layout(final int tx, final int ty);

  // -- no event handling --
  
  public final void onPointerDown(final int ax)
  {
    // do nothing
  }

  public final void onPointerUp(final int bx)
  {
    // do nothing
  }
  
  public final void onKeyAction(final int key)
  {
    // do nothing
  }

  public String toString()
  {
    return new StringBuffer().append(getClass().getName()).append(" bounds:").append(super.bounds).append(" clickable:").append(clickArea).toString();
  }
}
