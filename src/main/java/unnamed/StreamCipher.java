package unnamed;

/**
 * Byte stream cipher of the server connection after login: RC4 keyed with the 32-byte HMAC digest,
 * the server's session key and the direction, so the client's encoder and the server's decoder of
 * the same direction run the same key stream.
 */
public final class StreamCipher {
    private byte[] state = new byte[256];
    private int i;
    private int j;

    public StreamCipher(boolean outbound, byte[] digest, byte[] sessionKey) {
        byte[] key = new byte[digest.length + sessionKey.length + 1];
        System.arraycopy(digest, 0, key, 0, digest.length);
        System.arraycopy(sessionKey, 0, key, digest.length, sessionKey.length);
        key[key.length - 1] = (byte)(outbound ? 1 : 0);

        for(int n = 0; n < 256; ++n) {
            this.state[n] = (byte)n;
        }

        int k = 0;
        for(int n = 0; n < 256; ++n) {
            k = k + this.state[n] + key[n % key.length] & 255;
            byte swap = this.state[n];
            this.state[n] = this.state[k];
            this.state[k] = swap;
        }
    }

    /**
     * Enciphers or deciphers one byte; both directions advance the same key stream.
     */
    public final byte process(byte value) {
        this.i = this.i + 1 & 255;
        this.j = this.j + this.state[this.i] & 255;
        byte swap = this.state[this.i];
        this.state[this.i] = this.state[this.j];
        this.state[this.j] = swap;
        return (byte)(value ^ this.state[this.state[this.i] + this.state[this.j] & 255]);
    }

    public final byte encrypt(byte value) {
        return this.process(value);
    }
}
