/*
 * Menu entry that draws an icon frame with its label centered below it. It reserves a width of the
 * label width or the icon size, whichever is wider, and centers the icon's clickable square within
 * it. layout moves both rectangles and anchors any attached animation to the icon.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Menu item that shows an icon sprite with a text label below it.
 */
public final class LabelItem extends ClickableItem {

    public LabelItem(int x, int y, String label, TextRenderer style) {
        super(x, y);
        this.label = label;
        bounds3 = style;

        int measuredW = bounds3.textWidth(this.label, false);
        // The icon size is a minimum width, so short labels still fit the full icon.
        if (measuredW < LayoutConstants.iconSize) {
            measuredW = LayoutConstants.iconSize;
        }
        bounds = new Bounds2(0, 0, measuredW,
                             LayoutConstants.iconSize + 1 + bounds3.lineHeight());
        // Centers the icon square horizontally: a 50-pixel label with a 32-pixel icon gives an
        // offset of 9. The area spans the full height, covering the label as well.
        clickArea = new Bounds2((measuredW - LayoutConstants.iconSize) / 2, 0,
                                LayoutConstants.iconSize, bounds.size.height);
    }

    public final void layout(int x, int y) {
        bounds.x = x;
        bounds.y = y;
        clickArea.x = x + (bounds.size.width - LayoutConstants.iconSize) / 2;
        clickArea.y = y;
        if (animation != null) {
            // Anchors the animation at the icon's right edge and the item's vertical middle, then
            // lays it out again.
            animation.setOrigin(clickArea.x + LayoutConstants.iconSize,
                                y + bounds.size.height / 2);
            animation.layoutPopup();
        }
    }

    public final void paintWidget(Graphics g) {
        // The frame comes from FrameTable indexed by x; enabled items use the next frame after it.
        int frame = FrameTable.iconFrames[x];
        if (enabled) {
            frame++;
        }
        Sprite icons = AppGraphics.menuIconsSprite;
        icons.setFrame(frame);
        icons.setPosition(clickArea.x, clickArea.y);
        icons.paint(g);

        // The label's x is the icon's horizontal center and its top is one pixel below the icon.
        bounds3.drawText(label, false,
                         clickArea.x + clickArea.size.width / 2,
                         clickArea.y + LayoutConstants.iconSize + 1, 1, g);
    }
}
