package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Animated wait sprite drawn at a fixed position; each paint advances one frame.
 */
public final class SpriteView {

    private Sprite sprite;

    public SpriteView() {

        // If sprite creation throws, the original error is passed on to the caller.
        try {
            this.sprite = new Sprite(GfxCache.waitWheelImage, 41, 41);
        } catch (Exception ex) {
            throw new RuntimeException(ex.toString());
        }

        this.sprite.setPosition(67, 89);
    }

    public final void drawFrame(Graphics g) {
        this.sprite.paint(g);
        this.sprite.nextFrame();
    }
}
