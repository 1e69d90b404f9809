/*
 * Loads and keeps the application's images and sprite sheets in static fields. loadGraphics reads
 * a fixed set that is never freed. Eight optional slots are managed by request flags: loadDefaults
 * and loadOpponentGfx mark slots, and refreshAssets frees loaded slots that were not requested,
 * loads requested slots not yet loaded, then clears every request. Because requests are cleared
 * after each refresh, each call must request every slot it wants kept, so loadOpponentGfx after
 * loadDefaults frees the empty table, avatars and pot. drawCard and drawCardSlot need loadGraphics
 * first, since they paint from inGameGfx and cardSprite.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/*
 * Owns the graphic resources of the application. Optional resources are
 * requested first and then swapped in by refreshAssets(), which also frees
 * the ones that are no longer requested.
 */

public final class AppGraphics {
    /**
     * Read again from its resource on every drawIntro call and dropped by releaseIntro.
     */
    private static SpriteSheet introGfx;
    public static SpriteSheet wizGfx;
    public static SpriteSheet inGameGfx;
    public static SpriteSheet alphaGfx;

    /**
     * Holds rank and suit frames for the card painters; the frame arithmetic there reaches indices
     * 0 to 57, so the image must hold at least 58 frames.
     */
    public static Sprite cardSprite;
    public static Sprite potSprite;
    public static Image waitWheel;
    public static Image emptyTable;
    public static Image panelBackground;
    public static SpriteSheet avatarGfx;
    public static Image headsupTable;
    /**
     * Opponent sheets for slots 0 to 3, reached from outside only through getOpponentGfx and null
     * while their slot is not loaded.
     */
    private static SpriteSheet asianOppGfx;
    private static SpriteSheet stephOppGfx;
    private static SpriteSheet cidOppGfx;
    private static SpriteSheet sirOppGfx;
    public static Image pickerBackground;
    public static Image selector;
    public static SpriteSheet pickerButtonGfx;
    public static SpriteSheet touchButtonGfx;
    public static Sprite blocksSprite;
    public static Sprite menuIconsSprite;
    public static SpriteSheet dialogButtonGfx;
    public static SpriteSheet dialogWindowGfx;

    // Slots 0-3: opponents, 4: headsup table, 5: empty table, 6: avatars, 7: pot
    static {
        // The field declaration further down has no initializer, so these arrays are not
        // overwritten when class initialization reaches it.
        requested = new boolean[8];
        loaded = new boolean[8];
    }

    /**
     * requested marks slots wanted at the next refresh; loaded records what the last refresh left
     * in memory.
     */
    private static boolean requested[], loaded[];

    private AppGraphics() {
    }

    /**
     * Requests slots 5, 6 and 7 only, so the refresh also frees the headsup table and any opponent
     * loaded before.
     */
    public static void loadDefaults(DeviceProfile DeviceProfile) {
        requested[5] = true;
        requested[6] = true;
        requested[7] = true;
        refreshAssets(DeviceProfile);
    }

    /**
     * Always requests the headsup table; i from 0 to 3 adds that opponent's slot, and any other i
     * loads the table alone. Example: i = 2 requests slots 4 and 2, so a previously loaded
     * opponent in slot 0 is freed.
     */
    public static void loadOpponentGfx(DeviceProfile DeviceProfile, int i) {
        requested[4] = true;
        switch (i) {
            case 0:
                requested[0] = true;
                break;
            case 1:
                requested[1] = true;
                break;
            case 2:
                requested[2] = true;
                break;
            case 3:
                requested[3] = true;
                break;
        }
        refreshAssets(DeviceProfile);
    }

    /**
     * Index 3 and every value outside 0 to 2 return the slot 3 sheet.
     */
    public static SpriteSheet getOpponentGfx(int i) {
        switch (i) {
            case 0:
                return asianOppGfx;
            case 1:
                return stephOppGfx;
            case 2:
                return cidOppGfx;
            default:
                return sirOppGfx;
        }
    }

