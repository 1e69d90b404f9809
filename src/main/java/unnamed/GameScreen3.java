/*
 * Draws the in-game overlay and runs a small numbered state machine over a shared session.
 * setState accepts or refuses each change, shows the matching message text and sets
 * session.inputLocked. renderProgress places the hand slot, feeds the Board slider a list of bet
 * steps and moves to state 4. paint does nothing until invalidate or setHighlight sets
 * needsRepaint. It then fills the background strip, picks both soft-key labels from
 * gameCanvas.state and this.state, draws that mode's content and ends with the turn timer. The
 * constructor never sets session, so it must be assigned before setState, paint or renderProgress
 * run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * In-game overlay: soft-key labels, message box, bet bar, score and turn timer.
 */
public final class GameScreen3 {

    private Graphics graphics;
    /**
     * Current overlay state; setState is the guarded way to change it, and paint and
     * canAcceptInput branch on it.
     */
    public int state;
    /**
     * Set to true on every accepted transition, including the one into 15 and then 0; nothing here
     * clears it.
     */
    public boolean stateChanged;
    public GameScreen2 gameCanvas;
    public boolean showHint;
    public long elapsed;
    /**
     * Copied from session.clockOffset by resetTiming.
     */
    public long phaseStart;
    /**
     * Display time minus start time, set by resetTiming.
     */
    public long timestamp;
    public PokerGameScreen game;
    /**
     * Taken from the constructor's highResLayout flag; it selects the compact background and title
     * layout, and only it enables the score and pile-amount drawing.
     */
    private boolean compactLayout;
    private Rect bounds;
    public CardSlot hand;
    public MessageBox messageBox;
    public String title;
    /**
     * Index into PokerGameScreen.textLabels for title.
     */
    public int displayPage;
    /**
     * Horizontal offset of the title inside the board-width clip window, derived by setPanelWidth.
     */
    public int panelX;
    public int panelWidth;
    /**
     * Sweep in degrees that drawTimer passes to fillArc from the 12 o'clock point; resetTiming
     * puts it back to 0, and negative values sweep clockwise.
     */
    public int arcAngle;
    /**
     * paint returns at once unless this is set, and clears it before drawing.
     */
    public boolean needsRepaint;
    private int screenWidth;
    private int screenHeight;
    /**
     * Not set by the constructor; every method but getState, invalidate, setHighlight and
     * setPanelWidth dereferences it.
     */
    public GameState session;
    /**
     * Taken from devProfile.verticalNavigation; it picks anchor 1 or 4 when drawing the pile
     * amount.
     */
    private boolean simpleStyle;

    /**
     * Builds the bounds, message box and hand slot for the given screen size. The title comes from
     * textLabels[0] and is measured with buttonFont to fix panelX.
     */
    public GameScreen3(GameScreen2 gameCanvas, Graphics g, PokerGameScreen game, boolean highResLayout, int screenWidth, int screenHeight, DeviceProfile devProfile) {
        this.displayPage = 0;
        this.graphics = g;
        this.gameCanvas = gameCanvas;
        this.game = game;
        this.compactLayout = highResLayout;
        this.timestamp = 0L;
        this.phaseStart = 0L;
        this.displayPage = 0;
        this.title = PokerGameScreen.textLabels[this.displayPage];
        this.simpleStyle = devProfile.verticalNavigation;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.bounds = new Rect(this.compactLayout, devProfile, screenWidth, screenHeight);
        this.messageBox = new MessageBox(Resources.defaultFont, screenWidth);
        // Must run after title is assigned, since it measures that string.
        this.setPanelWidth(Resources.buttonFont.textWidth(this.title, true));
        this.hand = new CardSlot(this.gameCanvas, devProfile.verticalNavigation, screenWidth, screenHeight, game.getStats(), game.getSettings());
    }

    public final int getState() {
        return this.state;
    }

