/*
 * Amount-entry widget whose keys drive the shared Board. Key 8 or 53 first switches Board to mode
 * 1, and key 8 in mode 1 clamps, cancels or submits the amount. Every key then passes to the base
 * item and Board, and both screens are marked for repaint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NameInputScreen extends TextFieldItem {

	private GameScreen3 dialog;
	private GameScreen2 game;
	public StringBuffer inputBuffer = new StringBuffer();

	public NameInputScreen(ViewBuilder builder, TextRenderer font, GameScreen3 dialog, GameScreen2 game) {
		super(builder);
		this.dialog = dialog;
		this.game = game;
		Board.setTextMetrics(font);
	}

	public final void onKeyAction(int key) {
		if(key == 8 || key == 53) {
			if(Board.getMode() == 0) {
				this.setRightButtonText(Strings.sharedTexts[1]);
				Board.setMode(1);
				// Zeroing the key stops the key that opened mode 1 from also reaching the base
				// item and Board below.
				key = 0;
			} else if(Board.getMode() == 1 && key == 8) {
				// Out-of-range values are set back to min or max rather than submitted.
				if(Board.peekAmount() < Board.getMinAmount()) {
					Board.resetToMin();
				} else if(Board.peekAmount() > Board.getMaxAmount()) {
					Board.setToMax();
				} else if(Board.getAmount() == 0L) {
					this.game.cancelBuyIn();
				} else {
					this.dialog.setState(0);
					this.dialog.session.strictMode = false;
					this.game.dispose2();
					this.game.onTimeSet(Board.getAmount());
				}
			}
		}

		super.onKeyAction(key);
		Board.handleKey(key);
		this.game.renderer.markDirty();
		this.dialog.needsRepaint = true;
	}

	public final void paintWidget(Graphics g) {
		super.paintWidget(g);
		this.dialog.drawTimer(LayoutMetrics.titleWidth, LayoutMetrics.titleHeight);
		Board.paint(g);
		g.setColor(ColorPalette.colors[14]);
		// The border starts one pixel outside Bounds on the left and top.
		g.drawRect(Bounds.x - 1, Bounds.y - 1, Bounds.width, Bounds.height);
	}
}
