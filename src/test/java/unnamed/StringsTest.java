package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The text tables load one text per line, and their slots take the values. */
class StringsTest {
    @Test
    void loadsTableAndFillsSlots() {
        String[] shared = Strings.loadTexts("SharedTexts_en.dat");
        assertEquals(151, shared.length);
        assertEquals("OK", shared[134]);
        assertEquals("10 seats", HandHistoryStore.format(shared[150], new String[] {"10"}).toString());

        String[] about = Strings.loadTexts("AggregateTexts_en.dat");
        assertEquals("Version 2.1 build 7, MIDlet 1.0 build 42",
                HandHistoryStore.format(about[0], new String[] {"2.1", "7", "1.0", "42"}).toString());
    }
}
