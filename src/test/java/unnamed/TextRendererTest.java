/*
 * Checks a bitmap font loaded from the shipped resources: that its measured width covers all the
 * ink it draws, that both font frames stand out on the text field's colours, that an unknown
 * character measures like the white square, that wrapping moves the last word to its own line, and
 * that a bottom-anchored box keeps its bottom edge. One emulator runs for the whole class, and
 * every test loads its fonts through font(size, frame).
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A shipped bitmap font measures a string and draws it, under MicroEmulator (images need a device). */
class TextRendererTest {
    /**
     * Its lifecycle methods do nothing; it exists only so that Emu has a MIDlet to start.
     */
    public static class Blank extends MIDlet {
        protected void startApp() { }
        protected void pauseApp() { }
        protected void destroyApp(boolean unconditional) { }
    }

    private static Emu emu;

    @BeforeAll
    static void start() {
        // Map.of() passes no JAD properties.
        emu = Emu.start(Blank.class, Map.of());
    }

    @AfterAll
    static void stop() throws Exception {
        emu.stop();
    }

    private static TextRenderer font(String size) {
        return font(size, 1);
    }

    /**
     * The size picks both files: "medium" loads SmallFontGfx_medium.gfx and SmallFont_medium.fnt.
     * Frame picks the sheet frame that holds the glyphs, and the one-argument overload uses frame
     * 1.
     */
    private static TextRenderer font(String size, int frame) {
        // The profile's lookup answers null for every key.
        DeviceProfile profile = new DeviceProfile(key -> null);
        SpriteSheet sheet = Resources.loadGraphics(profile, "SmallFontGfx_" + size + ".gfx");
        return Resources.loadFont("SmallFont_" + size + ".fnt", sheet, frame, false);
    }

    @Test
    void drawsWhatItMeasures() {
        TextRenderer font = font("medium");
        String text = "Pot 1,250";
        int width = font.textWidth(text, false);
        int height = font.lineHeight();
        assertTrue(width > 30 && height > 8, width + "x" + height);

        // The image is 20 pixels wider than the text, which is drawn at x 10, so there are 10
        // columns of margin on each side. Any bright pixel in a margin means textWidth measured
        // too little.
        Image image = Image.createImage(width + 20, height + 4);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        font.drawText(text, false, 10, 2, 0, g);
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int inside = 0, outside = 0;
        for (int i = 0; i < rgb.length; i++) {
            if (brightness(rgb[i]) >= 128) { // the glyphs, not their dark outline
                int x = i % image.getWidth();
                if (x >= 10 && x < 10 + width) inside++; else outside++;
            }
        }
        assertTrue(inside > 40, "ink pixels: " + inside);
        assertEquals(0, outside);
    }

    /** The login form's text fields draw frame 0 (headerFont) on the focused red, frame 1 (defaultFont) on the unfocused white. */
    @Test
    void textFieldTextStandsOutOnTheFieldFocusedAndNot() {
        // The builder is used only for its two colour fields.
        FieldBuilder field = new FieldBuilder(null, 0, 0);
        for (String size : new String[] {"small", "medium", "large", "xlarge"}) {
            // Each of the four sizes is checked with both frames, and each must give more than 20
            // contrasting pixels.
            assertTrue(contrasting(font(size, 0), field.normalColor) > 20, size + " focused");
            assertTrue(contrasting(font(size, 1), field.focusColor) > 20, size + " unfocused");
        }
    }

    /** Pixels of "demo" drawn on the colour whose brightness (mean of r, g, b) is at least 100 away from it. */
    private static int contrasting(TextRenderer font, int background) {
        Image image = Image.createImage(font.textWidth("demo", false) + 4, font.lineHeight() + 4);
        Graphics g = image.getGraphics();
        g.setColor(background);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        font.drawText("demo", false, 2, 2, 0, g);
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int n = 0;
        for (int c : rgb) {
            // rgb[0] is the top-left corner, which lies inside the 2-pixel margin and so holds the
            // background. On white (brightness 255), only pixels of brightness 155 or less count.
            if (Math.abs(brightness(c) - brightness(rgb[0])) >= 100) n++;
        }
        return n;
    }

    private static int brightness(int c) {
        // Mean of the red, green and blue bytes; 0xFF8000 gives (255 + 128 + 0) / 3 = 127.
        return ((c >> 16 & 255) + (c >> 8 & 255) + (c & 255)) / 3;
    }

    @Test
    void unknownCharacterFallsBackToWhiteSquare() {
        TextRenderer font = font("small");
        // U+4E00 is expected to be missing from the font, so it must measure the same as the white
        // square U+25A1.
        assertEquals(font.textWidth("\u25A1", false), font.textWidth("\u4E00", false));
    }

    @Test
    void lastWordPastTheWidthWrapsToItsOwnLine() {
        TextRenderer font = font("medium");
        // Two pixels less than the full width cannot hold the whole string, so it breaks at the
        // space and "1,250" becomes the second line.
        TextList lines = font.wrapText("Pot 1,250", font.textWidth("Pot 1,250", false) - 2);
        assertEquals(2, lines.getCount());
        assertEquals("1,250", lines.getLabel(1));
    }

    @Test
    void bottomAnchoredBoxKeepsItsBottomEdge() {
        // The origin (120, 300) combined with the HCENTER | BOTTOM anchor makes y + height equal
        // 300. This must still hold when the shorter message changes the box's height.
        ViewBuilder view = new ViewBuilder(240, 320).setOrigin(120, 300);
        view.width = 180;
        view.font = font("medium");
        view.anchor = Graphics.HCENTER | Graphics.BOTTOM;
        TextFieldItem box = view.build();
        box.setMessage("Waiting for players");
        assertEquals(300, box.getBounds().y + box.getBounds().size.height);
        box.setMessage("Your turn");
        assertEquals(300, box.getBounds().y + box.getBounds().size.height);
    }
}