    /**
     * Equal states are ignored. A request for 0 is refused from 12, and from 13 while the selected
     * pile is unfinished; otherwise it falls into the general rules. From 20 only 11 or 22 are
     * accepted, and from 11 only 20. From 13, requests for 18 and 1 are refused; from any other
     * state every request is accepted.
     */
    public final void setState(int newState) {
        if (this.state == newState) return;
        boolean transitionAllowed = false;
        switch (newState) {
            case 0:
                if (this.state == 12 || (this.state == 13 && !this.session.isSelectedFinished())) {
                    break;
                }
                // falls through to the general transition rules
            default:
                if (this.state == 20) {
                    if (newState == 11 || newState == 22) {
                        transitionAllowed = true;
                    }
                } else if (this.state == 11) {
                    if (newState == 20) {
                        transitionAllowed = true;
                    }
                } else if (this.state == 13 && (newState == 18 || newState == 1)) {
                    transitionAllowed = false;
                } else {
                    transitionAllowed = true;
                }
                break;
        }
        if (!transitionAllowed) return;
        // 21 passes the checks as itself and is then stored as 0. From 12, setState(0) is refused
        // at the first case, but setState(21) reaches the default rules, is accepted and lands in
        // 0.
        if (newState == 21) {
            newState = 0;
        }
        this.stateChanged = true;
        this.state = newState;
        // Entry actions run only after the new state is stored, so the recursive call for 15 sees
        // 15 as the current state.
        switch (this.state) {
            case 0:
                this.session.inputLocked = false;
                break;
            case 11:
                this.session.inputLocked = true;
                // When session.deadline is above score, text 54 is shown. Otherwise, if the
                // session is full or the player is seated or queued, text 73 is shown, and a
                // seated or queued player's pending action is cancelled.
                if (this.session.deadline > this.session.score) {
                    this.messageBox.show(Strings.tableTexts[54]);
                } else if (this.session.isFull() || this.game.getSession().isSeatedOrQueued()) {
                    this.messageBox.show(Strings.tableTexts[73]);
                    if (this.game.getSession().isSeatedOrQueued()) {
                        this.session.cancelPending();
                    }
                }
                break;
            case 12:
                this.messageBox.show(Strings.tableTexts[67]);
                break;
            case 13:
                this.messageBox.show(Strings.tableTexts[74]);
                break;
            case 15:
                // 15 is transient: from 15 the request for 0 passes every rule, so the overlay
                // settles in 0 with input unlocked.
                this.setState(0);
                break;
            case 20:
                this.messageBox.show(Strings.tableTexts[58]);
                break;
        }
    }

    /**
     * Leaves prompt state 12 by requesting 21, the one route from 12 into 0, which unlocks input.
     */
    public final void dismissPrompt() {
        if (this.state == 12) {
            this.setState(21);
        }
    }

    /**
     * A ready session always accepts input; otherwise states 8, 11, 12 and 20 block it.
     */
    public final boolean canAcceptInput() {
        if (this.game.getSession().sessionReady) {
            return true;
        }
        switch (this.state) {
            case 8:
            case 11:
            case 12:
            case 20:
                return false;
        }
        return true;
    }

    /**
     * The text is shown only when input is accepted. The following setState(1) can still be
     * refused, for example from 13 or 11, leaving the text shown and the state unchanged.
     */
    public final void showMessage(String text) {
        if (this.canAcceptInput()) {
            this.messageBox.show(text);
            this.setState(1);
        }
    }

