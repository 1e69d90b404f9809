/*
 * Reads sound settings from the application descriptor, builds a SoundSelector that maps game
 * sound numbers to available clips, and starts a SoundPlayer thread picked by the soundThreadType
 * property. playSound passes a mapped index to the player through requestedSound and playRequest,
 * starting the clip at once for thread type 4; release stops the player and, for that type, closes
 * its media players.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import javax.microedition.midlet.MIDlet;

// Simple sound controller
public final class SoundController {
    private SoundSelector soundManager;
    private SoundPlayer soundThread;

    /**
     * Format is 0 only for soundtype "amr"; a missing soundvol gives volume 0 while a non-numeric
     * one throws NumberFormatException. Listed thread names map to types 1 to 7, and a missing or
     * unknown name gives 0. Sound starts enabled per settings flag 0.
     */
    public SoundController(PokerGameScreen screen, DeviceProfile profile) {
        int soundMask = parseSoundTypes(screen.getMidlet());
        String soundType = ((MIDlet)screen.getMidlet()).getAppProperty("soundtype");
        int format = "amr".equals(soundType) ? 0 : 1;
        String property = ((MIDlet)screen.getMidlet()).getAppProperty("soundvol");
        int volume = property == null ? 0 : Integer.parseInt(property);
        this.soundManager = new SoundSelector(soundMask, format, volume);
        property = ((MIDlet)screen.getMidlet()).getAppProperty("soundThreadType");
        if(property == null) {
            property = "default";
        }

        int threadType = property.compareTo("s60") == 0?1:(property.compareTo("s40amr") == 0?2:(property.compareTo("s40midi") == 0?3:(property.compareTo("n80") == 0?4:(property.compareTo("blackberry") == 0?5:(property.compareTo("d600") == 0?6:(property.compareTo("motorola") == 0?7:0))))));
        this.soundThread = SoundSelector.createPlayer(threadType);
        this.soundThread.start();
        this.soundThread.soundEnabled = screen.getSettings().flags[0];
    }

    /**
     * Does nothing after release, when the sound has no mapping (-1), or when sound is disabled;
     * for thread types other than 4 it only sets the request fields.
     */
    public final void playSound(int sound) {
        SoundPlayer player = this.soundThread;
        if(player != null) {
            int mapped;
            if((mapped = this.soundManager.mapSoundIndex(sound)) != -1) {
                if(player.soundEnabled) {
                    player.requestedSound = mapped;
                    player.playRequest = 1;
                    // thread type 4 starts the sound right here
                    if(player.threadType == 4) {
                        try {
                            // Stops the previous clip, rewinds the new one and plays it once; any
                            // media error is swallowed.
                            if(player.currentSound >= 0) {
                                player.players[player.currentSound].stop();
                            }
                            player.players[player.requestedSound].setMediaTime(0L);
                            player.players[player.requestedSound].setLoopCount(1);
                            player.players[player.requestedSound].start();
                            player.currentSound = player.requestedSound;
                        } catch (Throwable e) {
                        }
                    }
                }
            }

        }
    }

    public final void setSoundEnabled(boolean enabled) {
        this.soundThread.soundEnabled = enabled;
    }

    /**
     * For thread type 4 each media player is closed and its slot nulled; nulling soundThread makes
     * later playSound calls do nothing.
     */
    public final void release() {
        if(this.soundThread != null) {
            SoundPlayer player = this.soundThread;
            player.running = false;
            if(player.threadType == 4) {
                for(int i = 0; i < player.players.length; ++i) {
                    try {
                        if(player.players[i] != null) {
                            player.players[i].close();
                        }
                    } catch (Exception e) {
                    }
                    player.players[i] = null;
                }
            }
        }
        this.soundThread = null;
    }

    /**
     * Splits the sounds property on commas and ORs one bitmask per trimmed, case-insensitive name,
     * with "all" taking bitMasks[7] and unknown names adding nothing; "Call, win" gives
     * bitMasks[1] | bitMasks[3].
     */
    private static int parseSoundTypes(MobilePoker midlet) {
        int mask = 0;
        String value = midlet.getAppProperty("sounds");
        String[] entries = HandHistoryStore.split(value, ',');

        for(int i = 0; i < entries.length; ++i) {
            value = entries[i].trim();
            mask |= "all".equals(value.toLowerCase())?SoundSelector.bitMasks[7]:("alert".equals(value.toLowerCase())?SoundSelector.bitMasks[0]:("call".equals(value.toLowerCase())?SoundSelector.bitMasks[1]:("fold".equals(value.toLowerCase())?SoundSelector.bitMasks[2]:("win".equals(value.toLowerCase())?SoundSelector.bitMasks[3]:("check".equals(value.toLowerCase())?SoundSelector.bitMasks[4]:("raise".equals(value.toLowerCase())?SoundSelector.bitMasks[5]:0))))));
        }

        return mask;
    }
}
