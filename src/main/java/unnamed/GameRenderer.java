/*
 * Draws and animates the shared parts of a game screen: a one-line message, a scrolling log of up
 * to 32 lines, a separately scrolled wrapped history, dollar amounts and the balance, while
 * subclasses supply tick, initComponents and updateLayout. The owner calls startAnimation once and
 * then update every frame. Each update advances the slot-selection animation, which ends in
 * collectBets or rollback on the attached GameState, ages per-slot expiry timers, steps held
 * scrolling and toggles blinkOn. attach must run before update or startSelection, since both read
 * game. The scroll state is shared by addLine, advanceScroll and the two draw methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class GameRenderer {
    protected Image backImage;

    /**
     * Timestamps from System.currentTimeMillis, indexed by the cardIndex given to markPressed; ten
     * entries, so indexes 0 to 9.
     */
    private long[] pressTimes = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    protected long[] releaseTimes = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    protected long[] holdDurations = new long[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Reused buffer holding what drawText shows; an empty buffer means nothing is drawn.
     */
    private StringBuffer message = new StringBuffer(0);

    private MessageFormatter messageFont = null;

    private boolean messageCentered = false;

    protected Graphics graphics;

    protected GamePlayController gameConfig;

    protected GameState game;

    /**
     * Raised by startAnimation, requestRedraw and each blink toggle; this class never clears it.
     */
    protected boolean redrawNeeded;

    /**
     * Read once in the constructor from the alternatenameandbalance application property; only the
     * exact string true enables the two-second blinkOn toggle.
     */
    protected boolean alternateNameBalance;

    /**
     * Time of the previous update call, used to measure each frame's elapsed time.
     */
    private long lastUpdateTime;

    protected int soundFlag;

    protected static final int[] AMOUNTS = {1, 5, 25, 100, 500, 2500, 10000, 50000};

    private long alternateTimer = 0L;

    protected boolean blinkOn = true;

    protected PokerGameCanvas midletContext;

    protected PlatformDetector owner;

    protected int slideX = -50;

    protected int slideY = -50;

    protected static final int[][] TABLE_A = new int[10][7];

    protected static final int[][] TABLE_B = new int[10][7];

    /**
     * Animation step from 0 to 6, moved one step per update in the direction of pendingDirection.
     */
    protected int selection;

    /**
     * 1 while a selection runs forward, -1 while one runs backward, 0 when idle.
     */
    protected int pendingDirection;

    /**
     * Per-slot marks: 1 for slots with a positive score when a selection starts, -1 for the slot
     * given to cancelSelection, all reset to 0 when the animation finishes.
     */
    private int[] pressedFlags = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Per-slot expiry type, -1 meaning idle, paired by index with elapsedTimes. Neither array is
     * allocated in this class, so both must exist, with equal length, before update or setExpiry
     * runs.
     */
    protected int[] expiryFlags;

    protected long[] elapsedTimes;

    /**
     * Milliseconds gathered toward the next 200 ms scroll step; shared by both scroll views.
     */
    private long scrollAccumulator;

    /**
     * Direction of held scrolling, -1, 0 or 1; set by scrollUp or scrollDown and cleared by
     * stopScroll or setWrappedText.
     */
    private int scrollStep;

    /**
     * Log lines with capacity 32; entries at lineCount and above are stale and never drawn.
     */
    private StringBuffer[] lines;

    private int lineCount;

    protected int visibleLines;

    private int scrollPos;

    private int maxScroll;

    protected int height;

    /**
     * Hand-history lines built by setWrappedText, with an empty line after each record, scrolled
     * through wrappedScroll independently of the log.
     */
    private StringBuffer[] wrappedLines;

    private int wrappedCount;

    private int wrappedScroll;

    private int wrappedMaxScroll;


    /**
     * Copies the characters, so later changes to the caller's buffer do not change what is drawn;
     * font must be non-null whenever text is non-empty, because drawText uses it unchecked.
     */
    public final void setText(StringBuffer text, MessageFormatter font, boolean centered) {
        message.setLength(0);
        message.append(text);
        messageFont = font;
        messageCentered = centered;
    }

    public final void clearText() {
        message.setLength(0);
    }

    protected final void drawText(Graphics g, int yOffset) {
        if (message.length() > 0) {
            if (messageCentered) {
                // x 88 is half of the 176-pixel width that drawLines fills, placing the text at
                // the middle.
                messageFont.drawAligned(message, false, 88, yOffset, 17, g);
            } else {
                // The left offset depends on whether the game state reports isFull.
                int xOffset = midletContext.getGameState().isFull() ? ScreenLayout.ROW_Y_ALT : ScreenLayout.ROW_Y;
                messageFont.drawAligned(message, false, xOffset, yOffset, 20, g);
            }
        }
    }

    public abstract void updateLayout();

    public GameRenderer(GamePlayController gameConfig, Graphics graphics,
                        PokerGameCanvas midletContext, PlatformDetector owner) {
        this.midletContext = midletContext;
        this.gameConfig = gameConfig;
        this.graphics = graphics;
        // initComponents runs before resetLines and before owner and alternateNameBalance are
        // assigned, and game is still null, so an override cannot rely on those values yet.
        initComponents();
        resetLines();
        this.owner = owner;
        alternateNameBalance = "true".equals(((MIDlet) midletContext.getMidlet()).getAppProperty("alternatenameandbalance"));
    }

    public void attach(GameState gameState, SessionState sessionState) {
        game = gameState;
    }

    public final void startAnimation() {
        redrawNeeded = true;
        lastUpdateTime = System.currentTimeMillis();
    }

    public final void update() {
        long now = System.currentTimeMillis();
        // Clamped to at least 1 ms so two calls within the same millisecond still advance the
        // timers.
        long elapsed = Math.max(1, now - lastUpdateTime);
        lastUpdateTime = now;
        // tick runs before the selection step, so the subclass sees selection as it stood at the
        // end of the last frame.
        tick();
        // Moves one step per frame and clamps to 0..6: startSelection from 0 reaches 6 after six
        // updates, and cancelSelection starts at 6 and reaches 0 after six.
        selection += pendingDirection;
        selection = Math.min(selection, 6);
        selection = Math.max(selection, 0);
        // The animation ends when it hits either end while a direction is pending. Forward ends in
        // collectBets, raising soundFlag only when getBestScore is positive; backward ends in
        // rollback and clears the message. Either way selection returns to 0 and every mark is
        // cleared.
        if (pendingDirection != 0 && (selection == 0 || selection == 6)) {
            if (pendingDirection == 1) {
                if (game.getBestScore() > 0) {
                    soundFlag = 1;
                }
                game.collectBets();
            } else {
                game.rollback();
                message.setLength(0);
            }
            pendingDirection = 0;
            for (int i = 0; i < 10; i++) {
                pressedFlags[i] = 0;
            }
            selection = 0;
        }
        // Each armed slot expires 2000 ms after its setExpiry call, measured in update time; at 16
        // ms frames it flips back to -1 on the 126th update, since 125 frames give exactly 2000
        // and the test is strictly greater.
        for (int i = 0; i < elapsedTimes.length; i++) {
            if (expiryFlags[i] != -1) {
                elapsedTimes[i] += elapsed;
                if (elapsedTimes[i] > 2000L) {
                    elapsedTimes[i] = 0L;
                    expiryFlags[i] = -1;
                }
            }
        }
        advanceScroll(elapsed);
        // blinkOn flips whenever more than 2000 ms have gathered, and each flip requests a redraw.
        if (alternateNameBalance) {
            alternateTimer += elapsed;
            if (alternateTimer > 2000L) {
                blinkOn = !blinkOn;
                alternateTimer = 0L;
                redrawNeeded = true;
            }
        }
    }

    /**
     * cardIndex must be 0..9; any other index throws ArrayIndexOutOfBoundsException.
     */
    public final void markPressed(int cardIndex) {
        pressTimes[cardIndex] = System.currentTimeMillis();
    }

    public final void markReleased(int cardIndex) {
        releaseTimes[cardIndex] = System.currentTimeMillis();
    }

    public final void setHoldDuration(int cardIndex, long duration) {
        holdDurations[cardIndex] = duration;
    }

    public final void requestRedraw() {
        redrawNeeded = true;
    }

    public final boolean isActive() {
        if (pendingDirection != 0) {
            return true;
        }
        return false;
    }

    /**
     * Starts a forward run from the current selection; game must be attached, because each of the
     * ten slots is queried for its score.
     */
    public final void startSelection() {
        pendingDirection = 1;
        for (int i = 0; i < 10; i++) {
            if (game.getSlotScore(i) > 0L) {
                pressedFlags[i] = 1;
            }
        }
    }

    abstract void tick();

    /**
     * Starts a backward run from 6; the other nine marks keep their values until the animation
     * ends.
     */
    public final void cancelSelection(int slotIndex) {
        pendingDirection = -1;
        selection = 6;
        pressedFlags[slotIndex] = -1;
    }

    abstract void initComponents();

    public final void setExpiry(int slotIndex, int type) {
        expiryFlags[slotIndex] = type;
        elapsedTimes[slotIndex] = 0L;
    }

    /**
     * Replaces the line array rather than clearing it, and leaves scrollPos as it is.
     */
    protected void resetLines() {
        scrollStep = 0;
        lines = new StringBuffer[32];
        lineCount = 0;
        maxScroll = 0;
    }

    /**
     * Empties the log view without freeing the array, and sets maxScroll back to 0.
     */
    public final void resetScroll() {
        lineCount = 0;
        scrollPos = 0;
        maxScroll = 0;
    }

    /**
     * Appends one line and keeps the view pinned to the bottom if it was there: with visibleLines
     * 5 and five lines at scrollPos 0, a sixth line gives maxScroll 1 and scrollPos 1. Once 32
     * lines are held the oldest is shifted out, and a view that was scrolled up moves back by one
     * so it keeps showing the same lines.
     */
    private void addLine(StringBuffer line) {
        boolean autoScroll = (scrollPos == maxScroll);  // auto-scroll if at bottom
        if (lineCount == 32) {
            for (int i = 0; i < 31; i++) {
                lines[i] = lines[i + 1];
            }
            lines[31] = line;
            if (!autoScroll) {
                scrollPos--;
            }
        } else {
            lines[lineCount++] = line;
            if (autoScroll) {
                scrollPos++;
            }
        }
        maxScroll = Math.max(0, lineCount - visibleLines);
        scrollPos = Math.max(0, scrollPos);
        scrollPos = Math.min(scrollPos, maxScroll);
    }

    /**
     * Wraps text in place to Layout.WRAP_WIDTH, changing the caller's buffer, then adds each
     * newline-separated piece as a line. The piece after the last newline is always added, so a
     * trailing newline produces an empty line.
     */
    public final void appendText(StringBuffer text) {
        Icons.smallFontAlt.wrap(text, Layout.WRAP_WIDTH);
        int lineStart = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                StringBuffer line = new StringBuffer(i - lineStart);
                for (int j = lineStart; j < i; j++) {
                    line.append(text.charAt(j));
                }
                addLine(line);
                lineStart = i + 1;
            }
        }
        int len = text.length();
        StringBuffer lastLine = new StringBuffer(len - lineStart);
        for (int i = lineStart; i < len; i++) {
            lastLine.append(text.charAt(i));
        }
        addLine(lastLine);
    }

    /**
     * Passing 10000 pushes the accumulator past 200 ms, so the first step happens at once; later
     * steps come from update every 200+ ms until stopScroll.
     */
    public final void scrollUp() {
        scrollStep = -1;
        advanceScroll(10000);
    }

    public final void scrollDown() {
        scrollStep = 1;
        advanceScroll(10000);
    }

    private void advanceScroll(long elapsed) {
        // Only mode 1 scrolls the log and only mode 3 scrolls the history; in any other mode held
        // scrolling does nothing and the accumulator stays put.
        if (gameConfig.mode == 1) {
            if (scrollStep != 0) {
                scrollAccumulator += elapsed;
                if (scrollAccumulator > 200L) {
                    scrollAccumulator = 0L;
                    scrollPos += scrollStep;
                    scrollPos = Math.max(0, scrollPos);
                    scrollPos = Math.min(scrollPos, maxScroll);
                }
            }
        } else if (gameConfig.mode == 3 && scrollStep != 0) {
            scrollAccumulator += elapsed;
            if (scrollAccumulator > 200L) {
                scrollAccumulator = 0L;
                wrappedScroll += scrollStep;
                wrappedScroll = Math.max(0, wrappedScroll);
                wrappedScroll = Math.min(wrappedScroll, wrappedMaxScroll);
            }
        }
    }

    public final void stopScroll() {
        scrollStep = 0;
    }

    /**
     * The background is filled 176 pixels wide and height tall; text lines are drawn from y 0
     * downward through the graphics field.
     */
    protected final void drawLines(Graphics g) {
        MessageFormatter font = Icons.smallFontAlt;
        g.setColor(ColorLoader.colors[2]);
        g.fillRect(0, 0, 176, height);
        int yPos = 0;
        for (int i = scrollPos; i < lineCount && i < scrollPos + visibleLines; i++) {
            font.drawAligned(lines[i], false, Layout.TEXT_X, yPos, 20, graphics);
            yPos += font.getLineHeight();
        }
        int scrollbarX = 176 - Layout.SCROLLBAR_WIDTH - 3;
        int totalHeight = height - 6;
        int thumbY = 3;
        int thumbHeight = totalHeight;
        // Thumb size follows the visible share: height 100 gives totalHeight 94, and with 5 of 20
        // lines visible the thumb is 5*94/20 = 23 px; at scrollPos 15 = maxScroll, thumbY is 3 +
        // 71*15/15 = 74, so it ends at 97, the bottom of the track. With no overflow the thumb
        // fills the whole track.
        if (maxScroll > 0) {
            thumbHeight = visibleLines * totalHeight / lineCount;
            thumbY += ((totalHeight - thumbHeight) * scrollPos) / maxScroll;
        }
        g.setColor(0);
        g.drawRect(scrollbarX - 2, 1, Layout.SCROLLBAR_WIDTH + 3, totalHeight + 2 + 1);
        g.setColor(16777215);
        g.fillRect(scrollbarX - 1, 2, Layout.SCROLLBAR_WIDTH + 2, totalHeight + 1 + 1);
        g.setColor(ColorLoader.colors[11]);
        g.fillRect(scrollbarX, thumbY, Layout.SCROLLBAR_WIDTH, thumbHeight);
    }

    /**
     * Same layout and thumb arithmetic as drawLines, but over wrappedLines and wrappedScroll.
     */
    protected final void drawWrapped(Graphics g) {
        MessageFormatter font = Icons.smallFontAlt;
        g.setColor(ColorLoader.colors[2]);
        g.fillRect(0, 0, 176, height);
        int yPos = 0;
        for (int i = wrappedScroll; i < wrappedCount && i < wrappedScroll + visibleLines; i++) {
            font.drawAligned(wrappedLines[i], false, Layout.TEXT_X, yPos, 20, graphics);
            yPos += font.getLineHeight();
        }
        int totalHeight = height - 6;
        int thumbY = 3;
        int thumbHeight = totalHeight;
        if (wrappedMaxScroll > 0) {
            thumbHeight = visibleLines * totalHeight / wrappedCount;
            thumbY += ((totalHeight - thumbHeight) * wrappedScroll) / wrappedMaxScroll;
        }
        g.setColor(0);
        int scrollbarX = 176 - Layout.SCROLLBAR_WIDTH - 3;
        g.drawRect(scrollbarX - 2, 1, Layout.SCROLLBAR_WIDTH + 3, totalHeight + 2 + 1);
        g.setColor(16777215);
        g.fillRect(scrollbarX - 1, 2, Layout.SCROLLBAR_WIDTH + 2, totalHeight + 1 + 1);
        g.setColor(ColorLoader.colors[11]);
        g.fillRect(scrollbarX, thumbY, Layout.SCROLLBAR_WIDTH, thumbHeight);
    }

    /**
     * Rebuilds the history view from HandHistoryStore.loadHandHistory and resets it to the top.
     * The first pass sizes the array from the counts wrap returns plus one blank line per record.
     * The second pass emits, per record, each newline-terminated piece, the remainder and an empty
     * line, so wrap's return must equal the record's newline count plus one, or outIdx runs past
     * the array.
     */
    public final void setWrappedText(HandHistoryStore store) {
        scrollStep = 0;
        StringBuffer[] rawLines = HandHistoryStore.loadHandHistory();
        wrappedCount = 0;
        for (int i = 0; i < rawLines.length; i++) {
            wrappedCount += Icons.smallFontAlt.wrap(rawLines[i], Layout.WRAP_WIDTH);
            wrappedCount++;
        }
        wrappedLines = new StringBuffer[wrappedCount];
        int outIdx = 0;
        for (int i = 0; i < rawLines.length; i++) {
            int j = 0;
            int len = rawLines[i].length();
            while (j < len) {
                // j is incremented before the test, so the newline sits at j - 1; the text before
                // it is copied, that text and the newline are deleted, and scanning restarts at 0.
                if (rawLines[i].charAt(j++) == '\n') {
                    wrappedLines[outIdx++] = new StringBuffer(rawLines[i].toString().substring(0, j - 1));
                    rawLines[i] = rawLines[i].delete(0, j);
                    len -= j;
                    j = 0;
                }
            }
            wrappedLines[outIdx++] = rawLines[i];
            wrappedLines[outIdx++] = new StringBuffer(0);
        }
        wrappedScroll = 0;
        wrappedMaxScroll = Math.max(0, wrappedCount - visibleLines);
    }

    private StringBuffer numberBuffer = new StringBuffer();

    /**
     * Formats value as a dollar amount with two implied decimal places and draws it over a black
     * box two pixels wider than the text. Values of 100000 or more are divided by 1000, those of
     * 100000000 or more by 1000000, and a suffix character is appended. So 5 gives $0.05; 1200
     * gives $12.00, trimmed to $12; 12345 gives $123.45, trimmed to $123 because it is 10000 or
     * more; 250000 becomes 250, shown as $2.50 plus the suffix.
     */
    public final void drawAmount(long value, int xAnchor, int yPos, int paddingX, int height, boolean leftAligned, MessageFormatter font, Graphics g) {
        numberBuffer.setLength(0);
        numberBuffer.append('$');
        // 45 marks no scaling; no suffix is appended while it keeps that value.
        int suffix = 45;
        if (value >= 100000000L) {
            value /= 1000000L;
            suffix = 77;
        } else if (value >= 100000L) {
            value /= 1000L;
            suffix = 75;
        }
        numberBuffer.append(value);
        while (numberBuffer.length() < 4) {
            numberBuffer.insert(1, '0');
        }
        numberBuffer.insert(numberBuffer.length() - 2, '.');
        if (value % 100L == 0L || value >= 10000L) {
            numberBuffer.setLength(numberBuffer.length() - 3);
        }
        if (suffix != 45) {
            numberBuffer.append((char) suffix);
        }
        int w = font.measureWidth(numberBuffer, false) + 2;
        g.setColor(0);
        // Left-aligned boxes start paddingX to the right of xAnchor; otherwise the box ends at
        // xAnchor and the text is drawn against that edge with anchor 24.
        if (leftAligned) {
            g.fillRect(xAnchor + paddingX, yPos, w, height);
            font.drawAligned(numberBuffer, false, xAnchor + paddingX + 1, yPos + 1, 20, g);
        } else {
            g.fillRect(xAnchor - w, yPos, w, height);
            font.drawAligned(numberBuffer, false, xAnchor, yPos + 1, 24, g);
        }
    }

    /**
     * Shows label text 64 and then, after one space width, the reserve amount; nothing is drawn
     * while reserve is zero or negative.
     */
    protected final void drawBalance() {
        if (game.reserve > 0L) {
            Icons.smallFontAlt.drawAligned(TextResources.texts[64], false, ScreenLayout.BALANCE_X, ScreenLayout.BALANCE_Y, 20, graphics);
            Icons.smallFontAlt.drawAmount(game.reserve, false,
                    ScreenLayout.BALANCE_X + Icons.smallFontAlt.charWidth(' ', false) + Icons.smallFontAlt.measureWidth(TextResources.texts[64], false), ScreenLayout.BALANCE_Y, 20, graphics);
        }
    }
}