    /**
     * Resets the turn timing, then updates session.minRaise and viewMode. It positions the hand
     * slot, builds the Board slider when variant is nonzero, and switches to state 4.
     */
    public final void renderProgress(long displayTime, long startTime) {
        this.resetTiming(displayTime, startTime);
        // A negative sum from minRaise plus timeStamp, including a wrapped overflow, is replaced
        // by the selected pile value.
        long betTotal = this.session.minRaise + this.session.timeStamp;
        // viewMode is 1 with no timeStamp and 2 otherwise; getViewMode then sets the vertical
        // slot's row count.
        if (this.session.timeStamp == 0L) {
            this.session.viewMode = 1;
        } else {
            this.session.viewMode = 2;
        }
        if (betTotal < 0L) {
            betTotal = this.session.getSelectedValue();
        }
        this.session.minRaise = betTotal;
        CardSlot slot = this.hand;
        int playerX = this.session.variant;
        int playerY = this.session.getViewMode();
        long unusedToken = this.session.elapsedTime;
        long potA = this.session.maxBet;
        long timerLimit = this.session.getSelectedValue();
        long potB = this.session.timeStamp;
        long token = this.session.minRaise;
        long elapsed = this.session.multiplier;
        long token2 = token;
        long timerLimit2 = timerLimit;
        long potLimit = potA;
        long token3 = unusedToken;
        long elapsed2 = elapsed;
        long extra = potB;
        int playerY2 = playerY;
        int playerX2 = playerX;
        // Vertical slot: viewMode rows tall, centered on half of baseX and bottom-aligned at
        // baseY. Horizontal slot: two rows tall and raised two more rows less 2 pixels. With
        // rowHeight 10, the horizontal slot gets slotY = baseY - 20 - 20 + 2 = baseY - 38.
        if (slot.vertical) {
            slot.slotHeight = LayoutMetrics.rowHeight * playerY2;
            slot.slotX = (slot.baseX >> 1) - (LayoutMetrics.verticalWidth >> 1);
            slot.slotY = slot.baseY - slot.slotHeight;
        } else {
            slot.slotHeight = LayoutMetrics.rowHeight << 1;
            slot.slotX = (slot.baseX >> 1) - (LayoutMetrics.horizontalWidth >> 1);
            slot.slotY = slot.baseY - slot.slotHeight - 2 * LayoutMetrics.rowHeight + 2;
        }
        // The slider is configured only for a nonzero session.variant.
        if (playerX2 != 0) {
            int barX = slot.slotX;
            int barY = slot.slotY;
            long barStart = elapsed2;
            long barEnd = extra;
            long potCurrent = potLimit;
            long potMax = timerLimit2;
            elapsed = token2;
            long slotSize = token3;
            Board.setTextMetrics(Resources.headerFont);
            // The lower bound is timeStamp plus maxBet, capped at the selected value; the upper
            // bound, elapsed, is the updated minRaise. Each preset amount is scaled by
            // session.elapsedTime (slotSize).
            long timeStart = Math.min(barEnd + potCurrent, potMax);
            int stepStart = 0;
            // stepStart becomes the first preset whose scaled amount reaches the lower bound, and
            // stepEnd the last one not above the upper bound.
            while (stepStart < Board.presetAmounts.length && Board.presetAmounts[stepStart] * slotSize < timeStart) {
                ++stepStart;
            }
            int stepEnd = Board.presetAmounts.length - 1;
            while (stepEnd >= 0 && Board.presetAmounts[stepEnd] * slotSize > elapsed) {
                --stepEnd;
            }
            // The list always ends with the upper bound. When the range is open it also holds
            // every preset in between, plus the lower bound if that is not itself a preset. For
            // example, presets {1,2,5,10}, slotSize 10 and bounds 15..70 give stepStart 1, stepEnd
            // 2 and steps {15,20,50,70}.
            int arrayLen = 1;
            if (elapsed > timeStart && timeStart > 0L) {
                arrayLen += stepEnd - stepStart;
                if (Board.presetAmounts[stepStart] * slotSize != timeStart) {
                    ++arrayLen;
                }
                if (Board.presetAmounts[stepEnd] * slotSize != elapsed) {
                    ++arrayLen;
                }
            }
            long[] timeSteps = new long[arrayLen];
            int stepIdx = 0;
            boolean inRange = elapsed > timeStart && timeStart > 0L;
            if (inRange && Board.presetAmounts[stepStart] * slotSize != timeStart) {
                timeSteps[stepIdx++] = timeStart;
            }
            while (inRange && stepStart <= stepEnd) {
                timeSteps[stepIdx++] = Board.presetAmounts[stepStart++] * slotSize;
            }
            // When the range is empty or the lower bound is 0, this single entry is the whole
            // list.
            timeSteps[arrayLen - 1] = elapsed;
            // The vertical bar uses frames 10 and 11 and sits right of a labelWidth column. The
            // horizontal bar uses frames 9 and 2, a third of horizontalWidth wide, one row below
            // the text top.
            if (slot.vertical) {
                Board.attach(AppGraphics.wizGfx, 10, 11);
                Board.init(timeSteps, barEnd + potCurrent, barX + 1 + LayoutMetrics.labelWidth, barY + LayoutMetrics.inset, LayoutMetrics.labelWidth,
                        LayoutMetrics.spacing, ColorPalette.colors[0x11], ColorPalette.colors[1], ColorPalette.colors[0x11], true);
            } else {
                Board.attach(AppGraphics.wizGfx, 9, 2);
                Board.init(timeSteps, barEnd + potCurrent, barX, barY + LayoutMetrics.textTop + LayoutMetrics.rowHeight, LayoutMetrics.horizontalWidth / 3,
                        LayoutMetrics.spacing, ColorPalette.colors[0x11], ColorPalette.colors[1], ColorPalette.colors[0x11], false);
            }
            // The slider step is the chip unit (multiplier), truncated to int.
            Board.setStep((int) barStart);
            Board.setMode(0);
        }
        // stackIndex 1 makes paint offer the right soft key text 68 while the slot can move.
        this.hand.stackIndex = 1;
        this.setState(4);
    }

