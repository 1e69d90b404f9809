/*
 * Abstract screen type that adds nothing to BaseScreen but a constructor passing the Graphics
 * context up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GraphicsScreen extends BaseScreen
{
  public GraphicsScreen(Graphics graphics)
  {
    super(graphics);
  }
}
