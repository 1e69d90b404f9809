/*
 * A non-focusable form item that shows its label block followed by a body wrapped to the item
 * width minus xOffset. Width changes and setText2 rewrap the body and recompute the height.
 * getValue returns the body's text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WrappedTextItem extends FormItem
{
	private TextWrapper lines;

	public WrappedTextItem(final String text, final String body) {
		this.focusable = false;
		this.lines = new TextWrapper(body, Localization.normalFont, this.getWidth() - this.xOffset);
		this.setText(text);
		this.updateHeight();
	}

	public final void paint(final Graphics graphics) {
		final int yOffset = this.yOffset;
		this.drawLines(graphics);
		graphics.setColor(this.getBgColor());
		for (int count = this.lines.lines.size(), height = this.font.getHeight(), lineY = this.yOffset, j = 0; j < count; ++j, lineY += height) {
			graphics.drawString(this.lines.getLine(j), this.xOffset, lineY, 20);
		}
		// yOffset is saved on entry and restored here, so any change drawLines makes to it lasts
		// only for this paint.
		this.yOffset = yOffset;
	}

	@Override
	protected final void setWidth(final int width) {
		super.setWidth(width);
		this.lines.wrapLines(this.font, width - this.xOffset);
		this.updateHeight();
	}

	@Override
	protected final void updateHeight() {
		// Skipped while lines is still null. The height is font height times label plus body lines
		// plus 4, e.g. 2 and 3 lines at height 12 give 64.
		if (this.lines != null) {
			this.itemHeight = this.font.getHeight() * (((this.textBlock != null) ? this.textBlock.lines.size() : 0) + this.lines.lines.size()) + 4;
		}
	}

	@Override
	public final Object getValue() {
		return this.lines.text;
	}

	@Override
	public final void setText2(final String text) {
		this.lines.setText(text, this.font, this.getWidth() - this.xOffset);
		this.updateHeight();
	}
}
