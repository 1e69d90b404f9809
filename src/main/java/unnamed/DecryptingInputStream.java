/*
 * Wraps an input stream so that each byte read is passed through a StreamCipher before the caller
 * sees it. Only the single-byte read is overridden, so the inherited bulk reads also decrypt
 * through it. Skip reads through the cipher as well, which keeps its state aligned with the stream
 * position.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class DecryptingInputStream extends InputStream {
    private InputStream source;
    private StreamCipher cipher;

    public DecryptingInputStream(InputStream source, StreamCipher cipher) {
        this.source = source;
        this.cipher = cipher;
    }

    public final int read() throws IOException {
        // End of stream returns -1 before the cipher is called, so the cipher does not advance on
        // it.
        int value = this.source.read();
        if(value == -1) {
            return -1;
        } else {
            byte decoded = this.cipher.process((byte)value);
            // Masking maps the decrypted byte to 0..255, so a decrypted 0xFF is returned as 255
            // rather than read as end of stream.
            return decoded & 255;
        }
    }

    /**
     * Bytes are read and discarded one at a time instead of being skipped on the source, because
     * every byte must pass through the cipher. A count of zero or less skips the loop and returns
     * the count itself, for example -5.
     */
    public final long skip(long count) throws IOException {
        long skipped = 0L;

        while(skipped < count) {
            if(this.read() == -1) {
                return skipped;
            }

            ++skipped;
        }

        return count;
    }

    public final void reset() throws IOException {
        throw new IOException("Mark not supported");
    }

    public final boolean markSupported() {
        return false;
    }

    public final int available() throws IOException {
        // The source count is passed straight through, since each source byte yields exactly one
        // decrypted byte.
        return this.source.available();
    }

    public final void close() throws IOException {
        this.source.close();
    }
}