    /**
     * Turns strictMode on when online or when settings flag 3 is set, and never turns it off.
     * drawTimer needs both that condition and strictMode.
     */
    public final void resetTiming(long currentTime, long startTime) {
        if (this.gameCanvas.isOnline() || this.game.getSettings().flags[3]) {
            this.session.strictMode = true;
        }
        this.phaseStart = this.session.clockOffset;
        this.timestamp = currentTime - startTime;
        this.arcAngle = 0;
    }

    public final void invalidate() {
        this.needsRepaint = true;
    }

    /**
     * The clip is reset several times on the way through, and the full screen clip is restored at
     * the end.
     */
    public final void paint() {
        if (!this.needsRepaint) {
            return;
        }
        this.needsRepaint = false;
        Rect overlayRect = this.bounds;
        Graphics renderCtx = this.graphics;
        // Color 2 is also the fill used by the title and instruction panels further down.
        renderCtx.setColor(ColorPalette.colors[2]);
        // bounds.x and bounds.y serve as the width and height of the full drawing area.
        renderCtx.setClip(0, 0, overlayRect.x, overlayRect.y);
        // The compact layout clips the background to the area above the sprite frame 12 height.
        // The other layout paints only the bottom strip of LayoutMetrics.iconSize.
        if (this.compactLayout) {
            Rect invertRect = this.bounds;
            Graphics invertContext = this.graphics;
            AppGraphics.wizGfx.currentFrame = 12;
            // clipRect intersects with the full clip, limiting the compact background to the band
            // from rowY down to buttonX less frame 12's height; anchor 20 is TOP|LEFT.
            invertContext.clipRect(0, invertRect.rowY, invertRect.x, LayoutMetrics.buttonX - AppGraphics.wizGfx.getFrameHeight());
            invertContext.drawImage(AppGraphics.panelBackground, 0, invertRect.rowY, 20);
        } else {
            Rect invertRect = this.bounds;
            Graphics invertContext = this.graphics;
            invertContext.clipRect(0, 0, invertRect.x, invertRect.y);
            // setClip replaces the clip with the bottom iconSize strip. Anchor 0 is drawn as
            // TOP|LEFT, and the image is placed titleX above the bottom.
            invertContext.setClip(0, invertRect.y - LayoutMetrics.iconSize, invertRect.x, LayoutMetrics.iconSize);
            invertContext.drawImage(AppGraphics.panelBackground, 0, invertRect.y - LayoutMetrics.titleX, 0);
            // Restores the full clip so the labels and content below are not confined to the
            // strip.
            invertContext.setClip(0, 0, invertRect.x, invertRect.y);
        }
        DualPaneScreen leftPanel = this.gameCanvas.menuBar;
        String leftLabel = "";
        // Left soft key: text 70 in canvas state 1, and text 71 only in canvas state 2 with
        // overlay state 20. In canvas state 0, text 134 when the menu is open (or stackIndex is 2
        // in state 4), else text 78 when input is unlocked, else empty.
        switch (this.gameCanvas.state) {
            case 1:
                leftLabel = Strings.tableTexts[70];
                break;
            case 2:
                switch (this.state) {
                    case 20:
                        leftLabel = Strings.tableTexts[71];
                        break;
                    default:
                        leftLabel = "";
                        break;
                }
                break;
            case 0:
                switch (this.state) {
                    case 4:
                        CardSlot slot = this.hand;
                        boolean locked = this.session.inputLocked;
                        if (slot.stackIndex == 2) {
                            leftLabel = Strings.sharedTexts[134];
                        } else if (slot.game.isMenuOpen()) {
                            leftLabel = Strings.sharedTexts[134];
                        } else if (!locked) {
                            leftLabel = Strings.sharedTexts[78];
                        }
                        break;
                    default:
                        if (this.gameCanvas.isMenuOpen()) {
                            leftLabel = Strings.sharedTexts[134];
                        } else if (!this.session.inputLocked) {
                            leftLabel = Strings.sharedTexts[78];
                        }
                        break;
                }
                break;
        }
        // A null label is passed on as an empty string.
        if (leftLabel != null) {
            leftPanel.setLeftText(leftLabel);
        } else {
            leftPanel.setLeftText("");
        }
        // Right soft key: text 56 while the menu is open, and sharedTexts[1] in canvas states 1, 2
        // and 3. In canvas state 0 the text depends on the overlay state, and any state not listed
        // leaves it empty.
        String rightLabel = "";
        if (this.gameCanvas.isMenuOpen()) {
            rightLabel = Strings.tableTexts[56];
        } else if (this.gameCanvas.state != 1 && this.gameCanvas.state != 3 && this.gameCanvas.state != 2) {
            switch (this.state) {
                case 11:
                    if (!this.gameCanvas.isMenuOpen()) {
                        rightLabel = Strings.sharedTexts[1];
                    }
                    break;
                case 12:
                    if (!this.gameCanvas.isMenuOpen()) {
                        rightLabel = Strings.tableTexts[69];
                    }
                    break;
                case 4:
                    if (!this.gameCanvas.isMenuOpen()) {
                        CardSlot slot = this.hand;
                        GameState betState = this.session;
                        // Stays null, and so is shown as empty, unless stackIndex is 1 with a
                        // movable bet or stackIndex is 2.
                        rightLabel = null;
                        switch (slot.stackIndex) {
                            case 1:
                                if (CardSlot.isMovable(betState)) {
                                    rightLabel = Strings.tableTexts[68];
                                }
                                break;
                            case 2:
                                rightLabel = Strings.sharedTexts[1];
                                break;
                        }
                    }
                    break;
                case 8:
                    if (!this.gameCanvas.isMenuOpen()) {
                        rightLabel = Strings.tableTexts[57];
                    }
                    break;
            }
        } else {
            rightLabel = Strings.sharedTexts[1];
        }
        if (rightLabel != null) {
            leftPanel.setRightText(rightLabel);
        } else {
            leftPanel.setRightText("");
        }
        switch (this.gameCanvas.state) {
            case 0:
                // The selected pile's value is drawn only in the compact layout with a selection.
                // Small font by default; button font once the pile is finished; bold when it also
                // holds the last move and the reserve state is at least 1.
                if (this.compactLayout && this.session.getSelected() != -1) {
                    TextRenderer tf = Resources.smallFont;
                    if (this.session.isPileFinished(this.session.selected)) {
                        tf = Resources.buttonFont;
                        if (this.session.lastMoveIndex == this.session.selected && this.session.getReserveState() >= 1) {
                            tf = Resources.boldFont;
                        }
                    }
                    if (this.simpleStyle) {
                        this.bounds.drawAmount(this.session.getPileValue(this.session.selected), tf, 1, this.graphics);
                    } else {
                        this.bounds.drawAmount(this.session.getPileValue(this.session.selected), tf, 4, this.graphics);
                    }
                }
                switch (this.state) {
                    case 1:
                    case 12:
                    case 13:
                    case 18:
                        // Anchor 17 is TOP|HCENTER, centering the message on the screen's midline.
                        int messageY = this.compactLayout ? LayoutMetrics.maxWidth : LayoutMetrics.maxHeight;
                        this.messageBox.draw(this.graphics, this.screenWidth / 2, messageY, 17);
                        if (this.compactLayout) {
                            this.drawScore();
                        }
                        break;
                    case 4:
                        if (this.compactLayout) {
                            this.drawScore();
                        }
                        // optionFlags bits 2, 4 and 0x40 go to drawSlot as separate booleans.
                        this.hand.drawSlot(this.graphics, this.session.getViewMode(), this.session.viewMode, this.session.timeStamp, this.session.maxBet, this.session.variant,
                                this.session.hasHiddenFlag(), this.session.hasLockFlag(), this.session.hasDisabledFlag(), this.session.hasPausedFlag(), (this.session.optionFlags & 2) == 2,
                                (this.session.optionFlags & 4) == 4, (this.session.optionFlags & 0x40) == 64);
                        break;
                    default:
                        if (this.compactLayout) {
                            this.drawScore();
                        }
                        break;
                }
                break;
            case 1:
                // Title panel: a heading line is drawn above panelY, then the title is drawn
                // clipped to a boardWidth window and shifted by panelX, with frames 10 and 11 on
                // either side.
                Rect boxRect = this.bounds;
                Graphics boxContext = this.graphics;
                int boxHeight = this.panelX;
                String labelText = this.title;
                boolean hasText = this.compactLayout;
                String messageText = labelText;
                int panelHeight = boxHeight;
                Graphics gfx = boxContext;
                Rect panelRect = boxRect;
                // The panel background is filled only outside the compact layout, which already
                // drew its image.
                if (!hasText) {
                    gfx.fillRect(0, panelRect.rowY, panelRect.x, LayoutMetrics.buttonX - LayoutMetrics.iconSize - LayoutMetrics.offsetX);
                }
                // panelY is the midpoint between rowY and the top of the bottom icon strip.
                int panelY = (panelRect.rowY + panelRect.y - LayoutMetrics.iconSize) / 2;
                Resources.buttonFont.drawText(Strings.tableTexts[5], false, panelRect.x / 2, panelY - Resources.buttonFont.lineHeight(), 17, gfx);
                // The clip is saved so it can be restored after the title is narrowed to the board
                // window.
                int savedX = gfx.getClipX();
                int savedY = gfx.getClipY();
                int savedWidth2 = gfx.getClipWidth();
                int savedHeight = gfx.getClipHeight();
                int clipX = panelRect.x / 2 - LayoutMetrics.boardWidth / 2;
                gfx.clipRect(clipX, panelY, LayoutMetrics.boardWidth, Resources.buttonFont.lineHeight());
                Resources.buttonFont.drawText(messageText, true, clipX + panelHeight, panelY, 20, gfx);
                // With useClippedImages the clip goes back to the full area instead of the saved
                // rectangle.
                if (panelRect.settings.useClippedImages) {
                    gfx.setClip(0, 0, panelRect.x, panelRect.y);
                } else {
                    gfx.setClip(savedX, savedY, savedWidth2, savedHeight);
                }
                AppGraphics.wizGfx.currentFrame = 10;
                int iconSize = AppGraphics.wizGfx.getFrameHeight();
                int barWidth = AppGraphics.wizGfx.getFrameWidth();
                // The arrow frames are centered vertically against the font's getVersion() value
                // rather than its line height.
                AppGraphics.wizGfx.draw(clipX - barWidth, panelY + (Resources.buttonFont.font.getVersion() - iconSize) / 2, gfx);
                AppGraphics.wizGfx.currentFrame = 11;
                AppGraphics.wizGfx.draw(clipX + LayoutMetrics.boardWidth, panelY + (Resources.buttonFont.font.getVersion() - iconSize) / 2, gfx);
                break;
            case 2:
                switch (this.state) {
                    case 20:
                        // Anchor 3 is VCENTER|HCENTER, centering the message in the bottom band.
                        this.messageBox.draw(this.graphics, this.screenWidth / 2, this.screenHeight - (LayoutMetrics.titleX + LayoutMetrics.iconSize) / 2, 3);
                        break;
                    case 11:
                        this.messageBox.draw(this.graphics, this.screenWidth / 2, this.bounds.rowY + Resources.headerFont.lineHeight(), 17);
                        break;
                }
                break;
            case 3:
                Rect boardRect = this.bounds;
                Graphics boardContext = this.graphics;
                boolean needsBackground = this.compactLayout;
                Graphics gfx2 = boardContext;
                Rect boardRect2 = boardRect;
                if (!needsBackground) {
                    gfx2.fillRect(0, boardRect2.rowY, boardRect2.x, LayoutMetrics.buttonX - LayoutMetrics.iconSize - LayoutMetrics.offsetX);
                }
                // Same vertical midpoint as the title panel; the instruction text is centered
                // horizontally with anchor 17.
                int instructionY = (boardRect2.rowY + boardRect2.y - LayoutMetrics.iconSize) / 2;
                Resources.buttonFont.drawText(Strings.tableTexts[30], false, boardRect2.x / 2, instructionY, 17, gfx2);
                break;
        }
        // The timer is drawn last, so it sits on top of everything else.
        if (this.compactLayout) {
            this.drawTimer(LayoutMetrics.titleWidth, LayoutMetrics.titleHeight);
        } else {
            this.drawTimer(LayoutMetrics.panelWidth, LayoutMetrics.panelHeight);
        }
        // Leaves a full-screen clip for whatever draws after the overlay.
        this.graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
    }

