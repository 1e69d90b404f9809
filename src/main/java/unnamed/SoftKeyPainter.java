/*
 * Draws the two soft-key labels through host.draw at coordinates copied from Layout2 when
 * constructed; a null label draws nothing. Labels sit on the bottom edge, aligned left or right,
 * or centred on the same x when the model's platform check is true.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the labels of the two soft keys.
 */
public final class SoftKeyPainter
{
    private MessageFormatter host = null;
    public int leftX = 0;
    public int rightX = 0;
    public int y = 0;
    private PlatformDetector model;

    public SoftKeyPainter(MessageFormatter host, PlatformDetector model)
    {
        this.host = host;
        this.model = model;
        // The ints are copied once, so later changes to Layout2 do not move an existing painter.
        leftX = Layout2.leftX;
        rightX = Layout2.rightX;
        y = Layout2.y;
    }

    public final void drawLeft(StringBuffer str, Graphics g)
    {
        if (str == null)
            return;
        if (!model.isBlackBerry())
        {
            host.draw(str, true, leftX, y, Graphics.BOTTOM | Graphics.LEFT, g);
        }
        else
        {
            host.draw(str, true, leftX, y, Graphics.BOTTOM | Graphics.HCENTER, g);
        }
    }

    public final void drawRight(StringBuffer str, Graphics g)
    {
        if (str == null)
            return;
        if (!model.isBlackBerry())
        {
            host.draw(str, true, rightX, y, Graphics.BOTTOM | Graphics.RIGHT, g);
        }
        else
        {
            host.draw(str, true, rightX, y, Graphics.BOTTOM | Graphics.HCENTER, g);
        }
    }
}
