/*
 * RC4 stream cipher: setKey runs the key schedule, and crypt XORs data with the keystream. crypt
 * rebuilds the state from the stored key on every call, so each call starts the keystream from its
 * beginning and applying crypt twice returns the input.
 */
package unnamed;

public final class Rc4Cipher {
    /**
     * Permutation of 0..255 held as signed bytes; the & 0xff masks keep sums in range 0..255.
     */
    private final byte[] sbox = new byte[256];
    private byte[] key = null;

    public final void setKey(byte[] key) {
        byte[] k = new byte[key.length];
        System.arraycopy(key, 0, k, 0, key.length);
        initState(key);
    }

    public final byte[] crypt(byte[] data) {
        byte[] output = new byte[data.length];
        int i = 0, j = 0;
        // Needs setKey to have run; resetting here means calls do not continue one another's
        // keystream.
        initState(key);
        for (int k = 0; k < output.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + sbox[i]) & 0xff;
            // Swap sbox[i] and sbox[j]
            byte tmp = sbox[i]; sbox[i] = sbox[j]; sbox[j] = tmp;
            output[k] = (byte)(data[k] ^ sbox[(sbox[i] + sbox[j]) & 0xff]);
        }
        return output;
    }

    /**
     * Stores the given array as the key and runs the standard key schedule. The key must have at
     * least one byte, since key[0] is read in the first pass.
     */
    private final void initState(byte[] key) {
        this.key = key;
        for (int i = 0; i < 256; i++) sbox[i] = (byte) i;
        int j = 0, k = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + (key[k] & 0xff) + sbox[i]) & 0xff;
            byte tmp = sbox[i]; sbox[i] = sbox[j]; sbox[j] = tmp;
            // Wraps the key index, so a short key repeats across all 256 steps.
            k = (k + 1) % key.length;
        }
    }
}
