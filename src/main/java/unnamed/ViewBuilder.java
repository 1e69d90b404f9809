package unnamed;

/**
 * UI builder.
 */
public final class ViewBuilder {
    public TextRenderer font;
    int x;
    int y;
    /** Width of the box; the constructor takes the screen size. */
    public int width;
    public int anchor;
    int screenWidth;
    int screenHeight;

    public int padding = 20;
    int fillColor = 0x000000;
    int borderColor = 0xFFFFFF;

    public ViewBuilder(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
    }

    // Visual properties: the frame strip drawn along the top edge of the box
    SpriteSheet frameSprite;
    int middleFrame, rightFrame;

    public ViewBuilder setImage(SpriteSheet sprite, int middleFrame, int rightFrame) {
        this.frameSprite = sprite;
        this.middleFrame = middleFrame;
        this.rightFrame = rightFrame;
        return this;
    }

    public ViewBuilder setOrigin(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    int textInset, topMargin;

    /**
     * Sets the horizontal inset of the text and the vertical padding.
     */
    public ViewBuilder setSize(int w, int h) {
        this.textInset = w;
        this.padding = h;
        return this;
    }

    public ViewBuilder setColors(int fill, int border) {
        this.fillColor = fill;
        this.borderColor = border;
        return this;
    }

    // Button properties
    SpriteSheet buttonSprite;
    int buttonFrame, buttonLabelX, buttonLabelY;
    int buttonInset, buttonMargin;
    boolean halfWidthButtons, buttonsInside = false;

    public ViewBuilder setFrame(SpriteSheet buttonSprite, int buttonFrame, int labelX, int labelY, int topMargin, boolean halfWidth) {
        this.buttonSprite = buttonSprite;
        this.buttonFrame = buttonFrame;
        this.buttonLabelX = labelX;
        this.buttonLabelY = labelY;
        this.topMargin = topMargin;
        this.halfWidthButtons = halfWidth;
        return this;
    }

    /**
     * Sets the horizontal inset and the bottom margin of the buttons, and whether they sit inside
     * the box.
     */
    public ViewBuilder setRange(int inset, int margin, boolean inside) {
        this.buttonInset = inset;
        this.buttonMargin = margin;
        this.buttonsInside = inside;
        return this;
    }

    /**
     * Creates the item from the collected properties.
     */
    public TextFieldItem build(){
        return new TextFieldItem(this);
    }

}
