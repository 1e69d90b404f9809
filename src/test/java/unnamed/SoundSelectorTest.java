package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The JAD's "sounds" list picks the sounds; the player holds only those, in order. */
class SoundSelectorTest {
    @Test
    void soundsMapToTheirPlaceAmongTheEnabledOnes() {
        SoundSelector sounds = new SoundSelector(2 | 4, 1, 0); // "call,fold", MIDI
        assertEquals(0, sounds.mapSoundIndex(1));  // call
        assertEquals(1, sounds.mapSoundIndex(2));  // fold
        assertEquals(0, sounds.mapSoundIndex(5));  // raise falls back to call
        assertEquals(-1, sounds.mapSoundIndex(3)); // win is not named
        SoundPlayer player = SoundSelector.createPlayer(0);
        assertEquals(2, player.players.length);
        assertNull(player.players[1]);             // no fold.mid in the jar: that sound stays silent
        new SoundSelector(0, 1, 0);                // no "sounds" in the JAD: nothing to play
        assertEquals(0, SoundSelector.createPlayer(0).players.length);
    }
}
