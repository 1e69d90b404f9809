/*
 * Draws a two-seat card table. onUpdate allocates an off-screen image, and handleKey rebuilds it
 * in game state 0 when it is dirty or the AnimationCycle advances. handleKey then limits the clip
 * to the top y rows, copies the image and per-mode overlays onto the screen graphics, and restores
 * the old clip. onTick slides the marker drawn at offsetX/offsetY toward a target, and
 * initSeatPositions fills the tableA/tableB paths that chip piles follow by phase. The three
 * action methods start animations whose frames drawSeatChips and drawSeatBets read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TableScreen2 extends BaseScreen {
    /**
     * Animation source. advance() reports whether anything changed, getFrame, getValue and
     * getAltValue pick the portrait layers, and getPhase 3 enables raised card backs.
     */
    private AnimationCycle renderer;

    /**
     * ColorTables row and opponent graphic used for the portrait. setSelectedSeat keeps it below
     * the table's row count.
     */
    private int selectedSeat = 0;

    /**
     * One formatter shared by every amount on screen. Each getText is read right after its
     * setValue, so a single instance serves all of them in turn.
     */
    private final AmountText cardImageLoader = new AmountText();

    /**
     * startXs and startYs are indexed by the layout byte in initSeatPositions, so that byte must
     * be 0 or 1.
     */
    private static final int startXs[] = { ValueTable.firstSeatX, ValueTable.secondSeatX };

    private static final int startYs[] = { ValueTable.firstSeatY, ValueTable.secondSeatY };

    /**
     * Label positions: entry 0 is for the selected seat and entry 1 for the seat at the move
     * index.
     */
    private static int endXs[] = {
            ValueTable.firstLabelX, ValueTable.secondLabelX
    };

    private static int endYs[] = {
            ValueTable.firstLabelY, ValueTable.secondLabelY
    };

    /**
     * Icon frames for badge states 0 to 5. A timerStates entry other than -1 indexes this array.
     */
    private static int[] rankFrames = { 23, 24, 25, 26, 27, 28 };

    public TableScreen2(final GameScreen2 gameScreen, final Graphics graphics, final PokerGameScreen pokerGameScreen, final DeviceProfile profile, final int width, final int height, final boolean darken) {
        super(gameScreen, graphics, pokerGameScreen, profile, width, height, darken);
        this.renderer = new AnimationCycle();
    }

    public final void onUpdate() {
        // The off-screen image that handleKey rebuilds and copies to the screen. It must exist
        // before the first handleKey call.
        super.image = Image.createImage(AppGraphics.headsupTable.getWidth(), this.y - LayoutMetrics.iconSize);
    }

    public final void handleKey(final int mode) {
        // ORed in, so a dirty flag raised elsewhere is not lost when the animation has not
        // advanced.
        this.dirty |= this.renderer.advance();
        if (this.dirty) {
            this.dirty = false;
            final TableScreen2 tableScreen2 = this;
            final Graphics graphics = super.image.getGraphics();
            // The cached image is rebuilt only in state 0; in other states the previous image is
            // reused as it is.
            final int state = tableScreen2.state.getState2();
            if (state == 0) {
                graphics.setColor(ColorPalette.colors[9]);
                graphics.fillRect(0, 0, AppGraphics.headsupTable.getWidth(), tableScreen2.y - LayoutMetrics.buttonX);
                // Anchor 20 is Graphics.TOP | Graphics.LEFT, the anchor used for all drawing in
                // this class.
                graphics.drawImage(AppGraphics.headsupTable, 0, 0, 20);
                AppGraphics.inGameGfx.setFrame(8);
                AppGraphics.inGameGfx.draw(ValueTable.overlayX, ValueTable.overlayY, graphics);
                // Portraits go over the cards unless another seated player shows a card
                int xTo = 1;
                // A seat switches the order only if it is ready, is not the selected seat, is
                // finished and holds a real first card. One such seat among the ten is enough.
                int player = 0;
                while (player < 10) {
                    if (tableScreen2.view.isPileReady(player) && tableScreen2.view.getSelected() != player && tableScreen2.view.isPileFinished(player) && tableScreen2.view.getPileCard(player, 0) >= 0) {
                        xTo = 0;
                    }
                    player++;
                }

                // Whichever of the two calls runs second paints on top of the first.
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
                // Only the selected seat and the seat at the move index get a label, and idx picks
                // their position in endXs and endYs.
                while (player0 < 10) {
                    int idx = 0;
                    if (baseScreenName.view.isPileReady(player0) && (player0 == baseScreenName.view.getSelected() || player0 == baseScreenName.view.getMoveIndex())) {
                        idx = ((player0 != baseScreenName.view.getSelected()) ? 1 : 0);
                        // The font is small by default, the button font once the pile is finished,
                        // and the digit font when that seat also made the last move and the
                        // reserve state is at least 1.
                        TextRenderer txtRenderer = Resources.smallFont;
                        if (baseScreenName.view.isPileFinished(player0)) {
                            txtRenderer = Resources.buttonFont;
                            if (baseScreenName.view.getLastMove() == player0 && baseScreenName.view.getReserveState() >= 1) {
                                txtRenderer = Resources.digitFont;
                            }
                        }
                        if (baseScreenName.enabled) {
                            // For six seconds after upTimes the label animates and dirty stays
                            // set, so the image is rebuilt on every call. For example, 2.5 s in
                            // gives 2 % 2 == 0 and the action text, while 3.5 s gives 1 and the
                            // holdTimes amount.
                            if (baseScreenName.upTimes[player0] + 6000L > System.currentTimeMillis()) {
                                baseScreenName.dirty = true;
                                // Alternate the action text and the amount every second
                                if ((System.currentTimeMillis() - baseScreenName.upTimes[player0]) / 1000L % 2L == 0L) {
                                    if (player0 == baseScreenName.view.getSelected() && !baseScreenName.state.isOnline()) {
                                        Resources.digitFont.drawText(Strings.tableTexts[8], false, xg[idx], yg[idx], 20, gfxName);
                                    } else {
                                        Resources.digitFont.drawText(Strings.tableTexts[9], false, xg[idx], yg[idx], 20, gfxName);
                                    }
                                } else {
                                    baseScreenName.cardImageLoader.setValue(baseScreenName.holdTimes[player0]);
                                    Resources.digitFont.drawText(baseScreenName.cardImageLoader.getText(), true, xg[idx], yg[idx], 20, gfxName);
                                }
                            } else if (baseScreenName.cursorOn) {
                                if (baseScreenName.view.getPileName(player0) != null) {
                                    txtRenderer.drawText(baseScreenName.view.getPileName(player0), false, xg[idx], yg[idx], 20, gfxName);
                                }
                            } else {
                                long seatAmount0;
                                // A finished pile with nothing in it shows tableTexts[2] instead
                                // of a zero amount.
                                if ((seatAmount0 = baseScreenName.view.getPileValue(player0)) == 0L && baseScreenName.view.isPileFinished(player0)) {
                                    txtRenderer.drawText(Strings.tableTexts[2], false, xg[idx], yg[idx], 20, gfxName);
                                } else {
                                    baseScreenName.cardImageLoader.setValue(seatAmount0);
                                    txtRenderer.drawText(baseScreenName.cardImageLoader.getText(), true, xg[idx], yg[idx], 20, gfxName);
                                }
                            }
                        } else {
                            // With enabled false, the name stays on the first line and the
                            // animated text or the amount goes one line below it.
                            if (baseScreenName.view.getPileName(player0) != null) {
                                txtRenderer.drawText(baseScreenName.view.getPileName(player0), false, xg[idx], yg[idx], 20, gfxName);
                            }
                            if (baseScreenName.upTimes[player0] + 6000L > System.currentTimeMillis()) {
                                baseScreenName.dirty = true;
                                if ((System.currentTimeMillis() - baseScreenName.upTimes[player0]) / 1000L % 2L == 0L) {
                                    if (player0 == baseScreenName.view.getSelected() && !baseScreenName.state.isOnline()) {
                                        Resources.digitFont.drawText(Strings.tableTexts[8], false, xg[idx], yg[idx] + Resources.digitFont.lineHeight(), 20, gfxName);
                                    } else {
                                        Resources.digitFont.drawText(Strings.tableTexts[9], false, xg[idx], yg[idx] + Resources.digitFont.lineHeight(), 20, gfxName);
                                    }
                                } else {
                                    baseScreenName.cardImageLoader.setValue(baseScreenName.holdTimes[player0]);
                                    Resources.digitFont.drawText(baseScreenName.cardImageLoader.getText(), true, xg[idx], yg[idx] + Resources.digitFont.lineHeight(), 20, gfxName);
                                }
                            } else {
                                long seatAmount1;
                                if ((seatAmount1 = baseScreenName.view.getPileValue(player0)) == 0L && baseScreenName.view.isPileFinished(player0)) {
                                    txtRenderer.drawText(Strings.tableTexts[2], false, xg[idx], yg[idx] + txtRenderer.lineHeight(), 20, gfxName);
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
                // Draws up to five reserve cards. px only advances for cards that exist, so the
                // cards are packed left with no gaps.
                while (venue < 5) {
                    int betCap;
                    if ((betCap = baseScreenName2.view.getReserveCard(venue)) >= 0) {
                        AppGraphics.drawCard(betCap, px, py, baseScreenName2.view.isReserveEnabled(venue), baseScreenName2.config.getSettings().flags[1], gfxName2);
                        px += ValueTable.stackRowStep;
                    }
                    venue++;
                }
            }
        }
        // The HUD is invalidated on every call, even when the image was not rebuilt.
        this.state.getHud().invalidate();
        // The current clip is saved here and restored at the end, so drawing in every mode stays
        // inside the top y rows without changing later painting.
        final int clipX = this.graphics.getClipX();
        final int clipY = this.graphics.getClipY();
        final int clipWidth = this.graphics.getClipWidth();
        final int clipHeight = this.graphics.getClipHeight();
        this.graphics.setClip(0, 0, this.width, this.y);
        // Mode 1 paints the history, mode 3 the scroll bar and mode 0 the full table; any other
        // mode draws nothing here.
        switch (mode) {
            default: {
                break;
            }
            case 1: {
                this.paintHistory(this.graphics);
                break;
            }
            case 3: {
                this.paintScrollBar(this.graphics);
                break;
            }
            case 0: {
                this.graphics.setColor(ColorPalette.colors[2]);
                this.graphics.fillRect(0, 0, this.width, this.y - LayoutMetrics.buttonX);
                // Colour 2 fills the strip first, and then the cached image goes over it.
                this.graphics.drawImage(super.image, 0, 0, 20);
                final Graphics altGraphics = this.graphics;
                final int altX = this.offsetX;
                final int altY = this.offsetY;
                AppGraphics.inGameGfx.setFrame(9);
                // The marker positioned by onTick is skipped while its y offset is zero or
                // negative.
                if (altY > 0) {
                    AppGraphics.inGameGfx.draw(altX, altY, altGraphics);
                }
                // With no pending action, each seat's bonus is drawn at its point on the
                // tableA/tableB path for the current phase. Otherwise only the net score is drawn
                // at the pot, together with its label.
                if (super.pendingAction == -1) {
                    int seat = 0;
                    while (seat < 10) {
                        if (this.view.getPileBonus(seat) > 0L) {
                            this.drawPot(this.view.getPileBonus(seat), tableA[seat][this.phase], tableB[seat][this.phase], false, this.graphics);
                        }
                        ++seat;
                    }
                } else if (this.view.getNetScore() > 0L) {
                    this.drawPot(this.view.getNetScore(), ValueTable.potX, ValueTable.potY, true, this.graphics);
                }
                final int activeSeat;
                final int currentSeat = activeSeat = this.view.getSelected();
                final int nextSeat = this.view.getMoveIndex();
                final GameState gameState = this.view;
                // In game states 1 and 2 the seat bets are drawn as split chips; otherwise as a
                // stack scaled to the big blind (elapsedTime).
                int c0 = (gameState.gameState == 1 || gameState.gameState == 2) ? 1 : 0;
                if (c0 != 0) {
                    // A seat index of -1 means there is no such seat, so nothing is drawn for it.
                    if (currentSeat != -1) {
                        this.drawChips(tableA[currentSeat][this.phase], tableB[currentSeat][this.phase], ValueTable.chipSpacingX, ValueTable.chipSpacingY, this.view.getPileScore(activeSeat), this.graphics);
                    }
                    if (nextSeat != -1) {
                        this.drawChips(tableA[nextSeat][this.phase], tableB[nextSeat][this.phase], ValueTable.chipSpacingX, ValueTable.chipSpacingY, this.view.getPileScore(nextSeat), this.graphics);
                    }
                } else {
                    if (currentSeat != -1) {
                        this.drawChipStack(tableA[currentSeat][this.phase], tableB[currentSeat][this.phase], ValueTable.chipSpacingX, ValueTable.chipSpacingY, currentSeat, this.graphics);
                    }
                    if (nextSeat != -1) {
                        this.drawChipStack(tableA[nextSeat][this.phase], tableB[nextSeat][this.phase], ValueTable.chipSpacingX, ValueTable.chipSpacingY, nextSeat, this.graphics);
                    }
                }
                final Graphics gfxName3 = this.graphics;
                final BaseScreen baseScreenName3 = this;
                int player2 = 0;
                // Only the seat at the move index gets the badge; other seats with a timer state
                // are not drawn here.
                while (player2 < baseScreenName3.timerStates.length) {
                    if (baseScreenName3.timerStates[player2] != -1) {
                        AppGraphics.alphaGfx.setFrame(4);
                        final int width2 = AppGraphics.alphaGfx.getFrameWidth();
                        if (player2 == baseScreenName3.view.getMoveIndex()) {
                            final int bx = ValueTable.rankBadgeX;
                            final int by = ValueTable.rankBadgeY;
                            AppGraphics.alphaGfx.draw(bx, by, gfxName3);
                            AppGraphics.inGameGfx.setFrame(TableScreen2.rankFrames[baseScreenName3.timerStates[player2]]);
                            // Center the rank icon on the badge
                            final int offset = (width2 >> 1) - (AppGraphics.inGameGfx.getFrameWidth() >> 1) + ValueTable.rankIconOffsetX;
                            // For example, a 20-pixel badge, an 8-pixel icon and no extra offset
                            // put the icon 6 pixels in from the badge's x.
                            AppGraphics.inGameGfx.draw(bx + offset, by + ValueTable.rankIconOffsetY, gfxName3);
                        }
                    }
                    ++player2;
                }
                this.paintMessage(this.graphics, ValueTable.labelPosition);
                // The bet amounts of the two labelled seats are written at fixed positions and
                // skipped when not positive.
                if (this.view.getSelected() >= 0) {
                    final long betAmount6 = this.view.getPileScore(this.view.getSelected());
                    if (betAmount6 > 0L) {
                        this.cardImageLoader.setValue(betAmount6);
                        Resources.digitFont.drawText(this.cardImageLoader.getText(), true, ValueTable.firstBetX, ValueTable.firstBetY, 20, this.graphics);
                    }
                }
                if (this.view.getMoveIndex() >= 0) {
                    final long betAmount7 = this.view.getPileScore(this.view.getMoveIndex());
                    if (betAmount7 > 0L) {
                        this.cardImageLoader.setValue(betAmount7);
                        Resources.digitFont.drawText(this.cardImageLoader.getText(), true, ValueTable.secondBetX, ValueTable.secondBetY, 20, this.graphics);
                    }
                }
                this.paintCredit();
                break;
            }
        }
        this.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected final void onTick() {
        // With dealerSeat at -1 the offsets are left unchanged.
        if (this.view.dealerSeat == -1) {
            return;
        }
        int targetX;
        int targetY;
        // The target depends only on whether dealerSeat is the selected seat.
        if (this.view.dealerSeat == this.view.selected) {
            targetX = ValueTable.currentTargetX;
            targetY = ValueTable.currentTargetY;
        } else {
            targetX = ValueTable.otherTargetX;
            targetY = ValueTable.otherTargetY;
        }
        // If either offset is negative, the marker jumps straight to the target instead of
        // sliding.
        if (this.offsetX >= 0 && this.offsetY >= 0) {
            // Move towards the target by at most 6 pixels per axis
            final int dx = targetX - this.offsetX;
            final int dy = targetY - this.offsetY;
            // For example, offsetX 100 and target 80 give dx -20, so x goes to 94, then 88, then
            // 82, and snaps to 80 once the gap is under 6.
            if (Math.abs(dx) < 6) {
                this.offsetX = targetX;
            } else if (dx < 0) {
                this.offsetX -= 6;
            } else {
                this.offsetX += 6;
            }
            if (Math.abs(dy) < 6) {
                this.offsetY = targetY;
            } else if (dy < 0) {
                this.offsetY -= 6;
            } else {
                this.offsetY += 6;
            }
        } else {
            this.offsetX = targetX;
            this.offsetY = targetY;
        }
    }

    public static void initSeatPositions(final int index, final byte layout) {
        // Seven steps from the seat's start position towards the pot
        final int stepX = (ValueTable.potX - startXs[layout]) * 1000 / 7;
        final int stepY = (ValueTable.potY - startYs[layout]) * 1000 / 7;
        // Steps are kept in thousandths so their fractions are not lost. For example, start x 10
        // and pot x 80 give stepX 10000 and the path 10, 20, ..., 70, so index 6 stops one step
        // short of the pot. tableA[index] and tableB[index] need at least seven entries.
        for (int i = 0; i < 7; ++i) {
            tableA[index][i] = startXs[layout] + i * stepX / 1000;
            tableB[index][i] = startYs[layout] + i * stepY / 1000;
        }
    }

    /**
     * Draws the chip pile for amount. With withLabel and a positive amount, it also writes
     * tableTexts[62] at the pot label position and the amount one line plus one pixel below it.
     */
    private void drawPot(long amount, int startX, int startY, boolean withLabel, Graphics g) {
        this.drawChips(startX, startY, ValueTable.chipSpacingX, ValueTable.chipSpacingY, amount, g);
        if (amount > 0L && withLabel) {
            startX = ValueTable.potX;
            startY = ValueTable.potLabelY;
            Resources.buttonFont.drawText(Strings.tableTexts[62], false, startX, startY, 20, g);
            startY += Resources.buttonFont.lineHeight() + 1;
            this.cardImageLoader.setValue(amount);
            Resources.buttonFont.drawText(this.cardImageLoader.getText(), true, startX, startY, 20, g);
        }
    }

    private void drawChipStack(final int x, final int y, int spacingX, int spacingY, final int seat, final Graphics graphics) {
        final int betCount = this.view.getReserveState();
        // elapsedTime must be 2 or more, or the division by unit throws.
        final long unit = this.view.elapsedTime / 2L;
        // The chip count is the seat's bet divided by half of elapsedTime. For example,
        // elapsedTime 20 gives unit 10, so a bet of 75 shows 7 chips.
        long chips = this.view.getPileScore(seat) / unit;
        // frame starts past the last threshold. In state 0 it becomes the largest index whose
        // AMOUNTS value does not exceed unit.
        int frame = BaseScreen.AMOUNTS.length;
        final boolean stacked = super.state.state == 0;
        if (stacked) {
            for (int i = BaseScreen.AMOUNTS.length - 1; i >= 0; --i) {
                if (unit >= BaseScreen.AMOUNTS[i]) {
                    frame = i;
                    break;
                }
            }
        }
        // Columns hold 2 chips, or 4 once the reserve state exceeds 2, and at most four columns
        // are used (perColumn << 2).
        int perColumn = 2;
        if (betCount > 2) {
            perColumn = 4;
        }
        if (chips > perColumn << 2) {
            chips = perColumn << 2;
        }
        // Outside state 0, at most one chip is drawn, using ChipMetrics spacing.
        if (!stacked && chips > 1L) {
            chips = 1L;
            perColumn = 1;
            spacingX = ChipMetrics.spacing;
            spacingY = ChipMetrics.spacing;
        }
        // Each chip sits one pixel above the previous one in its column. column % 2 picks the x
        // offset and column / 2 the y offset, giving a grid two columns wide. For example, 7 chips
        // at 2 per column use columns 0 to 3, and the last column holds one chip.
        for (int j = 0; j < chips; ++j) {
            final int column = j / perColumn;
            final int row = j % perColumn;
            // Chip sprite frames start at 5 plus the threshold index.
            AppGraphics.alphaGfx.currentFrame = frame + 5;
            AppGraphics.alphaGfx.draw(x + column % 2 * spacingX, y + column / 2 * spacingY - row, graphics);
        }
    }

    private void drawChips(final int x, final int y, final int spacingX, final int spacingY, final long amount, final Graphics graphics) {
        if (amount <= 0L) {
            return;
        }
        int row = 0;
        // Nine slots hold one count per AMOUNTS index plus the start index AMOUNTS.length, which
        // is never filled and reads as zero. AMOUNTS may therefore hold at most eight entries.
        final int[] array = {
                0, 0, 0, 0, 0, 0, 0, 0,
                0
        };
        long remaining = amount;
        int frame = BaseScreen.AMOUNTS.length;
        int drawn = 0;
        final boolean stacked = super.state.state == 0;
        // Greedy split from the largest threshold down. Example: thresholds 1, 5, 25 and an amount
        // of 37 give one 25, two 5 and two 1. The division is done in long before the cast to
        // int.
        if (stacked) {
            // Split the amount into chip counts per denomination
            for (int i = BaseScreen.AMOUNTS.length - 1; i >= 0; --i) {
                array[i] = (int) (remaining / BaseScreen.AMOUNTS[i]);
                remaining %= (long) BaseScreen.AMOUNTS[i];
            }
        }
        // Denominations are drawn from the largest down, so larger chips sit lowest in each
        // column.
        while (frame >= 0) {
            for (int j = 0; j < array[frame]; ++j) {
                if (stacked) {
                    row = drawn % 3;
                }
                // Five chips fill each column, and the column number maps onto the two-wide grid
                // as in drawChipStack.
                final int column = drawn / 5;
                if (stacked) {
                    row = drawn % 5;
                }
                AppGraphics.alphaGfx.currentFrame = frame + 5;
                AppGraphics.alphaGfx.draw(x + column % 2 * spacingX, y + column / 2 * spacingY - row * ValueTable.chipStepY, graphics);
                // At most 12 chips are drawn
                if (++drawn == 12) {
                    // Setting frame to 0 and j to array[0] ends the inner loop, and the decrement
                    // below then ends the outer one.
                    frame = 0;
                    j = array[frame];
                }
            }
            frame--;
            // Outside state 0 the loop runs only once, at the start index.
            if (!stacked) {
                frame = -1;
            }
        }
    }

    /**
     * Only the ready seat equal to hintIndex gets a portrait. Frame 0 is drawn as the base, then
     * the renderer's three current frames are layered over it, each placed by the ColorTables
     * entry for that frame and shifted by portraitOffsetY.
     */
    private void drawSeatChips(final Graphics graphics) {
        for (int i = 0; i < 10; ++i) {
            if (this.view.isPileReady(i) && i == this.view.hintIndex) {
                AppGraphics.getOpponentGfx(this.selectedSeat).currentFrame = 0;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][0], ColorTables.secondaryTable[this.selectedSeat][0] + ValueTable.portraitOffsetY, graphics);
                final int second = this.renderer.getFrame();
                AppGraphics.getOpponentGfx(this.selectedSeat).currentFrame = second;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][second], ColorTables.secondaryTable[this.selectedSeat][second] + ValueTable.portraitOffsetY, graphics);
                final int third = this.renderer.getValue();
                AppGraphics.getOpponentGfx(this.selectedSeat).currentFrame = third;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][third], ColorTables.secondaryTable[this.selectedSeat][third] + ValueTable.portraitOffsetY, graphics);
                final int fourth = this.renderer.getAltValue();
                AppGraphics.getOpponentGfx(this.selectedSeat).currentFrame = fourth;
                AppGraphics.getOpponentGfx(this.selectedSeat).draw(ColorTables.primaryTable[this.selectedSeat][fourth], ColorTables.secondaryTable[this.selectedSeat][fourth] + ValueTable.portraitOffsetY, graphics);
            }
        }
    }

    /**
     * For each ready seat, both card slots are checked. A value of -1 draws a card back for the
     * hintIndex seat, and a card of 0 or more is drawn face up for the selected seat or the
     * hintIndex seat. Any other negative value draws a raised card back for the hintIndex seat,
     * but only while the renderer is in phase 3.
     */
    private void drawSeatBets(final Graphics graphics) {
        for (int i = 0; i < 10; ++i) {
            if (this.view.isPileReady(i)) {
                for (int j = 0; j < 2; ++j) {
                    final int card;
                    if ((card = this.view.getPileCard(i, j)) == -1) {
                        if (i == this.view.hintIndex) {
                            AppGraphics.inGameGfx.currentFrame = j + 6;
                            AppGraphics.inGameGfx.draw(ValueTable.cardBackX + j * ValueTable.cardBackSpacing, ValueTable.cardBackY, graphics);
                        }
                    } else if (card >= 0) {
                        if (i == this.view.selected) {
                            int cardY = ValueTable.playerCardY;
                            // In HUD state 4 the player's cards move up by the bet bar's height,
                            // less the icon row with vertical navigation.
                            if (this.state.getHud().state == 4) {
                                if (this.loader.verticalNavigation) {
                                    cardY -= this.state.getHud().hand.slotHeight - LayoutMetrics.iconSize;
                                } else {
                                    cardY -= this.state.getHud().hand.slotHeight;
                                }
                            }
                            // The selected seat's cards use slot drawing, and j == 0 marks the
                            // first card.
                            AppGraphics.drawCardSlot(card, cardY, j == 0, this.view.isCardFlagged(i, j), this.config.getSettings().flags[1], graphics);
                        } else if (i == this.view.hintIndex) {
                            AppGraphics.drawCard(card, ValueTable.opponentCardX + j * ValueTable.opponentCardSpacing, ValueTable.opponentCardY, this.view.isCardFlagged(i, j), this.config.getSettings().flags[1], graphics);
                        }
                    } else if (this.renderer.getPhase() == 3 && i == this.view.hintIndex) {
                        AppGraphics.inGameGfx.currentFrame = j + 6;
                        AppGraphics.inGameGfx.draw(ValueTable.cardBackX + j * ValueTable.cardBackSpacing, ValueTable.cardBackY + ValueTable.cardBackLift, graphics);
                    }
                }
            }
        }
    }

    protected final void onInit() {
        // Ten slots, one per seat; -1 means that seat shows no badge.
        this.timerStates = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
        this.timerElapsed = new long[] { 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L };
    }

    protected final void resetHistory() {
        super.resetHistory();
        // Set after the superclass reset, so these are the values left in place. For example, a
        // 100-pixel bar with a 12-pixel line height gives 8 visible rows.
        super.barHeight = this.y - LayoutMetrics.buttonX + LayoutMetrics.offsetX;
        super.visibleRows = super.barHeight / Resources.defaultFont.lineHeight();
    }

    public final void onActionThree() {
        // Each action method starts the animation numbered like the method, and does nothing while
        // renderer is null.
        if (this.renderer != null) {
            this.renderer.start(3);
        }
    }

    public final void onActionTwo() {
        if (this.renderer != null) {
            this.renderer.start(2);
        }
    }

    public final void onActionOne() {
        if (this.renderer != null) {
            this.renderer.start(1);
        }
    }

    public final void setSelectedSeat(final int index) {
        // Wraps the index into the ColorTables row count; for example, 7 with 5 rows gives 2.
        this.selectedSeat = index % ColorTables.primaryTable.length;
    }

    public final int getSelectedSeat() {
        return this.selectedSeat;
    }
}
