/*
 * Form item holding an editable text value with minimum and maximum length and an input type.
 * getValue checks the value and throws a ServerException with a localized message when it fails;
 * paint draws the label and a bordered box with the value; the select keys open a text box to edit
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextField extends BaseItem {
    public String text = null;
    private int maxLength;
    private int minLength;
    public boolean editable;
    private int inputType;

    public TextField(String label, String title, String value, int minLength, int maxLength, int inputType) {
        // The title goes to setText as the item's label text, and value seeds the field contents.
        enabled = true;
        this.label = label;
        editable = true;
        this.maxLength = maxLength;
        this.minLength = minLength;
        this.inputType = inputType;
        backColor = LocaleStrings.getColor(9);
        text = value;
        setText(title);
        updateHeight();
    }

    public TextField(String key, String value, int minLength, int maxLength, int inputType) {
        this(key, LocaleStrings.getString(key), value, minLength, maxLength, inputType);
    }

    public final Object getValue() {
        // Only checked when minLength is positive; a null text then fails as too short. The
        // message embeds both limits.
        if (minLength > 0 && (text == null || text.length() < minLength)) {
            throw new ServerException(wrappedText.getLine(0)
                    + LocaleStrings.getString("error.length1")
                    + minLength + LocaleStrings.getString("error.length2")
                    + maxLength + LocaleStrings.getString("error.length3"));
        }
        // Input type 1 requires an '@' (char code 64) somewhere in the text.
        if (text != null && inputType == 1 && text.indexOf(64) < 0) {
            throw new ServerException(wrappedText.getLine(0) + "\n"
                    + LocaleStrings.getString("error_email"));
        }
        return text;
    }

    public final void paint(Graphics graphics) {
        // The box is drawn at this.drawY as it stands after paintText; the saved value is put back
        // at the end, so painting leaves drawY as it was.
        int drawY = this.drawY;
        paintText(graphics);
        // Example: font height 14, width 120, marginX 10 gives a 106x16 outer box and a 104x14
        // inner fill, leaving a one-pixel border in color 8.
        int fieldH = font.getHeight() + 2;
        int fieldW = width - 4 - marginX;
        graphics.setColor(LocaleStrings.getColor(8));
        graphics.fillRect(marginX, this.drawY, fieldW, fieldH);
        graphics.setColor(getBackColor());
        graphics.fillRect(marginX + 1, this.drawY + 1, fieldW - 2, fieldH - 2);
        if (text != null && text.length() != 0) {
            graphics.setClip(marginX + 4, this.drawY, fieldW - 2 - 4, fieldH);
            graphics.setColor(getTextColor());
            // With inputType exactly 65536 six asterisks are drawn whatever the text length;
            // anchor 20 is TOP|LEFT.
            graphics.drawString(this.inputType == 65536 ? "******" : text, marginX + 4, this.drawY + LocaleStrings.gapVertical, 20);
        }
        this.drawY = drawY;
    }

    public final synchronized boolean handleKey(int key) {
        // Keys 5 and 8 open the system text box seeded with the label and current text; other keys
        // are not consumed.
        if (editable && (key == 5 || key == 8)) {
            AppController.showTextBox(this, wrappedText.getLine(0), text, maxLength, inputType);
            return true;
        }
        return false;
    }

    public final void updateHeight() {
        super.updateHeight();
        // Adds room for the input box below the label height.
        super.contentHeight += 6;
    }
}
