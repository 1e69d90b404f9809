/*
 * Loads a sprite sheet from a stream: a frame count, then four unsigned shorts per frame for x, y,
 * width and height, then the image data. Frames are drawn one at a time, chosen by currentFrame.
 * When the device profile sets useClippedImages, each frame is drawn from the whole image through
 * a clip rectangle. Otherwise every frame is cut into its own image at load time, and the
 * rectangle arrays and bank image are dropped. Callers set currentFrame before measuring or
 * drawing.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {

  // Used when handling cropped images.
    private int[] frameX, frameY, frameWidth, frameHeight;
    private int frameCount;
    /**
     * Read by getFrameWidth, getFrameHeight and draw without any range check.
     */
    public int currentFrame;
    private Image imageBank;

  /**
   * One image per frame, cut out of the bank unless clipped images are used.
   */
    private Image[] images;
    private DeviceProfile config;

    public SpriteSheet(DeviceProfile config, DataInputStream input) throws IOException {
        this.config = config;
        try {
            this.frameCount = input.readUnsignedShort();
            frameX = new int[frameCount];
            frameY = new int[frameCount];
            frameWidth = new int[frameCount];
            frameHeight = new int[frameCount];

            if (config.useClippedImages) {
                this.images = new Image[this.frameCount];
            }

            for (int i = 0; i < this.frameCount; i++) {
                frameX[i] = input.readUnsignedShort();
                frameY[i] = input.readUnsignedShort();
                frameWidth[i] = input.readUnsignedShort();
                frameHeight[i] = input.readUnsignedShort();
            }

            // Reads the image data that follows the frame table in the same stream.
            imageBank = Image.createImage(input);

            if(config.useClippedImages == false){
              images = new Image[this.frameCount];
              for(int index = 0; index < this.frameCount; index++){
                  images[index] = Image.createImage(imageBank, frameX[index], frameY[index], frameWidth[index], frameHeight[index], 0);
              }

              // In this mode only images is read afterwards, so the bank and rectangle arrays are
              // released for collection.
              imageBank = null;
              frameX = null;
              frameY = null;
              frameWidth = null;
              frameHeight = null;
              System.gc();
          } // end if not using clipped images
        } catch (Throwable e) {
          // Rethrows any failure with its original type kept; an IOException reaches the caller
          // as declared.
          throw SpriteSheet.<RuntimeException>rethrowUnchecked(e);
        }
    }

    public final void setFrame(int frame){
        this.currentFrame = frame;
    }

    public final int getFrameWidth() {
        if (config.useClippedImages) {
            return frameWidth[currentFrame];
        }
        else if (this.images[currentFrame] == null) {
            // An empty frame slot reports a size of 1 instead of 0.
            return 1;
        }
        else {
            return images[currentFrame].getWidth();
        }
    }

    public final int getFrameHeight() {
        if (config.useClippedImages) {
            return frameHeight[currentFrame];
        }
        else if (images[currentFrame] == null) {
            return 1;
        }
        else {
            return images[currentFrame].getHeight();
        }
    }

    public final void draw(int x, int y, Graphics g) {
        if (config.useClippedImages) {
          // We need to backup and restore clipping before doing so.
          int clipX = g.getClipX();
          int clipY = g.getClipY();
          int clipWidth = g.getClipWidth();
          int clipHeight = g.getClipHeight();
          // clipRect intersects with the caller's clip, so the frame cannot spill outside it. The
          // bank is offset so the frame's corner lands at (x, y): a frame at (32,16) drawn at
          // (100,50) places the bank at (68,34).
          g.clipRect(x, y, frameWidth[currentFrame], frameHeight[currentFrame]);
          g.drawImage(imageBank, x - frameX[currentFrame], y - frameY[currentFrame], Graphics.TOP | Graphics.LEFT);
          g.setClip(clipX, clipY, clipWidth, clipHeight);
      } // end if using clipped images
      else {
          g.drawImage(images[currentFrame], x, y, Graphics.TOP | Graphics.LEFT);
      }
    }

    /**
     * Rethrows any throwable, checked ones included, without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable propagates as is. The
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }

}
