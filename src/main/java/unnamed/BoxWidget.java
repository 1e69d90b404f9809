/*
 * Draws a bordered, filled box with word-wrapped text centred in it, plus optional hint and
 * subtext strings on a shared baseline near the bottom at the left and right edges. setText copies
 * and wraps its argument, while hint and subtext are kept by reference, so later edits to those
 * buffers show on the next repaint. onTick repaints the whole box. onPress passes two key codes to
 * an optional listener, together with selectedIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class BoxWidget extends BaseRenderer
{
	public StringBuffer text;
	public StringBuffer hint;
	public StringBuffer subtext;
	public int x;
	public int y;
	public int width;
	public int height;
	private int padding;
	private int bottomOffset;
	public int borderColor;
	public int fillColor;
	public MessageFormatter formatter;
	public ListenerType listener;
	public int selectedIndex;

	public BoxWidget(final int x, final int y, final int width, final int height, final int padding, final int bottomOffset, final int borderColor, final int fillColor, final MessageFormatter formatter, final Graphics graphics) {
		super(graphics);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.padding = padding;
		this.bottomOffset = bottomOffset;
		this.borderColor = borderColor;
		this.fillColor = fillColor;
		this.formatter = formatter;
		this.text = new StringBuffer();
	}

	public final void setText(final StringBuffer sb) {
		this.text.setLength(0);
		this.text.append((Object) sb);
		// The wrap width leaves padding on both sides, e.g. width 120 with padding 6 wraps to 108.
		this.formatter.wrap(this.text, this.width - 2 * this.padding);
	}

	public final void setHint(final StringBuffer hint) {
		this.hint = hint;
	}

	public final void setSubtext(final StringBuffer subtext) {
		this.subtext = subtext;
	}

	public void onTick() {
		final Graphics graphics = super.graphics;
		graphics.setColor(this.borderColor);
		// The fill starts one pixel inside the outline and is two pixels narrower, so the border
		// stays visible around it.
		graphics.drawRect(this.x, this.y, this.width - 1, this.height);
		graphics.setColor(this.fillColor);
		graphics.fillRect(this.x + 1, this.y + 1, this.width - 2, this.height - 1);
		// Anchor 3 is HCENTER|VCENTER; 36 and 40 below are BOTTOM|LEFT and BOTTOM|RIGHT, which pin
		// hint and subtext to opposite edges.
		this.formatter.drawText(this.text, false, this.x + this.width / 2, this.y + this.height / 2, 3, graphics);
		// The baseline sits bottomOffset above the bottom edge, e.g. y 40, height 60 and
		// bottomOffset 8 give 92.
		final int baseline = this.y + this.height - this.bottomOffset;
		if (this.hint != null) {
			this.formatter.drawText(this.hint, true, this.x + this.padding, baseline, 36, graphics);
		}
		if (this.subtext != null) {
			this.formatter.drawText(this.subtext, true, this.x + this.width - this.padding, baseline, 40, graphics);
		}
	}

	public void onPress(final int key) {
		// Without a listener every key is ignored.
		if (this.listener == null) {
			return;
		}
		if (key == 21) {
			this.listener.setAlignment(this.selectedIndex);
			return;
		}
		if (key == 20) {
			this.listener.setStyle(this.selectedIndex);
		}
	}

	public final void onRelease(final int key) {
	}
}
