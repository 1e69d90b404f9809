/*
 * Computes a 16-byte digest and a keyed hash built from two such digests. digest pads the input
 * into 64-byte blocks, runs four stages of 16 steps per block over a four-word state, and writes
 * the state out low byte first. hmac wraps digest with an inner and an outer key block.
 */
package unnamed;

public final class Md5Hmac {
	private static final int[] K = { 0xD76AA478, 0xE8C7B756, 0x242070DB, 0xC1BDCEEE, 0xF57C0FAF, 0x4787C62A, 0xA8304613, 0xFD469501, 0x698098D8,
			0x8B44F7AF, 0xFFFF5BB1, 0x895CD7BE, 0x6B901122, 0xFD987193, 0xA679438E, 0x49B40821, 0xF61E2562, 0xC040B340, 0x265E5A51, 0xE9B6C7AA,
			0xD62F105D, 0x02441453, 0xD8A1E681, 0xE7D3FBC8, 0x21E1CDE6, 0xC33707D6, 0xF4D50D87, 0x455A14ED, 0xA9E3E905, 0xFCEFA3F8, 0x676F02D9,
			0x8D2A4C8A, 0xFFFA3942, 0x8771F681, 0x6D9D6122, 0xFDE5380C, 0xA4BEEA44, 0x4BDECFA9, 0xF6BB4B60, 0xBEBFBC70, 0x289B7EC6, 0xEAA127FA,
			0xD4EF3085, 0x4881D05, 0xD9D4D039, 0xE6DB99E5, 0x1FA27CF8, 0xC4AC5665, 0xF4292244, 0x432AFF97, 0xAB9423A7, 0xFC93A039, 0x655B59C3,
			0x8F0CCC92, 0xFFEFF47D, 0x85845DD1, 0x6FA87E4F, 0xFE2CE6E0, 0xA3014314, 0x4E0811A1, 0xF7537E82, 0xBD3AF235, 0x2AD7D2BB, 0xEB86D391 };

