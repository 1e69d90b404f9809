package unnamed;

/**
 * UI builder.
 */
public final class ViewBuilder {
    public TextRenderer font;
    int x;
    int y;
    int width;
    int height;
    public int spacing;

    public int padding = 20;
    int foreground = 0x000000;
    int background = 0xFFFFFF;

    public ViewBuilder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // Visual properties
    SpriteSheet sprite;
    int normalFrame, hoverFrame, pressedFrame;
    int frameHeight;

    public ViewBuilder setImage(SpriteSheet sprite, int normalFrame, int hoverFrame) {
        this.sprite = sprite;
        if (sprite != null) {
            // The frame is reset to 0 first, so frameHeight is always the height of the first
            // frame.
            sprite.currentFrame = 0; // measures the first frame
            this.frameHeight = sprite.getFrameHeight();
            // The frame numbers are fixed at 0, 1 and 2; the normalFrame and hoverFrame arguments
            // are not used.
            this.normalFrame = 0;
            this.hoverFrame = 1;
            this.pressedFrame = 2;
        }
        return this;
    }

    public ViewBuilder setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    int sizeW, sizeH;

    public ViewBuilder setSize(int w, int h) {
        this.sizeW = w;
        this.sizeH = h;
        return this;
    }

    public ViewBuilder setColors(int cursor, int bg) {
        this.foreground = cursor;
        this.background = bg;
        return this;
    }

    // Frame and range properties
    SpriteSheet frameSprite;
    int frameCount, frameIndex, frameDelay;
    int rangeStart, rangeEnd;
    boolean looping, rangeEnabled = false;

    public ViewBuilder setFrame(SpriteSheet frameSprite, int frameIndex, int frameCount, int delay, int cursor, boolean bg) {
        this.frameSprite = frameSprite;
        // the passed frame values are ignored; fixed defaults are used
        this.frameCount = 1;
        this.frameIndex = 0;
        this.frameDelay = 10;
        this.looping = false;
        return this;
    }

    /**
     * The cursor flag is not used; calling this always turns on rangeEnabled.
     */
    public ViewBuilder setRange(int start, int end, boolean cursor) {
        this.rangeStart = start;
        this.rangeEnd = end;
        this.rangeEnabled = true;
        return this;
    }

    /**
     * Creates the item from the collected properties.
     */
    public TextFieldItem build(){
        return new TextFieldItem(this);
    }

}
