/*
 * Holds the game's images and sprite sheets in static fields and controls which optional ones stay
 * in memory. Eight optional slots (0 to 3 the opponent sheets, 4 headsupTableImage, 5
 * emptyTableImage, 6 avatarGfx, 7 potSprite) are marked by requestCommon or requestOpponent and
 * then applied by applyLoads. loadGraphics must run before the card-drawing methods, because they
 * use the card sprite and in-game sheet it loads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GfxCache {
	private static SpriteSheet introGfx;
	public static SpriteSheet wizGfx;
	public static SpriteSheet inGameGfx;
	public static SpriteSheet alphaGfx;
	private static Sprite cardSprite;
	public static Sprite potSprite;
	public static Image waitWheelImage;
	public static Image emptyTableImage;
	public static Image panelImage;
	public static SpriteSheet avatarGfx;
	public static Image headsupTableImage;
	private static SpriteSheet asianOppGfx;
	private static SpriteSheet stephOppGfx;
	private static SpriteSheet cidOppGfx;
	private static SpriteSheet sirROppGfx;
	/**
	 * loadRequested collects the slots wanted at the next applyLoads; loadedState records what is
	 * currently held.
	 */
	private static boolean[] loadRequested = new boolean[8];
	private static boolean[] loadedState = new boolean[8];

	private GfxCache() {
	}

	/**
	 * Each request call replaces the whole set, so any slot not named is released. For example,
	 * requestCommon after requestOpponent(2) frees cidOppGfx and the heads-up table, because slots
	 * 2 and 4 are not requested this time.
	 */
	public static void requestCommon() {
		loadRequested[5] = true;
		loadRequested[6] = true;
		loadRequested[7] = true;
		applyLoads();
	}

	/**
	 * Slot 4 is always requested; an index outside 0 to 3 adds no opponent slot.
	 */
	public static void requestOpponent(int oppIndex) {
		loadRequested[4] = true;
		switch (oppIndex) {
		case 0:
			loadRequested[0] = true;
			break;
		case 1:
			loadRequested[1] = true;
			break;
		case 2:
			loadRequested[2] = true;
			break;
		case 3:
			loadRequested[3] = true;
		}

		applyLoads();
	}

	/**
	 * Any index other than 0, 1 or 2 returns sirROppGfx, which is null if that slot is not loaded.
	 */
	public static SpriteSheet getOpponentGfx(int oppIndex) {
		switch (oppIndex) {
		case 0:
			return asianOppGfx;
		case 1:
			return stephOppGfx;
		case 2:
			return cidOppGfx;
		default:
			return sirROppGfx;
		}
	}

	/**
	 * Releases run first and gc is called before any load, so memory from dropped slots can be
	 * reclaimed before new ones are read. A slot that was loaded and is requested again is kept as
	 * it is. At the end the requested set becomes the loaded set and the requests are cleared.
	 */
	private static void applyLoads() {
		if (loadedState[4] && !loadRequested[4]) {
			headsupTableImage = null;
		}

		if (loadedState[5] && !loadRequested[5]) {
			emptyTableImage = null;
		}

		if (loadedState[0] && !loadRequested[0]) {
			asianOppGfx = null;
		}

		if (loadedState[1] && !loadRequested[1]) {
			stephOppGfx = null;
		}

		if (loadedState[2] && !loadRequested[2]) {
			cidOppGfx = null;
		}

		if (loadedState[3] && !loadRequested[3]) {
			sirROppGfx = null;
		}

		if (loadedState[6] && !loadRequested[6]) {
			avatarGfx = null;
		}

		if (loadedState[7] && !loadRequested[7]) {
			potSprite = null;
		}

		System.gc();
		if (loadRequested[4] && !loadedState[4]) {
			headsupTableImage = loadImage2("HeadsupTable.png");
			System.gc();
		}

		if (loadRequested[5] && !loadedState[5]) {
			emptyTableImage = loadImage2("emptytable.png");
			System.gc();
		}

		if (loadRequested[0] && !loadedState[0]) {
			asianOppGfx = loadGfx("AsianOppGfx.gfx");
		}

		if (loadRequested[1] && !loadedState[1]) {
			stephOppGfx = loadGfx("StephOppGfx.gfx");
		}

		if (loadRequested[2] && !loadedState[2]) {
			cidOppGfx = loadGfx("CidOppGfx.gfx");
		}

		if (loadRequested[3] && !loadedState[3]) {
			sirROppGfx = loadGfx("SirROppGfx.gfx");
		}

		if (loadRequested[6] && !loadedState[6]) {
			avatarGfx = loadGfx("AvatarGfx.gfx");
		}

		if (loadRequested[7] && !loadedState[7]) {
			potSprite = new Sprite(loadImage2("pot.png"), Layout.potFrameWidth,
					Layout.potFrameHeight);
		}

		System.gc();

		for (int i = 0; i < 8; i++) {
			loadedState[i] = loadRequested[i];
			loadRequested[i] = false;
		}

	}

	public static void releaseIntro() {
		introGfx = null;
		System.gc();
	}

	/**
	 * Reloads the intro sheet on every call; releaseIntro drops it. On Nokia devices the clip is
	 * first set to the 176 by 220 area that is then filled with color 2.
	 */
	public static void drawIntro(Graphics g, PlatformDetector detect) {
		introGfx = loadGfx("IntroGfx.gfx");
		System.gc();
		if (detect.isNokia()) {
			g.setClip(0, 0, 176, 220);
		}

		g.setColor(ColorLoader.colors[2]);
		g.fillRect(0, 0, 176, 220);
		introGfx.currentFrame = 0;
		introGfx.drawFrame(0, 0, g);
	}

	/**
	 * A negative card draws nothing. The background frame is 1 when faceUp, else 0. Suit is card /
	 * 13 and rank is card % 13. With straightFace the face frame is the card itself and the back
	 * frame is 52 plus the suit. Otherwise suits 0 and 3 use frame 39 plus rank, suits 1 and 2 use
	 * 26 plus rank, and the back frame is ((suit + 2) & 3) + 54. Example: card 15 (suit 1, rank 2)
	 * gives 28 and 57, or 15 and 53 with straightFace.
	 */
	public static void drawCard(int card, int x, int y, boolean faceUp,
			boolean straightFace, Graphics g) {
		if (card >= 0) {
			inGameGfx.currentFrame = faceUp ? 1 : 0;
			inGameGfx.drawFrame(x, y, g);
			int face;
			int back;
			if (straightFace) {
				face = card;
				back = 52 + card / 13;
			} else {
				face = card
						% 13
						+ (card / 13 != 0 && card / 13 != 3 ? 26 : 39);
				back = (card / 13 + 2 & 3) + 54;
			}

			cardSprite.setFrame(face);
			cardSprite.setPosition(x + Layout.faceOffsetX, y + Layout.faceOffsetY);
			cardSprite.paint(g);
			cardSprite.setFrame(back);
			cardSprite.setPosition(x + Layout.backOffsetX, y + Layout.backOffsetY);
			cardSprite.paint(g);
		}

	}

	/**
	 * Uses the same frame mapping as drawCard but has no check for a negative card. The slot frame
	 * is 11 or 13 when centerLeft (open or not) and 10 or 12 otherwise. The second frame is drawn
	 * at faceOffsetX and backOffsetY plus one.
	 */
	public static void drawCardSlot(int card, int y, boolean centerLeft,
			boolean open, boolean straightSuits, Graphics g) {
		int x;
		int i;
		if (centerLeft) {
			x = open ? 11 : 13;
			i = Layout.slotXFaceUp;
		} else {
			x = open ? 10 : 12;
			i = Layout.slotXFaceDown;
		}

		inGameGfx.currentFrame = x;
		inGameGfx.drawFrame(i, y, g);
		int face;
		int back;
		if (straightSuits) {
			face = card;
			back = 52 + card / 13;
		} else {
			face = card
					% 13
					+ (card / 13 != 0 && card / 13 != 3 ? 26 : 39);
			back = (card / 13 + 2 & 3) + 54;
		}

		cardSprite.setFrame(face);
		cardSprite.setPosition(i + Layout.faceOffsetX, y + Layout.faceOffsetY);
		cardSprite.paint(g);
		cardSprite.setFrame(back);
		cardSprite.setPosition(i + Layout.faceOffsetX, y + Layout.backOffsetY + 1);
		cardSprite.paint(g);
	}

	/**
	 * Loads the resident resources, which applyLoads never releases, with gc calls between the
	 * larger ones.
	 */
	public static void loadGraphics() {
		cardSprite = new Sprite(loadImage2("cards.png"), Layout.cardFrameWidth,
				Layout.cardFrameHeight);
		System.gc();
		inGameGfx = loadGfx("InGameGfx.gfx");
		alphaGfx = loadGfx("AlphaGfx.gfx");
		System.gc();
		panelImage = loadImage2("panelbackground.png");
		System.gc();
		wizGfx = loadGfx("WizGfx.gfx");
		System.gc();
		waitWheelImage = loadImage2("waitwheel.png");
	}

	/**
	 * A failed read becomes a RuntimeException naming the resource. The stream is closed in every
	 * case and close errors are ignored.
	 */
	private static Image loadImage2(String name) {
		InputStream input = null;

		try {
			return Image.createImage(input = ResourceLoader.open(name));
		} catch (IOException e) {
			throw new RuntimeException("loadImage(): " + name);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					;
				}
			}

		}
	}

	/**
	 * Same error and close handling as loadImage2; the sheet is read through a DataInputStream.
	 */
	private static SpriteSheet loadGfx(String name) {
		InputStream input = null;

		try {
			input = ResourceLoader.open(name);
			return new SpriteSheet(new DataInputStream(input));
		} catch (IOException e) {
			throw new RuntimeException("loadGFX(): " + name);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
					;
				}
			}

		}
	}
}
