/*
 * Writes each byte into a fixed 4096-byte array, advancing count, or straight to the
 * DataOutputStream, by the buffered flag; a 4097th buffered byte throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class ByteSink {

    DataOutputStream output;
    byte[] buffer = new byte[4096];
    int count = 0;
    boolean buffered = true;

    public ByteSink(DataOutputStream dataOutputStream, boolean buffered) {
        this.output = dataOutputStream;
        this.count = 0;
        this.buffered = buffered;
    }

    public final void writeByte(byte b) throws IOException {
        if (buffered) {
            buffer[count] = b;
            count++;
        } else {
            this.output.writeByte(b);
        }
    }
}
