package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A text button sized to fit its label, with vertical padding above and below.
 */
public final class ButtonItem extends ClickableItem
{
    public ButtonItem(final int n, final int n2, final String label, final TextRenderer bounds3) {
        super(n, n2);
        this.label = label;
        this.bounds3 = bounds3;
        ((Widget)this).bounds = new Bounds2(0, 0, bounds3.textWidth(label, false), bounds3.lineHeight() + LayoutConstants.verticalPadding * 2);
    }
    
    public final boolean isHit(final int n, final int n2) {
        return ((Widget)this).bounds.contains(n, n2);
    }
    
    public final void layout(final int n, final int n2) {
        ((Widget)this).bounds.x = n;
        ((Widget)this).bounds.y = n2;
    }
    
    public final void paintWidget(final Graphics graphics) {
        // The text is drawn with anchor 0 and offset by one padding step, which centres it inside
        // the padded height.
        this.bounds3.drawText(this.label, false, ((Widget)this).bounds.x, ((Widget)this).bounds.y + LayoutConstants.verticalPadding, 0, graphics);
    }
}
