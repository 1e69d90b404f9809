/*
 * Shows a money amount, stored in hundredths, inside one shared on-screen box, and lets the user
 * change it in one of three modes. In browse mode, keys jump between the entries of the amounts
 * array, and paint() keeps stepping while a repeat is active. In edit mode, a blinking cursor
 * moves over a padded string and digits are typed or cycled in place. Read-only mode only draws
 * the text. All state is static, so call setStep, setTextMetrics and attach before init, and init
 * before paint or handleKey. Each change rebuilds the shared display buffer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Renders and edits a dollar amount field in three modes: preset selection
 * (mode 0), digit editing (mode 1) and plain display (mode 2).
 * Static utility class. No instances.
 */
public final class Board {

    /**
     * Private because every field is static; only one amount field can be active at a time.
     */
    private Board() {}

    /**
     * Browse and read-only modes clamp the amount to the first and last entries of amounts and use
     * the short format; edit mode uses the padded format and positions a cursor.
     */
    private static final int MODE_BROWSE = 0;
    private static final int MODE_EDIT = 1;
    private static final int MODE_READONLY = 2;

    /**
     * Sprite used to draw the two arrow frames in browse mode; attach must set it before a
     * browse-mode paint.
     */
    private static SpriteSheet labelRenderer;
    private static int mode;
    private static int leftSlot;
    private static int rightSlot;
    private static int boxWidth;
    private static int boxHeight;
    private static int boxX;
    private static int boxY;
    /**
     * Frame size of the left slot, measured in attach and used to place both arrows.
     */
    private static int valueWidth;
    private static int valueHeight;
    /**
     * Length of the edit-format string of the maximum amount, counting '$' and '.'; it is the
     * length that formatEditAmount pads to.
     */
    private static int digitCount;
    /**
     * Index into display of the character under the edit cursor; the key handling keeps it between
     * 1 and digitCount - 1.
     */
    private static int cursorPos;
    private static int normalColor;
    private static int plainColor;
    private static int highlightColor;
    /**
     * Shared buffer that formatAmount and formatEditAmount rewrite from scratch; paint and the
     * cursor logic read characters from it.
     */
    private static StringBuffer display;
    /**
     * Treated as a range: index 0 is the minimum, the last index is the maximum, and the preset
     * jumps assume ascending order.
     */
    private static long[] amounts;
    private static long currentAmount;
    private static boolean cursorBlink;
    /**
     * 0 means no repeat, 5 means stepping up and 2 means stepping down; set by the jump methods
     * and cleared by stopRepeat.
     */
    private static int repeatDirection;
    public static final int[] presetAmounts = {
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 16, 18, 20, 25, 30, 35, 40, 45,
        50, 60, 70, 80, 90, 100, 125, 150, 175, 200, 250, 300, 350, 400, 450,
        500, 600, 700, 800, 900, 1000, 1500, 2000, 3000
    };
    /**
     * One-shot flag: the next edit-mode paint fills with the highlight color and then clears it.
     */
    private static boolean dirty;
    private static TextRenderer textMetrics;
    static {
        dirty = false;
    }
    /**
     * Divisor for all rounding; the static block sets it to 1, and a zero value makes init and
     * digit edits throw ArithmeticException.
     */
    private static int step;
    private static long repeatStartTime;

    /**
     * Attaches a sprite sheet and its two button slots for drawing button arrows.
     */
    public static void attach(SpriteSheet renderer, int upSlot, int downSlot) {
        labelRenderer = renderer;
        leftSlot = upSlot;
        rightSlot = downSlot;
        // The frame is selected before measuring because getFrameWidth/getFrameHeight read the
        // current frame.
        labelRenderer.currentFrame = leftSlot;
        valueWidth = labelRenderer.getFrameWidth();
        valueHeight = labelRenderer.getFrameHeight();
    }

