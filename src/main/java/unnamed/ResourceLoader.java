/*
 * Opens a named resource from the jar root, or, if no such file exists, from an entry inside a
 * pack file via PakEntryStream. General resources use res.pak and locale texts use res_locale.pak.
 * An IOException from opening the entry becomes a RuntimeException naming the resource.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader
{
    private static ResourceLoader instance;
    
    /**
     * The lazily created instance only supplies a Class for getResourceAsStream.
     */
    private static ResourceLoader getInstance() {
        if (ResourceLoader.instance == null) {
            ResourceLoader.instance = new ResourceLoader();
        }
        return ResourceLoader.instance;
    }
    
    public static InputStream openResource(final String s) {
        try {
            final InputStream resourceAsStream;
            // The leading slash makes the name absolute from the jar root rather than relative to
            // this class's package.
            if ((resourceAsStream = getInstance().getClass().getResourceAsStream("/" + s)) != null) {
                return resourceAsStream;
            }
            return new PakEntryStream(getInstance().getClass().getResourceAsStream("/res.pak"), s);
        }
        catch (IOException ex) {
            throw new RuntimeException("getResource(): " + s);
        }
    }
    
    public static InputStream openLocaleResource(final String s) {
        try {
            final InputStream resourceAsStream;
            if ((resourceAsStream = getInstance().getClass().getResourceAsStream("/" + s)) != null) {
                return resourceAsStream;
            }
            return new PakEntryStream(getInstance().getClass().getResourceAsStream("/res_locale.pak"), s);
        }
        catch (IOException ex) {
            throw new RuntimeException("getTexts(): " + s);
        }
    }
}
