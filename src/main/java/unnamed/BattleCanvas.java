/*
 * Draws the card table and the seat-selection screen into an off-screen image, then copies that
 * image to the screen each frame and paints the moving parts on top. initBuffers must run before
 * render. It creates the buffer and its Graphics, and it fills the per-seat cell points that the
 * chip slides use. render rebuilds the buffer only when needsRedraw is set, choosing what to draw
 * by controller mode, while its second pass runs on every call. The table views look up positions
 * in parallel ten-entry tables indexed by the display slot from stats.getSeat; the selection
 * screen indexes the same kind of tables by seat number directly. updateCursor moves the marker a
 * few pixels toward its target per call, and render draws it wherever it has got to.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;

/**
 * Every per-seat table below has ten entries, one per display slot, and render reads several of
 * them with the same slot index, so they must stay in step in length and order.
 */
public final class BattleCanvas extends GameRenderer {
    /**
     * Graphics of the off-screen buffer; null until initBuffers runs, and render draws through it
     * whenever a redraw is pending.
     */
    private Graphics graphics;

    /**
     * Text of the info line drawn in the header of the selection screen.
     */
    private StringBuffer infoBuffer = new StringBuffer();

    /**
     * Target x position of the moving marker for each seat.
     */
    private static final int[] slotTargetX = {TableLayout.SLOT_TARGET_X_0, TableLayout.SLOT_TARGET_X_1,
            TableLayout.SLOT_TARGET_X_2, TableLayout.SLOT_TARGET_X_3, TableLayout.SLOT_TARGET_X_4,
            TableLayout.SLOT_TARGET_X_5, TableLayout.SLOT_TARGET_X_6,
            TableLayout.SLOT_TARGET_X_7, TableLayout.SLOT_TARGET_X_8, TableLayout.SLOT_TARGET_X_9
    };

    /**
     * Target y position of the moving marker for each seat.
     */
    private static final int[] slotTargetY = {TableLayout.SLOT_TARGET_Y_0, TableLayout.SLOT_TARGET_Y_1,
            TableLayout.SLOT_TARGET_Y_2, TableLayout.SLOT_TARGET_Y_3, TableLayout.SLOT_TARGET_Y_4,
            TableLayout.SLOT_TARGET_Y_5, TableLayout.SLOT_TARGET_Y_6,
            TableLayout.SLOT_TARGET_Y_7, TableLayout.SLOT_TARGET_Y_8, TableLayout.SLOT_TARGET_Y_9
    };

    /**
     * The start of the movement, x.
     */
    private static final int[] baseX = {TableLayout.BASE_X_0, TableLayout.BASE_X_1, TableLayout.BASE_X_2,
            TableLayout.BASE_X_3, TableLayout.BASE_X_4, TableLayout.BASE_X_5, TableLayout.BASE_X_6,
            TableLayout.BASE_X_7, TableLayout.BASE_X_8, TableLayout.BASE_X_9
    };

    /**
     * The start of the movement, y.
     */
    private static final int[] baseY = {TableLayout.BASE_Y_0, TableLayout.BASE_Y_1, TableLayout.BASE_Y_2,
            TableLayout.BASE_Y_3, TableLayout.BASE_Y_4, TableLayout.BASE_Y_5, TableLayout.BASE_Y_6,
            TableLayout.BASE_Y_7, TableLayout.BASE_Y_8, TableLayout.BASE_Y_9
    };

    /**
     * Avatar position per display slot. Entry 0 is never read for drawing, because render only
     * draws avatars for slots other than 0.
     */
    private static int[] iconOffsetX = {
            0,
            TableLayout.ICON_OFFSET_X_1, TableLayout.ICON_OFFSET_X_2, TableLayout.ICON_OFFSET_X_3, TableLayout.ICON_OFFSET_X_4,
            TableLayout.ICON_OFFSET_X_5, TableLayout.ICON_OFFSET_X_6, TableLayout.ICON_OFFSET_X_7,
            TableLayout.ICON_OFFSET_X_8, TableLayout.ICON_OFFSET_X_9
    };
    private static int[] iconOffsetY = {
            0,
            TableLayout.ICON_OFFSET_Y_1, TableLayout.ICON_OFFSET_Y_2, TableLayout.ICON_OFFSET_Y_3, TableLayout.ICON_OFFSET_Y_4,
            TableLayout.ICON_OFFSET_Y_5, TableLayout.ICON_OFFSET_Y_6, TableLayout.ICON_OFFSET_Y_7,
            TableLayout.ICON_OFFSET_Y_8, TableLayout.ICON_OFFSET_Y_9
    };

    /**
     * The x position of the current player's highlight for each seat.
     */
    private static int[] labelIcons = new int[]{
            TableLayout.LABEL_X_0 + 0,
            TableLayout.LABEL_X_1 + 0,
            TableLayout.LABEL_X_2 + 0,
            TableLayout.LABEL_X_3 + 0,
            TableLayout.LABEL_X_4 + 0,
            TableLayout.LABEL_X_5 + 0,
            TableLayout.LABEL_X_6 + 0,
            TableLayout.LABEL_X_7 + 0,
            TableLayout.LABEL_X_8 + 0,
            TableLayout.LABEL_X_9 + 0
    };

