/*
 * Sets up game sound from MIDlet application properties. A comma list of sound names becomes a
 * bitmask, which is passed with a format flag and a volume to a MediaSelector. A SoundPlayer
 * started here then receives the media indexes that playSound looks up. Playback follows the
 * player's enabled flag, which starts from the first game setting.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import java.util.Vector;

public final class SoundManager
{
    private MediaSelector player;
    private SoundPlayer soundPlayer;

    public SoundManager(GameClient client, PlatformDetector platform)
    {
        int soundTypes = this.parseSoundTypes(client.getMidlet());
        MobilePoker midlet = client.getMidlet();
        // Format 0 only for the exact value AMR; a missing or other value gives 1. A missing
        // soundvol gives volume 0, and a non-numeric one throws NumberFormatException here.
        int format = "AMR".equals(midlet.getAppProperty("soundtype")) ? 0 : 1;
        midlet = client.getMidlet();
        String volumeProperty;
        int volume = (volumeProperty = midlet.getAppProperty("soundvol")) == null ? 0 : Integer.parseInt(volumeProperty);
        this.player = new MediaSelector(soundTypes, format, volume);
        this.soundPlayer = MediaSelector.createPlaylist();
        this.soundPlayer.start();
        SoundPlayer playerThread = this.soundPlayer;
        GameSettings settings = client.getFlags();
        playerThread.enabled = settings.flags[0];
    }

    public final void playSound(int sound)
    {
        int mediaIndex;

        // Sounds the selector cannot map (-1) and calls after stop() are ignored.
        if ((mediaIndex = this.player.findMediaIndex(sound)) != -1 && this.soundPlayer != null)
        {
            this.soundPlayer.play(mediaIndex);
        }
    }

    public final void setEnabled(boolean enabled)
    {
        this.soundPlayer.enabled = enabled;
    }

    /**
     * Clears the player's running flag and drops the reference, so later playSound calls do
     * nothing.
     */
    public final void stop()
    {
        if (this.soundPlayer != null)
        {
            this.soundPlayer.running = false;
        }

        this.soundPlayer = null;
    }

    /**
     * Builds a bitmask from the sounds property. Names are trimmed and matched ignoring case: all
     * maps to bitMasks[7], alert to [0], call [1], fold [2], win [3], check [4] and raise [5],
     * while unknown names add nothing. For example "Call, fold,WIN" gives bitMasks[1] |
     * bitMasks[2] | bitMasks[3], and a missing property gives 0.
     */
    private int parseSoundTypes(MobilePoker midlet)
    {
        String property;
        String[] names;

        if ((property = midlet.getAppProperty("sounds")) == null)
        {
            names = new String[] {""};
        }
        else
        {
            // Split the comma-separated list.
            Vector parts = new Vector();
            int i = 0;
            int start = 0;

            // Each comma ends one part and text after the last comma becomes the final part, so a
            // list without commas yields a single element.
            for (int comma = property.indexOf(44, start); comma != -1; comma = property.indexOf(44, start))
            {
                parts.addElement(property.substring(start, comma));
                start = comma + 1;
            }

            parts.addElement(property.substring(start, property.length()).trim());
            String[] split = new String[parts.size()];

            for (i = 0; i < split.length; ++i)
            {
                split[i] = (String)parts.elementAt(i);
            }

            names = split;
        }

        int mask = 0;

        for (int j = 0; j < names.length; ++j)
        {
            String name = names[j].trim();
            mask |= "all".equals(name.toLowerCase()) ? MediaSelector.bitMasks[7] : ("alert".equals(name.toLowerCase()) ? MediaSelector.bitMasks[0] : ("call".equals(name.toLowerCase()) ? MediaSelector.bitMasks[1] : ("fold".equals(name.toLowerCase()) ? MediaSelector.bitMasks[2] : ("win".equals(name.toLowerCase()) ? MediaSelector.bitMasks[3] : ("check".equals(name.toLowerCase()) ? MediaSelector.bitMasks[4] : ("raise".equals(name.toLowerCase()) ? MediaSelector.bitMasks[5] : 0))))));
        }

        return mask;
    }
}
