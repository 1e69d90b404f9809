package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws the two-seat table into an off-screen buffer, then copies it to the screen with pots,
 * chips, rank badge and bet amounts layered on top.
 */
public final class TableScreen2 extends BaseScreen {
    private AnimationCycle renderer;

    private int selectedSeat = 0;

    private final AmountText cardImageLoader = new AmountText();

    /**
     * Index 0 is the first seat and index 1 the second; initSeatPositions picks one pair by its
     * layout argument.
     */
    private static final int startXs[] = { ValueTable.firstSeatX, ValueTable.secondSeatX };

    private static final int startYs[] = { ValueTable.firstSeatY, ValueTable.secondSeatY };

    /**
     * Label anchors for the two seats; index 0 is the active seat and index 1 the next seat.
     */
    private static int endXs[] = {
            ValueTable.firstLabelX, ValueTable.secondLabelX
    };

    private static int endYs[] = {
            ValueTable.firstLabelY, ValueTable.secondLabelY
    };

    /**
     * Maps a slot rank 0..5 to an inGameGfx frame; a rank outside that range would throw here.
     */
    private static int[] rankFrames = { 23, 24, 25, 26, 27, 28 };

    public TableScreen2(final GameScreen2 gameScreen, final Graphics graphics, final PokerGameScreen pokerGameScreen, final DeviceProfile profile, final int width, final int height, final boolean darken) {
        super(gameScreen, graphics, pokerGameScreen, profile, width, height, darken);
        this.renderer = new AnimationCycle();
    }

    public final void createBuffer() {
        // The buffer is as wide as the table bitmap and leaves room for the icon row at the
        // bottom.
        super.buffer = Image.createImage(AppGraphics.tableBitmap.getWidth(), this.height - LayoutMetrics.iconSize);
    }

