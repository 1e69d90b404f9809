/*
 * Widget that draws one frame of a sprite sheet as a backdrop, then two frames of a separate
 * Sprite on top of it at fixed offsets from the widget's top-left corner, all taken from the
 * holder. Callers set the public frame and frameOffset fields, and paintWidget turns them into the
 * two Sprite frames each time it draws. Key and pointer input is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite extends Widget {

	private final SpriteSheet widget;
	public int frame;
	public int frameOffset;
	private final int baseFrame;
	private final int highlightFrame;
	private final int frameX;
	private final int frameY;
	private final int secondX;
	private final int secondY;
	private boolean highlighted;
	private final Sprite sprite;
	private boolean pressed;

	private AnimatedSprite(SpriteHolder holder, byte stub) {

		this.widget = holder.tiles;
		this.sprite = holder.sprite;
		this.frameX = holder.frame;
		this.frameY = holder.x;
		this.secondX = holder.y;
		this.secondY = holder.width;
		this.highlightFrame = holder.scale;
		this.baseFrame = 0;
		this.highlighted = holder.visible;
		this.widget.currentFrame = this.highlightFrame;

		// The widget is exactly one sheet frame in size and sits at the origin until a caller
		// moves it.
		this.setBounds(new Bounds2(0, 0, this.widget.getFrameWidth(), this.widget.getFrameHeight()));

		this.frame = 0;
		this.frameOffset = 0;
		this.pressed = false;
	}

	public final void paintWidget(Graphics g) {

		// The sheet shows highlightFrame while highlighted and frame 0 otherwise; this overwrites
		// the frame the constructor set.
		int frameIndex = this.highlighted ? this.highlightFrame : 0;
		this.widget.currentFrame = frameIndex;

		int baseX = this.getBounds().x;
		int baseY = this.getBounds().y;
		this.widget.draw(baseX, baseY, g);

		int leftFrame;
		// Worked values: frame 0 gives frameOffset + 37, frame 1 gives frameOffset + 24, frame 2
		// gives frameOffset - 2 + 26 = frameOffset + 24, and frame 3 gives frameOffset + 37.
		if (this.frame == 0) {
			leftFrame = this.frameOffset - 2 + 39;
		} else if (this.frame == 1) {
			leftFrame = this.frameOffset - 2 + 26;
		} else {
			leftFrame = this.frameOffset - 2 + this.frame * 13;
		}

		// Cycles through frames 54 to 57: frame 0 gives 56, 1 gives 57, 2 gives 54 and 3 gives 55.
		int rightFrame = (this.frame + 2) % 4 + 54;
		this.sprite.setFrame(leftFrame);
		this.sprite.setPosition(baseX + this.frameX, baseY + this.frameY);
		this.sprite.paint(g);

		this.sprite.setFrame(rightFrame);
		this.sprite.setPosition(baseX + this.secondX, baseY + this.secondY);
		this.sprite.paint(g);
	}

	public final void onKeyAction(int key) {
	}

	public final void onPointerDown(int key) {
	}

	public final void onPointerUp(int key) {
	}

	AnimatedSprite(SpriteHolder builder) {
		this(builder, (byte) 0);
	}
}
