/*
 * Tappable token built around a Button hit area taken from a cover sprite sheet, plus two text
 * labels and a highlight icon. paintWidget always draws the hit area. It draws the cover frame and
 * labels only while selected, and the icon only while highlighted. Focus and pointer callbacks
 * reach the hit area only while the token is not selected. Focus requests are reported to the
 * owning GameCallbacks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Token extends Widget implements GameCallbacks {
	TextWidget normalSprite;
    TextWidget pressedSprite;
    Button hitArea;

    private SpriteSheet cover;
    private int normalFrame;
    private int coverNormalFrame;
    private int originX;
    private int originY;
    private int iconX;
    private int iconY;
    boolean selected;
    boolean active = true;
    final AmountText amount = new AmountText();
    boolean highlighted;
    // when set, only one of the two labels is drawn, chosen by active
    boolean useSingleSprite;
    long elapsedTime = 0L;
    int score;
    private GameCallbacks owner;

    public Token(int x, int y, int aX, int aY, int anchorMod, int gearX, int gearY, TextRenderer tr, SpriteSheet covers, int lat, int lon, int radius, int accuracy, boolean useMidpoint, GameCallbacks callback, int amount, boolean isSpecial) {
        owner = callback;

        // Frame 28 is selected before reading the frame width, so the hit-area size comes from
        // that frame. Frame 27 is selected later for the cover origin.
        covers.currentFrame = 28;
        int frameWidth = covers.getFrameWidth();
        // side of a square whose diagonal is the frame width
        int coverMetric = (int) Math.sqrt(frameWidth * frameWidth / 2);
        // With frameWidth 40, coverMetric is sqrt(800) = 28 and anchorOffset is 14 - 20 = -6.
        int anchorOffset = coverMetric / 2 - frameWidth / 2;

        ActorBuilder hitAreaSetup = new ActorBuilder(coverMetric, coverMetric);
        hitAreaSetup.target = covers;
        hitAreaSetup.width = 28;
        hitAreaSetup.height = 25;
        // The offset puts the coverMetric square centered on (x, y).
        hitAreaSetup.setOffset(x - coverMetric / 2, y - coverMetric / 2);
        hitAreaSetup.anchorX = anchorOffset;
        hitAreaSetup.anchorY = anchorOffset;
        hitAreaSetup.listener = this;
        hitArea = hitAreaSetup.build();

        this.setBounds(new Bounds2(hitArea.getBounds()));

        // The first label sits one line above (aX, aY), one pixel to the left. Special tokens clip
        // it to coverMetric width; others get width 100.
        LabelBuilder normalSpriteSetup = new LabelBuilder(tr).setPosition(aX - 1, aY - tr.lineHeight());
        normalSpriteSetup.flags = anchorMod;
        normalSpriteSetup.alignment = anchorMod;

        if (isSpecial) {
            normalSpriteSetup = normalSpriteSetup.setSize(coverMetric, tr.lineHeight());
            normalSpriteSetup.clipped = true;
        } else {
            normalSpriteSetup = normalSpriteSetup.setSize(100, tr.lineHeight());
        }

        normalSprite = normalSpriteSetup.build();

        // Without useMidpoint the second label is built at (aX, aY), one line below the first.
        // With it, both labels share the same settings and paint draws only one of them.
        if (!useMidpoint) {
            pressedSprite = normalSpriteSetup.setPosition(aX, aY).build();
        } else {
            pressedSprite = normalSpriteSetup.build();
        }

        covers.currentFrame = 27;
        // Centers frame 27 of the cover sheet on (x, y).
        originX = x - covers.getFrameWidth() / 2;
        originY = y - covers.getFrameHeight() / 2;

        iconX = gearX;
        iconY = gearY;

        normalFrame = 24;
        cover = covers;
        coverNormalFrame = 27;

        useSingleSprite = useMidpoint;

        score = amount;
    }

    /**
     * Unlike onFocus and onBlur, this forwards to the hit area whether or not selected is set, and
     * it leaves selected unchanged.
     */
    public final void setSelectedState(boolean isSelected) {
        if (isSelected) {
            hitArea.onFocus();
        } else {
            hitArea.onBlur();
        }
    }
	
	public final void paintWidget(Graphics g) {
        hitArea.paintWidget(g);

        if(selected) {
            cover.currentFrame = coverNormalFrame;
            cover.draw(originX, originY, g);

             //draw text stuff
             if (useSingleSprite) {
                 if (active) {
                     normalSprite.paintWidget(g);
                 } else {
                     pressedSprite.paintWidget(g);
                 }
             } else {
                 normalSprite.paintWidget(g);
                 pressedSprite.paintWidget(g);
             }
        }

         if (highlighted) {
             cover.currentFrame = normalFrame;
             cover.draw(iconX, iconY, g);
         }
     }
	
	public final void onKeyAction(int key) {}
    public final void onPointerDown(int key) {
    }
     public final void onPointerUp(int key) {
     }

    /**
     * While selected, focus and pointer events stop here and the hit area's state stays as it is.
     */
    public final void onFocus() {
        if(!selected) hitArea.onFocus();
    }

    public final void onBlur() {
        if(!selected) hitArea.onBlur();
    }

    public final void onPress(int lastPtrX, int lastPtrY) {
        if(!selected) hitArea.onPress(lastPtrX, lastPtrY);
    }

    public final void onDrag(int newCol, int newRow) {
        if(!selected) hitArea.onDrag(newCol, newRow);
    }

    public final void onRelease(int newCol, int newRow) {
        if(!selected) hitArea.onRelease(newCol, newRow);
    }

    /**
     * Reports this token, not the given widget, to the owner as the one to focus.
     */
    public final void setFocus(Widget next) {
        owner.setFocus(this);
    }
}