    /**
     * Frees before loading and runs System.gc() between the phases, so released memory can be
     * reclaimed before the new images are allocated.
     */
    private static void refreshAssets(DeviceProfile DeviceProfile) {
        // Free what was loaded but is no longer requested
        if (loaded[4] && !requested[4])
            headsupTable = null;
        if (loaded[5] && !requested[5])
            emptyTable = null;
        if (loaded[0] && !requested[0])
            asianOppGfx = null;
        if (loaded[1] && !requested[1])
            stephOppGfx = null;
        if (loaded[2] && !requested[2])
            cidOppGfx = null;
        if (loaded[3] && !requested[3])
            sirOppGfx = null;
        if (loaded[6] && !requested[6])
            avatarGfx = null;
        if (loaded[7] && !requested[7])
            potSprite = null;
        System.gc();
        // Load what is requested but not yet loaded
        if (requested[4] && !loaded[4]) {
            headsupTable = loadImage2("HeadsupTable.png");
            System.gc();
        }
        if (requested[5] && !loaded[5]) {
            emptyTable = loadImage2("emptytable.png");
            System.gc();
        }
        if (requested[0] && !loaded[0]) {
            asianOppGfx = loadGfx(DeviceProfile, "AsianOppGfx.gfx");
        }
        if (requested[1] && !loaded[1]) {
            stephOppGfx = loadGfx(DeviceProfile, "StephOppGfx.gfx");
        }
        if (requested[2] && !loaded[2]) {
            cidOppGfx = loadGfx(DeviceProfile, "CidOppGfx.gfx");
        }
        if (requested[3] && !loaded[3]) {
            sirOppGfx = loadGfx(DeviceProfile, "SirROppGfx.gfx");
        }
        if (requested[6] && !loaded[6]) {
            avatarGfx = loadGfx(DeviceProfile, "AvatarGfx.gfx");
        }
        if (requested[7] && !loaded[7]) {
            // The pot image is cut into frames of potFrameWidth by potFrameHeight; MIDP's Sprite
            // constructor rejects an image whose size is not a multiple of the frame size.
            potSprite = new Sprite(loadImage2("pot.png"), Dimensions.potFrameWidth, Dimensions.potFrameHeight);
        }
        System.gc();
        // Runs only if every load above succeeded; a thrown RuntimeException leaves both flag
        // arrays as they were.
        for (int j = 0; j < 8; j++) {
            loaded[j] = requested[j];
            requested[j] = false;
        }

    }

    public static void releaseIntro() {
        introGfx = null;
        System.gc();
    }

    /**
     * Fills the i by j area with palette colour 2 and draws frame 0 of the intro sheet at the
     * origin, reading the sheet again on each call. On Nokia devices the clip is widened to that
     * area first.
     */
    public static void drawIntro(Graphics g, DeviceProfile DeviceProfile, int i, int j) {

        introGfx = loadGfx(DeviceProfile, "IntroGfx.gfx");
        System.gc();
        if (DeviceProfile.isNokia()) {
            g.setClip(0, 0, i, j);
        }
        g.setColor(ColorPalette.colors[2]);
        g.fillRect(0, 0, i, j);
        introGfx.currentFrame=0;
        introGfx.draw(0,0,g);
    }

    /**
     * A negative cardId paints nothing, not even the background. The background is inGameGfx frame
     * 1 when front is set and frame 0 otherwise; rank and suit frames come from cardSprite at
     * fixed offsets.
     */
    public static void drawCard(int cardId, int x, int y, boolean front, boolean backFront, Graphics g) {
        if (cardId < 0) {
            return;
        }
        inGameGfx.currentFrame=front?1:0;
        inGameGfx.draw(x, y, g);
        int frame;
        int frame2;
        // With suit = cardId / 13 and rank = cardId % 13: backFront uses frame cardId and suit
        // frame 52 + suit. Otherwise suits 0 and 3 use rank frame 39 + rank, suits 1 and 2 use 26
        // + rank, and the suit frame is 54 + ((suit + 2) & 3), as & binds looser than +. Example:
        // cardId 14 gives suit 1, rank 1, frames 27 and 57.
        if (backFront) {
            frame = cardId;
            frame2 = 52 + cardId / 13;
        } else {
            frame = cardId % 13 + (cardId / 13 == 0 || cardId / 13 == 3 ? 39 : 26);
            frame2 = 54 + (cardId / 13 + 2 & 3);
        }
        cardSprite.setFrame(frame);
        ((Layer)cardSprite).setPosition(x + Dimensions.cardRankOffsetX, y + Dimensions.cardRankOffsetY);
        cardSprite.paint(g);
        cardSprite.setFrame(frame2);
        ((Layer)cardSprite).setPosition(x + Dimensions.cardSuitOffsetX, y + Dimensions.cardSuitOffsetY);
        cardSprite.paint(g);
    }

