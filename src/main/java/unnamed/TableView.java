/*
 * Draws the poker table into a cached offscreen image and composites it onto the screen. onUpdate
 * must run first, because it creates the image and its graphics and precomputes chip paths toward
 * the pot. handleKey rebuilds the cache only when dirty is set, then paints one layer inside a
 * clip above the button bar and restores the caller's clip. Positions come from per-slot tables
 * indexed by view.relativeIndex(seat). onTick slides the marker at offsetX/offsetY toward the slot
 * of view.dealerSeat.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableView extends BaseScreen {

	/**
	 * Reused for every amount drawn; setValue reformats only when the amount differs from the last
	 * one shown.
	 */
	private AmountText amountText = new AmountText();
	/**
	 * Each coordinate table below has one entry per slot 0..9 and is indexed by
	 * view.relativeIndex(seat) rather than by seat.
	 */
	private static final int[] cardX = {Layout.cardX0, Layout.cardX1, Layout.cardX2, Layout.cardX3, Layout.cardX4, Layout.cardX5, Layout.cardX6, Layout.cardX7, Layout.cardX8, Layout.cardX9};
	private static final int[] cardY = {Layout.cardY0, Layout.cardY1, Layout.cardY2, Layout.cardY3, Layout.cardY4, Layout.cardY5, Layout.cardY6, Layout.cardY7, Layout.cardY8, Layout.cardY9};
	private static final int[] seatX = {Layout.seatX0, Layout.seatX1, Layout.seatX2, Layout.seatX3, Layout.seatX4, Layout.seatX5, Layout.seatX6, Layout.seatX7, Layout.seatX8, Layout.seatX9};
	private static final int[] seatY = {Layout.seatY0, Layout.seatY1, Layout.seatY2, Layout.seatY3, Layout.seatY4, Layout.seatY5, Layout.seatY6, Layout.seatY7, Layout.seatY8, Layout.seatY9};
	private static int[] labelX = new int[]{0, Layout.labelX1, 0, Layout.labelX3, Layout.labelX4, Layout.labelX5, Layout.labelX6, Layout.labelX7, Layout.labelX8, Layout.labelX9};
	private static int[] labelY = new int[]{0, Layout.labelY1, Layout.labelY2, Layout.labelY3, Layout.labelY4, Layout.labelY5, Layout.labelY6, Layout.labelY7, Layout.labelY8, Layout.labelY9};
	private static int[] timerX = new int[]{Layout.timerX0, Layout.timerX1, Layout.timerX2, Layout.timerX3, Layout.timerX4, Layout.timerX5, Layout.timerX6, Layout.timerX7, Layout.timerX8, Layout.timerX9};
	private static int[] timerY = new int[]{Layout.timerY0, Layout.timerY1, Layout.timerY2, Layout.timerY3, Layout.timerY4, Layout.timerY5, Layout.timerY6, Layout.timerY7, Layout.timerY8, Layout.timerY9};
	private static final int[] bubbleX = new int[]{0, Layout.bubbleX1, Layout.bubbleX2, Layout.bubbleX3, Layout.bubbleX4, Layout.bubbleX5, Layout.bubbleX6, Layout.bubbleX7, Layout.bubbleX8, Layout.bubbleX9};
	private static final int[] bubbleY = new int[]{Layout.bubbleY0, Layout.bubbleY1, Layout.bubbleY2, Layout.bubbleY3, Layout.bubbleY4, Layout.bubbleY5, Layout.bubbleY6, Layout.bubbleY7, Layout.bubbleY8, Layout.bubbleY9};
	private static final int[] betX = new int[]{Layout.betX0, Layout.betX1, Layout.betX2, Layout.betX3, Layout.betX4, Layout.betX5, Layout.betX6, Layout.betX7, Layout.betX8, Layout.betX9};
	private static final int[] betY = new int[]{Layout.betY0, Layout.betY1, Layout.betY2, Layout.betY3, Layout.betY4, Layout.betY5, Layout.betY6, Layout.betY7, Layout.betY8, Layout.betY9};
	private static final int[] chipX = new int[]{Layout.chipX0, Layout.chipX1, Layout.chipX2, Layout.chipX3, Layout.chipX4, Layout.chipX5, Layout.chipX6, Layout.chipX7, Layout.chipX8, Layout.chipX9};
	private static final int[] chipY = new int[]{Layout.chipY0, Layout.chipY1, Layout.chipY2, Layout.chipY3, Layout.chipY4, Layout.chipY5, Layout.chipY6, Layout.chipY7, Layout.chipY8, Layout.chipY9};
	private static final int[] clipXs = new int[]{Layout.clipX0, 0, 0, 0, 0, Layout.clipX5, Layout.clipX6, Layout.clipX7, Layout.clipX8, Layout.clipX9};
	private static final int[] clipYs = new int[]{Layout.clipY0, Layout.clipY1, Layout.clipY2, Layout.clipY3, 0, 0, Layout.clipY6, Layout.clipY7, Layout.clipY8, Layout.clipY9};
	private static final int[] clipWidths = new int[]{Layout.clipWidth0, Layout.clipWidth1, Layout.clipWidth2, Layout.clipWidth3, Layout.clipWidth4, Layout.clipWidth5, Layout.clipWidth6, Layout.clipWidth7, Layout.clipWidth8, Layout.clipWidth9};
	private static final int[] clipHeights = new int[]{Layout.clipHeight0, Layout.clipHeight1, Layout.clipHeight2, Layout.clipHeight3, Layout.clipHeight4, Layout.clipHeight5, Layout.clipHeight6, Layout.clipHeight7, Layout.clipHeight8, Layout.clipHeight9};
	/**
	 * Graphics of the offscreen image. It is only set after onUpdate has run, and handleKey uses
	 * it when rebuilding the cache.
	 */
	private Graphics graphics;

	public TableView(GameScreen2 owner, Graphics surface, PokerGameScreen controller, DeviceProfile profile, int width, int height, boolean compact) {
		super(owner, surface, controller, profile, width, height, compact);
		// Rows of default-font text that fit above the button bar, e.g. (300 - 40) / 13 = 20 rows.
		this.visibleRows = (height - LayoutMetrics.buttonX) / Resources.defaultFont.lineHeight();
	}

	public final void onUpdate() {
		// The cache covers only the area above the button bar, matching the clip that handleKey
		// applies when compositing.
		super.image = Image.createImage(super.width, super.y - LayoutMetrics.buttonX);
		this.graphics = super.image.getGraphics();

		// precompute the 7 steps from every seat towards the pot
		for(int seat = 0; seat < 10; ++seat) {
			// Steps are scaled by 1000 so the fraction survives division by 7. A 10-pixel distance
			// gives stepX 1428, and step 3 lands at +4 px, where unscaled 10 / 7 = 1 would give
			// +3. Step 6 stops one step short of the pot.
			int stepX = (Layout.potX - seatX[seat]) * 1000 / 7;
			int stepY = (Layout.potY - seatY[seat]) * 1000 / 7;

			for(int step = 0; step < 7; ++step) {
				tableA[seat][step] = seatX[seat] + step * stepX / 1000;
				tableB[seat][step] = seatY[seat] + step * stepY / 1000;
			}
		}

	}

	public final void setView(GameState state, SessionState update) {
		super.setView(state, update);
	}

	public final void handleKey(int layer) {
		// The cached table is rebuilt only when dirty is set and only for state 0; otherwise the
		// previous image is reused.
		if(this.dirty) {
			this.dirty = false;
			switch(super.state.state) {
			case 0:
				this.graphics.drawImage(AppGraphics.emptyTable, 0, 0, 0);

				for(int seat = 0; seat < 10; ++seat) {
					if(this.view.isPileReady(seat)) {
						int slot = this.view.relativeIndex(seat);
						// Redraw the background inside this slot's clip rectangle to erase what
						// was drawn there before, then restore the full clip.
						this.graphics.setClip(clipXs[slot], clipYs[slot], clipWidths[slot], clipHeights[slot]);
						this.graphics.drawImage(AppGraphics.emptyTable, 0, 0, 0);
						this.graphics.setClip(0, 0, super.width, super.y);
						// The font encodes status: small until the seat's pile is finished, button
						// font once it is finished, and digit font for the last mover when the
						// reserve state is at least 1.
						TextRenderer font = Resources.smallFont;
						if(this.view.isPileFinished(seat)) {
							font = Resources.buttonFont;
							if(this.view.lastMoveIndex == seat && this.view.getReserveState() >= 1) {
								font = Resources.digitFont;
							}
						}

						// Slot 0 gets no avatar or name bubble; it shows frame 20 only when the
						// digit-font condition holds.
						if(slot == 0) {
							if(font.equals(Resources.digitFont)) {
								AppGraphics.inGameGfx.currentFrame = 20;
								AppGraphics.inGameGfx.draw(timerX[0], timerY[0], this.graphics);
							}
						} else {
							if(this.view.lastMoveIndex == seat) {
								AppGraphics.alphaGfx.currentFrame = 3;
								AppGraphics.alphaGfx.draw(timerX[slot], timerY[slot], this.graphics);
							}

							AppGraphics.avatarGfx.currentFrame = slot - 1;
							AppGraphics.avatarGfx.draw(labelX[slot], labelY[slot], this.graphics);
							// While the cursor is on, name and stack are skipped here and drawn
							// live in layer 0 instead. A first card of -2 also suppresses them.
							if(!this.cursorOn && this.view.isPileFinished(seat) && this.view.getPileCard(seat, 0) != -2) {
								font.drawText(this.view.getPileName(seat), false, bubbleX[slot], bubbleY[slot], 20, this.graphics);
								// The stack line appears only once 6000 ms have passed since
								// upTimes[seat]. A zero stack on a finished pile shows a fixed
								// table text instead of the amount.
								if(this.upTimes[seat] + 6000L <= System.currentTimeMillis()) {
									long stack;
									if((stack = this.view.getPileValue(seat)) == 0L && this.view.isPileFinished(seat)) {
										font.drawText(Strings.tableTexts[2], false, bubbleX[slot], bubbleY[slot] + font.lineHeight(), 20, this.graphics);
									} else {
										this.amountText.setValue(stack);
										font.drawText(this.amountText.getText(), true, bubbleX[slot], bubbleY[slot] + font.lineHeight(), 20, this.graphics);
									}
								}
							}
						}

						long bet;
						if((bet = this.view.getPileScore(seat)) > 0L) {
							AppGraphics.alphaGfx.currentFrame = 1;
							// Slot 0 always passes true for this flag; other slots pass whether
							// their seat x is at or right of slot 0's seat x.
							this.paintTime(bet, seatX[slot], seatY[slot], AppGraphics.alphaGfx.getFrameWidth(), AppGraphics.alphaGfx.getFrameHeight(), slot == 0?true:seatX[slot] >= seatX[0], Resources.hintFont, this.graphics);
						}

						int card;
						// A first card of 0 or above is a face drawn at betX/betY. A value of -1
						// draws frame 5 when the second card is also -1 and frame 21 otherwise. A
						// value of -2 draws nothing.
						if((card = this.view.getPileCard(seat, 0)) >= 0) {
							AppGraphics.drawCard(card, betX[slot], betY[slot], this.view.isCardFlagged(seat, 0), this.config.getSettings().flags[1], this.graphics);
						} else if(card == -1) {
							AppGraphics.inGameGfx.currentFrame = this.view.getPileCard(seat, 1) == -1?5:21;
							AppGraphics.inGameGfx.draw(seatX[slot], seatY[slot], this.graphics);
						}

						int secondCard;
						if((secondCard = this.view.getPileCard(seat, 1)) >= 0) {
							AppGraphics.drawCard(secondCard, betX[slot] + Layout.secondCardOffset, betY[slot], this.view.isCardFlagged(seat, 1), this.config.getSettings().flags[1], this.graphics);
						}
					}
				}

				int boardX = Layout.boardCardX;
				int boardY = Layout.boardCardY;

				// Only non-negative board cards are drawn and only they advance boardX, so the
				// cards shown pack leftward without gaps.
				for(int index = 0; index < 5; ++index) {
					int value;
					if((value = this.view.reserveCards[index]) >= 0) {
						AppGraphics.drawCard(value, boardX, boardY, this.view.reserveEnabled[index], this.config.getSettings().flags[1], this.graphics);
						boardX += Layout.boardCardSpacing;
					}
				}
				break;
			}
		}

		// Save the caller's clip, then limit drawing to the area above the button bar; the clip is
		// restored after the switch for every layer.
		int clipX = super.graphics.getClipX();
		int clipY = super.graphics.getClipY();
		int clipWidth = super.graphics.getClipWidth();
		int clipHeight = super.graphics.getClipHeight();
		super.graphics.setClip(0, 0, super.width, super.y);
		super.graphics.clipRect(0, 0, super.width, super.y - LayoutMetrics.buttonX);
		switch(layer) {
		case 0:
			super.graphics.drawImage(super.image, 0, 0, 20);
			// These bubbles are left out of the cache while the cursor is on. When enabled they
			// show names; otherwise they show stacks.
			if(this.cursorOn) {
				for(int seat = 0; seat < 10; ++seat) {
					int slot;
					if((slot = this.view.relativeIndex(seat)) != 0 && this.view.isPileReady(seat)) {
						TextRenderer font = Resources.smallFont;
						if(this.view.isPileFinished(seat)) {
							font = Resources.buttonFont;
							if(this.view.lastMoveIndex == seat && this.view.getReserveState() >= 1) {
								font = Resources.digitFont;
							}
						}

						if(this.view.isPileFinished(seat) && this.view.getPileCard(seat, 0) != -2) {
							if(super.enabled) {
								font.drawText(this.view.getPileName(seat), false, bubbleX[slot], bubbleY[slot], 20, super.graphics);
							} else {
								long stack;
								if((stack = this.view.getPileValue(seat)) == 0L && this.view.isPileFinished(seat)) {
									font.drawText(Strings.tableTexts[2], false, bubbleX[slot], bubbleY[slot], 20, super.graphics);
								} else {
									this.amountText.setValue(stack);
									font.drawText(this.amountText.getText(), true, bubbleX[slot], bubbleY[slot], 20, super.graphics);
								}
							}
						}
					}
				}
			}

			AppGraphics.inGameGfx.currentFrame = 4;
			AppGraphics.inGameGfx.draw(this.offsetX, this.offsetY, super.graphics);
			// Once pendingState is above zero, it advances one pot-sprite frame per paint and
			// wraps to 0 at the raw frame count, which stops the animation.
			if(this.pendingState > 0) {
				++this.pendingState;
				if(this.pendingState >= AppGraphics.potSprite.getRawFrameCount()) {
					this.pendingState = 0;
				}
			}

			// pendingAction -1 moves chips for seats with a bonus along the precomputed paths;
			// phase picks the step and must stay within 0..6.
			if(super.pendingAction == -1) {
				AppGraphics.alphaGfx.currentFrame = 1;

				for(int seat = 0; seat < 10; ++seat) {
					if(this.view.getPileBonus(seat) > 0L) {
						int slot = this.view.relativeIndex(seat);
						AppGraphics.alphaGfx.draw(tableA[slot][this.phase], tableB[slot][this.phase], super.graphics);
					}
				}
			} else {
				// The pot label and sprite appear only while the net score is positive. With
				// pendingAction 1, chips of seats with a score then move along the same paths.
				if(this.view.getNetScore() > 0L) {
					long pot = this.view.getNetScore();
					AppGraphics.inGameGfx.currentFrame = 19;
					AppGraphics.inGameGfx.draw(Layout.potLabelX, Layout.potLabelY, super.graphics);
					this.amountText.setValue(pot);
					Resources.defaultFont.drawText(this.amountText.getText(), true, Layout.potLabelX + AppGraphics.inGameGfx.getFrameWidth() / 2, Layout.potLabelY + Layout.potTextOffset, 17, super.graphics);
					AppGraphics.potSprite.setFrame(this.pendingState);
					AppGraphics.potSprite.setPosition(Layout.potX, Layout.potY);
					AppGraphics.potSprite.paint(super.graphics);
				}

				if(super.pendingAction == 1) {
					AppGraphics.alphaGfx.currentFrame = 1;

					for(int seat = 0; seat < 10; ++seat) {
						if(this.view.getPileScore(seat) > 0L) {
							int slot = this.view.relativeIndex(seat);
							AppGraphics.alphaGfx.draw(tableA[slot][this.phase], tableB[slot][this.phase], super.graphics);
						}
					}
				}
			}

			AppGraphics.alphaGfx.currentFrame = 0;
			int chipWidth = AppGraphics.alphaGfx.getFrameWidth();

			// A timerStates value of -1 means no badge; any other value selects sprite frame 23
			// plus that value.
			for(int seat = 0; seat < this.timerStates.length; ++seat) {
				if(this.timerStates[seat] != -1) {
					int slot = this.view.relativeIndex(seat);
					int x = chipX[slot];
					int y = chipY[slot];
					AppGraphics.alphaGfx.draw(x, y, super.graphics);
					AppGraphics.inGameGfx.currentFrame = 23 + this.timerStates[seat];
					// center the badge over the chip
					int offset = (chipWidth - AppGraphics.inGameGfx.getFrameWidth()) / 2;
					AppGraphics.inGameGfx.draw(x + offset, y + Layout.chipBadgeOffsetY, super.graphics);
				}
			}

			this.paintMessage(super.graphics, Layout.statusOffset);
			break;
		case 1:
			this.paintHistory(super.graphics);
			break;
		case 3:
			this.paintScrollBar(super.graphics);
			break;
		// Layer 2 and unknown layers draw nothing, but the clip is still set and restored.
		default:
			break;
		}

		super.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	protected final void onTick() {
		int focus;
		// With no dealer seat (-1), the marker stays where it is.
		if((focus = this.view.dealerSeat) == -1) {
			return;
		}

		int targetX = cardX[this.view.relativeIndex(focus)];
		int targetY = cardY[this.view.relativeIndex(focus)];
		// Negative offsets mean the marker has no position yet, so it jumps straight to the target
		// instead of sliding.
		if(this.offsetX < 0 || this.offsetY < 0) {
			this.offsetX = targetX;
			this.offsetY = targetY;
		}

		int deltaX = targetX - this.offsetX;
		int deltaY = targetY - this.offsetY;
		// The marker moves 6 px per tick on each axis and snaps once it is closer than 6. For
		// example, going from x 100 toward 85 it steps to 94, then 88, then 85.
		if(Math.abs(deltaX) < 6) {
			this.offsetX = targetX;
		} else if(deltaX < 0) {
			this.offsetX -= 6;
		} else {
			this.offsetX += 6;
		}

		if(Math.abs(deltaY) < 6) {
			this.offsetY = targetY;
		} else if(deltaY < 0) {
			this.offsetY -= 6;
		} else {
			this.offsetY += 6;
		}

	}

	protected final void onInit() {
		// Ten entries, one per seat index used by the paint loop; -1 hides every badge until a
		// state is set.
		this.timerStates = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
		this.timerElapsed = new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
	}

	protected final void resetHistory() {
		super.resetHistory();
		// Recomputes the bar height and visible rows with the same formula the constructor uses.
		super.barHeight = super.y - LayoutMetrics.buttonX;
		this.visibleRows = super.barHeight / Resources.defaultFont.lineHeight();
	}
}
