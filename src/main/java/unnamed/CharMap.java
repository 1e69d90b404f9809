package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A binary character map that lists the characters of a bitmap font
 * together with the width of each glyph.
 *
 * <h3>Binary format</h3>
 * <pre>
 *     unsigned byte  version;            // format version number
 *     byte           ascent;             // pixels above baseline
 *     byte           descent;            // pixels below baseline
 *     unsigned byte  lineGap;            // spacing between lines
 *     unsigned short charCount;          // number of characters
 *     char[count]    chars;              // sorted character table (keys)
 *     unsigned byte[count] widths;       // width of each glyph (values)
 * </pre>
 */
public final class CharMap {
	/** Format version number (see class description). */
	private final int version;

	/** Pixels above the baseline. */
	private int ascent = 1;

	/** Pixels below the baseline. */
	private int descent = 1;

	/** Spacing between lines. */
	private int lineGap = 1;

	/** Table of the characters included in this character map, sorted ascending. */
	private char[] chars = EMPTY_CHARS;

	/** Horizontal offset of each glyph (sum of the widths before it). */
	private int[] offsets = EMPTY_INTS;

	/** Table of widths corresponding to each character. */
	private int[] widths = EMPTY_INTS;

	/** Empty arrays used until the map has been read. */
	private static final char[] EMPTY_CHARS = new char[0];
	private static final int[] EMPTY_INTS = new int[0];

	/**
	 * Creates a character map from the given <code>InputStream</code>.
	 * <code>InputStream</code> is closed after it has been read.
	 */
	private CharMap(InputStream is) {
		DataInputStream dis = new DataInputStream(is);
		try {
			// Read the header data.
			version = dis.readUnsignedByte();
			ascent = dis.readByte();
			descent = dis.readByte();
			lineGap = dis.readUnsignedByte();

			// Read chars and widths.
			int len = dis.readUnsignedShort();
			chars = new char[len];
			offsets = new int[len];
			widths = new int[len];

			for (int i = 0; i < len; i++) {
				chars[i] = dis.readChar();
			}
			for (int i = 0; i < len; i++) {
				widths[i] = dis.readUnsignedByte();
			}

			// Compute the offsets.
			computeOffsets();
		} catch (IOException ex) {
			// Checked read failures are rethrown unchecked, keeping only the message.
			throw new RuntimeException(ex.getMessage());
		} finally {
			try {
				dis.close();
			} catch (IOException ignore) {
			}
		}
	}

	/** Fills in the offsets array using widths. */
	private void computeOffsets() {
		offsets = new int[widths.length];
		int ofs = 0;
		for (int i = 0; i < widths.length; ++i) {
			offsets[i] = ofs;
			// Widths 3, 5, 4 give offsets 0, 3, 8.
			ofs += widths[i];
		}
	}

	/**
	 * Reads a character map from the given stream.
	 */
	public static CharMap load(InputStream is) {
		return new CharMap(is);
	}

	/**
	 * Returns the character map version.
	 */
	public final int getVersion() {
		return version;
	}

	/**
	 * Returns the ascent value in pixels.
	 * 
	 * @see #getDescent()
	 */
	public final int getAscent() {
		return ascent;
	}

	/**
	 * Returns the descent value in pixels.
	 * 
	 * @see #getAscent()
	 */
	public final int getDescent() {
		return descent;
	}

	/**
	 * Returns the line gap in pixels.
	 */
	public final int getLineGap() {
		return lineGap;
	}

	/**
	 * Returns the horizontal offset of the glyph at the given index.
	 */
	final int getOffset(int n) {
		return offsets[n];
	}

	/**
	 * Returns the width of the glyph at the given index in pixels.
	 */
	public final int getWidth(int n) {
		return widths[n];
	}

	/**
	 * Returns the index of the given character, or of the white square
	 * character if the map does not contain it.
	 * 
	 * @param ch
	 *            the character whose index to return; SHARP S is never
	 *            converted to upper case
	 * @param upCase
	 *            convert the character to upper case before the lookup
	 */
	final int indexOf(char ch, boolean upCase) {
		// Sharp s is left as is because it has no single-character upper case.
		if (ch != '\u00df' && upCase) {
			ch = Character.toUpperCase(ch);
		}

		int lo = -1;
		int hi = chars.length;
		// The invariant is chars[lo] <= ch < chars[hi]; lo ends at the last entry not greater than
		// ch.
		while (hi - lo > 1) {
			int m = (hi + lo) / 2;
			if (chars[m] > ch) {
				hi = m;
			} else {
				lo = m;
			}
		}
		/* Test if we found what we were looking for, and return the index if so. */
		if (lo != -1 && chars[lo] == ch) {
			return lo;
		}

		/* Not found: fall back to the white square. */
		return indexOf('\u25A1', upCase); // WHITE SQUARE
	}
}