    /**
     * The y position of the current player's highlight for each seat.
     */
    private static int[] labelOffsets = new int[]{
            TableLayout.LABEL_Y_0 + 0,
            TableLayout.LABEL_Y_1 + 0,
            TableLayout.LABEL_Y_2 + 0,
            TableLayout.LABEL_Y_3 + 0,
            TableLayout.LABEL_Y_4 + 0,
            TableLayout.LABEL_Y_5 + 0,
            TableLayout.LABEL_Y_6 + 0,
            TableLayout.LABEL_Y_7 + 0,
            TableLayout.LABEL_Y_8 + 0,
            TableLayout.LABEL_Y_9 + 0
    };

    /**
     * The x position of a player's name.
     */
    private static final int[] nameX = {TableLayout.NAME_X_0, TableLayout.NAME_X_1, TableLayout.NAME_X_2,
            TableLayout.NAME_X_3, TableLayout.NAME_X_4,
            TableLayout.NAME_X_5, TableLayout.NAME_X_6, TableLayout.NAME_X_7, TableLayout.NAME_X_8,
            TableLayout.NAME_X_9
    };

    /**
     * The y position of a player's name.
     */
    private static final int[] nameY = {TableLayout.NAME_Y_0, TableLayout.NAME_Y_1, TableLayout.NAME_Y_2,
            TableLayout.NAME_Y_3, TableLayout.NAME_Y_4,
            TableLayout.NAME_Y_5, TableLayout.NAME_Y_6, TableLayout.NAME_Y_7, TableLayout.NAME_Y_8,
            TableLayout.NAME_Y_9
    };

    /**
     * The x position of a seat's label on the selection screen.
     */
    private static final int[] hintX = {TableLayout.HINT_X_0, TableLayout.HINT_X_1, TableLayout.HINT_X_2,
            TableLayout.HINT_X_3, TableLayout.HINT_X_4,
            TableLayout.HINT_X_5, TableLayout.HINT_X_6, TableLayout.HINT_X_7, TableLayout.HINT_X_8,
            TableLayout.HINT_X_9
    };

    /**
     * The y position of a seat's label on the selection screen.
     */
    private static final int[] hintY = {TableLayout.HINT_Y_0, TableLayout.HINT_Y_1, TableLayout.HINT_Y_2,
            TableLayout.HINT_Y_3, TableLayout.HINT_Y_4,
            TableLayout.HINT_Y_5, TableLayout.HINT_Y_6, TableLayout.HINT_Y_7, TableLayout.HINT_Y_8,
            TableLayout.HINT_Y_9
    };

    /**
     * The x position where the cursor is drawn, opponent selection.
     */
    private static final int[] cursorX = {TableLayout.CURSOR_X_0, TableLayout.CURSOR_X_1, TableLayout.CURSOR_X_2,
            TableLayout.CURSOR_X_3, TableLayout.CURSOR_X_4, TableLayout.CURSOR_X_5, TableLayout.CURSOR_X_6,
            TableLayout.CURSOR_X_7, TableLayout.CURSOR_X_8, TableLayout.CURSOR_X_9};

    /**
     * The y position where the cursor is drawn, opponent selection.
     */
    private static final int[] cursorY = {TableLayout.CURSOR_Y_0, TableLayout.CURSOR_Y_1, TableLayout.CURSOR_Y_2,
            TableLayout.CURSOR_Y_3, TableLayout.CURSOR_Y_4, TableLayout.CURSOR_Y_5, TableLayout.CURSOR_Y_6,
            TableLayout.CURSOR_Y_7, TableLayout.CURSOR_Y_8, TableLayout.CURSOR_Y_9};

    /**
     * The x position where the frame is drawn, opponent selection.
     */
    private static final int[] frameX = {TableLayout.FRAME_X_0, TableLayout.FRAME_X_1, TableLayout.FRAME_X_2,
            TableLayout.FRAME_X_3, TableLayout.FRAME_X_4, TableLayout.FRAME_X_5, TableLayout.FRAME_X_6,
            TableLayout.FRAME_X_7, TableLayout.FRAME_X_8, TableLayout.FRAME_X_9};

    /**
     * The y position where the frame is drawn, opponent selection.
     */
    private static final int[] frameY = {TableLayout.FRAME_Y_0, TableLayout.FRAME_Y_1, TableLayout.FRAME_Y_2,
            TableLayout.FRAME_Y_3, TableLayout.FRAME_Y_4, TableLayout.FRAME_Y_5, TableLayout.FRAME_Y_6,
            TableLayout.FRAME_Y_7, TableLayout.FRAME_Y_8, TableLayout.FRAME_Y_9};

