/*
 * Keeps the Graphics given at construction; subclasses must handle ticks, key presses and
 * releases, while onEnter does nothing unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseRenderer {

    public Graphics graphics;

    public BaseRenderer(Graphics g) {
        this.graphics = g;
    }

    public void onEnter() {
    }

    public abstract void onTick();

    public abstract void onPress(int key);

    public abstract void onRelease(int key);

    public final Graphics getGraphics() {
        return graphics;
    }
}
