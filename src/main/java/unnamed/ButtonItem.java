/*
 * Clickable text button whose box is sized from its label: the text width by the line height plus
 * vertical padding on both sides. layout only moves the box and never resizes it. Painting offsets
 * the text by the top padding, so it sits inside the padded box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ButtonItem extends ClickableItem
{
    public ButtonItem(final int id, final int kind, final String label, final TextRenderer style) {
        super(id, kind);
        this.label = label;
        this.bounds3 = style;
        this.bounds = new Bounds2(0, 0, style.textWidth(label, false), style.lineHeight() + LayoutConstants.verticalPadding * 2);
    }
    
    public final boolean isHit(final int px, final int py) {
        return this.bounds.contains(px, py);
    }
    
    public final void layout(final int left, final int top) {
        this.bounds.x = left;
        this.bounds.y = top;
    }
    
    public final void paintWidget(final Graphics graphics) {
        this.bounds3.drawText(this.label, false, this.bounds.x, this.bounds.y + LayoutConstants.verticalPadding, 0, graphics);
    }
}
