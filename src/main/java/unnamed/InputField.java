/*
 * Single-line form field that shows its value in a bordered box and hands editing to
 * ScreenController's input box. getValue checks the stored text against the minimum length and,
 * for e-mail fields, the presence of an at sign, and throws ProtocolException with a localized
 * message when a check fails.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InputField extends FormItem {

    /**
     * Null text passes when minLength is 0; the length error quotes both minLength and maxLength,
     * though only the minimum is checked here.
     */
    public final Object getValue() {
        if (minLength > 0 && (text == null || text.length() < minLength)) {
            throw new ProtocolException(textBlock.getText(0) + Localization.getString("error.length1") + minLength + Localization.getString("error.length2") + maxLength + Localization.getString("error.length3"));
        } else if (text != null && fieldType == javax.microedition.lcdui.TextField.EMAILADDR && text.indexOf('@') < 0) {
            throw new ProtocolException(textBlock.getText(0) + "\n" + Localization.getString("error_email"));
        } else {
            return text;
        }
    }

    public final void paint(Graphics g) {
        int y = yOffset;
        drawLines(g);
        int h = font.getHeight() + 2;
        int fieldWidth = itemWidth - 4 - xOffset;
        g.setColor(Localization.getColor(8));
        g.fillRect(xOffset, yOffset, fieldWidth, h);
        g.setColor(getFgColor());
        g.fillRect(xOffset + 1, yOffset + 1, fieldWidth - 2, h - 2);
        if (text != null && text.length() != 0) {
            g.setClip(xOffset + 4, yOffset, fieldWidth - 2 - 4, h);
            g.setColor(getBgColor());
            // Passwords always show six asterisks whatever their length, so the real length is
            // never drawn.
            String display = fieldType == javax.microedition.lcdui.TextField.PASSWORD ? "******" : text;
            g.drawString(display, xOffset + 4, yOffset + Localization.gapVertical, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the yOffset saved on entry, so painting leaves the item's position as it found
        // it.
        yOffset = y;
    }

    public InputField(String label, String placeholderKey, String initialValue, int minLength, int maxLength, int fieldType) {
        focusable = true;
        this.label = label;
        required = true;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.fieldType = fieldType;
        normalFgColor = Localization.getColor(9);
        text = initialValue;
        setText(placeholderKey);
        updateHeight();
    }

    /**
     * The label key is looked up once, and the localized string is passed on as the placeholder
     * argument to setText.
     */
    public InputField(String labelKey, String initialValue, int minLength, int maxLength, int fieldType) {
        this(labelKey, Localization.getString(labelKey), initialValue, minLength, maxLength, fieldType);
    }

    public String text = null;

    public boolean required;

    private int maxLength;

    private int minLength;

    private int fieldType;

    public final synchronized boolean handleKey(int keyCode) {
        // Only required fields react; key codes 5 and 8 open the input box seeded with the current
        // text, maxLength and field type.
        if (required && (keyCode == 5 || keyCode == 8)) {
            ScreenController.showInputBox(this, textBlock.getText(0), text, maxLength, fieldType);
            return true;
        }
        return false;
    }

    /**
     * Adds 6 pixels to the base height for the bordered value box.
     */
    public final void updateHeight() {
        super.updateHeight();
        itemHeight += 6;
    }
}
