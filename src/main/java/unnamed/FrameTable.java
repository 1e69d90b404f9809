package unnamed;

/**
 * MenuIcons.png frame of each popup menu item id (0-39); frame + 1 is the pressed or checked look.
 */
public final class FrameTable {
    public static final int[] iconFrames = new int[40];

    static {
        for (int id = 0; id < iconFrames.length; id++) {
            iconFrames[id] = 2 * id;
        }
    }
}
