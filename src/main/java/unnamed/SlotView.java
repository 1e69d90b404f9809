package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws one slot in one of two layouts. Compact places items beside the card, while the wide
 * layout centres them in the first third of horizontalWidth.
 */
public final class SlotView {
    boolean compact;
    AmountText stake;
    private AmountText payout;
    
    public SlotView(final boolean compact) {
        this.compact = compact;
        this.stake = new AmountText();
        this.payout = new AmountText();
    }
    
    protected final void drawAmount(final Graphics graphics, final int x, final int y, final long value) {
        this.payout.setValue(value);
        if (this.compact) {
            // Anchor 20 is TOP|LEFT, and 17 is TOP|HCENTER in the wide branch.
            Resources.buttonFont.drawText(this.payout.getText(), true, x + LayoutMetrics.labelWidth + LayoutMetrics.textGap, y + LayoutMetrics.textTop, 20, graphics);
            return;
        }
        // The x position is the centre of the first third of the slot. For example, with
        // horizontalWidth 90 it is x + 15.
        Resources.buttonFont.drawText(this.payout.getText(), true, x + LayoutMetrics.horizontalWidth / 3 / 2, y + LayoutMetrics.textTop + LayoutMetrics.rowHeight, 17, graphics);
    }
    
    protected final void drawIcon(final Graphics graphics, final int x, final int y) {
        if (this.compact) {
            Resources.buttonFont.drawText(Strings.tableTexts[2], false, x + LayoutMetrics.labelWidth + LayoutMetrics.textGap, y + LayoutMetrics.textTop, 20, graphics);
            return;
        }
        Resources.buttonFont.drawText(Strings.tableTexts[2], true, x + LayoutMetrics.horizontalWidth / 3 / 2, y + LayoutMetrics.textTop + LayoutMetrics.rowHeight, 17, graphics);
    }
    
    protected final void drawTitle(final Graphics graphics, final int x, final int y) {
        if (this.compact) {
            AppGraphics.inGameGfx.currentFrame = 17;
            // Centres the frame vertically within the card height, then adds the margin. For
            // example, a card of 40 and a frame of 10 give an offset of 15 + margin.
            AppGraphics.inGameGfx.draw(x + LayoutMetrics.iconLeft, y + (LayoutMetrics.rowHeight - AppGraphics.inGameGfx.getFrameHeight() >> 1) + LayoutMetrics.iconTop, graphics);
            return;
        }
        AppGraphics.inGameGfx.currentFrame = 17;
        AppGraphics.inGameGfx.draw(x + (LayoutMetrics.horizontalWidth / 3 - AppGraphics.inGameGfx.getFrameWidth()) / 2, y + LayoutMetrics.iconTop + 1, graphics);
    }
    
    protected final void drawSubtitle(final Graphics graphics, final int x, final int y) {
        if (this.compact) {
            AppGraphics.inGameGfx.currentFrame = 15;
            AppGraphics.inGameGfx.draw(x + LayoutMetrics.iconLeft, y + (LayoutMetrics.rowHeight - AppGraphics.inGameGfx.getFrameHeight() >> 1) + LayoutMetrics.iconTop, graphics);
            return;
        }
        AppGraphics.inGameGfx.currentFrame = 15;
        AppGraphics.inGameGfx.draw(x + (LayoutMetrics.horizontalWidth / 3 - AppGraphics.inGameGfx.getFrameWidth()) / 2, y + LayoutMetrics.iconTop + 1, graphics);
    }
    
    protected final void drawRow(final Graphics graphics, final int x, final int y, final int row) {
        if (this.compact) {
            AppGraphics.inGameGfx.currentFrame = 16;
            // Each step of row moves the icon down one full card height.
            AppGraphics.inGameGfx.draw(x + LayoutMetrics.iconLeft, y + (LayoutMetrics.rowHeight - AppGraphics.inGameGfx.getFrameHeight() >> 1) + row * LayoutMetrics.rowHeight + LayoutMetrics.iconTop, graphics);
            return;
        }
        AppGraphics.inGameGfx.currentFrame = 16;
        // The x position is the start of the last third of the slot, plus centring. For example,
        // with horizontalWidth 90 and frame width 10, it is x + 30 + 10.
        AppGraphics.inGameGfx.draw(x + LayoutMetrics.horizontalWidth - (LayoutMetrics.horizontalWidth / 3 << 1) + (LayoutMetrics.horizontalWidth / 3 - AppGraphics.inGameGfx.getFrameWidth() >> 1), y + LayoutMetrics.iconTop + 1, graphics);
    }
}
