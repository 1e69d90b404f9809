/*
 * Header item that paints a colored bar with the brand name, an optional subtitle on a second line
 * and an optional right-aligned icon. updateHeight sizes the bar from the small font and grows it
 * to fit the icon only when the icon also fits beside the brand text; paint uses the same width
 * test.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleBar extends BaseItem {
    private Image icon;
    public String subtitle;
    private final int brandWidth;
    private static final String BRAND = "brand" == LocaleStrings.getString("brand")
            ? "cardroom.example"
            : LocaleStrings.getString("brand");

    public TitleBar(Image icon) {
        this.icon = icon;
        // Measured once here and reused by both paint and updateHeight.
        brandWidth = LocaleStrings.boldFont.stringWidth(BRAND);
        updateHeight();
    }

    public final boolean isEnabled() {
        // Always reports disabled.
        return false;
    }

    public final Object getValue() {
        return null;
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(LocaleStrings.getColor(12));
        // Fills the whole bar except its last two pixels, then a top strip one small-font line
        // high in color 14.
        graphics.fillRect(0, drawY, getWidth(), super.contentHeight - 2);
        graphics.setColor(LocaleStrings.getColor(14));
        graphics.fillRect(0, drawY, getWidth(), LocaleStrings.smallFont.getHeight());
        if (icon != null && getWidth() - brandWidth > icon.getWidth()) {
            // Anchor 24 is TOP|RIGHT, so the icon's right edge sits on the item's right edge.
            graphics.drawImage(icon, getWidth(), drawY, 24);
        }
        graphics.setColor(LocaleStrings.getColor(15));
        graphics.setFont(LocaleStrings.boldFont);
        // Anchor 20 is TOP|LEFT, one pixel in from the left.
        graphics.drawString(LocaleStrings.getString(BRAND), 1, drawY, 20);
        if (subtitle != null) {
            graphics.setFont(LocaleStrings.smallFont);
            graphics.setColor(LocaleStrings.getColor(13));
            graphics.drawString(subtitle, 1, drawY + LocaleStrings.smallFont.getHeight(), 20);
        }
    }

    protected final void updateHeight() {
        // Example: small font height 12 gives 24; a 30-pixel icon that fits beside the brand
        // raises it to 30; the final +4 makes 34.
        super.contentHeight = 2 * LocaleStrings.smallFont.getHeight();
        if (icon != null && icon.getHeight() > super.contentHeight
                && getWidth() - brandWidth > icon.getWidth()) {
            if (super.contentHeight < icon.getHeight()) {
                super.contentHeight = icon.getHeight();
            }
        }
        super.contentHeight += 4;
    }
}
