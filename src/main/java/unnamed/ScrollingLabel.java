package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

/**
 * A row of wrapped text. Made from a Command it is focusable and fires that command; made from a
 * plain string it is a heading. It is filled with its background (the focus colours when focused)
 * and, when not focused, framed in the palette colour unfocusedBorderColor.
 */
public final class ScrollingLabel extends BaseItem {
    /**
     * Text colour (RGB) while not focused.
     */
    public int color;
    /**
     * Palette index of the frame drawn while not focused; 0 is the background, so no frame shows.
     */
    public int unfocusedBorderColor = 0;

    public ScrollingLabel(String text) {
        enabled = false;
        color = textColor;
        setText(text);
        updateHeight();
    }

    public ScrollingLabel(Command command) {
        this(command.getLabel());
        this.command = command;
        enabled = true;
    }

    public final Object getValue() {
        return null;
    }

    public final void paint(Graphics graphics) {
        int h = contentHeight;
        graphics.setColor(getBackColor());
        graphics.fillRect(marginX - 2, drawY, width - 2 * marginX + 4, h - 1);
        if (!focused) {
            graphics.setColor(LocaleStrings.getColor(unfocusedBorderColor));
            graphics.drawRect(marginX - 2, drawY, width - 2 * marginX + 4, h - 2);
        }
        graphics.setFont(font);
        graphics.setColor(focused ? getTextColor() : color);
        int y = drawY + 2;
        for (int i = 0; wrappedText != null && i < wrappedText.lines.size(); i++) {
            graphics.drawString(wrappedText.getLine(i), marginX, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight();
        }
    }

    protected final void updateHeight() {
        contentHeight = (wrappedText == null ? 1 : Math.max(1, wrappedText.lines.size())) * font.getHeight() + 4;
    }
}
