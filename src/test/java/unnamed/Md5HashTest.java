/*
 * Checks Md5Hash's digest and HMAC-MD5 against the JDK's MessageDigest and Mac for the same
 * inputs.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.MessageDigest;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

/** The server login hashes the password with MD5 and signs both nonces with HMAC-MD5. */
class Md5HashTest {
    @Test
    void digestAndHmacMatchTheJdk() throws Exception {
        byte[] key = new byte[16];
        // Writes the 16-byte digest into key at offset 0, and that digest is then used as the HMAC
        // key.
        Md5Hash.md5Digest("secret".getBytes("UTF-8"), key, 0);
        assertArrayEquals(MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8")), key);

        // 55 is the longest tail that still fits MD5's length field in one 64-byte block, 56
        // forces an extra block, 64 fills one exactly, and 0 and 130 cover the empty and
        // multi-block cases.
        for (int len : new int[] {0, 55, 56, 64, 130}) {
            byte[] message = new byte[len];
            for (int i = 0; i < len; i++) message[i] = (byte) (i * 7);
            byte[] out = new byte[32];
            // The result goes to out[16..31]. Leaving expected[0..15] zero also checks that
            // nothing is written before offset 16.
            Md5Hash.hmacMd5(key, message, out, 16);
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(key, "HmacMD5"));
            byte[] expected = new byte[32];
            System.arraycopy(mac.doFinal(message), 0, expected, 16, 16);
            assertArrayEquals(expected, out, "length " + len);
        }
    }
}
