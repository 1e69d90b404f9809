package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Holds the render state persisted under the "bblinda" key. The fields are written in declaration
 * order.
 */
public final class Rendering
{
    public int width;
    public int height;
    public int x;
    public int y;
    public int scale;
    public int offsetX;
    public int offsetY;
    public int alpha;
    public int angle;
    public int frame;
    public int flags;
    public String title;
    public String subtitle;
    public int count;
    public long startTime;
    public long endTime;
    public final GameCallbacks callbacks;
    
    public Rendering(final GameCallbacks callbacks) {
        this.callbacks = callbacks;
    }
    
    public final void save() {
        try {
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream outputStream = new DataOutputStream(byteArrayOutputStream);
            outputStream.writeInt(this.width);
            outputStream.writeInt(this.height);
            outputStream.writeInt(this.x);
            outputStream.writeInt(this.y);
            outputStream.writeInt(this.scale);
            outputStream.writeInt(this.offsetX);
            outputStream.writeInt(this.offsetY);
            outputStream.writeInt(this.alpha);
            outputStream.writeInt(this.angle);
            outputStream.writeInt(this.frame);
            outputStream.writeInt(this.flags);
            // writeUTF throws on a null title or subtitle. That exception is swallowed below, so
            // nothing is saved.
            outputStream.writeUTF(this.title);
            outputStream.writeUTF(this.subtitle);
            outputStream.writeInt(this.count);
            outputStream.writeLong(this.startTime);
            outputStream.writeLong(this.endTime);
            // The readers must consume exactly this order: eleven ints, two UTF strings, one int,
            // then two longs.
            this.callbacks.writeBytes("bblinda", byteArrayOutputStream.toByteArray());
        }
        catch (Exception ex) {}
    }
}