    /**
     * The buffer is rebuilt only when something changed or the animation advanced; the copy to the
     * screen happens on every call for mode 0.
     */
    public final void paint(final int mode) {
        // OR keeps a redraw request raised elsewhere even when the animation did not step.
        this.redraw |= this.renderer.advance();
        if (this.redraw) {
            this.redraw = false;
            final TableScreen2 tableScreen2 = this;
            final Graphics graphics = super.buffer.getGraphics();
            final int state = tableScreen2.gameScreen.getState2();
            // The table is only rebuilt in state 0; in any other state the old buffer content is
            // kept.
            if (state == 0) {
                graphics.setColor(ColorPalette.colors[9]);
                graphics.fillRect(0, 0, AppGraphics.tableBitmap.getWidth(), tableScreen2.height - LayoutMetrics.buttonX);
                graphics.drawImage(AppGraphics.tableBitmap, 0, 0, 20);
                AppGraphics.inGameGfx.setFrame(8);
                AppGraphics.inGameGfx.draw(ValueTable.overlayX, ValueTable.overlayY, graphics);
                // Portraits go over the cards unless another seated player shows a card
                int xTo = 1;
                int player = 0;
                while (player < 10) {
                    if (tableScreen2.gameState.isSeated(player) && tableScreen2.gameState.getActiveSeat() != player && tableScreen2.gameState.hasPlayer(player) && tableScreen2.gameState.getCard(player, 0) >= 0) {
                        xTo = 0;
                    }
                    player++;
                }

                // With no such card, bets are drawn first so portraits end up on top; otherwise
                // cards go over the portraits.
                if (xTo != 0) {
                    tableScreen2.drawSeatBets(graphics);
                    tableScreen2.drawSeatChips(graphics);
                } else {
                    tableScreen2.drawSeatChips(graphics);
                    tableScreen2.drawSeatBets(graphics);
                }
                Graphics gfxName = graphics;
                TableScreen2 baseScreenName = tableScreen2;
                int xg[] = TableScreen2.endXs;
                int yg[] = TableScreen2.endYs;
                int player0 = 0;
                // Only the active seat and the next seat get labels; idx picks their anchor, 0 for
                // active and 1 for next.
                while (player0 < 10) {
                    int idx = 0;
                    if (baseScreenName.gameState.isSeated(player0) && (player0 == baseScreenName.gameState.getActiveSeat() || player0 == baseScreenName.gameState.getNextSeat())) {
                        idx = ((player0 != baseScreenName.gameState.getActiveSeat()) ? 1 : 0);
                        TextRenderer txtRenderer = Fonts.plain;
                        if (baseScreenName.gameState.hasPlayer(player0)) {
                            txtRenderer = Fonts.active;
                            if (baseScreenName.gameState.getHighlightSeat() == player0 && baseScreenName.gameState.getBetCount() >= 1) {
                                txtRenderer = Fonts.highlight;
                            }
                        }
                        if (baseScreenName.showTimers) {
                            // For 6 seconds after a seat acts, its label flashes and redraw stays
                            // set so the buffer keeps repainting.
                            if (baseScreenName.actionTimes[player0] + 6000L > System.currentTimeMillis()) {
                                baseScreenName.redraw = true;
                                // Alternate the action text and the amount every second
                                if ((System.currentTimeMillis() - baseScreenName.actionTimes[player0]) / 1000L % 2L == 0L) {
                                    if (player0 == baseScreenName.gameState.getActiveSeat() && !baseScreenName.gameScreen.isOnline()) {
                                        Fonts.highlight.drawText(Strings.gameTexts[8], false, xg[idx], yg[idx], 20, gfxName);
                                    } else {
                                        Fonts.highlight.drawText(Strings.gameTexts[9], false, xg[idx], yg[idx], 20, gfxName);
                                    }
                                } else {
                                    // slotAmounts holds the amount of the last action, shown in
                                    // the alternate seconds.
                                    baseScreenName.cardImageLoader.setValue(baseScreenName.slotAmounts[player0]);
                                    Fonts.highlight.drawText(baseScreenName.cardImageLoader.getText(), true, xg[idx], yg[idx], 20, gfxName);
                                }
                            } else if (baseScreenName.busy) {
                                if (baseScreenName.gameState.getSeatText(player0) != null) {
                                    txtRenderer.drawText(baseScreenName.gameState.getSeatText(player0), false, xg[idx], yg[idx], 20, gfxName);
                                }
                            } else {
                                long seatAmount0;
                                // A seated player with a zero amount shows a fixed text instead of
                                // "0".
                                if ((seatAmount0 = baseScreenName.gameState.getSeatAmount(player0)) == 0L && baseScreenName.gameState.hasPlayer(player0)) {
                                    txtRenderer.drawText(Strings.gameTexts[2], false, xg[idx], yg[idx], 20, gfxName);
                                } else {
                                    baseScreenName.cardImageLoader.setValue(seatAmount0);
                                    txtRenderer.drawText(baseScreenName.cardImageLoader.getText(), true, xg[idx], yg[idx], 20, gfxName);
                                }
                            }
                        } else {
                            // Without timers the seat text is on the first line and the amount or
                            // action text goes one line below.
                            if (baseScreenName.gameState.getSeatText(player0) != null) {
                                txtRenderer.drawText(baseScreenName.gameState.getSeatText(player0), false, xg[idx], yg[idx], 20, gfxName);
                            }
                            if (baseScreenName.actionTimes[player0] + 6000L > System.currentTimeMillis()) {
                                baseScreenName.redraw = true;
                                if ((System.currentTimeMillis() - baseScreenName.actionTimes[player0]) / 1000L % 2L == 0L) {
                                    if (player0 == baseScreenName.gameState.getActiveSeat() && !baseScreenName.gameScreen.isOnline()) {
                                        Fonts.highlight.drawText(Strings.gameTexts[8], false, xg[idx], yg[idx] + Fonts.highlight.lineHeight(), 20, gfxName);
                                    } else {
                                        Fonts.highlight.drawText(Strings.gameTexts[9], false, xg[idx], yg[idx] + Fonts.highlight.lineHeight(), 20, gfxName);
                                    }
                                } else {
                                    baseScreenName.cardImageLoader.setValue(baseScreenName.slotAmounts[player0]);
                                    Fonts.highlight.drawText(baseScreenName.cardImageLoader.getText(), true, xg[idx], yg[idx] + Fonts.highlight.lineHeight(), 20, gfxName);
                                }
                            } else {
                                long seatAmount1;
                                if ((seatAmount1 = baseScreenName.gameState.getSeatAmount(player0)) == 0L && baseScreenName.gameState.hasPlayer(player0)) {
                                    txtRenderer.drawText(Strings.gameTexts[2], false, xg[idx], yg[idx] + txtRenderer.lineHeight(), 20, gfxName);
                                } else {
                                    baseScreenName.cardImageLoader.setValue(seatAmount1);
                                    txtRenderer.drawText(baseScreenName.cardImageLoader.getText(), true, xg[idx], yg[idx] + txtRenderer.lineHeight(), 20, gfxName);
                                }
                            }
                        }
                    }
                    player0++;
                }
                Graphics gfxName2 = graphics;
                BaseScreen baseScreenName2 = tableScreen2;
                int px = ValueTable.stackRowX;
                int py = ValueTable.stackRowY;
                int venue = 0;
                // Up to five chip stacks in a row; empty stacks (negative index) leave no gap
                // because px only moves on drawn stacks.
                while (venue < 5) {
                    int betCap;
                    if ((betCap = baseScreenName2.gameState.getStackIndex(venue)) >= 0) {
                        AppGraphics.drawChipStack(betCap, px, py, baseScreenName2.gameState.getStackCount(venue), baseScreenName2.palette.getTheme().getAccentColor(), gfxName2);
                        px += ValueTable.stackRowStep;
                    }
                    venue++;
                }
            }
        }
        // The HUD is invalidated on every call, even when the buffer was not rebuilt.
        this.gameScreen.getHud().invalidate();
        final int clipX = this.surface.getClipX();
        final int clipY = this.surface.getClipY();
        final int clipWidth = this.surface.getClipWidth();
        final int clipHeight = this.surface.getClipHeight();
        // The caller's clip is saved here and restored at the end so drawing can use the whole
        // screen.
        this.surface.setClip(0, 0, this.width, this.height);
        switch (mode) {
            default: {
                break;
            }
            case 1: {
                this.drawPanel(this.surface);
                break;
            }
            case 3: {
                this.drawPopup(this.surface);
                break;
            }
            case 0: {
                this.surface.setColor(ColorPalette.colors[2]);
                this.surface.fillRect(0, 0, this.width, this.height - LayoutMetrics.buttonX);
                this.surface.drawImage(super.buffer, 0, 0, 20);
                final Graphics altGraphics = this.surface;
                final int altX = this.animX;
                final int altY = this.animY;
                AppGraphics.inGameGfx.setFrame(9);
                // The moving marker is hidden while animY is 0 or negative.
                if (altY > 0) {
                    AppGraphics.inGameGfx.draw(altX, altY, altGraphics);
                }
                // With no focused seat, each seat's share of the pot is drawn at its own position;
                // otherwise one pot with a label is drawn in the center.
                if (super.focusedSeat == -1) {
                    int seat = 0;
                    while (seat < 10) {
                        if (this.gameState.getPotShare(seat) > 0L) {
                            this.drawPot(this.gameState.getPotShare(seat), TableScreen2.xPositions[seat][TableScreen2.layoutIndex], TableScreen2.yPositions[seat][TableScreen2.layoutIndex], false, this.surface);
                        }
                        ++seat;
                    }
                } else if (this.gameState.getPot() > 0L) {
                    this.drawPot(this.gameState.getPot(), ValueTable.potX, ValueTable.potY, true, this.surface);
                }
                final int activeSeat;
                final int currentSeat = activeSeat = this.gameState.getActiveSeat();
                final int nextSeat = this.gameState.getNextSeat();
                final GameState gameState = this.gameState;
                // In phases 1 and 2 the seat bets are drawn as split chips; otherwise as a stack
                // scaled to potTotal.
                int c0 = (gameState.phase == 1 || gameState.phase == 2) ? 1 : 0;
                if (c0 != 0) {
                    if (currentSeat != -1) {
                        this.drawChips(TableScreen2.xPositions[currentSeat][TableScreen2.layoutIndex], TableScreen2.yPositions[currentSeat][TableScreen2.layoutIndex], ValueTable.chipSpacingX, ValueTable.chipSpacingY, this.gameState.getBetAmount(activeSeat), this.surface);
                    }
                    if (nextSeat != -1) {
                        this.drawChips(TableScreen2.xPositions[nextSeat][TableScreen2.layoutIndex], TableScreen2.yPositions[nextSeat][TableScreen2.layoutIndex], ValueTable.chipSpacingX, ValueTable.chipSpacingY, this.gameState.getBetAmount(nextSeat), this.surface);
                    }
                } else {
                    if (currentSeat != -1) {
                        this.drawChipStack(TableScreen2.xPositions[currentSeat][TableScreen2.layoutIndex], TableScreen2.yPositions[currentSeat][TableScreen2.layoutIndex], ValueTable.chipSpacingX, ValueTable.chipSpacingY, currentSeat, this.surface);
                    }
                    if (nextSeat != -1) {
                        this.drawChipStack(TableScreen2.xPositions[nextSeat][TableScreen2.layoutIndex], TableScreen2.yPositions[nextSeat][TableScreen2.layoutIndex], ValueTable.chipSpacingX, ValueTable.chipSpacingY, nextSeat, this.surface);
                    }
                }
                final Graphics gfxName3 = this.surface;
                final BaseScreen baseScreenName3 = this;
                int player2 = 0;
                // Only the next seat's rank is shown as a badge.
                while (player2 < baseScreenName3.slotRanks.length) {
                    if (baseScreenName3.slotRanks[player2] != -1) {
                        AppGraphics.alphaGfx.setFrame(4);
                        final int width2 = AppGraphics.alphaGfx.getWidth();
                        if (player2 == baseScreenName3.gameState.getNextSeat()) {
                            final int bx = ValueTable.rankBadgeX;
                            final int by = ValueTable.rankBadgeY;
                            AppGraphics.alphaGfx.draw(bx, by, gfxName3);
                            AppGraphics.inGameGfx.setFrame(TableScreen2.rankFrames[baseScreenName3.slotRanks[player2]]);
                            // Center the rank icon on the badge
                            final int offset = (width2 >> 1) - (AppGraphics.inGameGfx.getWidth() >> 1) + ValueTable.rankIconOffsetX;
                            AppGraphics.inGameGfx.draw(bx + offset, by + ValueTable.rankIconOffsetY, gfxName3);
                        }
                    }
                    ++player2;
                }
                this.drawLabel(this.surface, ValueTable.labelPosition);
                if (this.gameState.getActiveSeat() >= 0) {
                    final long betAmount6 = this.gameState.getBetAmount(this.gameState.getActiveSeat());
                    if (betAmount6 > 0L) {
                        this.cardImageLoader.setValue(betAmount6);
                        Fonts.highlight.drawText(this.cardImageLoader.getText(), true, ValueTable.firstBetX, ValueTable.firstBetY, 20, this.surface);
                    }
                }
                if (this.gameState.getNextSeat() >= 0) {
                    final long betAmount7 = this.gameState.getBetAmount(this.gameState.getNextSeat());
                    if (betAmount7 > 0L) {
                        this.cardImageLoader.setValue(betAmount7);
                        Fonts.highlight.drawText(this.cardImageLoader.getText(), true, ValueTable.secondBetX, ValueTable.secondBetY, 20, this.surface);
                    }
                }
                this.refreshStatus();
                break;
            }
        }
        this.surface.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Moves the marker one step per call towards the active or other target; with no target seat
     * it stays where it is.
     */
    protected final void animate() {
        if (this.gameState.targetSeat == -1) {
            return;
        }
        int targetX;
        int targetY;
        if (this.gameState.targetSeat == this.gameState.currentSeat) {
            targetX = ValueTable.currentTargetX;
            targetY = ValueTable.currentTargetY;
        } else {
            targetX = ValueTable.otherTargetX;
            targetY = ValueTable.otherTargetY;
        }
        // A negative position means the marker was not placed yet, so it jumps straight to the
        // target.
        if (this.animX >= 0 && this.animY >= 0) {
            // Move towards the target by at most 6 pixels per axis
            final int dx = targetX - this.animX;
            final int dy = targetY - this.animY;
            if (Math.abs(dx) < 6) {
                this.animX = targetX;
            } else if (dx < 0) {
                this.animX -= 6;
            } else {
                this.animX += 6;
            }
            if (Math.abs(dy) < 6) {
                this.animY = targetY;
            } else if (dy < 0) {
                this.animY -= 6;
            } else {
                this.animY += 6;
            }
        } else {
            this.animX = targetX;
            this.animY = targetY;
        }
    }

    /**
     * Fills positions 0..6 for one seat; the scale of 1000 keeps fractional steps. Example: a
     * distance of 70 gives step 10000, so position 3 is start + 30.
     */
    public static void initSeatPositions(final int index, final byte layout) {
        // Seven steps from the seat's start position towards the pot
        final int stepX = (ValueTable.potX - startXs[layout]) * 1000 / 7;
        final int stepY = (ValueTable.potY - startYs[layout]) * 1000 / 7;
        for (int i = 0; i < 7; ++i) {
            xPositions[index][i] = startXs[layout] + i * stepX / 1000;
            yPositions[index][i] = startYs[layout] + i * stepY / 1000;
        }
    }

    private void drawPot(long amount, int startX, int startY, boolean withLabel, Graphics g) {
        this.drawChips(startX, startY, ValueTable.chipSpacingX, ValueTable.chipSpacingY, amount, g);
        if (amount > 0L && withLabel) {
            startX = ValueTable.potX;
            startY = ValueTable.potLabelY;
            Fonts.active.drawText(Strings.gameTexts[62], false, startX, startY, 20, g);
            startY += Fonts.active.lineHeight() + 1;
            this.cardImageLoader.setValue(amount);
            Fonts.active.drawText(this.cardImageLoader.getText(), true, startX, startY, 20, g);
        }
    }

    private void drawChipStack(final int x, final int y, int spacingX, int spacingY, final int seat, final Graphics graphics) {
        final int betCount = this.gameState.getBetCount();
        // potTotal must be 2 or more, or the division by unit throws.
        final long unit = this.gameState.potTotal / 2L;
        long chips = this.gameState.getBetAmount(seat) / unit;
        int frame = BaseScreen.betThresholds.length;
        final boolean stacked = ((GameScreen2) super.gameScreen).state == 0;
        if (stacked) {
            for (int i = BaseScreen.betThresholds.length - 1; i >= 0; --i) {
                if (unit >= BaseScreen.betThresholds[i]) {
                    frame = i;
                    break;
                }
            }
        }
        int perColumn = 2;
        if (betCount > 2) {
            perColumn = 4;
        }
        // The chip count is capped at 4 columns: 8 when perColumn is 2, 16 when it is 4.
        if (chips > perColumn << 2) {
            chips = perColumn << 2;
        }
        // Outside state 0 a single chip is drawn with fixed spacing.
        if (!stacked && chips > 1L) {
            chips = 1L;
            perColumn = 1;
            spacingX = ChipMetrics.spacing;
            spacingY = ChipMetrics.spacing;
        }
        // Columns alternate left and right, and every two columns move down by spacingY; rows lift
        // by one pixel each.
        for (int j = 0; j < chips; ++j) {
            final int column = j / perColumn;
            final int row = j % perColumn;
            AppGraphics.alphaGfx.cardSprite = frame + 5;
            AppGraphics.alphaGfx.draw(x + column % 2 * spacingX, y + column / 2 * spacingY - row, graphics);
        }
    }

    /**
     * Amounts of 0 or less draw nothing.
     */
    private void drawChips(final int x, final int y, final int spacingX, final int spacingY, final long amount, final Graphics graphics) {
        if (amount <= 0L) {
            return;
        }
        int row = 0;
        final int[] array = {
                0, 0, 0, 0, 0, 0, 0, 0,
                0
        };
        long remaining = amount;
        int frame = BaseScreen.betThresholds.length;
        int drawn = 0;
        final boolean stacked = ((GameScreen2) super.gameScreen).state == 0;
        // Greedy split from the largest threshold down. Example: thresholds 1, 5, 25 and an amount
        // of 37 give one 25, two 5 and two 1. The cast to int applies before the division, so
        // amounts above the int range wrap.
        if (stacked) {
            // Split the amount into chip counts per denomination
            for (int i = BaseScreen.betThresholds.length - 1; i >= 0; --i) {
                array[i] = (int) remaining / BaseScreen.betThresholds[i];
                remaining %= (long) BaseScreen.betThresholds[i];
            }
        }
        // Outside state 0 no counts are filled, so only the top frame is visited once and nothing
        // is drawn.
        while (frame >= 0) {
            for (int j = 0; j < array[frame]; ++j) {
                if (stacked) {
                    // This row value is overwritten below before it is used; chips go five to a
                    // column.
                    row = drawn % 3;
                }
                final int column = drawn / 5;
                if (stacked) {
                    row = drawn % 5;
                }
                AppGraphics.alphaGfx.cardSprite = frame + 5;
                AppGraphics.alphaGfx.draw(x + column % 2 * spacingX, y + column / 2 * spacingY - row * ValueTable.chipStepY, graphics);
                // At most 12 chips are drawn
                if (++drawn == 12) {
                    // Ends both loops: j reaches the count, and frame becomes -1 after the
                    // decrement.
                    j = array[frame];
                    frame = 0;
                }
            }
            frame--;
            if (!stacked) {
                frame = -1;
            }
        }
    }

    private void drawSeatChips(final Graphics graphics) {
        // Draws the portrait of the seat whose turn it is in four layers: a base frame, then the
        // three frames the animation picks.
        for (int i = 0; i < 10; ++i) {
            if (this.gameState.isSeated(i) && i == this.gameState.turnSeat) {
                AppGraphics.getOpponentGfx(this.selectedSeat).cardSprite = 0;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][0], ColorTables.secondaryTable[this.selectedSeat][0] + ValueTable.portraitOffsetY, graphics);
                final int second = this.renderer.getSecond();
                AppGraphics.getOpponentGfx(this.selectedSeat).cardSprite = second;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][second], ColorTables.secondaryTable[this.selectedSeat][second] + ValueTable.portraitOffsetY, graphics);
                final int third = this.renderer.getThird();
                AppGraphics.getOpponentGfx(this.selectedSeat).cardSprite = third;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][third], ColorTables.secondaryTable[this.selectedSeat][third] + ValueTable.portraitOffsetY, graphics);
                final int fourth = this.renderer.getFourth();
                AppGraphics.getOpponentGfx(this.selectedSeat).cardSprite = fourth;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][fourth], ColorTables.secondaryTable[this.selectedSeat][fourth] + ValueTable.portraitOffsetY, graphics);
            }
        }
    }

    private void drawSeatBets(final Graphics graphics) {
        for (int i = 0; i < 10; ++i) {
            if (this.gameState.isSeated(i)) {
                for (int j = 0; j < 2; ++j) {
                    final int card;
                    // -1 means a face-down card, drawn only for the seat whose turn it is; other
                    // negative values draw only while the animation count is 3.
                    if ((card = this.gameState.getCard(i, j)) == -1) {
                        if (i == this.gameState.turnSeat) {
                            AppGraphics.inGameGfx.cardSprite = j + 6;
                            AppGraphics.inGameGfx.draw(ValueTable.cardBackX + j * ValueTable.cardBackSpacing, ValueTable.cardBackY, graphics);
                        }
                    } else if (card >= 0) {
                        if (i == this.gameState.currentSeat) {
                            int cardY = ValueTable.playerCardY;
                            // In HUD state 4 the player's cards move up by the progress bar's y,
                            // less the icon row with vertical navigation.
                            if (this.gameScreen.getHud().state == 4) {
                                if (this.profile.verticalNavigation) {
                                    cardY -= this.gameScreen.getHud().progressBar.y - LayoutMetrics.iconSize;
                                } else {
                                    cardY -= this.gameScreen.getHud().progressBar.y;
                                }
                            }
                            AppGraphics.drawCardSlot(card, cardY, j == 0, this.gameState.isCardVisible(i, j), this.palette.getTheme().colors[1], graphics);
                        } else if (i == this.gameState.turnSeat) {
                            AppGraphics.drawCard(card, ValueTable.opponentCardX + j * ValueTable.opponentCardSpacing, ValueTable.opponentCardY, this.gameState.isCardVisible(i, j), this.palette.getTheme().colors[1], graphics);
                        }
                    } else if (this.renderer.getCount() == 3 && i == this.gameState.turnSeat) {
                        AppGraphics.inGameGfx.cardSprite = j + 6;
                        AppGraphics.inGameGfx.draw(ValueTable.cardBackX + j * ValueTable.cardBackSpacing, ValueTable.cardBackY + ValueTable.cardBackLift, graphics);
                    }
                }
            }
        }
    }

    protected final void resetSeats() {
        // Ten slots, one per seat; a rank of -1 means no badge.
        this.slotRanks = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        this.slotTimes = new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L };
    }

    protected final void relayout() {
        super.relayout();
        super.scrollHeight = this.height - LayoutMetrics.buttonX + LayoutMetrics.offsetX;
        // Rows that fit in the list area, rounded down.
        super.visibleRows = super.scrollHeight / Fonts.list.lineHeight();
    }

    public final void onActionThree() {
        if (this.renderer != null) {
            this.renderer.setMode(3);
        }
    }

    public final void onActionTwo() {
        if (this.renderer != null) {
            this.renderer.setMode(2);
        }
    }

    public final void onActionOne() {
        if (this.renderer != null) {
            this.renderer.setMode(1);
        }
    }

    public final void setSelectedSeat(final int index) {
        // Wraps the index into the portrait table, so any index of 0 or more is valid.
        this.selectedSeat = index % ColorTables.primaryTable.length;
    }

    public final int getSelectedSeat() {
        return this.selectedSeat;
    }
}
