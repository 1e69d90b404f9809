/*
 * Static loaders for text renderers and sprite sheets, plus public static slots for the shared
 * fonts. loadFont builds a TextRenderer from a locale-specific character map and a sprite sheet;
 * loadGraphics reads a SpriteSheet from a bundled resource.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Resources {
    public static TextRenderer largeFont;
    public static TextRenderer boldFont;
    public static TextRenderer defaultFont;
    public static TextRenderer headerFont;
    public static TextRenderer smallFont;
    public static TextRenderer buttonFont;
    public static TextRenderer digitFont;
    public static TextRenderer hintFont;

    private Resources() {
    }

    public static TextRenderer loadFont(String path, SpriteSheet sheet, int colorId, boolean bold) {
        // The character map is read from the locale-specific copy of the path.
        CharMap charMap = CharMap.load(ResourceLoader.openLocaleResource(path));
        return new TextRenderer(sheet, colorId, bold, charMap);
    }

    public static SpriteSheet loadGraphics(DeviceProfile profile, String path) {
        InputStream stream = null;
        try {
            stream = ResourceLoader.openResource(path);
            return new SpriteSheet(profile, new DataInputStream(stream));
        } catch (IOException e) {
            // Any read failure becomes an unchecked exception whose message carries only the path.
            throw new RuntimeException(new StringBuffer().append("loadGFX(): ").append(path).toString());
        } finally {
            // Runs on success too, after the sheet is built, because finally executes before the
            // return completes. Errors from close are ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
