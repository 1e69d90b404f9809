/*
 * Draws a panel as a filled rectangle edged with frames from the shared wizGfx sheet, with a text
 * label centred inside it. The constructor sizes the label from the size of frame 18. paintWidget
 * fills the bounds, then draws frames 18 and 22 at the top corners, tiles frame 21 between them,
 * and tiles frames 19 and 23 down the sides before painting the label. Pointer and key events are
 * ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A framed panel with a centered text label.
 */
public final class FrameWidget extends Widget {

    public TextWidget label;
    private int borderColor = 0x000001;

    public FrameWidget(int x, int y, int w, int h, TextRenderer renderFont){
        setBounds(new Bounds2(x, y, w, h));

        // currentFrame is shared state on the sheet, so it must be set before getFrameWidth and
        // getFrameHeight are read.
        AppGraphics.wizGfx.currentFrame = 18;
        int cx = AppGraphics.wizGfx.getFrameWidth();
        int cy = AppGraphics.wizGfx.getFrameHeight();
        // The label sits a quarter of a frame height below centre, so a 16-pixel frame moves it
        // down 4 pixels. Its size leaves one frame width free on each side and one frame height in
        // total.
        int c = cy >> 2;
        LabelBuilder b = new LabelBuilder(renderFont).setPosition(
          getBounds().getCenterX(),
          getBounds().getCenterY() + c
        ).setSize(w - (cx << 1), h - cy);
        b.flags = 3; 
        b.alignment = 3; 
        this.label = b.build();
    }

    public void setText(String text){
        this.label.setText(text, false);
    }

    public final void paintWidget(Graphics g){
        int sx = getBounds().x;
        int sy = getBounds().y;
        int w = getBounds().size.width;
        int h = getBounds().size.height;

        g.setColor(borderColor);
        g.fillRect(sx, sy, w, h);

        AppGraphics.wizGfx.currentFrame = 18;
        AppGraphics.wizGfx.draw(getBounds().x, getBounds().y, g);

        // These hold frame 18's size and place every right-edge piece, whatever frame is current
        // when it is drawn.
        int frameWidth = AppGraphics.wizGfx.getFrameWidth();
        int frameHeight = AppGraphics.wizGfx.getFrameHeight();

        AppGraphics.wizGfx.currentFrame = 22;
        AppGraphics.wizGfx.draw(sx + w - frameWidth, sy, g);
        int currentX = sx + frameWidth;
        AppGraphics.wizGfx.currentFrame = 21;
        // The last tile is pulled left to end flush at the right corner. With sx=0, w=50,
        // frameWidth=10 and 8-pixel tiles, tiles go at 10, 18 and 26, then at 32 instead of 34.
        while ((currentX) < (sx + w - frameWidth)) {
          if (currentX + AppGraphics.wizGfx.getFrameWidth() > sx + w - frameWidth) {
              currentX = sx + w - frameWidth - AppGraphics.wizGfx.getFrameWidth();
          }
          AppGraphics.wizGfx.draw(currentX, sy, g);
          currentX += AppGraphics.wizGfx.getFrameWidth();
        }

        AppGraphics.wizGfx.currentFrame = 18;
        int currentY = getBounds().y + frameHeight;
        // Each step down adds the height of frame 23, since that frame is current when currentY is
        // advanced.
        while ((currentY) < (sy + h)) {
            if (currentY + AppGraphics.wizGfx.getFrameHeight() > sy + h) {
                currentY = sy + h - AppGraphics.wizGfx.getFrameHeight();
            }
            AppGraphics.wizGfx.currentFrame = 19;
            AppGraphics.wizGfx.draw(sx, currentY, g);
            AppGraphics.wizGfx.currentFrame = 23;
            AppGraphics.wizGfx.draw(sx + w - frameWidth, currentY, g);
            currentY += AppGraphics.wizGfx.getFrameHeight();
        }

        label.paintWidget(g);
    }

    public void onPointerDown(int updateEvent){
    }

    public void onKeyAction(int keyCode){
    }

    public void onPointerUp(int updateEvent){
    }
}
