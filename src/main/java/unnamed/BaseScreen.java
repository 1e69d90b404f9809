/*
 * Base class for a game screen that drives per-frame state and draws shared overlays. tick
 * measures elapsed time, calls the subclass's onTick, then steps a six-tick collect or reset
 * action, expires per-slot two-second timers, repeats held scrolling and blinks the cursor.
 * addLines fills a 32-line text history that paintHistory draws with a proportional scrollbar.
 * paintMessage, paintTime and paintCredit draw a message, a boxed amount and a credit line.
 * Subclasses supply onInit, onTick, onUpdate and handleKey; call activate before the first tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen {
    protected Image image;
    protected boolean enabled;
    protected DeviceProfile loader;
    private long[] downTimes = new long[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    protected long[] upTimes = new long[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    protected long[] holdTimes = new long[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private String message = "";
    private TextRenderer messageFont = null;
    private boolean messageCentered = false;
    protected Graphics graphics;
    protected GameScreen2 state;
    protected GameState view;
    /**
     * Set by activate, markDirty and each cursor toggle; this class never clears it, so resetting
     * it after a repaint is left to the subclass.
     */
    protected boolean dirty;
    private long lastTime;
    protected int pendingState;
    protected static final int[] AMOUNTS = new int[] { 1, 5, 25, 100, 500,
            2500, 10000, 50000 };
    private long blinkTime = 0;
    protected boolean cursorOn = true;
    protected PokerGameScreen config;
    protected int offsetX = -50;
    protected int offsetY = -50;
    protected static final int[][] tableA = new int[10][7];
    protected static final int[][] tableB = new int[10][7];
    /**
     * Step counter of the running action, clamped to 0..6: startAction counts it up from its
     * current value and cancelAction counts it down from 6.
     */
    protected int phase;
    /**
     * +1 while collecting, -1 while resetting, 0 when idle; tick adds it to phase once per call,
     * so an action lasts six ticks regardless of elapsed time.
     */
    protected int pendingAction;
    /**
     * Per-pile marks: 1 for piles that had a positive score when startAction ran, -1 for the
     * cancelled index; all ten are zeroed when the action finishes.
     */
    private int[] actionFlags = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * -1 marks an idle slot. This class never allocates these arrays, so a subclass must set both,
     * with timerStates at least as long as timerElapsed, before tick runs.
     */
    protected int[] timerStates;
    protected long[] timerElapsed;
    private long scrollTimer;
    private int scrollDir;
    /**
     * Fixed 32 slots; once full, each new line shifts the oldest out rather than wrapping around.
     */
    private String[] history;
    private int historyCount;
    /**
     * Set by the subclass; it is the page size behind maxScroll and the scrollbar thumb height.
     */
    protected int visibleRows;
    private int scrollPos;
    private int maxScroll;
    protected int barHeight;
    private int scrollPosY;
    private AmountText timeFormatter = new AmountText();
    protected int width;
    /**
     * Holds the height argument passed to the constructor.
     */
    protected int y;

    public BaseScreen(GameScreen2 state, Graphics graphics, PokerGameScreen config, DeviceProfile loader, int width, int height, boolean enabled) {
        this.config = config;
        this.state = state;
        this.graphics = graphics;
        this.width = width;
        this.y = height;
        // onInit runs before resetHistory and before loader and enabled are assigned, so an
        // override sees loader as null and enabled as false, and by Java rules the subclass's own
        // field initializers have not run yet.
        onInit();
        resetHistory();
        this.loader = loader;
        this.enabled = enabled;
    }

    public abstract void onUpdate();
    public abstract void handleKey(int key);

    public void setView(GameState view, SessionState session) {
        this.view = view;
    }

    public final void activate() {
        dirty = true;
        lastTime = System.currentTimeMillis();
    }

    public final void tick() {
        long now = System.currentTimeMillis();
        // Clamping to at least 1 keeps timers and blinking moving when two ticks fall in the same
        // millisecond; lastTime starts at 0, so without activate the first dt would be the whole
        // clock value and would expire every timer at once.
        long dt = Math.max(1L, now - lastTime);
        lastTime = now;

        onTick();

        BaseScreen self = this;
        // Example: after startAction from phase 0, six ticks give phases 1 through 6 and the sixth
        // finishes the action; after cancelAction, phase 6 drops to 5, 4, down to 0.
        self.phase += self.pendingAction;
        self.phase = Math.min(self.phase, 6);
        self.phase = Math.max(self.phase, 0);
        // An action ends only when phase reaches the end it is moving toward: 6 for collecting, 0
        // for resetting.
        if (self.pendingAction != 0 && (self.phase == 0 || self.phase == 6)) {
            if (self.pendingAction == 1) {
                if (self.view.getBestPileScore() > 0) {
                    // pendingState is raised only when some pile scored; collectPileScores runs
                    // either way.
                    self.pendingState = 1;
                }
                self.view.collectPileScores();
            } else {
                // The reset branch also clears the message line.
                self.view.resetRound();
                self.message = "";
            }
            self.pendingAction = 0;
            for (int i = 0; i < 10; i++) {
                self.actionFlags[i] = 0;
            }
            // Setting phase to 0 here also puts a finished collect, which stopped at 6, back at 0
            // so the next startAction can count up from 0 again.
            self.phase = 0;
        }

        BaseScreen self2 = this;
        for (int i = 0; i < self2.timerElapsed.length; i++) {
            if (self2.timerStates[i] != -1) {
                self2.timerElapsed[i] += dt;
                // Example: with ticks every 50 ms, a timer set by setTimer expires on the 41st
                // tick, when elapsed reaches 2050 > 2000; it then reads -1 again.
                if (self2.timerElapsed[i] > 2000) {
                    self2.timerElapsed[i] = 0;
                    self2.timerStates[i] = -1;
                }
            }
        }

        advanceScroll(dt);

        if (enabled) {
            blinkTime += dt;
            // The toggle also marks the screen dirty, so the cursor redraws about every two
            // seconds; when enabled is false, cursorOn keeps its last value.
            if (blinkTime > 2000) {
                cursorOn = !cursorOn;
                blinkTime = 0;
                dirty = true;
            }
        }
    }

    public final void setMessage(String message, TextRenderer messageFont,
            boolean messageCentered) {
        this.message = message;
        this.messageFont = messageFont;
        this.messageCentered = messageCentered;
    }

    public final void clearMessage() {
        message = "";
    }

    protected final void paintMessage(Graphics canvas, int y) {
        // message must not be null, and messageFont must be set whenever the message is non-empty,
        // because it is dereferenced without a check.
        if (message.length() > 0) {
            if (messageCentered) {
                // width >> 1 is half the screen width, used as the horizontal centre anchor.
                messageFont.drawText(message, false, width >> 1, y,
                        Graphics.HCENTER | Graphics.TOP, canvas);
            } else {
                // The left edge depends on whether the session is an online game, choosing between
                // the two ValueTable x positions.
                messageFont.drawText(message,
                        false,
                        config.getSession().onlineGame ? ValueTable.timeX
                                : ValueTable.timeAltX, y, Graphics.LEFT
                                | Graphics.TOP, canvas);
            }
        }
    }

    public final void markDown(int index) {
        // Valid indices are 0 to 9, matching the ten-slot arrays.
        downTimes[index] = System.currentTimeMillis();
    }

    public final void markUp(int index) {
        upTimes[index] = System.currentTimeMillis();
    }

    public final void setHold(int index, long time) {
        holdTimes[index] = time;
    }

    public final void markDirty() {
        dirty = true;
    }

    public final boolean isBusy() {
        if (pendingAction != 0) {
            return true;
        }
        return false;
    }

    /**
     * phase is not reset here; it counts up from whatever value the last action left, normally 0.
     */
    public final void startAction() {
        pendingAction = 1;
        for (int i = 0; i < 10; i++) {
            if (view.getPileScore(i) > 0) {
                actionFlags[i] = 1;
            }
        }
    }

    abstract void onTick();

    public final void cancelAction(int index) {
        // Starting at 6 with a step of -1 makes the reset take six ticks before resetRound runs.
        pendingAction = -1;
        phase = 6;
        actionFlags[index] = -1;
    }

    abstract void onInit();

    public final void setTimer(int index, int state) {
        timerStates[index] = state;
        timerElapsed[index] = 0;
    }

    protected void resetHistory() {
        // scrollPos is not touched here, unlike in resetScroll.
        scrollDir = 0;
        history = new String[32];
        historyCount = 0;
        maxScroll = 0;
    }

    public final void resetScroll() {
        // The history array is kept and its old entries are simply overwritten by later addLines
        // calls.
        historyCount = 0;
        scrollPos = 0;
        maxScroll = 0;
    }

    public final void addLines(String s) {
        // Lines are wrapped with the default font to the width Defaults.defaultC, and each wrapped
        // line is added in turn.
        TextList lines = Resources.defaultFont.wrapText(s, Defaults.defaultC);
        for (int j = 0; j < lines.getCount(); j++) {
            String line = lines.getLabel(j);
            BaseScreen self = this;
            // The view counts as following the newest line when it sits at the last scroll
            // position.
            int atBottom = (scrollPos == self.maxScroll) ? 1 : 0;
            if (self.historyCount == 32) {
                for (int i = 0; i < 31; ++i) {
                    self.history[i] = self.history[i + 1];
                }
                self.history[31] = line;
                // When full and scrolled up, stepping scrollPos back keeps the same text on
                // screen. Example: 32 lines, 5 rows, scrollPos 10 becomes 9 after the shift.
                if (atBottom == 0) {
                    self.scrollPos--;
                }
            } else {
                self.history[self.historyCount++] = line;
                // When following, scrollPos moves with the new line. Example: 5 rows, 5 lines,
                // scrollPos 0 and maxScroll 0 become 6 lines, scrollPos 1 and maxScroll 1.
                if (atBottom != 0) {
                    self.scrollPos++;
                }
            }
            self.maxScroll = Math.max(0, self.historyCount - self.visibleRows);
            self.scrollPos = Math.max(0, self.scrollPos);
            // The clamp undoes the increment while the history is shorter than a page, for example
            // 3 lines with 5 rows keeps scrollPos at 0.
            self.scrollPos = Math.min(self.scrollPos, self.maxScroll);
        }
    }

    public final void scrollUp() {
        scrollDir = -1;
        // 10000 ms is far above the 200 ms step threshold, so a press moves one line at once;
        // later ticks repeat the step about every 200 ms until stopScroll.
        advanceScroll(10000L);
    }

    public final void scrollDown() {
        scrollDir = 1;
        advanceScroll(10000L);
    }

    private void advanceScroll(long elapsed) {
        // Only state.state values 1 and 3 scroll; any other state ignores the held direction.
        if (state.state == 1) {
            long margin = elapsed;
            BaseScreen self = this;
            if (self.scrollDir != 0) {
                self.scrollTimer += margin;
                // scrollTimer grows only while a direction is held; stopScroll leaves it as is, so
                // the next held scroll starts from that leftover time.
                if (self.scrollTimer > 200) {
                    self.scrollTimer = 0;
                    self.scrollPos += self.scrollDir;
                    self.scrollPos = Math.max(0, self.scrollPos);
                    self.scrollPos = Math.min(self.scrollPos, self.maxScroll);
                }
            }
        } else if (state.state == 3) {
            long margin = elapsed;
            BaseScreen self = this;
            if (self.scrollDir != 0) {
                self.scrollTimer += margin;
                if (self.scrollTimer > 200) {
                    self.scrollTimer = 0;
                    self.scrollPosY += self.scrollDir;
                    self.scrollPosY = Math.max(0, self.scrollPosY);
                    // Both bounds here are 0, so scrollPosY always ends at 0.
                    self.scrollPosY = Math.min(self.scrollPosY, 0);
                }
            }
        }
    }

    public final void stopScroll() {
        scrollDir = 0;
    }

    /**
     * Draws the visible slice of the history and a scrollbar whose thumb shows the visible
     * fraction and position.
     */
    protected final void paintHistory(Graphics canvas) {
        TextRenderer font = Resources.defaultFont;
        canvas.setColor(ColorPalette.colors[2]);
        canvas.fillRect(0, 0, width, barHeight);
        int offset = 0;
        for (int i = scrollPos; i < historyCount && i < scrollPos + visibleRows; i++) {
            // The text goes to the graphics field while the background and bar go to canvas; the
            // two match only when callers pass that field.
            font.drawText(history[i], false,
                    Defaults.defaultA, offset,
                    Graphics.LEFT | Graphics.TOP, graphics);
            offset += font.lineHeight();
        }

        int barX = width - Defaults.defaultB - 3;
        int trackHeight = barHeight - 6;
        int thumbY = 3;
        int thumbH = trackHeight;

        if (maxScroll > 0) {
            // Example: barHeight 106 gives track 100; 5 rows of 20 lines give thumbH 25 and
            // maxScroll 15, so at scrollPos 15 thumbY = 3 + 75 = 78 and the thumb ends at the
            // track bottom, 103.
            thumbH = visibleRows * trackHeight / historyCount;
            thumbY = 3
                    + (trackHeight - thumbH) * scrollPos
                    / maxScroll;
        }
        canvas.setColor(0x000000);
        // Black outline with a white fill inside it forms the track; the thumb is drawn last in
        // palette colour 11.
        canvas.drawRect(barX - 2, 1, Defaults.defaultB + 3,
                trackHeight + 3);
        canvas.setColor(0xffffff);
        canvas.fillRect(barX - 1, 2, Defaults.defaultB + 2,
                trackHeight + 2);

        canvas.setColor(ColorPalette.colors[11]);
        canvas.fillRect(barX, thumbY, Defaults.defaultB, thumbH);
    }

    protected final void paintScrollBar(Graphics canvas) {
        TextRenderer font = Resources.defaultFont;
        canvas.setColor(ColorPalette.colors[2]);
        canvas.fillRect(0, 0, width, barHeight);
        int offset = 0;
        // The loop body runs only while scrollPosY is negative.
        for (int i = scrollPosY; i < 0 && i < scrollPosY + visibleRows; ++i) {
            font.drawLines(null, Defaults.defaultA, offset,
                    Graphics.LEFT | Graphics.TOP, graphics);
            offset += font.lineHeight();
        }

        int trackHeight = barHeight - 6;
        int thumbY = 3;
        int thumbH = trackHeight;
        canvas.setColor(0x000000);
        int barX = width - Defaults.defaultB - 3;
        canvas.drawRect(barX - 2, 1, Defaults.defaultB + 3,
                thumbH + 3);
        canvas.setColor(0xffffff);
        canvas.fillRect(barX - 1, thumbY - 1, Defaults.defaultB + 2,
                thumbH + 2);
        canvas.setColor(ColorPalette.colors[11]);
        // The thumb always fills the whole track here, since no scroll position feeds its size.
        canvas.fillRect(barX, thumbY, Defaults.defaultB, trackHeight);
    }

    /**
     * Draws an amount formatted by AmountText over a black box 2 pixels wider than the text,
     * either starting at x plus padding or ending at x.
     */
    public final void paintTime(long time, int x, int y, int padding, int height, boolean rightAligned, TextRenderer font, Graphics canvas) {
        timeFormatter.setValue(time);
        int textWidth = font.textWidth(timeFormatter.getText(), false) + 2;
        canvas.setColor(0);
        if (rightAligned) {
            // When rightAligned is true the box extends rightward from x + padding with the text
            // inset by 1 pixel; otherwise the box ends at x and the text is anchored right at x.
            canvas.fillRect(x + padding, y, textWidth, height);
            font.drawText(timeFormatter.getText(), false, x
                    + padding + 1, y + 1,
                    Graphics.LEFT | Graphics.TOP, canvas);
        } else {
            canvas.fillRect(x - textWidth, y, textWidth, height);
            font.drawText(timeFormatter.getText(), false, x, y + 1,
                    Graphics.RIGHT | Graphics.TOP, canvas);
        }
    }

    protected final void paintCredit() {
        // Nothing is drawn unless scoreOffset is positive.
        if (view.scoreOffset > 0L) {
            Resources.defaultFont.drawText(Strings.tableTexts[64],
                    false, ValueTable.creditX,
                    ValueTable.creditY, Graphics.LEFT
                            | Graphics.TOP, graphics);
            timeFormatter.setValue(view.scoreOffset);
            // The value starts after the label's width plus one space advance, on the same
            // baseline row as the label.
            Resources.defaultFont.drawText(timeFormatter.getText(),
                    false, ValueTable.creditX
                            + Resources.defaultFont.charAdvance(' ')
                            + Resources.defaultFont.textWidth(Strings.tableTexts[64],
                                    false), ValueTable.creditY, Graphics.LEFT
                            | Graphics.TOP, graphics);
        }
    }
}
