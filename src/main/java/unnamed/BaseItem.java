/*
 * Base for form items that stack vertically. Each item keeps wrapped label text, normal and
 * focused colors, and a running drawY. paintText draws the wrapped lines and advances drawY, so a
 * subclass's paint can draw its own content below them. contentHeight comes from the font height
 * and the wrapped line count, and it is recomputed only by updateHeight, which subclasses may
 * extend. Focus changes are accepted only while the item is enabled and not disabled.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base class for all form items. Handles word-wrapped text, selection colors,
 * and vertical layout. Subclasses implement paint() and getValue().
 */
public abstract class BaseItem {

    /**
     * Height the item occupies; refreshed only by updateHeight, so changing text alone leaves it
     * stale.
     */
    protected int contentHeight = 0;
    /**
     * Pixel width of the item.
     */
    public int width = 0;
    /**
     * Color of the text in this form item.
     */
    public int textColor;
    /**
     * Color of the background in this form item.
     */
    public int backColor;
    /**
     * Colors returned by getTextColor/getBackColor while focused is set.
     */
    private int focusedTextColor;
    private int focusedBackColor;
    protected Font font;
    /**
     * Running vertical position while painting; paintText moves it down past the text and the gap.
     */
    protected int drawY = 0;
    public int marginX = 4;
    protected boolean focused = false;
    protected boolean enabled = true;
    private boolean disabled = false;
    public boolean needsRefresh = false;
    /**
     * Set by FormScreen.paint when the item lies inside the view.
     */
    public boolean visible = false;
    public String label;
    protected TextWrapper wrappedText;
    protected Command command;
    public static BaseItem placeholder = new EmptyTextItem();

    /**
     * Sets up a new base item with default text and background colors, and a
     * small font.
     */
    public BaseItem() {
        // Colors come from LocaleStrings by index: 1 and 0 for normal text and background, 5 and 4
        // for focused.
        textColor = LocaleStrings.getColor(1);
        backColor = LocaleStrings.getColor(0);
        focusedTextColor = LocaleStrings.getColor(5);
        focusedBackColor = LocaleStrings.getColor(4);
        font = LocaleStrings.smallFont;
        // updateHeight is overridable, so a subclass version runs here before the subclass's own
        // constructor body.
        updateHeight();
    }

    /**
     * Setter for text. The text is wrapped to the item's width minus the margin.
     */
    public final void setText(String text) {
        // Null leaves the existing wrapped text in place. Callers must call updateHeight
        // afterwards to account for the new line count.
        if (text != null) {
            wrappedText = new TextWrapper(text, font, width - marginX);
        }
    }

    /**
     * Getter for contentHeight.
     */
    public final int getContentHeight() {
        return contentHeight;
    }

    /**
     * Sets contentHeight to be large enough to contain all the text in this
     * element with regards to the current font's height.
     */
    protected void updateHeight() {
        // A 12-pixel font with three wrapped lines gives 16 + (3 * 12 + 2) = 54.
        contentHeight = font.getHeight() + 4;
        if (wrappedText != null) {
            contentHeight += wrappedText.lines.size() * font.getHeight() + 2;
        }
    }

    /**
     * Getter for width.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * Sets width, a pixel value. Re-wraps text to accomodate for the change.
     */
    protected void setWidth(int width) {
        this.width = width;
        if (wrappedText != null) {
            // Rewraps to the new width minus the margin and recomputes the height, which only
            // happens when text is present.
            wrappedText.wrap(font, width - marginX);
            updateHeight();
        }
    }

    /**
     * Returns whether the item is enabled and has not been disabled.
     */
    public boolean isEnabled() {
        // True only when enabled is set and disable() has not been called.
        return (!enabled || disabled) ? false : true;
    }

    /**
     * Sets the selection state flag if the item is enabled.
     */
    public void setFocused(boolean focused) {
        // A non-enabled item ignores the call, so its focus flag can neither be set nor cleared.
        if (isEnabled()) {
            this.focused = focused;
        }
    }

    /**
     * Handles a key press; returns whether the key was consumed.
     */
    protected boolean handleKey(int key) {
        return false;
    }

    /**
     * Returns the appropriate text color depending on whether this field is
     * selected.
     */
    public final int getTextColor() {
        return focused ? focusedTextColor : textColor;
    }

    /**
     * Returns the appropriate, background color depending on whether this field
     * is selected.
     */
    public final int getBackColor() {
        return focused ? focusedBackColor : backColor;
    }

    /**
     * Draws the element's wrapped text (if it has any) to the display buffer.
     */
    protected final void paintText(Graphics graphics) {
        // Draws each wrapped line at marginX, stepping drawY by the font height, with 2 pixels
        // before and the shared vertical gap after.
        drawY += 2;
        if (font != null) {
            graphics.setFont(font);
        }
        if (wrappedText != null && wrappedText.lines.size() > 0) {
            graphics.setColor(textColor);
            int height = font.getHeight();
            for (int i = 0; i < wrappedText.lines.size(); i++) {
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so drawY is the top of each line.
                graphics.drawString(wrappedText.getLine(i), marginX, drawY, 20);
                drawY += height;
            }
        }
        drawY += LocaleStrings.gapVertical;
    }

    /**
     * One-way: nothing here clears disabled, and isEnabled then stays false.
     */
    public final void disable() {
        disabled = true;
    }

    public final boolean isDisabled() {
        return disabled;
    }

    // FORM ITEM VIRTUAL FUNCTIONS

    public abstract void paint(Graphics graphics);

    public abstract Object getValue();
}