    /**
     * Background frame is 10 or 12 for an inactive slot and 11 or 13 when active, the lower of
     * each pair when highlighted; active slots also move to activeSlotX. There is no negative
     * guard, so cardId must be 0 to 51, since Sprite.setFrame throws on an out-of-range index.
     */
    public static void drawCardSlot(int cardId, int y, boolean active, boolean highlighted, boolean backFront, Graphics g) {
        int slotFrame = highlighted ? 10 : 12;
        int slotX = Dimensions.slotX;
        if (active) {
            slotFrame = highlighted ? 11 : 13;
            slotX = Dimensions.activeSlotX;
        }
        inGameGfx.currentFrame=slotFrame;
        inGameGfx.draw(slotX, y, g);
        int frame;
        int frame2;
        if (backFront) {
            frame = cardId;
            frame2 = 52 + cardId / 13;
        } else {
            frame = cardId % 13 + (cardId / 13 == 0 || cardId / 13 == 3 ? 39 : 26);
            frame2 = 54 + (cardId / 13 + 2 & 3);
        }
        cardSprite.setFrame(frame);
        ((Layer)cardSprite).setPosition(slotX + Dimensions.cardRankOffsetX, y + Dimensions.cardRankOffsetY);
        cardSprite.paint(g);
        cardSprite.setFrame(frame2);
        ((Layer)cardSprite).setPosition(slotX + Dimensions.cardRankOffsetX, y + Dimensions.cardSuitOffsetY + 1);
        cardSprite.paint(g);
    }

    /**
     * Loads the permanent assets; the menu icon image is cut into 32 by 32 frames and the block
     * image into squares of LayoutConstants.blockSize.
     */
    public static void loadGraphics(DeviceProfile DeviceProfile) {
        cardSprite = new Sprite(loadImage2("cards.png"), Dimensions.cardFrameWidth, Dimensions.cardFrameHeight);
        System.gc();
        inGameGfx = loadGfx(DeviceProfile, "InGameGfx.gfx");
        alphaGfx = loadGfx(DeviceProfile, "AlphaGfx.gfx");
        System.gc();
        panelBackground = loadImage2("panelbackground.png");
        System.gc();
        wizGfx = loadGfx(DeviceProfile, "WizGfx.gfx");
        System.gc();
        waitWheel = loadImage2("waitwheel.png");

        pickerBackground = loadImage2("PickerBackground.png");
        selector = loadImage2("Selector.png");
        pickerButtonGfx = loadGfx(DeviceProfile, "PickerButtonGfx.gfx");
        touchButtonGfx = loadGfx(DeviceProfile, "TouchButtonGfx.gfx");
        blocksSprite = new Sprite(loadImage2("blocks.png"), LayoutConstants.blockSize, LayoutConstants.blockSize);
        menuIconsSprite = new Sprite(loadImage2("MenuIcons.png"), 32, 32);
        dialogButtonGfx = loadGfx(DeviceProfile, "DialogButtonGfx.gfx");
        dialogWindowGfx = loadGfx(DeviceProfile, "DialogWindowGfx.gfx");
    }

    /**
     * A failed read becomes a RuntimeException naming the resource; an error while closing the
     * stream is ignored.
     */
    private static Image loadImage2(String s) {
        InputStream inputstream = null;
        try {
            inputstream = ResourceLoader.openResource(s);
            return Image.createImage(inputstream);
        } catch (IOException ioexception) {
            throw new RuntimeException(new StringBuffer().append("loadImage(): ").append(s).toString());
        } finally {
            if (inputstream != null)
                try {
                    inputstream.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * The stream is closed as soon as the constructor returns, so SpriteSheet has to read all of
     * its data inside its constructor. Read failures are wrapped the same way as in loadImage2.
     */
    private static SpriteSheet loadGfx(DeviceProfile DeviceProfile, String gfxName) {
        InputStream inputstream = null;
        try {
            inputstream = ResourceLoader.openResource(gfxName);
            return new SpriteSheet(DeviceProfile, new DataInputStream(inputstream));
        } catch (IOException ioexception) {
            throw new RuntimeException(new StringBuffer().append("loadGFX(): ").append(gfxName).toString());
        } finally {
            if (inputstream != null)
                try {
                    inputstream.close();
                } catch (Exception e) {
                }
        }
    }
}
