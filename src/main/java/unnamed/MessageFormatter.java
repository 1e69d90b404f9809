/*
 * Renders text with a bitmap font whose glyphs sit side by side in one frame of a SpriteSheet. The
 * constructor reads the font's metrics from a stream and works out each glyph's offset in that
 * strip. Every draw and measure call maps a char to a table index through the binary search in
 * indexOf, and drawGlyph then clips to that glyph and draws the whole frame shifted under the
 * clip. The measuring methods use the same advance rules as the drawing methods (glyph width plus
 * spacing, one more pixel when bold), so alignment matches what gets drawn. measureLine leaves
 * lastCharPos where drawAligned reads it to centre the next line. wrap edits the caller's buffer
 * in place by inserting newlines.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Text rendering.
 *
 */
public final class MessageFormatter
{
	// "metric" data
	
	/**
	 * The characters's height, no leading included.
	 */
	private int height;
	
	/**
	 * The line leading.
	 */
	private int leading;
	
	/**
	 * The horizontal space between two adjacent characters.
	 */
	private int spacing;

	/**
	 * The width of the space character.
	 */
	private int spaceWidth;
	
	
	// data
	
	private char[] charCodes;
	/**
	 * Pixel offset of each glyph within the glyph strip, parallel to charCodes; it is the running
	 * sum of the widths of all earlier glyphs.
	 */
	private int[] charOffsets;
	/**
	 * Advance width of each glyph in pixels, without spacing, parallel to charCodes.
	 */
	private int[] charWidths;
	
	/**
	 * The graphics used by the font.
	 */
	private SpriteSheet sprites;
	
	/**
	 * The index of the sprites sheet within the sprite set.
	 */
	private int sheetIndex;
	
	
	// renderer
	
	/**
	 * The index of the last char rendered in measureLine() when centering a
	 * line of text. This is used by drawAligned() to adjust the centering.
	 */
	private int lastCharPos;
	
	/**
	 * This flag indicates that a to-be-drawn text needs to be converted to
	 * uppercase first.
	 */
	private boolean upperCase;
	
	
	// general
	
	/**
	 * Buffer used by some of the functions.
	 */
	private StringBuffer buffer;
	
	
	/**
	 * Constructor. Reads the characters' metrics from <code>fis</code>; the
	 * glyphs are drawn from the frame <code>gfxIndex</code> of the sprite
	 * sheet <code>f</code>.
	 * 
	 * @param fis			the font characters' metrics stream
	 * @param f				the font SpriteSheet
	 * @param gfxIndex		the SpriteSheet's frame index
	 * @param uppercase		a flag indicating that UPPERCASE mode has to be
	 * 						applied to the characters before their look-up
	 * @throws java.io.IOException
	 */	
	public MessageFormatter( InputStream fis, SpriteSheet f, int gfxIndex, boolean uppercase ) throws IOException
	{
		sprites = f;
		sheetIndex = gfxIndex;
		upperCase = uppercase;
		
		// The stream is read in this fixed order: height, leading, spacing, space width, glyph
		// count, then every char code, then every width.
		final DataInputStream dis = new DataInputStream( fis );
		
		height = dis.readUnsignedByte();
		// Leading and spacing are signed bytes, so negative values pull lines or characters closer
		// together.
		leading = dis.readByte();
		spacing=dis.readByte();
		spaceWidth = dis.readUnsignedByte();

		// Glyph count as an unsigned 16-bit value, from 0 to 65535; the three tables are all sized
		// to it.
		final int len = dis.readUnsignedShort();
		
		charCodes = new char[len];
		charOffsets = new int[len];
		charWidths = new int[len];
		
		// Codes are 16-bit big-endian chars, and indexOf's binary search needs them in ascending
		// order.
		for( int i = 0; i < len; ++i )
		{
			charCodes[i] = dis.readChar();
		}
		
		// Offsets are cumulative: widths 3, 5, 4 give offsets 0, 3, 8.
		for( int i = 0, offset = 0; i < len; ++i )
		{
			charWidths[i] = dis.readUnsignedByte();
			charOffsets[i] = offset;
			offset += charWidths[i];
		}

		buffer = new StringBuffer();
	}

	
	/**
	 * Substitute all occurrences <code>{X}</code> within the source string,
	 * where <code>X</code> is an index between 0 and <code>substitutes.length -
	 * 1</code> for the corresponding substitutes.
	 */
	public static StringBuffer substitute( StringBuffer sb, StringBuffer[] substitutes )
	{
		// Works on a copy, so the caller's sb is never changed.
		final StringBuffer s = new StringBuffer( sb.toString() );
		// Each index is replaced only at its first occurrence, because the inner loop breaks after
		// one replacement. Only the single character between braces is parsed, so only substitutes
		// 0 to 9 can ever match.
		for( int i = 0; i < substitutes.length; ++i )
		{
			// len is taken before any edit; that holds only because the loop stops right after the
			// first edit.
			final int len = s.length();
			for( int j = 0; j < len; ++j )
			{
				boolean stop = false;
				// When a brace pair encloses a non-digit, Integer.parseInt throws
				// NumberFormatException.
				if( ( s.charAt( j ) == '{' ) && ( j + 2 < len ) && ( s.charAt( j + 2 ) == '}' ) && ( Integer.parseInt( new StringBuffer().append("").append( s.charAt( j + 1 ) ).toString() ) == i ) )
				{
						for( int k = 0; k < 3; ++k )
						{
							s.deleteCharAt( j );
						}
						// Example: "Bet {0}" with substitutes[0] = "5" becomes "Bet 5".
						s.insert( j, substitutes[i] );
						stop = true;
				}
				if( stop ) break;
			}
		}
		
		return s;
	}
	

