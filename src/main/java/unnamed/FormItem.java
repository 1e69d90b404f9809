/*
 * Base type for the rows of a FormCanvas, holding colours, font, wrapped text, focus and lock
 * flags, and the screen yOffset the canvas assigns before each paint. Height comes from the font
 * and the wrapped lines; setWidth rewraps the text and recomputes it. Subclasses supply paint and
 * getValue and may override handleKey and updateHeight.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class FormItem {
    protected int itemHeight = 0;
    public int itemWidth = 0;
    public int normalBgColor;
    public int normalFgColor;
    private int focusBgColor;
    private int focusFgColor;
    protected Font font;
    /**
     * Screen y set by FormCanvas.paint; drawLines moves it down while drawing text.
     */
    protected int yOffset = 0;
    public int xOffset = 4;
    protected boolean selected = false;
    protected boolean focusable = true;
	/** Locked items cannot be focused and are not painted */
    private boolean locked = false;
    public boolean visible = false;

    public String label;
    protected TextWrapper textBlock;
    protected Command command;

    public final void setText(String text)
    {
    if (text != null)
            textBlock = new TextWrapper(text, font, itemWidth - xOffset);
    }

    /**
     * One shared instance: every canvas that adds it holds the same object.
     */
    public static FormItem defaultItem = new EmptyItem();

    public FormItem() {
        normalBgColor = Localization.getColor(1);
        normalFgColor = Localization.getColor(0);
        focusBgColor = Localization.getColor(5);
        focusFgColor = Localization.getColor(4);
        font = Localization.normalFont;
        // updateHeight can be overridden, so a subclass version runs here before the subclass
        // constructor body.
        updateHeight();
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    protected void updateHeight() {
        // set default height:
        itemHeight = font.getHeight() + 4;
        if (textBlock != null)
            itemHeight += (textBlock.lines.size() * font.getHeight()) + 2;
    }

    public final int getWidth() {
        return itemWidth;
    }

    /**
     * The text is rewrapped to the width minus xOffset here, as in setText, so the two
     * paths give the same line counts.
     */
    protected void setWidth(int w) {
        itemWidth = w;
        if (textBlock != null) {
            textBlock.wrapLines(font, w - xOffset);
            updateHeight();
        }
    }

    public abstract void paint(Graphics g);

    public abstract Object getValue();

    public boolean canFocus() {
		if (focusable && !locked)
			return true;
		else
			return false;
    }

    public void setSelected(boolean selected) {
        // Rows that cannot focus ignore this, so they never switch to the focus colours.
        if (canFocus()) {
            this.selected = selected;
        }
    }

    protected boolean handleKey(int keyCode) {
        return false;
    }

    public final int getBgColor() {
        return selected ? this.focusBgColor : this.normalBgColor;
    }

    public final int getFgColor() {
        return selected ? this.focusFgColor : this.normalFgColor;
    }

    protected final void drawLines(Graphics g) {
        // Adds 2 px above the text and gapVertical below it; each line is drawn at xOffset in
        // normalBgColor.
        yOffset += 2;
        if (font != null)
            g.setFont(font);

        if (textBlock != null) {
            if (textBlock.lines.size() > 0) {
                g.setColor(normalBgColor);
                int h = font.getHeight();
                for (int j = 0; j < textBlock.lines.size(); j++) {
                    g.drawString(textBlock.getLine(j), xOffset, yOffset, Graphics.TOP | Graphics.LEFT);
                    yOffset += h;
                }
            }
        }
        yOffset += Localization.gapVertical;
    }
	
	public final void lock(boolean b) {
		locked = true;
	}
	
	/**
	 * FormCanvas skips locked rows in paint, height sums and focus moves.
	 */
	public final boolean isLocked() {
		return locked;
	}
}
