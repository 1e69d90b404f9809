import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the game's resource files into the directory given as the only argument (this one):
 * Colors.dat, the placeholder .gfx/.png images (blank frames of the sizes and counts the code
 * indexes), the bitmap fonts (.fnt and their ...FontGfx_<size>.gfx sheets, glyphs rasterised from
 * the DejaVu Sans TrueType files without anti-aliasing) and the text tables (one UTF-8 text per
 * line). The build does not run it; its output is committed.
 *
 *     java src/main/resources/GenerateResources.java src/main/resources
 */
public class GenerateResources {
    static File dir;

    public static void main(String[] args) throws Exception {
        dir = new File(args[0]);
        colors();
        images();
        fonts();
        texts();
    }

    // ---------------------------------------------------------------- Colors.dat

    /**
     * Palette: index 2 is the screen background, 8/7 dialog fill/border, 11/12 list and selection,
     * 20/21 the button and title backgrounds TableOptionsScreen picks its label fonts by.
     */
    static final String[] COLORS = {
        "000000", "FFFFFF", "0B4F2A", "204060", "FFD040", "000000", "808080", "C0C0C0",
        "1E2A3A", "0E5A30", "404040", "183828", "3A7A50", "2A3A4A", "E0E0E0", "A0A0A0",
        "606060", "2E6E9E", "FF4040", "FF8000", "C8D0D8", "0B4F2A", "FFFFFF", "000000",
    };

