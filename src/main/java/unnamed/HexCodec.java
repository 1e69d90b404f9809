/*
 * Converts between bytes and lowercase hex text, and parses a hex string into an int. encode
 * writes two chars per byte, and decode reads them back two chars at a time.
 */
package unnamed;

public final class HexCodec 
{
  private static final byte[] hexDigits = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

  public static byte[] encode(final byte[] data)
  {
    final int len = data.length;
    final byte[] out = new byte[len << 1];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // Maps a signed byte into 0..255, so -1 becomes 255 and is written as "ff".
      v = (v + 256) % 256;
      
      final int hi = v >> 4;
      final int lo = v & 0x0F;
      
      out[i << 1] = hexDigits[hi];
      out[(i << 1) + 1] = hexDigits[lo];
    }
    return out;
  }

  public static byte[] decode(final byte[] data)
  {
    // With an odd number of chars, the last one is ignored.
    final int length = data.length / 2;    
    final byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      
      int decoded = Character.digit((char)data[i << 1], 16) << 4 | Character.digit((char) data[(i << 1) + 1], 16);
    
      // Moves values above 127 back into the signed byte range, so "c8" (200) is stored as -56.
      if (decoded > 127) {
        decoded -= 256;
      }
      out[i] = (byte) decoded;
    }
    return out;
  }
  
  // invalid digits count as 0
  public static int parseHex(final String hex)
  {
    int res = 0;
    // A null string yields 0. Each digit shifts the result left by four bits, so "1F" gives 31,
    // and digits beyond the eighth push the high bits out of the int.
    for (int length = hex == null ? 0
	: hex.length(),
	 index = 0; index < length; index++) {
      int ch = hex.toUpperCase().charAt(index);
      // Chars are uppercased first; 'G' maps to 16 and so counts as 0, like any other char outside
      // 0..15.
      ch = (ch >= 'A') ? (ch - 'A' + 10) : (ch - '0');
      if ((ch >= 0) && (ch <= 15)) {
	res = (res << 4) + ch;
      } else {
	res = (res << 4) + 0;
      }
    }
    return res; 
  }
}