    /**
     * Sets up the amount field for display and editing. The maximum and the
     * current amount are rounded down to the step size.
     */
    public static void init(long[] amounts, long currentAmount, int x, int y,
                            int width, int height, int normalColor,
                            int plainColor, int highlightColor,
                            boolean rightAligned) {
        Board.boxWidth = width;
        Board.boxHeight = height;
        Board.boxX = x;
        Board.boxY = y;
        Board.amounts = amounts;
        // Rounds the caller's array element in place, so the maximum becomes a multiple of step;
        // with step 25 a maximum of 1010 becomes 1000.
        amounts[amounts.length - 1] = (amounts[amounts.length - 1]
                / step) * step;
        Board.normalColor = normalColor;
        Board.plainColor = plainColor;
        Board.highlightColor = highlightColor;
        // Rounds down the same way, so an amount of 1260 with step 25 becomes 1250.
        Board.currentAmount = (currentAmount / step) * step;
        digitCount = 5;
        // Adds one digit per factor of ten at or above 1000. A maximum of 999 keeps 5 ("$9.99"),
        // 1000 gives 6 ("$10.00") and 99999 gives 7 ("$999.99").
        for (long remaining = amounts[amounts.length - 1];
                remaining >= 1000L;
                remaining /= 10L) {
            digitCount++;
        }
        // Read-only mode clamps the amount into range and builds the short display string.
        setMode(MODE_READONLY);
        Board.rightAligned = rightAligned;
    }

    private static boolean rightAligned;
    static {
        display = new StringBuffer(10);
        step = 1;
    }
    private static int offsetX;

    /**
     * Sets the interaction mode and reformats the displayed amount.
     */
    public static void setMode(int newMode) {
        mode = newMode;
        if (mode == MODE_BROWSE || mode == MODE_READONLY) {
            // Clamping happens only when entering browse or read-only mode; edit mode can hold any
            // value the digits allow.
            if (currentAmount < amounts[0]) {
                currentAmount = amounts[0];
            } else if (currentAmount > amounts[amounts.length - 1]) {
                currentAmount = amounts[amounts.length - 1];
            }
            formatAmount();
        } else if (mode == MODE_EDIT) {
            // The padded string has spaces after '$', so the cursor starts at index 1 and skips
            // them to the first digit; "$  0.05" puts it on the '0'.
            formatEditAmount();
            cursorPos = 1;
            while (display.charAt(cursorPos) == ' ') {
                cursorPos++;
            }
        }
    }

    /**
     * Getter for mode.
     */
    public static int getMode() {
        return mode;
    }

    /**
     * Returns the current amount and switches back to button display.
     * Use peekAmount() to read without switching modes.
     */
    public static long getAmount() {
        // Side effect: switches to browse mode, which clamps the amount and reformats it before it
        // is returned.
        setMode(MODE_BROWSE);
        return currentAmount;
    }

    /**
     * Reads the current amount without switching modes.
     */
    public static long peekAmount() {
        return currentAmount;
    }

    /**
     * Draws the amount field. While a preset repeat is active, the amount
     * keeps stepping through the presets.
     */
    public static void paint(Graphics graphics) {
        // Despite its name, this is the x at which centered text starts: a 100-pixel box at x 10
        // with 40-pixel text gives 40.
        int textY = boxX
                    + (boxWidth
                       - textMetrics.textWidth(
                           display.toString(), false)) / 2;
        if (mode == MODE_BROWSE) {
            graphics.setColor(normalColor);
            graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
            labelRenderer.currentFrame = leftSlot;
            // When rightAligned, the arrows sit at the left and right edges, centered vertically;
            // otherwise both are stacked at the right edge, one at the top and one at the bottom.
            if (rightAligned) {
                labelRenderer.draw(boxX + 1,
                                   boxY
                                   + (boxHeight - valueHeight) / 2,
                                   graphics);
            } else {
                labelRenderer.draw(boxX + boxWidth - valueWidth - 1,
                                   boxY, graphics);
            }
            labelRenderer.currentFrame = rightSlot;
            if (rightAligned) {
                labelRenderer.draw(boxX + boxWidth - valueWidth - 1,
                                   boxY
                                   + (boxHeight - valueHeight) / 2,
                                   graphics);
            } else {
                labelRenderer.draw(boxX + boxWidth - valueWidth - 1,
                                   boxY + boxHeight - valueHeight,
                                   graphics);
            }
            // After 700 ms, advance one preset every 300 ms.
            if (repeatDirection != 0
                    && System.currentTimeMillis() - repeatStartTime
                    > 700L) {
                // Counts from the index where the jump started: 1300 ms after the key, (1300 -
                // 700) / 300 = 2 further steps, clamped to the array ends.
                int elapsedSteps = (int) (System.currentTimeMillis()
                                  - repeatStartTime - 700L) / 300;
                int index;
                if (repeatDirection == 5) {
                    index = offsetX + elapsedSteps;
                    if (index >= amounts.length) {
                        index = amounts.length - 1;
                    }
                } else {
                    index = offsetX - elapsedSteps;
                    if (index < 0) {
                        index = 0;
                    }
                }
                currentAmount = amounts[index];
                formatAmount();
            }
        } else if (mode == MODE_EDIT) {
            // Toggles on every edit-mode paint, so the cursor blinks at half the repaint rate.
            cursorBlink = !cursorBlink;
            if (dirty) {
                graphics.setColor(highlightColor);
                dirty = false;
            } else {
                graphics.setColor(plainColor);
            }
            graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
            if (cursorBlink) {
                // Adds up the advances of the characters before the cursor, starting from the
                // centered text x, to find the left edge of the character under it.
                int cursorX = textY;
                for (int index = 0; index < cursorPos; index++) {
                    cursorX += textMetrics.charAdvance(display.charAt(index));
                }
                graphics.setColor(highlightColor);
                graphics.fillRect(cursorX, boxY,
                                  textMetrics.charAdvance(display.charAt(cursorPos)), boxHeight);
            }
        } else {
            graphics.setColor(normalColor);
            graphics.fillRect(boxX, boxY, boxWidth, boxHeight);
            // Read-only text is left-aligned one pixel inside the box instead of centered.
            textY = boxX + 1;
        }
        textMetrics.drawText(display.toString(), false, textY,
                             boxY + LayoutMetrics.textTop - LayoutMetrics.inset, 0,
                             graphics);
    }

