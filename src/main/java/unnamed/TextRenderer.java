/*
 * Draws text with a bitmap font, cutting each glyph out of a sprite sheet frame by clipping and
 * offsetting. drawText aligns by flags and, for centred multi-line text, relies on measureLine
 * leaving charIndex at the next line's start. textWidth, textHeight and charAdvance measure with
 * the same spacing, wrapText splits text into lines that fit a width where it can, and drawLines
 * draws such a list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextRenderer
{
    public final CharMap font;
    private final boolean bold;
    /**
     * Sheet frame set before every glyph, so renderers sharing a sheet each draw in their own
     * frame.
     */
    private final int colorId;
    /**
     * Written by measureLine, read by drawText to find where the next line starts.
     */
    private int charIndex;
    private final SpriteSheet tiles;

    public TextRenderer(SpriteSheet tiles, int colorId, boolean bold, CharMap font) {
        this.colorId = colorId;
        this.tiles = tiles;
        this.bold = bold;
        this.font = font;
    }

    public final void drawText(String text, boolean outline, int x, int y, int flags, Graphics g) {
        int pivotX = x;
        charIndex = 0;
        // 0x8 shifts left by the widest line, 0x1 by half the first line, 0x20 up by the full
        // height and 0x2 up by half; set flags add their shifts.
        if ((flags & 0x8) != 0) {
            x -= textWidth(text, outline);
        }
        if ((flags & 0x1) != 0) {
            x -= measureLine(text, outline, 0) / 2;
        }
        if ((flags & 0x20) != 0) {
            y -= textHeight(text);
        }
        if ((flags & 0x2) != 0) {
            y -= textHeight(text) / 2;
        }
        int pen;
        pen = x;
        for (int index = 0, len = text.length(); index < len; ++index) {
            final char ch;
            switch (ch = text.charAt(index)) {
                case '\n':
                    // When centring, each line gets its own x from pivotX and its width; otherwise
                    // lines restart at one left edge, so right-aligned lines stay flush left with
                    // each other.
                    if ((flags & 0x1) != 0) {
                        x = pivotX - measureLine(text, outline, charIndex) / 2;
                    }
                    pen = x;
                    y += lineHeight();
                    continue;
                case ' ':
                    pen += font.getLineGap() + font.getDescent();
                    continue;
            }
            final int glyph;
            drawGlyph(pen, y, glyph = font.indexOf(ch, bold), g);
            if (outline) {
                drawGlyph(pen + 1, y, glyph, g);
                pen += font.getWidth(glyph) + font.getDescent() + 1;
            }
            else {
                pen += font.getWidth(glyph) + font.getDescent();
            }
        }
    }

    private void drawGlyph(int x, int y, final int glyph, Graphics g) {
        tiles.currentFrame = colorId;
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        // Glyphs starting past the clip's right or bottom edge are skipped; partly visible ones
        // are trimmed by the clip below.
        if (x > clipX + clipWidth || y > clipY + clipHeight) {
            return;
        }
        final int cellWidth = tiles.getFrameWidth();
        final int cellIndex;
        // The offset is a linear sheet position: frame width 100 and offset 230 give 30 pixels
        // across and row 2, each row getVersion() pixels high.
        final int col = (cellIndex = font.getOffset(glyph)) % cellWidth;
        final int row = cellIndex / cellWidth * font.getVersion();
        // Drawing the frame shifted by (col, row) inside this glyph box shows only the glyph at
        // (x, y); the old clip must be restored or later drawing stays boxed in.
        g.clipRect(x, y, font.getWidth(glyph), font.getVersion());
        tiles.draw(x - col, y - row, g);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final int textWidth(String text, boolean outline) {
        int rowWidth = 0;
        int maxWidth = 0;
        for (int index = 0, len = text.length(); index < len; ++index) {
            final char ch;
            switch (ch = text.charAt(index)) {
                case '\n':
                    maxWidth = Math.max(maxWidth, rowWidth);
                    rowWidth = 0;
                    continue;
                case ' ':
                    rowWidth += font.getLineGap() + font.getDescent();
                    continue;
            }
            rowWidth += font.getWidth(font.indexOf(ch, bold)) + font.getDescent();
            if (outline) {
                ++rowWidth;
            }
        }
        return Math.max(rowWidth, maxWidth);
    }

    public final int charAdvance(final char ch) {
        switch (ch) {
            case '\n':
                return 0;
            case ' ':
                return font.getLineGap() + font.getDescent();
            default:
                return font.getWidth(font.indexOf(ch, bold)) + font.getDescent();
        }
    }

    /**
     * Sums widths up to the next newline or the end, leaving charIndex just past that newline, or
     * at the length.
     */
    private int measureLine(String text, boolean outline, int start) {
        int rowWidth = 0;
        for (int len = text.length(); start < len; ++start) {
            charIndex = start;
            final char ch;
            switch (ch = text.charAt(start)) {
                case '\n':
                    start = len;
                    continue;
                case ' ':
                    rowWidth += font.getLineGap() + font.getDescent();
                    continue;
            }
            rowWidth += font.getWidth(font.indexOf(ch, bold)) + font.getDescent();
            if (outline) {
                ++rowWidth;
            }
        }
        ++charIndex;
        return rowWidth;
    }

    /**
     * One lineHeight per line, so a trailing newline adds a line.
     */
    public final int textHeight(String text) {
        final int len;
        if ((len = text.length()) == 0) {
            return len;
        }
        int total;
        final int n = total = lineHeight();
        for (int i = 0; i < len; ++i) {
            if (isNewline(text.charAt(i))) {
                total += n;
            }
        }
        return total;
    }

    public final int lineHeight() {
        return font.getVersion() + font.getAscent();
    }

    /**
     * Greedy wrap: lineWidth is the current line's width, tailWidth the part after its last space.
     * A line ends when a char brings it to width, at a newline or at the last char, and is cut
     * after its last space or, with none, at the current char, which can leave it wider than
     * width. With width 20 and 5 per char, "ab cd" reaches 20 at 'c', giving "ab ", then "cd" fits
     * at the end.
     */
    public final TextList wrapText(String txt, int width) {
        final Vector vector = new Vector();
        int breakIndex = 0;
        int lineWidth = 0;
        int tailWidth = 0;
        int lineStart = 0;
        for (int i = 0; i < txt.length(); i++) {
            char curChar = txt.charAt(i);
            final int charLength;
            lineWidth += (charLength = this.charAdvance(curChar));
            tailWidth += charLength;
            if (curChar == ' ') {
                breakIndex = i;
                tailWidth = 0;
            }
            int last = i + 1 == txt.length() ? 1 : 0;
            if (lineWidth >= width || last != 0 || isNewline(curChar)) {

                // With no space since lineStart, or at the end of text when the line still fits,
                // the line is cut at the current character.
                if (breakIndex - lineStart <= 0 || (last != 0 && lineWidth < width)) {
                    breakIndex = i;
                    tailWidth = 0;
                }
                if (isNewline(curChar)) {
                    addLine(txt, vector, lineStart, i);
                    lineStart = i + 1;
                    tailWidth = 0;
                } else {
                    addLine(txt, vector, lineStart, breakIndex + 1);
                    lineStart = breakIndex + 1;
                }
                // Width of the chars carried past the cut starts the next line.
                lineWidth = tailWidth;
                tailWidth = 0;
            }
        }
        // Adds what is left when the last cut was made at an earlier space.
        if (lineStart < txt.length()) {
            addLine(txt, vector, lineStart, txt.length());
        }
        final TextList lines = new TextList(vector);
        return lines;
    }

    private static void addLine(String txt, Vector vector, int start, int end) {
        vector.addElement(txt.substring(start, end));
    }

    private static boolean isNewline(char ch) {
        return ch == '\n';
    }

    /**
     * Draws every line lineHeight apart, each aligned on its own; an empty list draws nothing as
     * min is then -1.
     */
    public final void drawLines(TextList list, int x, int y, int flags, Graphics g) {
        final int min = Math.min(list.getCount() - 1, list.getCount());
        final int step = lineHeight();
        for (int i = 0; i <= min; i++) {
            drawText(list.getLabel(i), false, x, y, flags, g);
            y += step;
        }
    }
}
