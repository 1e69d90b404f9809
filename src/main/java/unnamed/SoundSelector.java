/*
 * Chooses which of seven sounds are in use from a bit mask, builds their file names and MIME
 * types, and maps a sound number to its position in that shorter list. The constructor keeps the
 * mask for mapSoundIndex and fills the static selectedNames and selectedMimeTypes arrays, which
 * createPlayer hands to a new SoundPlayer together with the static timeout. Because those arrays
 * and the timeout are static, the most recently built selector decides what every later
 * createPlayer call gets. Before any selector is built, createPlayer passes null arrays.
 */
package unnamed;

public final class SoundSelector {
     private int enabledMask;

     /**
      * Bit n matches soundNames[n]; the last entry, 255, is not a single bit, and the index limit
      * on mapSoundIndex keeps it from being read there.
      */
     public static int[] bitMasks = new int[]{
             1, 2, 4, 8, 16, 32, 64, 255
     };

     private final String[] soundNames = new String[]{
             "alert", "call", "fold", "win", "check", "raise", "card"
     };

     private final String[] mimeTypes = new String[]{
             "audio/amr", "audio/midi"
     };

     /**
      * Static, so each constructor call overwrites it for every player created afterwards.
      */
     private static int timeout = 50;

     private static String[] selectedNames;

     private static String[] selectedMimeTypes;

     public SoundSelector(int enabledMask, int soundType, int timeout) {
          this.enabledMask = enabledMask;
          initSounds(enabledMask, soundType);
          SoundSelector.timeout = timeout;
     }

     private void initSounds(int mask, int mediaType) {
          String extension;
          // Only 0 and 1 are usable: 0 gives ".amr", anything else ".mid", but the type is also
          // used to index the two-entry mimeTypes array, so 2 or more throws.
          if (mediaType == 0) {
               extension = ".amr";
          } else {
               extension = ".mid";
          }
          int bit = 1;
          int count = 0;

          // First pass counts set bits among the seven low bits to size the arrays; higher mask
          // bits are ignored. Mask 37 (bits 0, 2, 5) enables alert, fold and raise, so count is 3.
          for (int n = 0; n < soundNames.length; n++) {
               if ((mask & bit) == bit) {
                    count++;
               }
               bit <<= 1;
          }

          selectedNames = new String[count];
          selectedMimeTypes = new String[count];

          int slot = 0;
          int flag = 1;

          // Second pass fills the arrays in bit order, so for mask 37 and type 0 the names are
          // "alert.amr", "fold.amr", "raise.amr" at slots 0, 1, 2.
          for (int m = 0; m < soundNames.length; m++) {
               if ((mask & flag) == flag) {
                    selectedNames[slot] = new StringBuffer()
                            .append(soundNames[m])
                            .append(extension)
                            .toString();
                    selectedMimeTypes[slot] = mimeTypes[mediaType];
                    slot++;
               }
               flag <<= 1;
          }
     }

     public static SoundPlayer createPlayer(int mode) {
          return new SoundPlayer(selectedNames, selectedMimeTypes, timeout, mode);
     }

     /**
      * Returns the sound's place among the enabled sounds (the player holds only those), otherwise
      * a fallback or -1. The index must be between 0 and 6.
      */
     public final int mapSoundIndex(int index) {
          // Mask 37, index 5: raise is enabled, so the result is enabledBelow(5) = 2. Mask 3,
          // index 5: raise is off but call is on, so the result is enabledBelow(1) = 1.
          if ((enabledMask & bitMasks[index]) != 0)
               return enabledBelow(index);
          // a disabled "raise" sound falls back to "call" when that one is enabled
          if ((enabledMask & bitMasks[1]) != 0 && index == 5)
               return enabledBelow(1);
          return -1;
     }

     /**
      * Counts enabled sounds with a lower number, which is that sound's slot in selectedNames; for
      * mask 37 and index 5, bits 0 and 2 are set below, giving 2.
      */
     private int enabledBelow(int index) {
          int slot = 0;
          for (int n = 0; n < index; n++) {
               if ((enabledMask & bitMasks[n]) != 0) {
                    slot++;
               }
          }
          return slot;
     }
}
