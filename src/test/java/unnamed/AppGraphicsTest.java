/*
 * Loads the game's graphics in a running emulator with a blank MIDlet and a DeviceProfile that
 * answers every key with null. It draws and releases the intro, then loads the sheets, the
 * defaults and the graphics of opponent 3. Finally it draws card 51 on a black 176x220 image and
 * checks that one pixel inside the card is no longer black.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.Map;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.jupiter.api.Test;

/** Every sheet and image the game loads is shipped, in the frame sizes the code cuts it into. */
class AppGraphicsTest {
    @Test
    void loadsAndDrawsTheGameGraphics() throws Exception {
        Emu emu = Emu.start(TextRendererTest.Blank.class, Map.of());
        try {
            DeviceProfile profile = new DeviceProfile(key -> null);
            // The colour table is loaded first and set on ColorPalette before any drawing.
            ColorPalette.colors = ColorPalette.loadColors2("Colors.dat");
            Image screen = Image.createImage(176, 220);
            AppGraphics.drawIntro(screen.getGraphics(), profile, 176, 220);
            AppGraphics.releaseIntro();
            AppGraphics.loadGraphics(profile);
            AppGraphics.loadDefaults(profile);
            AppGraphics.loadOpponentGfx(profile, 3);
            // After the full load, the empty-table image stays null while opponent 3's graphics
            // exist.
            assertEquals(null, AppGraphics.emptyTable);
            assertNotEquals(null, AppGraphics.getOpponentGfx(3));

            Graphics g = screen.getGraphics();
            g.setColor(0);
            g.fillRect(0, 0, 176, 220);
            AppGraphics.drawCard(51, 10, 10, true, false, g);
            int[] pixel = new int[1];
            // The pixel (15,20) lies 5 and 10 pixels inside the card drawn at (10,10); masking off
            // alpha leaves only the colour to compare.
            screen.getRGB(pixel, 0, 1, 15, 20, 1, 1);
            assertNotEquals(0, pixel[0] & 0xFFFFFF);
        } finally {
            emu.stop();
        }
    }
}
