/*
 * Builds a row of five card sprites with the same frame settings and lays them out left to right
 * with a fixed gap. The pile's own size is derived from the card sizes, and any setBounds or
 * moveBy call repositions every card to match. Painting draws the cards in array order, and all
 * input callbacks do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out five AnimatedSprite items side by side in a row.
 * Positions and paints them in order; updates the layout on position change.
 */
public final class Pile extends Widget {

    public AnimatedSprite[] items;
    private final int gap;
    private final int padding;

    public Pile(int x, int gap, int padding) {
        this.gap = gap;
        this.padding = padding;
        int totalWidth = 0;
        items = new AnimatedSprite[5];
        for (int i = 0; i < items.length; i++) {
            SpriteHolder holder = new SpriteHolder(AppGraphics.inGameGfx, AppGraphics.cardSprite);
            holder.frame = ValueTable.cardFrameWidth;
            holder.x = ValueTable.cardFrameHeight;
            holder.y = ValueTable.cardRefX;
            holder.width = ValueTable.cardRefY;
            items[i] = new AnimatedSprite(holder);
            // Each card adds its width plus one gap.
            totalWidth += items[i].getBounds().size.width + this.gap;
        }
        // totalHeight actually holds the row width, because the last gap is dropped: cards 20
        // pixels wide with gap 2 give 5 * 22 - 2 = 108. totalWidth is then reused for the height,
        // a card height plus padding.
        int totalHeight = totalWidth - gap;
        totalWidth = items[0].getBounds().size.height + this.padding;
        setBounds(new Bounds2(0, 0, totalHeight, totalWidth));
    }

    /**
     * Sets the layout coordinates of all the items in the pile.
     */
    public final void setBounds(Bounds2 rect) {
        super.setBounds(rect);
        int offset = 0;
        for (int i = 0; i < items.length; i++) {
            Widget card = items[i];
            Dimension sz = card.getBounds().size;
            // Cards keep their own sizes and are placed from the rectangle's origin, one card
            // width plus gap apart; the rectangle's width and height do not affect them.
            card.setBounds(new Bounds2(rect.x + offset, rect.y, sz.width, sz.height));
            offset += sz.width + gap;
        }
    }

    public final void paintWidget(Graphics graphics) {
        for (int i = 0; i < items.length; i++) {
            items[i].paintWidget(graphics);
        }
    }

    public final void moveBy(int dx, int dy) {
        // Moves the pile's own bounds and then each card by the same delta.
        super.moveBy(dx, dy);
        for (int i = 0; i < items.length; i++) {
            items[i].moveBy(dx, dy);
        }
    }

    // Input is ignored.
    public final void onKeyAction(int key) {
    }
    public final void onPointerDown(int key) {
    }
    public final void onPointerUp(int key) {
    }
}
