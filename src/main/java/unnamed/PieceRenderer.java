/*
 * Draws one player's slot on the game table and decides whether it can be acted on. paint lays the
 * slot out vertically or horizontally according to the ButtonPainter orientation and highlights
 * the row derived from the piece's position. It then draws a title or subtitle with a time or
 * amount by piece state, one overlay chosen from the flag bits, and a seat marker. The same test
 * (position 0, nonzero betState, current or folded) drives isSelectable, isMovable and
 * updateFlags. onTap and reset return mode to 0 and clear the owner's overlay state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PieceRenderer
{
	public int mode;
	public int y;
	public int x;
	public int yOffset;
	GamePlayController owner;
	public PlayerStats piece;
	private ButtonPainter renderState;
	
	public PieceRenderer(final GamePlayController owner, final PlayerStats piece) {
		this.mode = 0;
		this.owner = owner;
		this.piece = piece;
		this.renderState = new ButtonPainter(this.piece.mirrored);
	}
	
	public final void paint(final Graphics graphics) {
		int row;
		int shift;
		// Seat 3 uses the position as the row; other seats subtract one, and the horizontal layout
		// adds it back. For example, position 2 highlights vertical row 1 and horizontal third 2.
		if (this.piece.getSeat() == 3) {
			row = this.piece.position;
			shift = 0;
		}
		else {
			row = this.piece.position - 1;
			shift = 1;
		}
		// slot background with the current row highlighted
		if (this.renderState.vertical) {
			graphics.setColor(ColorLoader.colors[16]);
			graphics.fillRect(this.x, this.yOffset, SlotLayout.columnWidth, this.y);
			graphics.setColor(ColorLoader.colors[15]);
			graphics.fillRect(this.x, this.yOffset, SlotLayout.labelWidth, this.y);
			graphics.setColor(ColorLoader.colors[17]);
			graphics.fillRect(this.x, this.yOffset + SlotLayout.rowHeight * row, SlotLayout.columnWidth, SlotLayout.rowHeight);
			graphics.setColor(ColorLoader.colors[14]);
			graphics.drawRect(this.x, this.yOffset, SlotLayout.columnWidth, this.y);
			graphics.drawRect(this.x, this.yOffset + SlotLayout.rowHeight, SlotLayout.columnWidth, SlotLayout.rowHeight);
		}
		else {
			graphics.setColor(ColorLoader.colors[16]);
			graphics.fillRect(this.x, this.yOffset, SlotLayout.rowWidth, this.y);
			graphics.setColor(ColorLoader.colors[17]);
			// The horizontal slot splits into thirds by integer division, e.g. rowWidth 100 gives
			// thirds of 33, so third 2 starts at x+66.
			graphics.fillRect(this.x + SlotLayout.rowWidth / 3 * (row + shift), this.yOffset, SlotLayout.rowWidth / 3, SlotLayout.rowHeight);
			graphics.setColor(ColorLoader.colors[14]);
			graphics.drawRect(this.x, this.yOffset, SlotLayout.rowWidth, this.y);
			graphics.drawRect(this.x, this.yOffset + SlotLayout.rowHeight, SlotLayout.rowWidth, SlotLayout.rowHeight);
		}
		// Current and folded pieces show a value: amount plus extra when betState is 0, the
		// board's empty marker at position 0, and otherwise the board's time left.
		if (this.piece.isCurrent()) {
			this.renderState.drawTitle(graphics, this.x, this.yOffset);
			if (this.piece.betState == 0) {
				this.renderState.drawTime(graphics, this.x, this.yOffset, this.piece.amount + this.piece.extra);
			}
			else if (this.piece.position == 0) {
				Board.drawEmpty(graphics);
			}
			else {
				this.renderState.drawTime(graphics, this.x, this.yOffset, Board.getTimeLeft());
			}
		}
		else if (this.piece.isWaiting()) {
			this.renderState.drawTitle(graphics, this.x, this.yOffset);
			this.renderState.drawIcon(graphics, this.x, this.yOffset);
		}
		else if (this.piece.isFolded()) {
			this.renderState.drawSubtitle(graphics, this.x, this.yOffset);
			if (this.piece.betState == 0) {
				this.renderState.drawTime(graphics, this.x, this.yOffset, this.piece.amount + this.piece.extra);
			}
			else if (this.piece.position == 0) {
				Board.drawEmpty(graphics);
			}
			else {
				this.renderState.drawTime(graphics, this.x, this.yOffset, Board.getTimeLeft());
			}
		}
		else if (this.piece.isDone()) {
			this.renderState.drawSubtitle(graphics, this.x, this.yOffset);
			this.renderState.drawIcon(graphics, this.x, this.yOffset);
		}
		// Bits are tested in the order 0x2, 0x4, 0x40, so only the first set bit draws an overlay,
		// e.g. flags 0x6 shows frame 14 and no amount.
		if ((this.piece.flags & 0x2) == 0x2) {
			final int frameRow = this.piece.getSeat() - 2;
			if (this.renderState.vertical) {
				GameImages.icons.frame = 14;
				// Centres the icon in its row with (rowHeight - frame height) >> 1, since
				// subtraction binds tighter than the shift, then moves it down by rowHeight times
				// (seat - 2).
				GameImages.icons.draw(this.x + SlotLayout.iconOffsetX, this.yOffset + (SlotLayout.rowHeight - GameImages.icons.getFrameHeight() >> 1) + SlotLayout.rowHeight * frameRow + SlotLayout.marginY, graphics);
			}
			else {
				GameImages.icons.frame = 14;
				// Centres the icon in the middle third: x + rowWidth - 2*third + (third - frame
				// width)/2.
				GameImages.icons.draw(this.x + SlotLayout.rowWidth - (SlotLayout.rowWidth / 3 << 1) + (SlotLayout.rowWidth / 3 - GameImages.icons.getFrameWidth() >> 1), this.yOffset + SlotLayout.marginY + 1, graphics);
			}
		}
		else if ((this.piece.flags & 0x4) == 0x4) {
			this.renderState.drawRowLabel(graphics, this.x, this.yOffset, this.piece.getSeat() - 2);
			final int labelRow = this.piece.getSeat() - 2;
			final long amount = this.piece.amount;
			if (this.renderState.vertical) {
				// Anchors 20 and 17 are TOP|LEFT and TOP|HCENTER, used for the vertical and
				// horizontal layouts.
				FontBank.formatter.drawNumber(amount, true, this.x + SlotLayout.labelWidth + SlotLayout.textOffsetX, this.yOffset + SlotLayout.textOffsetY + SlotLayout.rowHeight * labelRow, 20, graphics);
			}
			else {
				FontBank.formatter.drawNumber(amount, true, this.x + SlotLayout.rowWidth / 2, this.yOffset + SlotLayout.textOffsetY + SlotLayout.rowHeight, 17, graphics);
			}
		}
		else if ((this.piece.flags & 0x40) == 0x40) {
			this.renderState.drawRowLabel(graphics, this.x, this.yOffset, this.piece.getSeat() - 2);
			final int labelRow = this.piece.getSeat() - 2;
			if (this.renderState.vertical) {
				FontBank.formatter.drawText(ImageBank.labels[2], false, this.x + SlotLayout.labelWidth + SlotLayout.textOffsetX, this.yOffset + SlotLayout.marginY + SlotLayout.rowHeight * labelRow, 20, graphics);
			}
			else {
				FontBank.formatter.drawText(ImageBank.labels[2], true, this.x + SlotLayout.rowWidth / 2, this.yOffset + SlotLayout.textOffsetY + SlotLayout.rowHeight, 17, graphics);
			}
		}
		// seat marker icon
		final int seatRow = this.piece.getSeat() - 1;
		if (this.renderState.vertical) {
			GameImages.icons.frame = 18;
			GameImages.icons.draw(this.x + SlotLayout.iconOffsetX, this.yOffset + (SlotLayout.rowHeight - GameImages.icons.getFrameHeight() >> 1) + SlotLayout.rowHeight * seatRow + SlotLayout.marginY, graphics);
		}
		else {
			GameImages.icons.frame = 18;
			// The marker is centred in the last third, to the right of the frame-14 icon's third.
			GameImages.icons.draw(this.x + SlotLayout.rowWidth - SlotLayout.rowWidth / 3 + (SlotLayout.rowWidth / 3 - GameImages.icons.getFrameWidth() >> 1), this.yOffset + SlotLayout.marginY + 1, graphics);
		}
	}
	
	boolean isSelectable() {
		// The same test as isMovable, but it also requires the board to have no pending entries.
		return this.piece.betState != 0 && this.piece.position == 0 && (this.piece.isCurrent() || this.piece.isFolded()) && Board.getPendingCount() == 0;
	}
	
	boolean isMovable() {
		return this.piece.betState != 0 && this.piece.position == 0 && (this.piece.isCurrent() || this.piece.isFolded());
	}
	
	void updateFlags() {
		// pending stores a copy of isMovable's condition, so it goes stale until this runs again
		// after a state change.
		if (this.piece.position == 0 && this.piece.betState != 0 && (this.piece.isCurrent() || this.piece.isFolded())) {
			this.piece.pending = true;
			return;
		}
		this.piece.pending = false;
	}
	
	public final void onTap(final boolean accepted, final GameClient client) {
		// An accepted tap is checked only in single-player mode. Without client flag 4 and after
		// two or more actions, label 10 is sent and the method returns early, leaving mode and
		// overlay unchanged.
		if (!this.owner.isMultiplayer() && accepted) {
			if (!client.getFlags().flags[4] && ((HumanPlayer)this.owner).getActionCount() >= 2) {
				this.owner.sendText(ImageBank.labels[10], 304);
				return;
			}
			((HumanPlayer)this.owner).resetTurn();
		}
		this.mode = 0;
		this.owner.getOverlay().setState(0);
	}
	
	public final void reset() {
		// Unlike onTap, this also clears piece.updated.
		this.piece.updated = false;
		this.mode = 0;
		this.owner.getOverlay().setState(0);
	}
}