	private static final byte[] R = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 1, 6, 11, 0, 5, 10, 15, 4, 9, 14, 3, 8, 13, 2, 7, 12,
			5, 8, 11, 14, 1, 4, 7, 10, 13, 0, 3, 6, 9, 12, 15, 2, 0, 7, 14, 5, 12, 3, 10, 1, 8, 15, 6, 13, 4, 11, 2, 9 };

	/**
	 * Bitwise select: each set bit of B takes the matching bit of C, and each clear bit takes the
	 * bit of D.
	 */
	private static int choose(int B, int C, int D) {
		return B & C | ~B & D;
	}

	/**
	 * The same select with D as the selector: bits of B where D is set, bits of C where it is
	 * clear.
	 */
	private static int chooseAlt(int B, int C, int D) {
		return B & D | C & ~D;
	}

	/**
	 * Valid for shifts 1 to 31, and every shift used here is in that range.
	 */
	private static int rotateLeft(int num, int shift) {
		return num << shift | num >>> 32 - shift;
	}

	/**
	 * Writes exactly 16 bytes into dst starting at dstOffs.
	 */
	public static void digest(byte[] src, byte[] dst, int dstOffs) {
		// The block count is (length + 72) / 64, which leaves room for the data, the marker byte
		// and an 8-byte length. For example, 55 bytes give 1 block and 56 bytes give 2.
		int N = 16;
		int[] A = new int[N];
		int[] h = { 0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476 };
		int length = src.length;
		int[] x;
		// padded message: data, 0x80 marker, zeros, bit length
		byte[] y = new byte[(x = new int[N * ((length + 72) / 64)]).length << 2];

		int z;
		for (z = 0; z < length; z++) {
			y[z] = src[z];
		}

		y[z] = -128;
		int words = x.length;

		// Bytes are packed four per word, least significant first. The last two words are skipped
		// because they carry the length.
		for (int i = 0; i < words - 2; i++) {
			x[i] = y[i << 2] & 255 | (y[(i << 2) + 1] & 255) << 8 | (y[(i << 2) + 2] & 255) << 16 | (y[(i << 2) + 3] & 255) << 24;
		}

		// Only the low 32 bits of the bit count are stored, and the final word stays 0.
		x[words - 2] = length << 3;

		for (int i = 0; i < x.length; i += N) {
			int a = h[0];
			int b = h[1];
			int c = h[2];
			int d = h[3];

			for (int j = 0; j < N; j++) {
				A[j] = x[j + i];
			}

			// Each pass of these loops does four steps and rotates the roles of a, b, c and d. k
			// advances once per step through K and R and reaches 64 after the four stages.
			int k = 0;
			for (int round = 0; round < 4; round++) {
				b = (c = (d = (a = b + rotateLeft(a + choose(b, c, d) + A[R[k]] + K[k++], 7))
						+ rotateLeft(d + choose(a, b, c) + A[R[k]] + K[k++], 12))
						+ rotateLeft(c + choose(d, a, b) + A[R[k]] + K[k++], 17))
						+ rotateLeft(b + choose(c, d, a) + A[R[k]] + K[k++], 22);
			}

			for (int round = 0; round < 4; round++) {
				b = (c = (d = (a = b + rotateLeft(a + chooseAlt(b, c, d) + A[R[k]] + K[k++], 5))
						+ rotateLeft(d + chooseAlt(a, b, c) + A[R[k]] + K[k++], 9))
						+ rotateLeft(c + chooseAlt(d, a, b) + A[R[k]] + K[k++], 14))
						+ rotateLeft(b + chooseAlt(c, d, a) + A[R[k]] + K[k++], 20);
			}

			for (int round = 0; round < 4; round++) {
				b = (c = (d = (a = b + rotateLeft(a + (b ^ c ^ d) + A[R[k]] + K[k++], 4))
						+ rotateLeft(d + (a ^ b ^ c) + A[R[k]] + K[k++], 11))
						+ rotateLeft(c + (d ^ a ^ b) + A[R[k]] + K[k++], 16))
						+ rotateLeft(b + (c ^ d ^ a) + A[R[k]] + K[k++], 23);
			}

			for (int round = 0; round < 4; round++) {
				b = (c = (d = (a = b + rotateLeft(a + (c ^ (b | ~d)) + A[R[k]] + K[k++], 6))
						+ rotateLeft(d + (b ^ (a | ~c)) + A[R[k]] + K[k++], 10))
						+ rotateLeft(c + (a ^ (d | ~b)) + A[R[k]] + K[k++], 15))
						+ rotateLeft(b + (d ^ (c | ~a)) + A[R[k]] + K[k++], 21);
			}

			// The block result is added to the running state rather than replacing it.
			h[0] += a;
			h[1] += b;
			h[2] += c;
			h[3] += d;
		}

		for (int k = 0; k < 4; k++) {
			int b = h[k];

			for (int a = 0; a < 4; a++) {
				dst[dstOffs++] = (byte) b;
				b >>>= 8;
			}
		}

	}

	/**
	 * The key is used as a 64-byte block padded with zeros, so it must be no longer than 64 bytes.
	 * The inner digest lands at bytes 64 to 79 of hash. The key block is then XORed with 92 over
	 * bytes 0 to 63, and the digest of all 80 bytes goes to dst.
	 */
	public static void hmac(byte[] key, byte[] data, byte[] dst, int dstOffs) {
		byte[] buffer = new byte[64 + data.length];
		byte[] hash = new byte[80];

		System.arraycopy(key, 0, buffer, 0, key.length);
		for (int a = 0; a < 64; a++) {
			buffer[a] ^= 54;
		}

		System.arraycopy(data, 0, buffer, 64, data.length);

		// inner digest is written right after the outer key block
		digest(buffer, hash, 64);

		System.arraycopy(key, 0, hash, 0, key.length);
		for (int a = 0; a < 64; a++) {
			hash[a] ^= 92;
		}

		digest(hash, dst, dstOffs);
	}
}