	/**
	 * Draws a currency amount, given in cents, at the <code>(x, y)</code>
	 * coordinates.
	 * 
	 * @param g			graphics context
	 * @param value		the amount to convert and display, in cents
	 * @param fancy		a flag to display large amounts in K units
	 * @param x			destination horizontal coordinate
	 * @param y			destination vertical coordinate
	 * @param anchor	text alignment
	 */
	public final void drawAmount( long value, boolean fancy, int x, int y, int anchor, Graphics g )
	{
		// Reuses the shared buffer field, which is then passed straight to drawAligned.
		buffer.setLength( 0 );
		
		buffer.append( '$' );
		
		// round toward zero (!!!)
		long amount = value / 100;
		
		// Set once the first non-zero digit (or the units digit) is reached; from then on every
		// digit is appended, zeros included.
		boolean leadingZeros = false;		
		
		// display K
		boolean exit = false;
		// 1000000 cents is 10000 dollars; smaller amounts are always printed in full.
		if( fancy && value >= 1000000 ) exit = true;
		
		// extract amount
		for( int i = powersOfTen.length - 1; i >= 0; --i )
		{
			// Walks from 10^9 down, peeling off one decimal digit of the whole-dollar amount per
			// step. Example: value 123456 gives amount 1234; digits start at i = 3, so the text is
			// "$1234", and cents 56 then make "$1234.56".
			long n = amount / powersOfTen[i];
			if( ( !leadingZeros && n != 0 ) || i == 0 ) leadingZeros = true;
			amount %= powersOfTen[i];
			
			if( leadingZeros ) buffer.append( n );
			// In K mode the loop stops after the thousands digit, which drops the last three
			// digits. Example: value 12345600 (amount 123456) appends 1, 2, 3 and then 'K', giving
			// "$123K".
			if( exit && i < 4 ) break; // display K's
		}
		
		// add cents
		long cents = value % 100;
		if( exit )
			buffer.append( 'K' );
		else if( cents != 0 )
		{
			// Cents always take two digits: 5 cents appends ".05". Whole amounts print no decimal
			// part.
			buffer.append( '.' ).append( cents / 10 ).append( cents % 10 );
		}
		
		drawAligned( buffer, false, x, y, anchor, g );
	}
	
	
	/**
	 * Draws up to <code>ll</code> lines of the text represented by the data of
	 * <code>buffer</code>, starting from line <code>fl</code>, at the
	 * <code>(x, y)</code> coordinates.
	 * 
	 * @param g		graphics context
	 * @param fl	draw from this line number
	 * @param ll	the number of lines to draw (0 means draw whole buffer)
	 * @param x		destination horizontal coordinate
	 * @param y		destination vertical coordinate
	 */
	public final void drawLines( StringBuffer buffer, final int fl, final int ll, int x, int y, Graphics g )
	{
		// Start x of every line; x returns to it after each newline.
		final int ox = x;
		int l = buffer.length();
		
		// position to the first line; if it is not found, the scan stops on
		// the last character
		int i = 0, line = 0;
		// Example: with fl = 2 on "a\nb\nc", the scan stops on the second newline and drawing
		// starts at 'c' (index 4).
		if( fl != 0 )
		{
			for( int j = 0; j < l; ++j )
			{
				i = j;
				if( buffer.charAt( j ) == '\n' && ++line == fl )
				{
					i = j + 1; // move to the next char
					break;
				}
			}
		}
		
		// render
		line = 0;
		char c;
		for( ; i < l; ++i )
		{
			if( ( c = buffer.charAt( i ) ) == '\n' )
			{
				// line counts the newlines met while drawing. With ll = 0 it never equals ll, so
				// the rest of the buffer is drawn; with ll = 1 drawing stops at the first newline.
				if( ++line == ll ) break;
				x = ox;
				y += this.getLineHeight();
			}
			else
			{
				// drawChar returns the bare width, so spacing is added here after every character,
				// spaces included.
				x += this.drawChar( c, x, y, g ) + spacing;
			}
		}
	}
	
	
	/**
	 * Draws the text represented by the data of <code>buffer</code> at the
	 * <code>(x, y)</code> coordinates, aligned according to
	 * <code>anchor</code>.
	 * 
	 * @param g			graphics context
	 * @param text		the text to draw
	 * @param bold		whether the text uses the bold font variation
	 * @param x			destination horizontal coordinate
	 * @param y			destination vertical coordinate
	 * @param anchor	text alignment
	 */
	public final void drawAligned( StringBuffer buffer, boolean bold, int x, int y, int anchor, Graphics g )
	{
		int ox = x;
		// Reset before measureLine can update it, so the first centred line is measured from index
		// 0.
		lastCharPos = 0;
		
		// Anchors are bit flags that are tested one by one; with none set, (x, y) is the top-left
		// corner. RIGHT uses the widest line, while HCENTER uses the first line only.
		if( ( anchor & RIGHT ) != 0 )
			x -= measureWidth( buffer, bold );
		
		if( ( anchor & HCENTER ) != 0 )
			x -= measureLine(buffer, bold, 0) / 2; // only the first line
		
		if( ( anchor & BOTTOM ) != 0 )
			y -= measureHeight( buffer );
		
		if( ( anchor & VCENTER ) != 0 )
			y	-= measureHeight( buffer ) >> 1;

		
		// draw the line
		final int l = buffer.length();
		
		// x0 and y0 are the pen position; x keeps the current line's start for the next newline.
		for( int i = 0, x0 = x, y0 = y; i < l; ++i )
		{
			switch( buffer.charAt( i ) )
			{
			case '\n':		// newline control character, draw next line
				// The previous measureLine call left lastCharPos just past the newline that ended
				// its line, so each centred line is measured on its own. Example: for "ab\ncd" the
				// first measure sets lastCharPos to 3, the 'c'.
				if( ( anchor & HCENTER ) != 0 )
				{
					// the next line starts at lastCharPos
					x = ox - measureLine( buffer, bold, lastCharPos ) / 2;
				}
				x0 = x;
				y0 += this.getLineHeight();
				break;
				
			case ' ':
				// Spaces never go through indexOf, so a font needs no glyph for ' '.
				x0 += spaceWidth + spacing;
				break;
				
			default:			// char confirmed, render it
				int ch = indexOf(buffer.charAt( i ));
				drawGlyph( x0, y0, ch, g );
				// Bold draws the glyph twice, one pixel apart, and advances one extra pixel,
				// matching the +1 in measureWidth and measureLine.
				if( bold )
				{
					drawGlyph( x0 + 1, y0, ch, g );
					x0 += charWidths[ch] + spacing + 1;
				}
				else
					x0 += charWidths[ch] + spacing;
			}
		}
	}
	
	
	/**
	 * Draws a single character at the specified position. This is used by
	 * <code>drawLines()</code>.
	 * @param c	the character to draw
	 * @param x	destination horizontal coordinate
	 * @param y	destination vertical coordinate
	 * @param g	graphics context
	 * @return	the character width
	 */
	public final int drawChar( char c, int x, int y, Graphics g )
	{
		// Returns the width without spacing; drawLines adds the spacing itself.
		if( c == ' ' ) return spaceWidth;
		
		final int ch = indexOf(c);
		drawGlyph( x, y, ch, g );
		return charWidths[ch];
	}
	
	
	/**
	 * Draws the specified glyph at the given position on the display.
	 * Intended for internal use by <code>drawChar()</code> and
	 * <code>drawAligned()</code>.
	 * The given character code is meant as an index for the arrays of metrics.
	 * 
	 * @param x		horizontal position
	 * @param y		vertical position
	 * @param c		character code
	 * @param g		graphics context
	 */
	private void drawGlyph( int x, int y, int c, Graphics g )
	{
		// The glyph frame is selected before every draw, so this does not depend on what
		// currentFrame held before.
		sprites.currentFrame = sheetIndex;
		
		// save the clip, to restore it afterwards
		final int curX = g.getClipX(), curY = g.getClipY(), curW = g.getClipWidth(), curH = g.getClipHeight();

		// The glyph strip is folded into rows as wide as the frame. Example: frame width 100 and
		// offset 230 give column 30, row 2, so yc = 2 * height.
		final int len = sprites.getFrameWidth();
		final int xc = charOffsets[c] % len;
		final int yc = ( charOffsets[c] / len ) * height;
		
		// clipRect intersects with the caller's clip, so a glyph never draws outside it; the saved
		// clip is restored right after.
		g.clipRect( x, y, charWidths[c], height );
		sprites.drawFrame( x - xc, y - yc, g );
		
		g.setClip( curX, curY, curW, curH );
	}
	
	
	/**
	 * Returns the width of the longest line fr the supplied string.
	 * The method correctly supports the newline character ('\n'), allowing for
	 * multi-line strings' sizes to be determined by simply returning the
	 * largest occurrence among all lines.
	 * 
	 * @param buffer	a <code>StringBuffer</code> instance containing the text
	 * @param bold		whether the text uses the bold font variation
	 * @return			the width of the string when rendered with this font
	 */
	public final int measureWidth( StringBuffer buffer, boolean bold )
	{
		// m is the widest line finished so far, and w is the line being measured.
		int m = 0;
		
		int w = 0;
		char c;
		final int l = buffer.length();
		for( int i = 0; i < l; ++i )
		{
			switch( c = buffer.charAt( i ) )
			{
			case '\n':
				m = Math.max( m, w );
				w = 0;
				break;
				
			case ' ':
				w += spaceWidth + spacing;
				break;
				
			default:
				int ch = indexOf(c);
				w += charWidths[ch] + spacing;
				if( bold ) w++;
			}
		}
		// The last line has no trailing newline, so it is compared here.
		return Math.max( w, m );
	}
	
	
	/**
	 * Returns the width of the given character when used with the specified font.
	 * @param ch
	 * @param bold Text style
	 * @return the character width when used with the font
	 */
	public final int charWidth( char ch, boolean bold )
	{
		// Like measureWidth, bold adds one pixel to a glyph, and a newline counts as zero width.
		switch(ch) {
			case ' ':
				return spaceWidth+spacing;
			
			case '\n':
				return 0;

			default:
				int i = indexOf(ch);
				return  charWidths[i] + spacing + ( bold ? 1 : 0 );
		}
		
	}
	
	
	/**
	 * Returns the length of a line starting from the given position.
	 * The search continues in the <code>StringBuffer</code> <i>b</i> starting
	 * at position <code>si</code> until either a newline control character
	 * ('\n') or the end of the text is met.
	 * 
	 * @param b		a <code>StringBuffer</code> instance containing the text
	 * @param bold	whether the text uses the bold font variation
	 * @param si	the position of the first character in the String <i>s</i>
	 * @return		the width of the string when rendered with this font
	 */
	private int measureLine( StringBuffer b, boolean bold, int si )
	{
		int w = 0;
		char c;
		final int l = b.length();
		for( int i = si; i < l; ++i )
		{
			// save the character position, so the caller will need to fetch it
			// for calculations of the beginning of a horizontally centered
			// line
			lastCharPos = i;
			
			switch( c = b.charAt( i ) )
			{
			case '\n':
				// Setting i to l leaves the loop with lastCharPos on the newline; the increment
				// after the loop moves it to the next line's first char.
				i = l; // get out of here
				break;
				
			case ' ':
				w += spaceWidth + spacing;
				break;
				
			default:
				int ch = indexOf(c);
				w += charWidths[ch] + spacing;
				if( bold ) w++;
			}
		}
		// When the text ends without a newline, lastCharPos becomes b.length().
		lastCharPos++;
		
		return w;
	}
	
	
	/**
	 * Returns the height of the text buffer.
	 * The method correctly supports the newline character ('\n') by counting
	 * the newlines found while scanning the buffer.
	 * Each newline increases the height by one line.
	 * 
	 * @param b		a <code>StringBuffer</code> instance containing the text
	 * @return		the height of the text in pixels
	 */
	private int measureHeight( StringBuffer b )
	{
		int len = 0;
		// An empty buffer has height 0. Otherwise the height is one line plus one line per
		// newline, so a trailing newline adds an empty line.
		if( ( len = b.length() ) == 0 ) return len;
		
		final int lineHeight = getLineHeight();
		
		int h = lineHeight; // at least one line
		
		for( int i = 0; i < len; ++i )
		{
			if( b.charAt(i) == '\n' )
				h += lineHeight;
		}
		
		return h;
	}
	
	
	/**
	 * Returns the font line height, leading included.
	 * 
	 * @return		the font line height, leading included
	 */
	public final int getLineHeight()
	{
		// leading can be negative, so a line can be shorter than the glyph height.
		return height + leading;
	}
	
	
	/**
	 * Returns the font height, no leading included.
	 * 
	 * @return		the font height, no leading included
	 */
	public final int getHeight()
	{
		return height;
	}
	
	
	/**
	 * Fills <code>buffer</code> with the text formatted so that all lines do
	 * not exceed the maximum length given.
	 * The <code>StringBuffer</code> may change, i.e. the resulting string may
	 * contain line terminators.
	 * <p>In detail: for each possible line longer than
	 * <code>maxLength</code> pixels, a newline control character ('\n') is
	 * inserted after the last complete word fitting the length limits.
	 * <p>The text wrap is performed only after the end of words, which are
	 * detected by the presence of spaces (' '). Words that are longer than the
	 * maximum length are left untouched.
	 * 
	 * @param buffer		the text to format
	 * @param maxWidth		the maximum length of each line
	 * @return				the number of lines in the formatted text
	 */
	public final int wrap( StringBuffer buffer, int maxWidth )
	{
		// Scans word by word. wl sums the width of the current word, ll the width of the words
		// already on the line, and wis marks where the word starts. At each space or newline the
		// word is checked against the line plus one space; if it does not fit, a newline goes in
		// at wis and the space before it is removed.
		int numLines = 1;					// there is at least one line
		int bufferLength = buffer.length();	// length of the buffer under scan
		int wl = 0;							// word length in pixels
		int ll = 0;							// length of the line in scanning
		int wis = 0;						// word left index in the string
			
		// Width of one space, including the gap after it.
		final int sl = spaceWidth + spacing;
		
		char ch;
		for( int i = 0; i < bufferLength; ++i )
		{
			switch( ch = buffer.charAt( i ) )
			{
			case '\n':
				
				++numLines;

				// if this line and the following word both exceed the maximum
				// allowed width, insert a newline before the beginning of the
				// word
				if( ll > 0 && ll + sl + wl > maxWidth )
				{
					++numLines;
					
					// new line break where the word starts
					++i;
					++bufferLength;
					buffer.insert( wis, '\n' );
					
					// remove the previous space if any
					if( wis > 0 )
					{
						if( buffer.charAt( wis - 1 ) == ' ' )
						{
							buffer.deleteCharAt( wis - 1 );
							--bufferLength;
							--i;
						}
					}
				}
				
				// A newline always starts a fresh line, so line and word widths are reset.
				ll = wl = 0;
				wis = i + 1;
				break;
				
			case ' ':

				// if this line and the following word both exceed the maximum allowed width,
				if( ll > 0 && ll + sl + wl > maxWidth )
				{
					++numLines;
					
					// the word will need to go in the following line
					++i; // next newline position
					++bufferLength;
					buffer.insert( wis, '\n' );
					
					// remove the previous space (!!!)
					if( wis > 0 )
					{
						if( buffer.charAt( wis - 1 ) == ' ' )
						{
							buffer.deleteCharAt( wis - 1 );
							--bufferLength;
							--i;
						}
					}
					
					// reset line length and word length with the characters
					// fetched until now
					ll = wl;
					wl = 0;
				}
				// else, add the word to the current line
				else
				{
					ll += wl + sl;
					wl = 0;
				}
				
				// next space position
				wis = i + 1;
				break;
				
			default:
				// wrap does not add the bold pixel, so bold text may come out wider than maxWidth.
				wl += charWidths[indexOf(ch)] + spacing;
			}
		}
		
		// end of text:
		// if this line and the following word both exceed the maximum allowed width
		if( ll > 0 && ll + sl + wl > maxWidth )
		{
			// the word will need to go in the following line
			++numLines;
			buffer.insert( wis, '\n' );
			
			// remove the previous space (!!!)
			if( wis > 0 )
			{
				if( buffer.charAt( wis - 1 ) == ' ' ) buffer.deleteCharAt( wis - 1 );
			}
		}
		
		// The count includes lines from newlines already in the text.
		return numLines;
	}
	
	
	/**
	 * Returns the position of the char <code>c</code> into the buffers
	 * which are metrics for this font.
	 * <p>If the character specified does not exist in the buffer, the method
	 * returns the position of the '\u25a1' placeholder character instead
	 * (assuming all metric tables buffers are sorted by char code!!!).
	 * 
	 * @param c 		the character to locate
	 * @return			the position of <code>c</code> within the chars buffer
	 */
	private int indexOf( char c )
	{
		// to uppercase, if needed
		if( c != '\u00DF' && upperCase ) c = Character.toUpperCase( c );

		// search for the character, using a dichotomic search
		int curPos, fp = -1, lp = charCodes.length;
		
		// loop invariants:
		// 1) -1   <= fp < lp 	<= s.length
		// 2) s[i] <= c			, if 0 <= i <= fp
		// 3) s[i] > c			, if lp <= i <= s.length - 1
		// while exit condition:
		// 4) lp - fp == 1
		while( ( lp - fp ) > 1 )
		{
			// The midpoint always lies strictly between fp and lp, so the gap shrinks every pass.
			// The loop ends with fp on the last index whose code is <= c, or -1 if there is none.
			curPos = ( lp + fp ) / 2;
			if( charCodes[curPos] > c )
				lp = curPos;
			else
				fp = curPos;
		}
		
		// c not in the charCodes
		if( fp == -1 || charCodes[fp] != c )
		{
			// Lookup missing character
			return indexOf('\u25a1');
		}
		// Exact match: fp indexes all three metric tables.
		return fp;
	}
	
	
	/**
	 * Table of powers of 10, used to format currency amounts.
	 */
	private static final int[] powersOfTen = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000 };


	/*
	 * Anchor flags, with the same values as in Graphics.
	 */	
	static final int RIGHT		= Graphics.RIGHT;
	
	static final int HCENTER	= Graphics.HCENTER;
	
	static final int BOTTOM		= Graphics.BOTTOM;
	
	static final int VCENTER	= Graphics.VCENTER;
}