    public final void setHighlight(boolean enabled) {
        this.showHint = enabled;
        this.needsRepaint = true;
    }

    /**
     * Draws a disc inset 2 pixels inside alphaGfx frame 2, overlays a sector of color 0x13
     * starting at 90 degrees with sweep arcAngle, then draws the frame on top. An arcAngle of -90
     * fills the quarter from 12 to 3 o'clock.
     */
    public final void drawTimer(int timerX, int timerY) {
        if (!(this.gameCanvas.isOnline() || this.game.getSettings().flags[3]) || !this.session.strictMode) {
            return;
        }
        Graphics gfx = this.graphics;
        int arcSize = this.arcAngle;
        int y = timerY;
        int x = timerX;
        Graphics timerGfx = gfx;
        AppGraphics.alphaGfx.currentFrame = 2;
        timerGfx.setColor(ColorPalette.colors[2]);
        timerGfx.fillArc(x + 2, y + 2, AppGraphics.alphaGfx.getFrameWidth() - 4, AppGraphics.alphaGfx.getFrameHeight() - 4, 0, 360);
        timerGfx.setColor(ColorPalette.colors[0x13]);
        // Sweeps of -181 to -183 are widened to -184.
        if (arcSize < -180 && arcSize > -184) {
            arcSize = -184;
        }
        // Sweeps from -7 up to zero, and any positive sweep, draw no sector, leaving the plain
        // disc.
        if (arcSize < -7) {
            timerGfx.fillArc(x + 2, y + 2, AppGraphics.alphaGfx.getFrameWidth() - 4, AppGraphics.alphaGfx.getFrameHeight() - 4, 90, arcSize);
        }
        AppGraphics.alphaGfx.draw(x, y, timerGfx);
    }