    /**
     * The x position of a player's cards.
     */
    private static final int[] barX = {TableLayout.BAR_X_0, TableLayout.BAR_X_1, TableLayout.BAR_X_2,
            TableLayout.BAR_X_3, TableLayout.BAR_X_4,
            TableLayout.BAR_X_5, TableLayout.BAR_X_6, TableLayout.BAR_X_7, TableLayout.BAR_X_8,
            TableLayout.BAR_X_9
    };

    /**
     * The y position of a player's cards.
     */
    private static final int[] barY = {TableLayout.BAR_Y_0, TableLayout.BAR_Y_1, TableLayout.BAR_Y_2,
            TableLayout.BAR_Y_3, TableLayout.BAR_Y_4,
            TableLayout.BAR_Y_5, TableLayout.BAR_Y_6, TableLayout.BAR_Y_7, TableLayout.BAR_Y_8,
            TableLayout.BAR_Y_9
    };

    /**
     * The x position of the marker.
     */
    private static final int[] markerX = {TableLayout.MARKER_X_0, TableLayout.MARKER_X_1, TableLayout.MARKER_X_2,
            TableLayout.MARKER_X_3, TableLayout.MARKER_X_4,
            TableLayout.MARKER_X_5, TableLayout.MARKER_X_6, TableLayout.MARKER_X_7, TableLayout.MARKER_X_8,
            TableLayout.MARKER_X_9
    };

    /**
     * The y position of the marker.
     */
    private static final int[] markerY = {TableLayout.MARKER_Y_0, TableLayout.MARKER_Y_1, TableLayout.MARKER_Y_2,
            TableLayout.MARKER_Y_3, TableLayout.MARKER_Y_4,
            TableLayout.MARKER_Y_5, TableLayout.MARKER_Y_6, TableLayout.MARKER_Y_7, TableLayout.MARKER_Y_8,
            TableLayout.MARKER_Y_9
    };

    /**
     * The x position of the clips.
     */
    private static final int[] clipX = {TableLayout.CLIP_X_0, TableLayout.CLIP_X_1, TableLayout.CLIP_X_2,
            TableLayout.CLIP_X_3, TableLayout.CLIP_X_4,
            TableLayout.CLIP_X_5, TableLayout.CLIP_X_6, TableLayout.CLIP_X_7, TableLayout.CLIP_X_8,
            TableLayout.CLIP_X_9
    };

    /**
     * The y position of the clips.
     */
    private static final int[] clipY = {TableLayout.CLIP_Y_0, TableLayout.CLIP_Y_1, TableLayout.CLIP_Y_2,
            TableLayout.CLIP_Y_3, TableLayout.CLIP_Y_4,
            TableLayout.CLIP_Y_5, TableLayout.CLIP_Y_6, TableLayout.CLIP_Y_7, TableLayout.CLIP_Y_8,
            TableLayout.CLIP_Y_9
    };

    /**
     * The clip width used when redrawing a seat's background.
     */
    private static final int[] clipWidth = {TableLayout.CLIP_WIDTH_0, TableLayout.CLIP_WIDTH_1,
            TableLayout.CLIP_WIDTH_2, TableLayout.CLIP_WIDTH_3, TableLayout.CLIP_WIDTH_4,
            TableLayout.CLIP_WIDTH_5, TableLayout.CLIP_WIDTH_6, TableLayout.CLIP_WIDTH_7,
            TableLayout.CLIP_WIDTH_8, TableLayout.CLIP_WIDTH_9
    };

    /**
     * The clip height used when redrawing a seat's background.
     */
    private static final int[] clipHeight = {TableLayout.CLIP_HEIGHT_0, TableLayout.CLIP_HEIGHT_1,
            TableLayout.CLIP_HEIGHT_2, TableLayout.CLIP_HEIGHT_3, TableLayout.CLIP_HEIGHT_4,
            TableLayout.CLIP_HEIGHT_5, TableLayout.CLIP_HEIGHT_6, TableLayout.CLIP_HEIGHT_7,
            TableLayout.CLIP_HEIGHT_8, TableLayout.CLIP_HEIGHT_9
    };

    /**
     * Initializes the buffers to render everything in an off-screen graphics buffer.
     */
    public final void initBuffers() {
        // The buffer covers the full 176-pixel width but stops above the soft key bar, the same
        // area render later clips to when copying it.
        super.buffer = Image.createImage(176, 220 - Layout.softKeyHeight);
        this.graphics = super.buffer.getGraphics();
        // Integer division gives the number of whole main-font lines that fit; e.g. a 200-pixel
        // view with a 16-pixel font gives 12. resize recomputes the same value.
        super.scale = (220 - Layout.softKeyHeight) / Icons.mainFont.getHeight();

        // Calculate the cell coordinates:
        int dx, dy;

        // For each seat, cellX and cellY get seven points on the line from the seat's base toward
        // the pot; render indexes them by the step field slot to show chips sliding.
        for (int i = 0; i < 10; i++) {
            // The step is one seventh of the distance, scaled by 1000 so the fraction survives
            // integer division. Example: base 10 and pot 80 give dx = 70000 / 7 = 10000.
            dx = (TableLayout.POT_X - baseX[i]) * 1000 / 7;
            dy = (TableLayout.POT_Y - baseY[i]) * 1000 / 7;

            for (int j = 0; j < 7; j++) {
                // With that example, j = 3 gives 10 + 30000 / 1000 = 40, and the last point, j =
                // 6, gives 70, so the chips stop one step short of the pot itself.
                cellX[i][j] = baseX[i] + ((j * dx) / 1000);
                cellY[i][j] = baseY[i] + ((j * dy) / 1000);
            }
        }
    }

