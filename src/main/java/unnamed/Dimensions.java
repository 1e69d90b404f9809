package unnamed;

/**
 * Sizes of the card and pot images and the x of the player's two card slots (the first card is
 * the active one). The card frames are the rank and suit marks of cards.png, drawn onto the
 * InGameGfx card face.
 */
public final class Dimensions {
    public static int cardFrameWidth = 7;
    public static int cardFrameHeight = 9;
    public static int cardRankOffsetX = 2;
    public static int cardRankOffsetY = 2;
    public static int cardSuitOffsetX = 2;
    public static int cardSuitOffsetY = 12;
    public static int potFrameWidth = 16;
    public static int potFrameHeight = 16;
    public static int slotX = 90;
    public static int activeSlotX = 66;

    private Dimensions() {
    }
}
