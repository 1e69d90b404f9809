package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.InputStream;
import org.junit.jupiter.api.Test;

/** A loose file wins; a name without one is read from res.pak (test resource) up to its entry's end. */
class ResourceLoaderTest {
    private static byte[] read(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    @Test
    void looseFileFirstThenPakEntry() throws IOException {
        // Colors.dat is loose and in the pak: the loose one starts with its colour count.
        byte[] colors = read(ResourceLoader.openResource("Colors.dat"));
        assertEquals(0, colors[0]);
        assertEquals(24, colors[1]);

        assertArrayEquals("second".getBytes(), read(ResourceLoader.openResource("Second.txt")));
        InputStream first = ResourceLoader.openResource("PakOnly.txt");
        byte[] buffer = new byte[32];
        assertEquals(5, first.read(buffer));
        assertEquals(-1, first.read());

        assertThrows(RuntimeException.class, () -> ResourceLoader.openResource("Missing.txt"));
    }
}
