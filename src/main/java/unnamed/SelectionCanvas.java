/*
 * A boxed dialog that lets the player enter an amount through Board and submit it to the game
 * controller. onPress drives Board's two stages. The first confirm key starts entry, and later
 * confirms either clamp the value into Board's range or submit it. Every press is then passed to
 * the base widget and Board and triggers a repaint. onTick paints the frame, the text, the soft
 * keys and Board.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SelectionCanvas extends BoxWidget {
    /**
     * Y of the centred message line that onTick draws.
     */
    public int textY;
    private GameOverlay owner;
    public PlayerStats selectedUnit;
    /**
     * selectedUnit and screenState are not set by the constructor. screenState is used on every
     * key press and selectedUnit on submission, so both must be assigned before input arrives.
     */
    public GamePlayController screenState;
    private SoftKeyPainter hud = null;
    private PlatformDetector input;

    public SelectionCanvas(int x, int y, int width, int height, int buttonHeight,
                           int buttonMargin, int borderColor, int fillColor,
                           MessageFormatter font, Graphics graphics, GameOverlay owner,
                           PlatformDetector input) {
        super(x, y, width, height, buttonHeight, buttonMargin,
                borderColor, fillColor, font, graphics);
        this.owner = owner;
        Board.setFont(super.font);

        // Create the soft key painter:
        this.hud = new SoftKeyPainter(super.font, input);
        this.hud.foreground = SoftKeyStyle.foreground;
        this.hud.background = SoftKeyStyle.background;
        this.hud.highlight = SoftKeyStyle.highlight;

        this.input = input;
    }

    /**
     * Key code 8 and key code 53 (the '5' character) act as confirm.
     */
    public final void onPress(int keyCode) {
        // Fire or the 5 key:
        if (keyCode == 8 ||
                keyCode == 53) {
            StringBuffer label;

            if (Board.getStage() == 0) {
                // Show the next soft key label and start entering the value:
                label = ImageBank.softKeyLabels[1];
                this.subtext = label;
                Board.setStage(1);
                // Zeroed so the press that opens entry is not also handled by the base widget or
                // Board.
                keyCode = 0;
            } else if (Board.getStage() == 1) {
                // Clamp the value, or submit it:
                if (keyCode == 8) {
                    // An out-of-range value is only clamped on this press; a second confirm then
                    // submits it.
                    if (Board.getValue() < Board.getMinimum()) {
                        Board.setToMinimum();
                    } else if (Board.getValue() > Board.getMaximum()) {
                        Board.setToMaximum();
                    } else if (Board.getAmount() == 0L) {
                        // Nothing was entered:
                        this.screenState.finishTurn();
                    } else {
                        // Submit the value and close the dialog:
                        this.owner.showScreen(0);
                        this.screenState.stop();
                        this.screenState.onTimeSet(Board.getAmount());
                        this.selectedUnit.inputPending = false;
                    }
                }
            }
        }

        super.onPress(keyCode);
        Board.handleKey(keyCode);

        // Request a repaint:
        this.screenState.getRenderer().invalidate();
        // Every press, handled or not, marks both the renderer and the owner for repaint.
        GameOverlay o;
        (o = this.owner).needsRepaint = true;
    }

    public final void onTick() {
        Graphics g = this.graphics;

        if (this.input.isNokia()) {
            g.setClip(0, 0, 176, 220);
        }

        // The clip is reset to the full 176x220 screen so the box can draw outside any earlier
        // clip.
        g.setClip(0, 0, 176, 220);
        g.clipRect(0, 0, 176, 220);

        g.setColor(borderColor);
        g.drawRect(x, y, width - 1, height);
        g.setColor(fillColor);
        g.fillRect(x + 1, y + 1, width - 2, height - 1);

        // Draw the text, then the buttons:
        this.font.drawText(super.text, false, x + (width / 2), this.textY, 3, g);
        this.hud.drawLeft(this.hint, g);
        this.hud.drawRight(this.subtext, g);

        this.owner.setInputPosition(Layout.inputX, Layout.inputY);
        Board.paint(g);

        // Draw the rectangle:
        g.setColor(ColorLoader.colors[14]);
        // The outline starts one pixel above and left of the input box.
        g.drawRect(ScreenMetrics.boxX - 1, ScreenMetrics.boxY - 1, ScreenMetrics.boxWidth, ScreenMetrics.boxHeight);
    }
}
