/*
 * Draws one part of a button at (x, y) from shared Layout metrics. When mirrored, the value goes
 * at textOffsetX plus textGap and the icon is centered vertically in the row; otherwise both sit
 * in one third of buttonWidth, with the value a row lower. The icon methods set the shared
 * GfxCache.inGameGfx.currentFrame before drawing, so frame state changes for other users.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws button contents, either side by side or stacked.
 */
public final class ButtonPainter {

    /**
     * Chooses the layout for every draw method; it is set once by the constructor.
     */
    boolean mirrored;

    public ButtonPainter(boolean mirrored) {
        this.mirrored = mirrored;
    }

    protected final void drawTime(Graphics g, int x, int y, long seconds) {

        if (this.mirrored) {
            Icons.valueFont.drawValue(seconds, true, x + Layout.textOffsetX + Layout.textGap, y + Layout.textOffsetY, 20, g);
        } else {
            // buttonWidth / 3 / 2 is the center of the first third; with buttonWidth 90 the value
            // is drawn at x + 15.
            Icons.valueFont.drawValue(seconds, true, x + Layout.buttonWidth / 3 / 2, y + Layout.textOffsetY + Layout.rowHeight, 17, g);
        }
    }

    protected final void drawIcon(Graphics g, int x, int y) {

        if (this.mirrored) {
            // Draws the number in ImageBank.amounts[2]; the boolean passed is false when mirrored
            // and true otherwise.
            Icons.valueFont.drawValue(ImageBank.amounts[2], false, x + Layout.textOffsetX + Layout.textGap, y + Layout.textOffsetY, 20, g);
        } else {
            Icons.valueFont.drawValue(ImageBank.amounts[2], true, x + Layout.buttonWidth / 3 / 2, y + Layout.textOffsetY + Layout.rowHeight, 17, g);
        }
    }

    protected final void drawTitle(Graphics g, int x, int y) {

        if (this.mirrored) {
            GfxCache.inGameGfx.currentFrame = 17;
            // rowHeight - frameHeight is computed before >> 1, since subtraction binds tighter;
            // row 24 and frame 16 give a 4 px offset.
            GfxCache.inGameGfx.drawFrame(x + Layout.iconOffsetX, y + (Layout.rowHeight - GfxCache.inGameGfx.getFrameHeight() >> 1) + Layout.iconOffsetY, g);
        } else {
            GfxCache.inGameGfx.currentFrame = 17;
            GfxCache.inGameGfx.drawFrame(x + (Layout.buttonWidth / 3 - GfxCache.inGameGfx.getFrameWidth()) / 2, y + Layout.iconOffsetY + 1, g);
        }
    }

    protected final void drawSubtitle(Graphics g, int x, int y) {

        if (this.mirrored) {
            GfxCache.inGameGfx.currentFrame = 15;
            GfxCache.inGameGfx.drawFrame(x + Layout.iconOffsetX, y + (Layout.rowHeight - GfxCache.inGameGfx.getFrameHeight() >> 1) + Layout.iconOffsetY, g);

        } else {
            GfxCache.inGameGfx.currentFrame = 15;
            GfxCache.inGameGfx.drawFrame(x + (Layout.buttonWidth / 3 - GfxCache.inGameGfx.getFrameWidth()) / 2, y + Layout.iconOffsetY + 1, g);
        }

    }

    /**
     * Only the mirrored form uses row, moving down by rowHeight per row. The other form centers in
     * the middle third: with buttonWidth 90 and frame 16 it starts at x + 90 - 60 + 7 = x + 37.
     */
    protected final void drawRowLabel(Graphics g, int x, int y, int row) {
        if (this.mirrored) {
            GfxCache.inGameGfx.currentFrame = 16;
            GfxCache.inGameGfx.drawFrame(x + Layout.iconOffsetX, y + (Layout.rowHeight - GfxCache.inGameGfx.getFrameHeight() >> 1) + Layout.rowHeight * row + Layout.iconOffsetY, g);

        } else {
            GfxCache.inGameGfx.currentFrame = 16;
            GfxCache.inGameGfx.drawFrame(x + Layout.buttonWidth - (Layout.buttonWidth / 3 << 1) + (Layout.buttonWidth / 3 - GfxCache.inGameGfx.getFrameWidth() >> 1), y + Layout.iconOffsetY + 1, g);
        }
    }
}
