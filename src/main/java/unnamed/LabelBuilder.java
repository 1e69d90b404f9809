/*
 * Fluent builder for TextWidget. Each setter stores a value and returns the same builder for
 * chaining, and build hands the builder itself to the widget, which reads the fields from it.
 * Until a setter runs, the defaults are position 0,0, size 1 by 1, empty text, alignment 3 and
 * clipping off.
 */
package unnamed;

public final class LabelBuilder
{
    int x;
    int y;
    int width;
    int height;
    TextRenderer font;
    public String text;
    public int alignment;
    public int flags;
    public boolean clipped;
    
    public LabelBuilder(final TextRenderer font) {
        this.x = 0;
        this.y = 0;
        this.width = 1;
        this.height = 1;
        this.text = "";
        this.alignment = 3;
        this.clipped = false;
        this.font = font;
    }
    
    public final LabelBuilder setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
        return this;
    }
    
    public final LabelBuilder setSize(final int width, final int height) {
        this.width = width;
        this.height = height;
        return this;
    }
    
    public final LabelBuilder setText(final String text) {
        this.text = text;
        return this;
    }
    
    public final LabelBuilder setAlign(final int align) {
        // Always sets 17 and ignores the argument. Callers set the alignment field directly instead.
        this.alignment = 17;
        return this;
    }
    
    public final TextWidget build() {
        return new TextWidget(this);
    }
}
