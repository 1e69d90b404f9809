/*
 * Loads the eight shared text renderers once from packaged font resources, choosing the resource
 * set by the fontsize application property. Each size set loads three sprite sheets, for big,
 * small and micro text, and builds several MessageFormatter objects over each sheet, told apart by
 * a data index and an isAlt flag. A fontsize value other than large, x_large, medium or small, or
 * none at all, leaves every field null. An I/O failure on any resource becomes a RuntimeException
 * naming that resource.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public final class Icons {

    /**
     * Set only by loadFonts and read directly by other classes; GameRenderer draws its log,
     * history and balance with smallFontAlt.
     */
    public static MessageFormatter bigFontAlt;

    public static MessageFormatter bigFont;

    public static MessageFormatter smallFontAlt;

    public static MessageFormatter smallFont;

    public static MessageFormatter microFontBold0;

    public static MessageFormatter microFontBold1;

    public static MessageFormatter microFontBold2;

    public static MessageFormatter microFont;

    private Icons() {
    }

    /**
     * Must run before any font field is used. The four checks are separate ifs, but the property
     * values are distinct, so at most one branch runs.
     */
    public static void loadFonts(MIDlet midlet) {
        if ("large".equals(midlet.getAppProperty("fontsize"))) {
            SpriteSheet gfx = loadGfx("BigFontGfx_large.gfx");
            // System.gc() between loads asks the runtime to reclaim the closed stream and parsing
            // garbage before the next allocation.
            System.gc();
            // The Alt and plain variants read the same .fnt file over the same sheet, differing
            // only in data index 1 versus 0.
            bigFontAlt = loadFont2("BigFont_large.fnt", gfx, 1, false);
            System.gc();
            bigFont = loadFont2("BigFont_large.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("SmallFontGfx_large.gfx");
            System.gc();
            smallFontAlt = loadFont2("SmallFont_large.fnt", gfx, 1, false);
            System.gc();
            smallFont = loadFont2("SmallFont_large.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("MicroFontGfx_large.gfx");
            System.gc();
            // The micro set builds four formatters over one sheet with indexes 0 to 3 and isAlt
            // true; the last of them reads a separate MicroFont file.
            microFontBold0 = loadFont2("MicroFontBold_large.fnt", gfx, 0, true);
            System.gc();
            microFontBold1 = loadFont2("MicroFontBold_large.fnt", gfx, 1, true);
            System.gc();
            microFontBold2 = loadFont2("MicroFontBold_large.fnt", gfx, 2, true);
            System.gc();
            microFont = loadFont2("MicroFont_large.fnt", gfx, 3, true);
            System.gc();
        }
        if ("x_large".equals(midlet.getAppProperty("fontsize"))) {
            SpriteSheet gfx = loadGfx("BigFontGfx_xlarge.gfx");
            System.gc();
            bigFontAlt = loadFont2("BigFont_xlarge.fnt", gfx, 1, false);
            System.gc();
            bigFont = loadFont2("BigFont_xlarge.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("SmallFontGfx_xlarge.gfx");
            System.gc();
            smallFontAlt = loadFont2("SmallFont_xlarge.fnt", gfx, 1, false);
            System.gc();
            smallFont = loadFont2("SmallFont_xlarge.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("MicroFontGfx_xlarge.gfx");
            System.gc();
            microFontBold0 = loadFont2("MicroFontBold_xlarge.fnt", gfx, 0, true);
            System.gc();
            microFontBold1 = loadFont2("MicroFontBold_xlarge.fnt", gfx, 1, true);
            System.gc();
            microFontBold2 = loadFont2("MicroFontBold_xlarge.fnt", gfx, 2, true);
            System.gc();
            microFont = loadFont2("MicroFont_xlarge.fnt", gfx, 3, true);
            System.gc();
        }
        if ("medium".equals(midlet.getAppProperty("fontsize"))) {
            SpriteSheet gfx = loadGfx("BigFontGfx_medium.gfx");
            System.gc();
            bigFontAlt = loadFont2("BigFont_medium.fnt", gfx, 1, false);
            System.gc();
            bigFont = loadFont2("BigFont_medium.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("SmallFontGfx_medium.gfx");
            System.gc();
            smallFontAlt = loadFont2("SmallFont_medium.fnt", gfx, 1, false);
            System.gc();
            smallFont = loadFont2("SmallFont_medium.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("MicroFontGfx_medium.gfx");
            System.gc();
            microFontBold0 = loadFont2("MicroFontBold_medium.fnt", gfx, 0, true);
            System.gc();
            microFontBold1 = loadFont2("MicroFontBold_medium.fnt", gfx, 1, true);
            System.gc();
            microFontBold2 = loadFont2("MicroFontBold_medium.fnt", gfx, 2, true);
            System.gc();
            microFont = loadFont2("MicroFont_medium.fnt", gfx, 3, true);
            System.gc();
        }
        if ("small".equals(midlet.getAppProperty("fontsize"))) {
            SpriteSheet gfx = loadGfx("BigFontGfx_small.gfx");
            System.gc();
            bigFontAlt = loadFont2("BigFont_small.fnt", gfx, 1, false);
            System.gc();
            bigFont = loadFont2("BigFont_small.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("SmallFontGfx_small.gfx");
            System.gc();
            smallFontAlt = loadFont2("SmallFont_small.fnt", gfx, 1, false);
            System.gc();
            smallFont = loadFont2("SmallFont_small.fnt", gfx, 0, false);
            System.gc();
            gfx = loadGfx("MicroFontGfx_small.gfx");
            System.gc();
            microFontBold0 = loadFont2("MicroFontBold_small.fnt", gfx, 0, true);
            System.gc();
            microFontBold1 = loadFont2("MicroFontBold_small.fnt", gfx, 1, true);
            System.gc();
            microFontBold2 = loadFont2("MicroFontBold_small.fnt", gfx, 2, true);
            System.gc();
            microFont = loadFont2("MicroFont_small.fnt", gfx, 3, true);
            System.gc();
        }
    }

    /**
     * Reads one font description through ResourceLoader.openTexts and builds a formatter bound to
     * the given sheet; the stream is closed in every case, and a failing close is ignored.
     */
    private static MessageFormatter loadFont2(String path, SpriteSheet graphics, int dataIndex, boolean isAlt) {
        InputStream in = null;
        try {
            in = ResourceLoader.openTexts(path);
            return new MessageFormatter(in, graphics, dataIndex, isAlt);
        } catch (IOException e) {
            // Only IOException is converted here; the message carries the path of the failing
            // resource.
            throw new RuntimeException("loadFont(): " + path);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // continue
                }
            }
        }
    }

    /**
     * Same pattern as loadFont2, except the stream comes from ResourceLoader.openResource and is
     * wrapped in a DataInputStream for SpriteSheet.
     */
    private static SpriteSheet loadGfx(String path) {
        InputStream stream = null;
        try {
            stream = ResourceLoader.openResource(path);
            return new SpriteSheet(new DataInputStream(stream));
        } catch (IOException e) {
            throw new RuntimeException("loadGFX(): " + path);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    // continue
                }
            }
        }
    }
}
