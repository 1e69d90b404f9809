/*
 * Parses a colour table resource: a 16-bit count, then for each entry a 16-bit length and that
 * many chars forming a hexadecimal number. The values are returned as an int array, and the shared
 * colors field is left for callers to set.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ColorLoader
{
	public static int[] colors;
	
	private ColorLoader() {
	}
	
	public static int[] loadColors2(final String s) {
		InputStream stream = null;
		try {
			stream = ResourceLoader.open(s);
			final DataInputStream dataInputStream = new DataInputStream(stream);
			final StringBuffer[] buffers = new StringBuffer[dataInputStream.readShort()];
			final int[] values = new int[buffers.length];
			for (int i = 0; i < values.length; ++i) {
				final short length;
				buffers[i] = new StringBuffer(length = dataInputStream.readShort());
				for (int j = 0; j < length; ++j) {
					final char ch = dataInputStream.readChar();
					buffers[i].append(ch);
				}
				// Radix 16 turns e.g. "FF8800" into 0xFF8800; non-hex text throws
				// NumberFormatException, which the IOException handler does not catch.
				values[i] = Integer.valueOf(buffers[i].toString(), 16);
			}
			return values;
		}
		catch (IOException ex) {
			throw new RuntimeException(new StringBuffer().append("loadColors(): ").append(s).toString());
		}
		finally {
			if (stream != null) {
				try {
					stream.close();
				}
				catch (Exception ignored) {}
			}
		}
	}
}