    static void colors() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(COLORS.length);
        for (String c : COLORS) {
            out.writeShort(c.length());
            out.writeChars(c);
        }
        write("Colors.dat", bytes.toByteArray());
    }

    // ---------------------------------------------------------------- placeholder images

    /** Dark frames for white text; the wide wizard buttons are light, for the black labels colour 20 selects. */
    static final Color FILL = new Color(0x3C, 0x4A, 0x58);
    static final Color EDGE = new Color(0xA8, 0xB8, 0xC8);
    static final Color LIGHT_FILL = new Color(0xC8, 0xD0, 0xD8);
    static final Color LIGHT_EDGE = new Color(0x30, 0x38, 0x40);
    static Color fill = FILL, edge = EDGE;

    /** A sheet: frame i has size w[i] x h[i]; frames are placed left to right in rows. */
    static void gfx(String name, int count, int w, int h, int[][] overrides) throws IOException {
        gfx(name, count, w, h, overrides, new int[0]);
    }

    /** As above; the frames listed in light are drawn light. */
    static void gfx(String name, int count, int w, int h, int[][] overrides, int[] light) throws IOException {
        int[] fw = new int[count];
        int[] fh = new int[count];
        for (int i = 0; i < count; i++) {
            fw[i] = w;
            fh[i] = h;
        }
        for (int[] o : overrides) {
            for (int i = o[0]; i <= o[1]; i++) {
                fw[i] = o[2];
                fh[i] = o[3];
            }
        }
        int rowLimit = 256;
        int[] fx = new int[count];
        int[] fy = new int[count];
        int x = 0, y = 0, rowH = 0, width = 0;
        for (int i = 0; i < count; i++) {
            if (x > 0 && x + fw[i] > rowLimit) {
                x = 0;
                y += rowH;
                rowH = 0;
            }
            fx[i] = x;
            fy[i] = y;
            x += fw[i];
            rowH = Math.max(rowH, fh[i]);
            width = Math.max(width, x);
        }
        BufferedImage img = new BufferedImage(width, y + rowH, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < count; i++) {
            blank(g, fx[i], fy[i], fw[i], fh[i]);
        }
        fill = LIGHT_FILL;
        edge = LIGHT_EDGE;
        for (int i : light) {
            blank(g, fx[i], fy[i], fw[i], fh[i]);
        }
        fill = FILL;
        edge = EDGE;
        g.dispose();
        writeGfx(name, fx, fy, fw, fh, img);
    }

    static void writeGfx(String name, int[] fx, int[] fy, int[] fw, int[] fh, BufferedImage img) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(fx.length);
        for (int i = 0; i < fx.length; i++) {
            out.writeShort(fx[i]);
            out.writeShort(fy[i]);
            out.writeShort(fw[i]);
            out.writeShort(fh[i]);
        }
        ImageIO.write(img, "png", out);
        write(name, bytes.toByteArray());
    }

    /** A png cut by the code into cols x rows frames of w x h. */
    static void png(String name, int cols, int rows, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(cols * w, rows * h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                blank(g, c * w, r * h, w, h);
            }
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        write(name, bytes.toByteArray());
    }

    static void blank(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(edge);
        g.drawRect(x, y, w - 1, h - 1);
    }

    static void images() throws IOException {
        gfx("IntroGfx.gfx", 1, 176, 220, new int[0][]);
        // 0,1 card faces; 6,7 card backs; 10-13 the player's card slots; 23-28 the heads-up rank
        // icons; the rest icons.
        gfx("InGameGfx.gfx", 32, 12, 12, new int[][] {{0, 1, 16, 24}, {6, 7, 16, 24}, {10, 13, 20, 28}});
        gfx("AlphaGfx.gfx", 16, 14, 14, new int[0][]);
        // 3-6 arrows, 17 value button (its label sits SizeConstants.iconGap = 11 below the top),
        // 24-28 token covers, 26 the corner icon, 29/30 wide buttons.
        gfx("WizGfx.gfx", 32, 12, 12, new int[][] {{3, 6, 12, 30}, {17, 17, 100, 30}, {24, 28, 24, 24},
            {26, 26, 16, 16}, {29, 30, 150, 24}}, new int[] {29, 30});
        gfx("PickerButtonGfx.gfx", 4, 16, 16, new int[0][]);
        // 0/1 the soft key panes, 2/3 the centre piece between them.
        gfx("TouchButtonGfx.gfx", 4, 76, 20, new int[][] {{2, 3, 24, 20}});
        gfx("DialogButtonGfx.gfx", 4, 60, 18, new int[0][]);
        gfx("DialogWindowGfx.gfx", 4, 8, 8, new int[0][]);
        gfx("AvatarGfx.gfx", 10, 24, 24, new int[0][]);
        for (String opp : new String[] {"AsianOppGfx.gfx", "StephOppGfx.gfx", "CidOppGfx.gfx", "SirROppGfx.gfx"}) {
            gfx(opp, 16, 32, 32, new int[0][]);
        }
        // Rank and suit marks, Dimensions.cardFrameWidth x cardFrameHeight, frames 0-64.
        png("cards.png", 13, 5, 7, 9);
        png("pot.png", 8, 1, 16, 16);
        png("waitwheel.png", 8, 1, 41, 41);
        // The popup's border tiles: flat, so the popup reads as one panel.
        edge = FILL;
        png("blocks.png", 3, 3, 8, 8);
        edge = EDGE;
        png("MenuIcons.png", 10, 8, 32, 32);
        png("panelbackground.png", 1, 1, 176, 80);
        png("PickerBackground.png", 1, 1, 176, 116);
        png("Selector.png", 1, 1, 12, 12);
        // The table backgrounds are felt green, so the frames drawn on them stand out.
        fill = new Color(0x0E, 0x5A, 0x30);
        edge = fill;
        png("emptytable.png", 1, 1, 176, 220);
        png("HeadsupTable.png", 1, 1, 176, 220);
        fill = FILL;
        edge = EDGE;
    }

    // ---------------------------------------------------------------- fonts

    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    /** Characters of every font, ascending; U+25A1 is the fallback for characters not listed. */
    static char[] charset() {
        StringBuilder sb = new StringBuilder();
        for (char c = 0x21; c <= 0x7E; c++) sb.append(c);
        for (char c = 0xA1; c <= 0xFF; c++) if (c != 0xAD) sb.append(c);
        sb.append('\u20AC');
        sb.append('\u25A1');
        return sb.toString().toCharArray();
    }

    static class Strip {
        char[] chars;
        int[] widths;
        int height;
        int baseline;
        BufferedImage[] glyphs;
        int total;
        /** 2 when every glyph cell has a column and a row more on each side for an outline (see outlined). */
        int pad;
    }

    static Strip rasterise(boolean bold, int size) throws Exception {
        Font font = Font.createFont(Font.TRUETYPE_FONT,
                new File(DEJAVU + (bold ? "DejaVuSans-Bold.ttf" : "DejaVuSans.ttf"))).deriveFont((float) size);
        char[] all = charset();
        int cell = size * 3;
        int baseline = size * 2;
        int top = Integer.MAX_VALUE, bottom = -1;
        List<Character> chars = new ArrayList<>();
        List<BufferedImage> cut = new ArrayList<>();
        List<int[]> cols = new ArrayList<>();
        List<BufferedImage> raw = new ArrayList<>();
        for (char c : all) {
            BufferedImage img = new BufferedImage(cell, cell, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setFont(font);
            g.setColor(Color.WHITE);
            g.drawString(String.valueOf(c), size / 2, baseline);
            g.dispose();
            int minX = cell, maxX = -1;
            for (int y = 0; y < cell; y++) {
                for (int x = 0; x < cell; x++) {
                    if ((img.getRGB(x, y) >>> 24) != 0) {
                        minX = Math.min(minX, x);
                        maxX = Math.max(maxX, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            if (maxX < 0) {
                continue;
            }
            chars.add(c);
            raw.add(img);
            cols.add(new int[] {minX, maxX});
        }
        Strip s = new Strip();
        s.height = bottom - top + 1;
        s.chars = new char[chars.size()];
        s.widths = new int[chars.size()];
        s.glyphs = new BufferedImage[chars.size()];
        for (int i = 0; i < chars.size(); i++) {
            s.chars[i] = chars.get(i);
            int[] c = cols.get(i);
            s.widths[i] = c[1] - c[0] + 1;
            s.glyphs[i] = raw.get(i).getSubimage(c[0], top, s.widths[i], s.height);
            s.total += s.widths[i];
        }
        s.baseline = baseline - top;
        return s;
    }

    /**
     * The strip with a column and a row more on each side of every glyph cell, which writeSheet fills
     * with a dark outline around each glyph. The .fnt's line and character spacing shrink by the same
     * two pixels, so line heights and advances stay those of the plain strip.
     */
    static Strip outlined(Strip s) {
        Strip p = new Strip();
        p.chars = s.chars;
        p.height = s.height + 2;
        p.pad = 2;
        p.widths = new int[s.chars.length];
        p.glyphs = new BufferedImage[s.chars.length];
        for (int i = 0; i < s.chars.length; i++) {
            p.widths[i] = s.widths[i] + 2;
            p.glyphs[i] = new BufferedImage(p.widths[i], p.height, BufferedImage.TYPE_INT_ARGB);
            p.glyphs[i].getGraphics().drawImage(s.glyphs[i], 1, 1, null);
            p.total += p.widths[i];
        }
        return p;
    }

    /** .fnt: u8 glyph height, s8 line spacing, s8 char spacing, u8 space width, u16 n, chars, widths. */
    static void writeFnt(String name, Strip s, int size) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(s.height);
        out.writeByte(1 - s.pad);
        out.writeByte(1 - s.pad);
        out.writeByte(Math.max(2, size / 3) + s.pad);
        out.writeShort(s.chars.length);
        for (char c : s.chars) out.writeChar(c);
        for (int w : s.widths) out.writeByte(w);
        write(name, bytes.toByteArray());
    }

    /**
     * One frame per colour: frame k is the whole glyph strip of strips[k] drawn in colours[k], in an
     * outline of colour OUTLINE when the strip is padded for one.
     */
    static void writeSheet(String name, Strip[] strips, int[] colours) throws IOException {
        int n = strips.length;
        int[] fx = new int[n], fy = new int[n], fw = new int[n], fh = new int[n];
        int width = 0, height = 0;
        for (int k = 0; k < n; k++) {
            fy[k] = height;
            fw[k] = strips[k].total;
            fh[k] = strips[k].height;
            height += fh[k];
            width = Math.max(width, fw[k]);
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int k = 0; k < n; k++) {
            int x = 0;
            for (BufferedImage glyph : strips[k].glyphs) {
                if (strips[k].pad > 0) {
                    outline(img, glyph, x, fy[k]);
                }
                for (int gy = 0; gy < glyph.getHeight(); gy++) {
                    for (int gx = 0; gx < glyph.getWidth(); gx++) {
                        if ((glyph.getRGB(gx, gy) >>> 24) != 0) {
                            img.setRGB(x + gx, fy[k] + gy, 0xFF000000 | colours[k]);
                        }
                    }
                }
                x += glyph.getWidth();
            }
        }
        writeGfx(name, fx, fy, fw, fh, img);
    }

    static final int OUTLINE = 0x101010;

    /** Draws OUTLINE around each pixel of the glyph placed at x, y, where the glyph has none. */
    static void outline(BufferedImage img, BufferedImage glyph, int x, int y) {
        for (int gy = 0; gy < glyph.getHeight(); gy++) {
            for (int gx = 0; gx < glyph.getWidth(); gx++) {
                if ((glyph.getRGB(gx, gy) >>> 24) == 0) {
                    continue;
                }
                for (int sy = gy - 1; sy <= gy + 1; sy++) {
                    for (int sx = gx - 1; sx <= gx + 1; sx++) {
                        if ((glyph.getRGB(sx, sy) >>> 24) == 0) {
                            img.setRGB(x + sx, y + sy, 0xFF000000 | OUTLINE);
                        }
                    }
                }
            }
        }
    }

    static void fonts() throws Exception {
        // fontsize value -> file suffix, and the pixel sizes of the big, small and micro fonts.
        Object[][] sets = {
            {"small", 12, 10, 9}, {"medium", 13, 11, 9}, {"large", 14, 12, 10}, {"xlarge", 16, 13, 11},
        };
        int black = 0x101010, white = 0xFFFFFF;
        for (Object[] set : sets) {
            String sfx = (String) set[0];
            int big = (Integer) set[1], small = (Integer) set[2], micro = (Integer) set[3];
            Strip b = rasterise(true, big);
            writeFnt("BigFont_" + sfx + ".fnt", b, big);
            writeSheet("BigFontGfx_" + sfx + ".gfx", new Strip[] {b, b}, new int[] {black, white});
            // Frame 0 (Resources.headerFont) is drawn on the focused text field's red and the bet
            // slider's blue and white, frame 1 (Resources.defaultFont) on the unfocused text field's
            // white and on the dark screens, dialogs, soft keys and status frame: both are white
            // glyphs in a dark outline, which read on light and dark alike.
            Strip s = outlined(rasterise(false, small));
            writeFnt("SmallFont_" + sfx + ".fnt", s, small);
            writeSheet("SmallFontGfx_" + sfx + ".gfx", new Strip[] {s, s}, new int[] {white, white});
            Strip mb = rasterise(true, micro);
            Strip m = rasterise(false, micro);
            writeFnt("MicroFontBold_" + sfx + ".fnt", mb, micro);
            writeFnt("MicroFont_" + sfx + ".fnt", m, micro);
            // Frames 0-2 hold the bold micro font, frame 3 the regular one.
            writeSheet("MicroFontGfx_" + sfx + ".gfx", new Strip[] {mb, mb, mb, m},
                    new int[] {white, 0xFFE040, 0xFF9030, 0xE0E0E0});
        }
    }

    // ---------------------------------------------------------------- text tables

    static void table(String file, String title, int size, String[][] known) throws IOException {
        String[] t = new String[size];
        for (int i = 0; i < size; i++) t[i] = title + " " + i;
        for (String[] k : known) t[Integer.parseInt(k[0])] = k[1];
        StringBuilder sb = new StringBuilder();
        for (String s : t) sb.append(s).append('\n');
        write(file, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void texts() throws IOException {
        table("SharedTexts_en.dat", "Shared", 151, new String[][] {
            {"1", "Back"}, {"52", "Heads-up"}, {"58", "Password"}, {"116", "You"}, {"133", "No"}, {"134", "OK"},
            {"135", "Play money"}, {"136", "Real money"}, {"138", "Yes"},
            {"150", "{0} seats"},
        });
        String[][] table = new String[][] {
            {"0", "Table 0: {0} {1} {2}"}, {"1", "Table 1: {0} {1} {2} {3}"}, {"2", "All-in"},
            {"46", "Table 46: {0} {1} {2}"}, {"47", "Table 47: {0} {1} {2}"}, {"48", "Table 48: {0} {1}"},
            {"49", "Table 49: {0} {1}"}, {"50", "Table 50: {0} {1} {2}"}, {"51", "Table 51: {0} {1} {2}"},
            {"52", "Play money"}, {"53", "Real money"}, {"62", "Pot"}, {"64", "Rake"},
            {"65", "Table 65: {0} {1} {2}"},
        };
        List<String[]> known = new ArrayList<>(List.of(table));
        // DeviceProfile.getCommandLabel: the hand names, short at 16-25 and long at 26-37.
        for (int i = 16; i <= 37; i++) known.add(new String[] {"" + i, "Hand " + i});
        table("TableTexts_en.dat", "Table", 75, known.toArray(new String[0][]));
        String[][] offline = new String[][] {{"0", "Offline 0: {0} {1}"}, {"10", "Level"}, {"11", "You lost"}, {"12", "You won"}};
        List<String[]> off = new ArrayList<>(List.of(offline));
        for (int i = 1; i <= 9; i++) off.add(new String[] {"" + i, "Computer " + i});
        table("OfflineTableTexts_en.dat", "Offline", 16, off.toArray(new String[0][]));
        // MainMenuScreen: entry 0 is the about page, filled with the four build properties; 1-6 the
        // help pages. Entry 7 labels the user name field of the login form.
        table("AggregateTexts_en.dat", "Aggregate", 8, new String[][] {
            {"0", "Version {0} build {1}, MIDlet {2} build {3}"}, {"7", "User name"},
        });
    }

    static void write(String name, byte[] data) throws IOException {
        Files.write(new File(dir, name).toPath(), data);
    }
}
