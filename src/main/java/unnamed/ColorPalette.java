/*
 * Holds the shared colour table, colors, which drawing code reads by index. loadColors2 decodes a
 * resource made of a short count followed by that many entries, each a short digit count and then
 * that many chars. Each entry's chars are parsed as a base-16 RGB value. The method returns the
 * array and does not assign colors itself.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ColorPalette
{
  public static int[] colors;

    private ColorPalette() {
    }

    public static int[] loadColors2(final String url) {
        InputStream stream = null;
        try {
            stream = ResourceLoader.openResource(url);
            final DataInputStream s = new DataInputStream(stream);
            final short length = s.readShort();
            final StringBuffer sBuffer[] = new StringBuffer[length];
            int rgb[] = null;
            rgb = new int[length];
            for (int i = 0; i < length; i++) {
                final short J = s.readShort(); // number of hex digits
                sBuffer[i] = new StringBuffer(J);

                for (int j = 0; j < J; j++) {
                    final char digit = s.readChar();
                    sBuffer[i].append(digit);
                }
                // For example, the six chars "ff8000" parse to 0xFF8000; a non-hex char makes
                // Integer.valueOf throw a NumberFormatException.
                rgb[i] = Integer.valueOf(sBuffer[i].toString(), 16);              
            }
            return rgb;
        } catch (final IOException e) {
            throw new RuntimeException(new StringBuffer().append("loadColors(): ").append(url).toString());
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
  } 
}