    /**
     * Handles a key press according to the current mode.
     */
    public static void handleKey(int key) {
        // The rightAligned flag decides which key pair steps up or down: without it, codes 1/50 go
        // up and 6/56 go down; with it, 5/54 go up and 2/52 go down.
        if (mode == MODE_BROWSE) {
            switch (key) {
                case 1:
                case 50:
                    if (!rightAligned) {
                        jumpToNextPreset();
                    }
                    break;
                case 2:
                case 52:
                    if (rightAligned) {
                        jumpToPreviousPreset();
                    }
                    break;
                case 5:
                case 54:
                    if (rightAligned) {
                        jumpToNextPreset();
                    }
                    break;
                case 6:
                case 56:
                    if (!rightAligned) {
                        jumpToPreviousPreset();
                    }
                    break;
                default:
                    // Any other key returns without action and leaves a running repeat untouched.
                    return;
            }
        } else if (mode == MODE_EDIT) {
            if (key == 2) {
                // Moving left stops at index 1, right after '$'. The cursor can land on padding
                // spaces, and a digit typed there enlarges the amount.
                if (cursorPos > 1) {
                    cursorPos--;
                }
                // The decimal point is never an edit position, so the cursor steps over it.
                if (display.charAt(cursorPos) == '.') {
                    cursorPos--;
                }
            } else if (key == 5) {
                // Moving right stops at the last character of the padded string.
                if (cursorPos < digitCount - 1) {
                    cursorPos++;
                }
                if (display.charAt(cursorPos) == '.') {
                    cursorPos++;
                }
            } else if (key >= '0' && key <= '9' && cursorPos < digitCount) {
                // Power of ten of the digit under the cursor, skipping the decimal point.
                int power;
                // Turns the cursor index into a power of ten of hundredths, taking one off left of
                // the point. With digitCount 7 ("$123.45"), index 5 gives 1, index 3 gives 2 and
                // index 1 gives 4.
                if ((power = digitCount - cursorPos - 1) > 2) {
                    power--;
                }
                long newDigit = (long) (key - '0');
                long shifted = currentAmount;
                for (int n = 0; n < power; n++) {
                    shifted /= 10L;
                }
                long oldDigit = shifted % 10L;
                for (int n = 0; n < power; n++) {
                    newDigit *= 10L;
                    oldDigit *= 10L;
                }
                // Replaces the digit without touching its neighbors, then rounds down to step.
                // With 1234, the cursor on the '3' (power 1) and key '7': 1234 + 70 - 30 = 1274;
                // step 25 makes it 1250.
                currentAmount += newDigit - oldDigit;
                currentAmount = step * (currentAmount / step);
                // After a digit the cursor advances, skipping '.', so digits can be typed left to
                // right.
                if (cursorPos < digitCount - 1) {
                    cursorPos++;
                }
                if (display.charAt(cursorPos) == '.') {
                    cursorPos++;
                }
                formatEditAmount();
            } else if (key == 1 || key == 6) {
                int power;
                if ((power = digitCount - cursorPos - 1) > 2) {
                    power--;
                }
                long shifted = currentAmount;
                for (int n = 0; n < power; n++) {
                    shifted /= 10L;
                }
                long oldDigit = shifted % 10L;
                long newDigit;
                if (key == 1) {
                    newDigit = oldDigit + 1L;
                } else {
                    newDigit = oldDigit - 1L;
                }
                if (newDigit > 9L || newDigit < 0L) {
                    // Wraps within one digit: 9 + 1 = 10 gives (10 + 10) % 10 = 0, and 0 - 1 = -1
                    // gives 9.
                    newDigit = (newDigit + 10L) % 10L;
                }
                for (int n = 0; n < power; n++) {
                    newDigit *= 10L;
                    oldDigit *= 10L;
                }
                currentAmount += newDigit - oldDigit;
                currentAmount = step * (currentAmount / step);
                formatEditAmount();
            }
        }
    }

