/*
 * Computes MD5 digests over byte arrays, and HMAC-MD5 on top of them. md5Digest pads the input,
 * packs it into little-endian 32-bit words, runs four rounds of 16 steps on each 64-byte block,
 * and writes the four state words as 16 little-endian bytes at the given offset. hmacMd5 calls
 * md5Digest twice, first on the inner key pad plus the message and then on the outer key pad plus
 * that inner digest.
 */
package unnamed;

public final class Md5Hash {
    /**
     * Holds the 64 additive constants, one for each step, read in step order through msgIdx.
     */
    private static final int[] md5Constants = {
        0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
        0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
        0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
        0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
        0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
        0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
        0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
        0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
    };

    /**
     * Each row of 16 gives the order in which one round reads the 16 message words; row r serves
     * round r+1.
     */
    private static final byte[] messageIndex = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
        1, 6, 11, 0, 5, 10, 15, 4, 9, 14, 3, 8, 13, 2, 7, 12,
        5, 8, 11, 14, 1, 4, 7, 10, 13, 0, 3, 6, 9, 12, 15, 2,
        0, 7, 14, 5, 12, 3, 10, 1, 8, 15, 6, 13, 4, 11, 2, 9
    };

    private static int roundF(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    private static int roundG(int x, int y, int z) {
        return (x & z) | (y & ~z);
    }

    private static int rotateLeft(int x, int n) {
        // Rotation works for n from 1 to 31; n is always one of the shift amounts below.
        return x << n | x >>> (32 - n);
    }

    public static void md5Digest(byte[] input, byte[] output, int outOffset) {
        int[] x = new int[16];
        int[] state = {
            0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476
        };

        int length = input.length;
        // Counts the 64-byte blocks needed for the data, the 0x80 marker and an 8-byte length. For
        // example, 55 bytes gives (63/64)+1 = 1 block, while 56 bytes gives (64/64)+1 = 2 blocks,
        // because 56+1+8 exceeds 64.
        int paddedLength = ((length + 8) / 64) + 1;
        int[] paddedMessage = new int[16 * paddedLength];
        byte[] padded = new byte[4 * paddedMessage.length];

        int i = 0;
        while (i < length) {
            padded[i] = input[i];
            i++;
        }
        // The marker goes directly after the data. The rest of the padding stays zero from
        // allocation, so only the length remains to be set.
        padded[i] = (byte) 0x80;

        // Four bytes are packed per word, least significant first. The last two words are skipped,
        // since they hold the length.
        for (int j = 0; j < paddedMessage.length - 2; j++) {
            paddedMessage[j] = (padded[j << 2] & 0xff)
                | ((padded[(j << 2) + 1] & 0xff) << 8)
                | ((padded[(j << 2) + 2] & 0xff) << 16)
                | ((padded[(j << 2) + 3] & 0xff) << 24);
        }
        // The bit count goes into the second-to-last word, and the last word stays 0. For example,
        // 16 bytes stores 128, and only the low 32 bits of the bit count are kept.
        paddedMessage[paddedMessage.length - 2] = length << 3;

        for (int blockOffset = 0; blockOffset < paddedMessage.length; blockOffset += 16) {
            // Each block starts from the running state and adds its result back at the end, so
            // later blocks depend on earlier ones.
            int a = state[0], b = state[1], c = state[2], d = state[3];

            for (int k = 0; k < 16; k++) {
                x[k] = paddedMessage[blockOffset + k];
            }

            int s = 7;
            int msgIdx = 0;

            // Round 1
            for (int j = 0; j < 4; j++) {
                // Round 1 uses roundF, with shifts 7, 12, 17 and 22 taken from s.
                a = b + rotateLeft(a + roundF(b, c, d) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s); msgIdx++;
                d = a + rotateLeft(d + roundF(a, b, c) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 5); msgIdx++;
                c = d + rotateLeft(c + roundF(d, a, b) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 10); msgIdx++;
                b = c + rotateLeft(b + roundF(c, d, a) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 15); msgIdx++;
            }

            // Round 2
            s = 5;
            for (int j = 0; j < 4; j++) {
                // Round 2 uses roundG, with shifts 5, 9, 14 and 20.
                a = b + rotateLeft(a + roundG(b, c, d) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s); msgIdx++;
                d = a + rotateLeft(d + roundG(a, b, c) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 4); msgIdx++;
                c = d + rotateLeft(c + roundG(d, a, b) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 9); msgIdx++;
                b = c + rotateLeft(b + roundG(c, d, a) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 15); msgIdx++;
            }

            // Round 3
            s = 4;
            for (int j = 0; j < 4; j++) {
                // Round 3 uses a plain XOR of the three words, with shifts 4, 11, 16 and 23.
                a = b + rotateLeft(a + (b ^ c ^ d) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s); msgIdx++;
                d = a + rotateLeft(d + (a ^ b ^ c) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 7); msgIdx++;
                c = d + rotateLeft(c + (d ^ a ^ b) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 12); msgIdx++;
                b = c + rotateLeft(b + (c ^ d ^ a) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 19); msgIdx++;
            }

            // Round 4
            s = 6;
            for (int j = 0; j < 4; j++) {
                // Round 4 uses XOR with an OR of a complement, with shifts 6, 10, 15 and 21.
                a = b + rotateLeft(a + (c ^ (b | ~d)) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s); msgIdx++;
                d = a + rotateLeft(d + (b ^ (a | ~c)) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 4); msgIdx++;
                c = d + rotateLeft(c + (a ^ (d | ~b)) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 9); msgIdx++;
                b = c + rotateLeft(b + (d ^ (c | ~a)) + x[messageIndex[msgIdx]] + md5Constants[msgIdx], s + 15); msgIdx++;
            }

            state[0] += a;
            state[1] += b;
            state[2] += c;
            state[3] += d;
        }

        for (int w = 0; w < 4; w++) {
            int val = state[w];
            for (int b = 0; b < 4; b++) {
                // Each state word is written low byte first, which gives 16 bytes from outOffset
                // onward.
                output[outOffset++] = (byte) val;
                val >>>= 8;
            }
        }
    }

    public static void hmacMd5(byte[] key, byte[] message, byte[] output, int outOffset) {
        // The first 64 bytes take the padded key and the message follows. The outer buffer is 64
        // pad bytes plus the 16-byte inner digest.
        byte[] innerInput = new byte[message.length + 64];
        byte[] outerInput = new byte[16 + 64];

        // The key must fit within 64 bytes, as the 16-byte password hash used here does. Bytes
        // past the key stay zero, so XOR turns them into plain pad bytes.
        System.arraycopy(key, 0, innerInput, 0, key.length);
        for (int i = 0; i < 64; i++) {
            innerInput[i] ^= 0x36;
        }

        System.arraycopy(message, 0, innerInput, 64, message.length);
        // The inner digest is written straight into bytes 64..79 of the outer buffer, which the
        // outer key pad below does not touch.
        md5Digest(innerInput, outerInput, 64);

        System.arraycopy(key, 0, outerInput, 0, key.length);
        for (int i = 0; i < 64; i++) {
            outerInput[i] ^= 0x5c;
        }

        md5Digest(outerInput, output, outOffset);
    }
}