    public BattleCanvas(GamePlayController screenState, Graphics screenGraphics, GameClient client, PlatformDetector input) {
        super(screenState, screenGraphics, client, input);
    }

    /**
     * Rebuilds the selection screen's header text from the table info after the base class has
     * taken it; setLength(0) drops the previous table's text first.
     */
    public final void appendUnitInfo(PlayerStats stats, OpponentInfo info) {
        super.appendUnitInfo(stats, info);

        infoBuffer.setLength(0);
        this.infoBuffer.append(info.name);
        this.infoBuffer.append(" ");

        // Private and public tables append different entries from the shared string table.
        if (info.privateTable) {
            this.infoBuffer.append((Object) ImageBank.strings[53]);
        } else {
            this.infoBuffer.append((Object) ImageBank.strings[52]);
        }

        this.infoBuffer.append("/");

        // Game types 0, 1 and 2 map to strings 13, 14 and 15; any other value, negatives included,
        // falls back to string 12.
        switch (info.gameType) {
            case 0:
                this.infoBuffer.append((Object) ImageBank.strings[13]);
                break;
            case 1:
                this.infoBuffer.append((Object) ImageBank.strings[14]);
                break;
            case 2:
                this.infoBuffer.append((Object) ImageBank.strings[15]);
                break;
            default:
                this.infoBuffer.append((Object) ImageBank.strings[12]);
                break;
        }

        this.infoBuffer.append("/");
        // The stake range is appended as minimum, a dash, then maximum.
        GameOverlay.appendNumber(info.minimumStake, this.infoBuffer);
        this.infoBuffer.append('-');
        GameOverlay.appendNumber(info.maximumStake, this.infoBuffer);
        // Trimmed to the 176-pixel screen width so the centred header line fits on screen.
        Icons.mainFont.fitToWidth(this.infoBuffer, 176);
    }

