package unnamed;

/**
 * Builder for text label items.
 */
public final class ItemBuilder {

    public String text = "";
    TextRenderer font;
    public int maxLength = 20;

    public TextRenderer target;
    boolean enabled = false;
    int anchorX, anchorY;
    /**
     * Position and size of the label.
     */
    public Bounds2 rect = new Bounds2();

    public ItemBuilder(TextRenderer font){
     this.font = font;
    }

    /**
     * Sets the target renderer of the label.
     * @param widget
     * @return
     */
    public ItemBuilder setFont(TextRenderer widget){
        this.target = widget;
        return this;
    }

    public ItemBuilder setText(String str){
        this.text = str;
        return this;
    }
    /**
     * Sets the coordinates of the label's top-left corner
     * @param x
     * @param y
     * @return
     */
    public ItemBuilder setPosition(int x, int y){
        this.rect.x = x;
        this.rect.y = y;
        return this;
    }

    public ItemBuilder setSizeHint(int w, int h){
        this.rect.size.width = w;
        this.rect.size.height = h;
        return this;
    }

    public ItemBuilder setMaxLength(int length){
        this.maxLength = length;
        return this;
    }

    /**
     * Builds a label item, measuring the text when no size was given.
     * @return
     */
    public TextLabelItem build(){

        // The text is measured only when the width or the height is still 0, and then both are
        // replaced by the measured size.
        if(this.rect.size.height == 0 || this.rect.size.width == 0){
            int width = font.textWidth(text, this.enabled);
            int height = font.textHeight(text);
            this.rect.size.width = width;
            this.rect.size.height = height;
        }

        return new TextLabelItem(this);
    }
}
