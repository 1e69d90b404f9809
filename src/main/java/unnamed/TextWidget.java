/*
 * Widget that wraps a string into lines with a TextRenderer and draws them inside its bounds. The
 * builder's flags place the box around an anchor point, while alignment places the text block
 * inside the box; both use the Graphics anchor bits (1 HCENTER, 2 VCENTER, 4 LEFT, 8 RIGHT, 16
 * TOP, 32 BOTTOM). updatePosition recomputes the drawing anchor after every change to bounds or
 * text, and resize can regrow the box to fit the wrapped lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextWidget extends Widget {

	private int textX;
	int textY;
	/**
	 * Placement of the text inside the box; textX and textY are derived from it.
	 */
	private int alignment;
	private final TextRenderer font;
	/**
	 * Anchor actually passed to drawLines, with BOTTOM or VCENTER replaced by TOP.
	 */
	private int resolvedAlignment;
	private int widgetAlignment;
	private TextList layout;
	private String text;
	private boolean clipped;

	/**
	 * alignment is assigned only after placeAligned, so the setBounds override's updatePosition
	 * sees alignment 0 and reads neither the layout nor the font, which are still unset at that
	 * point.
	 */
	private TextWidget(LabelBuilder b, byte stub) {

		placeAligned(b.x, b.y, b.width, b.height, b.flags);
		this.font = b.font;
		this.layout = this.font.wrapText(b.text, b.width);
		this.alignment = b.alignment;
		this.widgetAlignment = b.flags;
		this.clipped = b.clipped;

		this.updatePosition();
	}

	/**
	 * Turns an anchor point into a top-left corner: RIGHT gives x - width and HCENTER gives x -
	 * width / 2, so x = 100 with width 40 centred gives a left edge of 80. BOTTOM and VCENTER work
	 * the same way vertically.
	 */
	private void placeAligned(int x, int y, int width, int height, int alignFlags) {

		int left = x;
		int top = y;

		if ((alignFlags & 8) != 0) {
			left = x - width;
		} else if ((alignFlags & 1) != 0) {
			left = x - width / 2;
		}

		if ((alignFlags & 32) != 0) {
			top = y - height;
		} else if ((alignFlags & 2) != 0) {
			top = y - height / 2;
		}

		this.setBounds(new Bounds2(left, top, width, height));
	}

	/**
	 * Does nothing when the text is unchanged; otherwise it rewraps to the current width, then
	 * either resizes the box or only repositions the text.
	 */
	public final void setText(String s, boolean layoutNow) {

		if (this.text != null && this.text.equals(s)) {
			return;
		}

		this.text = s;
		this.layout = this.font.wrapText(this.text, this.getBounds().size.width);

		if (layoutNow) {
			this.resize();
		} else {
			this.updatePosition();
		}
	}

	/**
	 * Recovers the anchor point from the current bounds, then rebuilds the box with a height of
	 * line count times line height. Example: VCENTER with y 50 and height 20 gives anchor 60;
	 * three 10-pixel lines then give top 45 and height 30.
	 */
	public final void resize() {

		int lineCount = this.layout.getCount();
		int height = lineCount * this.font.lineHeight();

		Bounds2 b = this.getBounds();
		int anchorX = b.x;
		int anchorY = b.y;

		if ((this.widgetAlignment & 8) != 0) {
			anchorX += b.size.width;
		} else if ((this.widgetAlignment & 1) != 0) {
			anchorX += b.size.width / 2;
		}

		if ((this.widgetAlignment & 32) != 0) {
			anchorY += b.size.height;
		} else if ((this.widgetAlignment & 2) != 0) {
			anchorY += b.size.height / 2;
		}

		this.placeAligned(anchorX, anchorY, b.size.width, height, this.widgetAlignment);
		this.updatePosition();
	}

	public final void appendText(String s) {
		this.layout.setName(s);
	}

	public final void appendLines(TextList lines) {
		for (int i = 0; i < lines.getCount(); i++) {
			this.appendText(lines.getLabel(i));
		}
	}

	/**
	 * Every bounds change also moves the text anchor.
	 */
	public final void setBounds(Bounds2 b) {
		super.setBounds(b);
		this.updatePosition();
	}

	public final void clearText() {

		this.layout.reload();
		this.text = null;

		this.updatePosition();
	}

	public final void moveBy(int dx, int dy) {
		super.moveBy(dx, dy);
		this.updatePosition();
	}

	/**
	 * Line height, which ListContainer uses as its scroll step when this widget is taller than the
	 * list.
	 */
	public final int getHeightValue() {
		return this.font.lineHeight();
	}

	/**
	 * With no LEFT, RIGHT or HCENTER bit, textX keeps its previous value; with no vertical bit,
	 * textY and resolvedAlignment keep theirs too.
	 */
	private void updatePosition() {

		if ((this.alignment & 4) != 0) {
			this.textX = this.getBounds().x;
		} else if ((this.alignment & 8) != 0) {
			this.textX = this.getBounds().x + this.getBounds().size.width;
		} else if ((this.alignment & 1) != 0) {
			this.textX = this.getBounds().x + this.getBounds().size.width / 2;
		}

		if ((this.alignment & 16) != 0) {

			this.textY = this.getBounds().y;
			this.resolvedAlignment = this.alignment;
			return;
		}

		if ((this.alignment & 32) != 0) {

			int lineCount = this.layout.getCount();
			int height = lineCount * this.font.lineHeight();
			// XOR clears BOTTOM because that bit is known to be set, and OR adds TOP, so drawLines
			// always receives a top-based anchor.
			this.resolvedAlignment = this.alignment ^ 32 | 16;
			// Adding the box height to y and then subtracting the text height places the
			// block against the bottom edge.
			this.textY = this.getBounds().y + this.getBounds().size.height - height;
			return;
		}

		if ((this.alignment & 2) != 0) {

			int lineCount = this.layout.getCount();
			int height = lineCount * this.font.lineHeight();
			this.resolvedAlignment = this.alignment ^ 2 | 16;
			// Example: y 10 and height 50 give centre 35; two 12-pixel lines give textY 35 - 12 =
			// 23.
			this.textY = this.getBounds().getCenterY() - height / 2;
		}
	}

	public final void paintWidget(Graphics g) {

		int lastClipX = 0;
		int lastClipY = 0;
		int lastClipW = 0;
		int lastClipH = 0;

		if (this.clipped) {

			lastClipX = g.getClipX();
			lastClipY = g.getClipY();
			lastClipW = g.getClipWidth();
			lastClipH = g.getClipHeight();

			// Widens the clip by one pixel on each side so glyphs at the left and right edges are
			// not cut; the caller's clip is restored after drawing.
			g.clipRect(this.getBounds().x - 1, this.getBounds().y, this.getBounds().size.width + 2, this.getBounds().size.height);
		}

		this.font.drawLines(this.layout, this.textX, this.textY, this.resolvedAlignment, g);

		if (this.clipped) {
			g.setClip(lastClipX, lastClipY, lastClipW, lastClipH);
		}
	}

	public final void onKeyAction(int key) {
	}

	public final void onPointerDown(int key) {
	}

	public final void onPointerUp(int key) {
	}

	TextWidget(LabelBuilder builder) {
		this(builder, (byte) 0);
	}
}