    /**
     * Renders the GFX layer.
     */
    public final void render() {
        // The buffer is rebuilt only when flagged. Otherwise the last rebuilt image is reused, and
        // only the second pass below draws, which limits per-frame work to the moving parts.
        if (super.needsRedraw) {
            super.needsRedraw = false;
            BattleCanvas canvas = this;

            // Only modes 0 (table) and 2 (selection) draw into the buffer; modes 1 and 3 draw
            // straight to the screen in the second pass.
            switch (super.controller.getMode()) {
                case (0): {
                    // The whole background is drawn first, so seats that are not taken show the
                    // plain table.
                    canvas.graphics.drawImage(GfxCache.tableBackground, 0, 0, 0);
                    // Start with the background and draw every player in there:
                    int i;
                    int seat_ID;
                    int id;
                    MessageFormatter font;
                    long timeout;
                    long playHand;
                    int playBase;

                    // Loop index i is the player's seat number; seat_ID is the display slot it
                    // maps to, and that slot picks the entry in every position table.
                    for (i = 0; i < 10; i++) {
                        if (!canvas.stats.isSeatTaken(i)) {
                            continue;
                        }

                        seat_ID = canvas.stats.getSeat(i);
                        id = i;

                        // Redraw the background under this seat:
                        canvas.graphics.setClip(clipX[seat_ID], clipY[seat_ID], clipWidth[seat_ID], clipHeight[seat_ID]);
                        canvas.graphics.drawImage(GfxCache.tableBackground, 0, 0, 0);
                        canvas.graphics.setClip(0, 0, 176, 220);
                        // The font encodes state: idle for inactive players, the active font for
                        // active ones, and the turn font only for the current player once the
                        // action state is at least 1.
                        font = Icons.idleFont;

                        if (canvas.stats.isActive(id)) {
                            font = Icons.activeFont;

                            if (canvas.stats.getCurrentPlayer() == id && canvas.stats.getActionState() >= 1) {
                                font = Icons.turnFont;
                            }
                        }

                        // Display slot 0 gets no avatar, name or current-player marker here, only
                        // the turn highlight; neither pass of render draws a name for slot 0.
                        if (seat_ID == 0) {
                            // Draw the highlight IF the player has the turn:
                            if (font.equals(Icons.turnFont)) {
                                // The highlight depends on the font choice above, so it appears
                                // only when this player has the turn and the action state is at
                                // least 1.
                                GfxCache.iconSprites.setFrame(20);
                                GfxCache.iconSprites.draw(labelIcons[0], labelOffsets[0], canvas.graphics);
                            }
                        } else {
                            // Highlight the current player:
                            if (canvas.stats.getCurrentPlayer() == id) {

                                // Unlike slot 0, other slots mark the current player whatever the
                                // action state.
                                GfxCache.markerSprites.setFrame(3);
                                GfxCache.markerSprites.draw(labelIcons[seat_ID], labelOffsets[seat_ID], canvas.graphics);
                            }

                            // Draw the avatar:
                            GfxCache.avatarSprites.setFrame(seat_ID - 1);
                            // Avatar frames start at 0, so slots 1 to 9 use frames 0 to 8.
                            GfxCache.avatarSprites.draw(iconOffsetX[seat_ID], iconOffsetY[seat_ID], canvas.graphics);

                            // Draw the name of the player, unless the cards are revealed:
                            if (!canvas.cardsRevealed && canvas.stats.isActive(id) && canvas.stats.getCard(id, 0) != -2) {
                                // Names are left out of the buffer while cards are revealed,
                                // because the screen pass then draws the name or balance directly.
                                // A first card of -2 also suppresses the name.
                                font.drawText(canvas.stats.getName(id), false, nameX[seat_ID], nameY[seat_ID], 20, canvas.graphics);

                                // Six seconds after the last shown time, also draw the value below the name:
                                if (canvas.lastShownTimes[id] + 6000L <= System.currentTimeMillis()) {
                                    // Precedence groups this as (balance is 0 and active) or
                                    // all-in. The assignment to timeout runs first either way, so
                                    // the else branch always has the balance; both cases show
                                    // string 2 in place of the number.
                                    if ((timeout = canvas.stats.getBalance(id)) == 0L && canvas.stats.isActive(id) ||
                                            canvas.stats.isAllIn(id)) {
                                        font.drawText(ImageBank.strings[2], false, nameX[seat_ID], nameY[seat_ID] + font.getHeight(), 20, canvas.graphics);
                                    } else {
                                        font.drawNumber(timeout, true, nameX[seat_ID], nameY[seat_ID] + font.getHeight(), 20, canvas.graphics);
                                    }
                                }
                            }
                        }

                        // Draw the player's bet:
                        if ((playHand = canvas.stats.getBet(id)) > 0L) {
                            GfxCache.markerSprites.setFrame(1);
                            // The flag is true for slot 0 and for slots whose base x is not left
                            // of slot 0's; e.g. with slot 0 at x 80, a slot at x 40 gets false and
                            // one at x 120 gets true.
                            canvas.drawChipStack(playHand, baseX[seat_ID], baseY[seat_ID], GfxCache.markerSprites.getWidth(), GfxCache.markerSprites.getHeight(),
                                    seat_ID == 0 ? true : baseX[seat_ID] >= baseX[0], Icons.labelFont, canvas.graphics);
                        }

                        // A first card of 0 or more is drawn as a card. A value of -1 draws icon
                        // frame 5 at the bet position when the second card is also -1, and frame
                        // 21 otherwise; other negative values draw nothing.
                        if ((playBase = canvas.stats.getCard(id, 0)) >= 0) {
                            GfxCache.drawCard(playBase, barX[seat_ID], barY[seat_ID],
                                    canvas.stats.isCardFaceUp(id, 0), canvas.client.getFlags().getCardStyle(), canvas.graphics);
                        } else if (playBase == -1) {
                            GfxCache.iconSprites.setFrame(canvas.stats.getCard(id, 1) == -1 ? 5 : 21);
                            GfxCache.iconSprites.draw(baseX[seat_ID], baseY[seat_ID], canvas.graphics);
                        }

                        // The second card sits CARD_SPACING to the right of the first, and only
                        // non-negative values are drawn.
                        if ((playBase = canvas.stats.getCard(id, 1)) >= 0) {
                            GfxCache.drawCard(playBase, barX[seat_ID] + TableLayout.CARD_SPACING,
                                    barY[seat_ID], canvas.stats.isCardFaceUp(id, 1), canvas.client.getFlags().getCardStyle(), canvas.graphics);
                        }
                    }

                    // Draw the community cards:
                    canvas = this;
                    // i and seat_ID are reused here as the x and y of the board cards.
                    i = TableLayout.BOARD_CARDS_X;
                    seat_ID = TableLayout.BOARD_CARDS_Y;

                    // x advances only after a drawn card, so the dealt board cards pack to the
                    // left with no gaps; e.g. if card 0 is negative, card 1 takes the first
                    // position.
                    for (id = 0; id < 5; id++) {
                        if ((playBase = canvas.stats.getBoardCard(id)) < 0) {
                            continue;
                        }

                        // Draw the card at this position:
                        GfxCache.drawCard(playBase, i, seat_ID,
                                canvas.stats.isBoardCardFaceUp(id), canvas.client.getFlags().getCardStyle(), canvas.graphics);

                        // Move on to the next card position:
                        i += TableLayout.BOARD_CARD_SPACING;
                    }

                    break;
                }
                // Selection screen: a plain fill, the header bar, the table info line and the seat
                // labels.
                case (2): {
                    canvas.graphics.setColor(ColorLoader.colors[13]);
                    canvas.graphics.fillRect(0, 0, 176, 220 - Layout.softKeyHeight);

                    Graphics graphics;
                    canvas = this;
                    (graphics = canvas.graphics).setColor(ColorLoader.colors[2]);
                    // Draw the header:
                    graphics.fillRect(0, 0, 176, TableLayout.HEADER_HEIGHT);
                    // Anchor 3 is HCENTER|VCENTER in MIDP Graphics, so the text is centred at x
                    // 88, halfway down the header.
                    Icons.mainFont.drawText(canvas.infoBuffer, false, 176 >> 1, TableLayout.HEADER_HEIGHT >> 1, 3, graphics);

                    // Draw the seat labels:
                    canvas.drawSlotLabels(canvas.graphics);
                    break;
                }
            }
        }

        // Copy to the screen graphics, limited to the area above the soft keys:
        int clipX = this.screenGraphics.getClipX();
        // Saves the caller's clip so it can be restored at the end. This local clipX hides the
        // static clipX table for the rest of the method.
        int clipY = this.screenGraphics.getClipY();
        int clipW = this.screenGraphics.getClipWidth();
        int clipH = this.screenGraphics.getClipHeight();

        // setClip resets the clip to the full screen, then clipRect intersects it down to 176 by
        // (220 minus the soft key height), so the soft keys are not overdrawn.
        this.screenGraphics.setClip(0, 0, 176, 220);
        this.screenGraphics.clipRect(0, 0, 176, 220 - Layout.softKeyHeight);
        MessageFormatter font;

        // This pass runs on every call, whether or not the buffer was rebuilt.
        switch (super.controller.getMode()) {
            case (0): {
                int i;

                // Render the graphics, (cached) bundle:
                this.screenGraphics.drawImage(super.buffer, 0, 0, 20);

                // While cards are revealed the buffer holds no names, so each non-zero slot's text
                // is drawn here every frame: the name when offline, otherwise the balance or
                // string 2, placed at the name position rather than below it.
                if (this.cardsRevealed) {
                    for (i = 0; i < 10; i++) {
                        // Get the slot of the player:
                        int id;

                        // Slot 0 and empty seats are skipped, matching the slots for which the
                        // buffer pass would have drawn names.
                        if ((id = this.stats.getSeat(i)) == 0 || !this.stats.isSeatTaken(i)) {
                            continue;
                        }

                        font = Icons.idleFont;

                        if (this.stats.isActive(i)) {
                            font = Icons.activeFont;

                            if (this.stats.getCurrentPlayer() == i && this.stats.getActionState() >= 1) {
                                font = Icons.turnFont;
                            }
                        }

                        // Draw the name or the value of the player:
                        if (this.stats.isActive(i) && this.stats.getCard(i, 0) != -2) {
                            if (super.offline) {
                                font.drawText(this.stats.getName(i), false, nameX[id], nameY[id], 20, this.screenGraphics);
                            } else {
                                long timeout;
                                if ((timeout = this.stats.getBalance(i)) == 0L && this.stats.isActive(i) ||
                                        this.stats.isAllIn(i)) {
                                    font.drawText(ImageBank.strings[2], false, nameX[id], nameY[id], 20, this.screenGraphics);
                                } else {
                                    font.drawNumber(timeout, true, nameX[id], nameY[id], 20, this.screenGraphics);
                                }
                            }
                        }
                    }
                }

                // Draw the marker at its current position:
                Graphics g = this.screenGraphics;
                BattleCanvas c = this;
                // currentX and currentY are moved by updateCursor; the marker is drawn here even
                // when no target is set.
                int x = super.currentX;
                int y = c.currentY;

                GfxCache.iconSprites.setFrame(4);
                GfxCache.iconSprites.draw(x, y, g);

                // frameIndex 0 means idle. The pot animation advances only after something sets
                // frameIndex above 0, plays through the raw frames, then wraps to 0 and stops.
                // With 8 raw frames, a start at 1 runs 1 to 7 and stops.
                if (super.frameIndex > 0) {
                    // Advance the animation:
                    super.frameIndex++;

                    if (super.frameIndex >= GfxCache.potSprite.getRawFrameCount()) {
                        super.frameIndex = 0;
                    }
                }

                // Draw the chip stacks (possibly) of the winner(s):
                if (super.phase == -1) {
                    // Phase -1 shows a chip for each player with winnings at step slot of that
                    // seat's path. initBuffers fills only steps 0 to 6.
                    GfxCache.markerSprites.setFrame(1);

                    for (i = 0; i < 10; i++) {
                        if (this.stats.getWinnings(i) > 0L) {
                            int id = this.stats.getSeat(i);
                            GfxCache.markerSprites.draw(cellX[id][slot], cellY[id][slot], this.screenGraphics);
                        }
                    }
                } else {
                    long playerStack;

                    // Draw the chip stack of the pot:
                    if ((playerStack = this.stats.getPot()) > 0L) {
                        // x and y are zeroed so the pot sprite lands exactly on the pot
                        // coordinates.
                        g = this.screenGraphics;
                        x = 0;
                        y = 0;
                        c = this;
                        GfxCache.iconSprites.setFrame(19);
                        GfxCache.iconSprites.draw(TableLayout.POT_CHIPS_X, TableLayout.POT_CHIPS_Y, g);
                        // Anchor 17 is TOP|HCENTER, which centres the pot amount under the middle
                        // of the chip icon.
                        Icons.mainFont.drawNumber(playerStack, true, TableLayout.POT_CHIPS_X +
                                GfxCache.iconSprites.getWidth() / 2, TableLayout.POT_CHIPS_Y + TableLayout.POT_TEXT_OFFSET_Y, 17,
                                g);
                        // Draw the pot animation:
                        GfxCache.potSprite.setFrame(c.frameIndex);
                        ((Layer) GfxCache.potSprite).setPosition(x + TableLayout.POT_X, y + TableLayout.POT_Y);
                        GfxCache.potSprite.paint(g);
                    }

                    // Draw the bets sliding towards the pot:
                    if (super.phase == 1) {
                        // Phase 1 shows each current bet at the same step, moving along the cell
                        // path between its seat and the pot.
                        GfxCache.markerSprites.setFrame(1);

                        for (i = 0; i < 10; i++) {
                            if (this.stats.getBet(i) > 0L) {
                                int id = this.stats.getSeat(i);
                                GfxCache.markerSprites.draw(cellX[id][slot], cellY[id][slot], this.screenGraphics);
                            }
                        }
                    }
                }

                // Draw the seat markers:
                drawMarkers(this.screenGraphics);

                // Draw the message line:
                drawMessage(this.screenGraphics, TableLayout.MESSAGE_Y);
                break;
            }
            // Modes 1 and 3 do not use the buffer and draw their whole screen here.
            case (1): {
                drawMenuScreen(this.screenGraphics);
                break;
            }
            case (3): {
                drawResultScreen(this.screenGraphics);
                break;
            }
            case (2): {
                // The buffer carries the background, header and labels; seat tiles and the
                // highlight are drawn on top every frame.
                this.screenGraphics.drawImage(super.buffer, 0, 0, 20);
                GfxCache.selectionSprites.setFrame(26);
                GfxCache.selectionSprites.draw(TableLayout.SELECTION_TITLE_X, TableLayout.SELECTION_TITLE_Y, this.screenGraphics);

                // Draw the opponents:
                int i;

                // Here the loop index is used directly as the position index, with no getSeat
                // mapping.
                for (i = 0; i < 10; i++) {
                    // Draw the seat background:
                    GfxCache.selectionSprites.setFrame(23);
                    // Tiles are centred on the cursor point: a 30x20 frame at cursor (50,60) is
                    // drawn from (35,50).
                    GfxCache.selectionSprites.draw(cursorX[i] - (GfxCache.selectionSprites.getWidth() >> 1),
                            cursorY[i] - (GfxCache.selectionSprites.getHeight() >> 1), this.screenGraphics);

                    // Mark the own seat, or else an occupied seat:
                    if (i == this.stats.getOwnSeat() && !this.stats.isObserver()) {
                        // An observer's own seat is not marked as own; it falls through to the
                        // occupied check instead.
                        GfxCache.selectionSprites.setFrame(25);
                        GfxCache.selectionSprites.draw(cursorX[i] - (GfxCache.selectionSprites.getWidth() >> 1),
                                cursorY[i] - (GfxCache.selectionSprites.getHeight() >> 1),
                                this.screenGraphics);
                    } else if (this.stats.isSeatTaken(i)) {
                        GfxCache.selectionSprites.setFrame(24);
                        GfxCache.selectionSprites.draw(cursorX[i] - (GfxCache.selectionSprites.getWidth() >> 1),
                                cursorY[i] - (GfxCache.selectionSprites.getHeight() >> 1),
                                this.screenGraphics);
                    }

                    // The highlight frame uses its own top-left table rather than the centred
                    // cursor position.
                    if (this.stats.getHighlightedSeat() == i) {
                        // This is the highlighted player:
                        GfxCache.selectionSprites.setFrame(27);
                        GfxCache.selectionSprites.draw(frameX[i], frameY[i], this.screenGraphics);
                    }
                }

                break;
            }
        }

        // Restore the previous clip:
        this.screenGraphics.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Moves the marker toward the display slot of stats.cursorTarget by at most 6 pixels per axis
     * per call; a target of -1 leaves the marker where it is.
     */
    protected final void updateCursor() {
        int target;
        if ((target = this.stats.cursorTarget) == -1) {
            return;
        }
        int targetX = slotTargetX[this.stats.getSeat(target)];
        int targetY = slotTargetY[this.stats.getSeat(target)];
        // Negative coordinates mean the marker has no position yet, so it jumps straight to the
        // target instead of sliding.
        if (this.currentX >= 0 && this.currentY >= 0) {
            int dx = targetX - this.currentX;
            int dy = targetY - this.currentY;
            // Each axis moves on its own and snaps once within 6 pixels. Example: x at 100 heading
            // for 85 goes to 94, then 88, then 85.
            if (Math.abs(dx) < 6) {
                this.currentX = targetX;
            } else if (dx < 0) {
                this.currentX -= 6;
            } else {
                this.currentX += 6;
            }
            if (Math.abs(dy) < 6) {
                this.currentY = targetY;
            } else if (dy < 0) {
                this.currentY -= 6;
            } else {
                this.currentY += 6;
            }
        } else {
            this.currentX = targetX;
            this.currentY = targetY;
        }
    }

    /**
     * Draws the name and the value of each occupied seat on the selection screen.
     * While the cards are revealed, only one of them is shown.
     */
    private void drawSlotLabels(Graphics graphics) {
        // Labels are placed by seat number, not display slot. Empty seats are skipped, and a null
        // name skips only the name line, not the balance.
        MessageFormatter font;
        long timeout;
        int i;
        // The text anchor of each seat's label
        int[] widths = {24, 24, 20, 20, 20, 20, 20, 20, 24, 24};

        // The array above holds MIDP anchor values: 24 is TOP|RIGHT for seats 0, 1, 8 and 9, and
        // 20 is TOP|LEFT for the others.
        int slot;

        for (i = 0; i < 10; i++) {
            slot = i;

            if (this.stats.isSeatTaken(i)) {
                font = Icons.labelFont;
                timeout = this.stats.getBalance(i);

                // While cards are revealed, a single line sits at the label's top: the name when
                // offline, the balance otherwise.
                if (super.cardsRevealed) {
                    if (super.offline) {
                        if (this.stats.getName(i) != null) {
                            font.drawText(this.stats.getName(i), false, hintX[slot], hintY[slot], widths[slot], graphics);
                        }
                    } else {
                        font.drawNumber(timeout, true, hintX[slot], hintY[slot], widths[slot], graphics);
                    }
                } else {
                    // Draw the name of the player:
                    if (this.stats.getName(i) != null) {
                        font.drawText(this.stats.getName(i), false, hintX[slot],
                                hintY[slot], widths[slot], graphics);
                    }

                    // Draw the value below the name:
                    font.drawNumber(timeout, true, hintX[slot],
                            hintY[slot] + font.getHeight(), widths[slot], graphics);
                }
            }
        }
    }

    /**
     * Clears all ten seat markers: -1 in markerSlots means no marker, which drawMarkers skips, and
     * every markerTimes entry returns to 0.
     */
    protected final void resetCounters() {
        this.markerSlots = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
        this.markerTimes = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    /**
     * Draws a flag for each player whose markerSlots entry is not -1, at that player's display
     * slot, with an icon chosen by the entry.
     */
    private void drawMarkers(Graphics graphics) {
        int hPosition;
        int vPosition;
        int baseLevel = 0;
        // The flag frame is set once before the loop, because only iconSprites changes frame
        // inside it.
        GfxCache.markerSprites.frame = baseLevel;
        int flagWidth = GfxCache.markerSprites.getWidth();

        for (int i = 0; i < this.markerSlots.length; i++) {
            if (this.markerSlots[i] == -1) {
                continue;
            }

            int slot = this.stats.getSeat(i);

            hPosition = markerX[slot];
            vPosition = markerY[slot];

            GfxCache.markerSprites.draw(hPosition, vPosition, graphics);
            // Icon frames start at 23, so marker values 0, 1 and 2 show frames 23, 24 and 25.
            GfxCache.iconSprites.frame = 23 + this.markerSlots[i];

            // Center the icon on the marker:
            int offset = (flagWidth - GfxCache.iconSprites.getWidth()) / 2;
            // Example: a 20-pixel flag and a 12-pixel icon give an offset of 4.
            GfxCache.iconSprites.draw(hPosition + offset, vPosition + TableLayout.MARKER_ICON_OFFSET_Y, graphics);
        }
    }

    /**
     * Runs after the base resize so these values replace the base's, keeping the view height and
     * scale equal to what initBuffers set up for the buffer.
     */
    protected final void resize() {
        super.resize();

        // The view ends above the soft key bar:
        super.viewHeight = 220 - Layout.softKeyHeight;

        // Update the vertical scale:
        super.scale = super.viewHeight / Icons.mainFont.getHeight();
    }
}
