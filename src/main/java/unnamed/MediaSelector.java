/*
 * Turns a bit mask into sound file names and MIME types, one pair for each set bit among the seven
 * media names. It stores them with a priority in static fields, which createPlaylist hands to a
 * new SoundPlayer. Because those fields are static, each construction replaces the list built by
 * any earlier instance.
 */
package unnamed;

public final class MediaSelector {
	
	private int mediaMask;
	public static int[] bitMasks = {1, 2, 4, 8, 16, 32, 64, 255};
	private final String[] mediaNames = {"alert", "call", "fold", "win", "check", "raise", "card"};
	private final String[] mimeTypes = {"audio/amr", "audio/midi"};
	private static int playerPriority = 50;
	private static String[] fileNames;
	private static String[] fileMimeTypes;
	
	public MediaSelector(int mask, int mediaType, int priority) {
		mediaMask = mask;
		String type;
		if (mediaType == 0) {
			type = ".amr";
		} else {
			type = ".mid";
		}
		int bit = 1;
		int count = 0;
		// The first pass counts set bits so both arrays get an exact size; mask 5 sets bits 1 and
		// 4, giving two files.
		for (int k = 0; k < mediaNames.length; k++) {
			if ((mask & bit) == bit) {
				count++;
			}
			bit <<= 1;
		}
		fileNames = new String[count];
		fileMimeTypes = new String[count];
		int i = 0;
		bit = 1;
		for (int m = 0; m < mediaNames.length; m++) {
			if ((mask & bit) == bit) {
				// With mask 5 and mediaType 0 this yields "alert.amr" then "fold.amr". mediaType
				// also indexes mimeTypes, so only 0 or 1 fit.
				fileNames[i] = new StringBuffer().append(mediaNames[m]).append(type).toString();
				fileMimeTypes[i] = mimeTypes[mediaType];
				i++;
			}
			bit <<= 1;
		}
		playerPriority = priority;
	}
	
	public static SoundPlayer createPlaylist() {
		return new SoundPlayer(fileNames, fileMimeTypes, playerPriority);
	}
	
	/**
	 * Returns the argument when its bitMasks entry is set in the mask. Argument 5 falls back to 1
	 * when mask bit 2 is set, and otherwise the result is -1.
	 */
	public final int findMediaIndex(int mask) {
		if ((mediaMask & bitMasks[mask]) != 0) {
			return mask;
		}
		if ((mediaMask & bitMasks[1]) != 0 && mask == 5) {
			return 1;
		}
		return -1;
	}
}
