/*
 * Wraps text into lines at a fixed width when show is called, and draws those lines at a given
 * anchor. draw does nothing before the first show. The one-argument show stores a timeout of -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageBox {
    private TextRenderer font;
    private int wrapWidth;
    public TextList lines;
    public long timeout;

    public MessageBox(final TextRenderer font, final int wrapWidth) {
        this.font = font;
        this.wrapWidth = wrapWidth;
    }

    public final void show(final String text) {
        this.show(text, -1L);
    }

    public final void show(final String text, final long timeout) {
        this.lines = this.font.wrapText(text, this.wrapWidth);
        this.timeout = timeout;
    }

    public final void draw(final Graphics graphics, final int x, final int y, final int anchor) {
        if (this.lines != null) {
            this.font.drawLines(this.lines, x, y, anchor, graphics);
        }
    }
}