    /**
     * Jumps to the next higher preset amount and starts an auto-repeat timer.
     */
    private static void jumpToNextPreset() {
        // Scans downward and keeps the lowest index whose amount exceeds the current one. If none
        // does, target stays 0, so stepping up from the maximum goes to the first entry.
        int target = 0;
        for (int index = amounts.length - 1; index >= 0; index--) {
            if (amounts[index] > currentAmount) {
                target = index;
            }
        }
        currentAmount = amounts[target];
        formatAmount();
        // Auto-repeat only starts with more than two entries; paint() does the stepping, counting
        // from offsetX.
        if (amounts.length > 2) {
            repeatDirection = 5;
            offsetX = target;
            repeatStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Jumps to the next lower preset amount and starts an auto-repeat timer.
     */
    private static void jumpToPreviousPreset() {
        // Mirror of the upward scan: keeps the highest index below the current amount, or the last
        // index when none is lower.
        int target = amounts.length - 1;
        for (int index = 0; index < amounts.length; index++) {
            if (amounts[index] < currentAmount) {
                target = index;
            }
        }
        currentAmount = amounts[target];
        formatAmount();
        if (amounts.length > 2) {
            repeatDirection = 2;
            offsetX = target;
            repeatStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Stops preset navigation auto-repeat.
     */
    public static void stopRepeat() {
        // Must be called when the key is released; otherwise paint() keeps stepping toward the end
        // of the array.
        repeatDirection = 0;
    }

    /**
     * Sets the current amount to the minimum value and formats it for editing.
     */
    public static void resetToMin() {
        currentAmount = amounts[0];
        formatEditAmount();
        // Makes the next edit-mode paint flash the highlight fill once.
        dirty = true;
    }

    /**
     * Sets the current amount to the maximum value and formats it for editing.
     */
    public static void setToMax() {
        currentAmount = amounts[amounts.length - 1];
        formatEditAmount();
        dirty = true;
    }

    /**
     * Formats the current amount as a dollar string for display.
     */
    private static void formatAmount() {
        display.setLength(0);
        display.append('$');
        display.append(currentAmount);
        // Pads with leading zeros to at least three digits so there are always two to split off. 5
        // becomes "$0.05", 250 becomes "$2.50", and 1200 drops its zero hundredths to "$12".
        while (display.length() < 4) {
            display.insert(1, '0');
        }
        if (currentAmount % 100L != 0L) {
            display.insert(display.length() - 2, '.');
        } else {
            display.setLength(display.length() - 2);
        }
    }

    /**
     * Formats the current amount as a dollar string and pads for edit mode.
     */
    private static void formatEditAmount() {
        display.setLength(0);
        display.append('$');
        display.append(currentAmount);
        while (display.length() < 4) {
            display.insert(1, '0');
        }
        // Unlike formatAmount, the point and both hundredths digits always stay, and spaces after
        // '$' pad to digitCount, so every digit keeps a fixed index. With digitCount 7, 5 becomes
        // "$  0.05".
        display.insert(display.length() - 2, '.');
        while (display.length() < digitCount) {
            display.insert(1, ' ');
        }
    }

    /**
     * Getter for minimum amount.
     */
    public static long getMinAmount() {
        return amounts[0];
    }

    /**
     * Getter for maximum amount.
     */
    public static long getMaxAmount() {
        return amounts[amounts.length - 1];
    }

    /**
     * Sets the amount step size.
     */
    public static void setStep(int step) {
        // Affects only later rounding in init and digit edits; the current amount is not
        // re-rounded here.
        Board.step = step;
    }

    /**
     * Setter for text metrics.
     */
    public static void setTextMetrics(TextRenderer metrics) {
        textMetrics = metrics;
    }
}