    /**
     * Only a positive scoreOffset is drawn. Label 64 is right-aligned at barWidth with anchor 24
     * (TOP|RIGHT), and the formatted amount follows one space width to its right with anchor 20.
     */
    private void drawScore() {
        if (this.session.scoreOffset > 0L) {
            Graphics gfx = this.graphics;
            long winnings = this.session.scoreOffset;
            Graphics scoreBufGfx = gfx;
            int scoreBufX = LayoutMetrics.barWidth;
            int scoreBufY = LayoutMetrics.screenWidth;
            Resources.buttonFont.drawText(Strings.tableTexts[64], false, scoreBufX, scoreBufY, 24, scoreBufGfx);
            scoreBufX += Resources.buttonFont.charAdvance(' ');
            StringBuffer scoreBuf = new StringBuffer();
            HandHistoryStore.appendMoney(winnings, scoreBuf);
            Resources.buttonFont.drawText(scoreBuf.toString(), false, scoreBufX, scoreBufY, 20, scoreBufGfx);
        }
    }

    /**
     * Centers text in the board width. With boardWidth 100, width 40 gives panelX 30, and width
     * 100 gives 0. Any text wider than the board gets panelX 100.
     */
    public final void setPanelWidth(int width) {
        if (width > LayoutMetrics.boardWidth) {
            this.panelX = LayoutMetrics.boardWidth;
        } else {
            this.panelX = LayoutMetrics.boardWidth / 2 - width / 2;
        }
        this.panelWidth = width;
    }

    /**
     * Leaves every field at its default, including null graphics, session and bounds.
     */
    public GameScreen3() {}
}
