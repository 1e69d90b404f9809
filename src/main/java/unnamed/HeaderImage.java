/*
 * Non-focusable form header that paints a brand name in bold on a colored band, an optional
 * subtitle on a second line, and a brand image at the right edge when it fits beside the brand
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HeaderImage extends FormItem {

    private Image brandImage;

    public String subtitle;

    private final int brandTextWidth;

    /**
     * The == test compares references, so the fallback is used only when getString returns the
     * very same String instance as the literal.
     */
    private static final String BRAND_NAME = Localization.getString("brand") == "brand" ? "poker.example" : Localization.getString("brand");

    public final void paint(Graphics g) {
        g.setColor(Localization.getColor(12));
        g.fillRect(0, yOffset, getWidth(), itemHeight - 2);
        g.setColor(Localization.getColor(14));
        g.fillRect(0, yOffset, getWidth(), Localization.normalFont.getHeight());
        // The image is drawn only when the item width minus the brand text width exceeds the image
        // width; updateHeight applies the same test.
        if (brandImage != null && getWidth() - brandTextWidth > brandImage.getWidth()) {
            g.drawImage(brandImage, getWidth(), yOffset, Graphics.TOP | Graphics.RIGHT);
        }
        g.setColor(Localization.getColor(15));
        g.setFont(Localization.boldFont);
        g.drawString(Localization.getString(BRAND_NAME), 1, yOffset, Graphics.TOP | Graphics.LEFT);
        if (subtitle != null) {
            g.setFont(Localization.normalFont);
            g.setColor(Localization.getColor(13));
            g.drawString(subtitle, 1, yOffset + Localization.normalFont.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Two normal-font lines tall, or the image height when the image fits beside the text and is
     * taller, plus 4 pixels; paint fills itemHeight - 2 of it.
     */
    protected final void updateHeight() {
        itemHeight = 2 * Localization.normalFont.getHeight();
        if (brandImage != null && brandImage.getHeight() > itemHeight && getWidth() - brandTextWidth > brandImage.getWidth() && itemHeight < brandImage.getHeight()) {
            itemHeight = brandImage.getHeight();
        }
        itemHeight += 4;
    }

    public final boolean canFocus() {
        return false;
    }

    public HeaderImage(Image image) {
        brandImage = image;
        brandTextWidth = Localization.boldFont.stringWidth(BRAND_NAME);
        updateHeight();
    }

    public final Object getValue() {
        return null;
    }
}
