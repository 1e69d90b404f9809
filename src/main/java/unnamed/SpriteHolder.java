/*
 * Holds a sprite with its tile sheet and mutable frame, scale, position, width and visibility; new
 * holders start visible at scale 1.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class SpriteHolder
{
    final Sprite sprite;
    final SpriteSheet tiles;
    int frame;
    int scale;
    int x;
    int y;
    int width;
    boolean visible;

    public SpriteHolder(final SpriteSheet tiles, final Sprite sprite) {
        this.visible = true;
        this.scale = 1;
        this.tiles = tiles;
        this.sprite = sprite;
    }
}
