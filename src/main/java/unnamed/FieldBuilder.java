/*
 * Mutable settings holder consumed by the TextField2 constructor, with defaults for border, inset,
 * colors and a no-op listener. setPosition and setListener return this so calls can be chained
 * before the builder is passed in.
 */
package unnamed;

public final class FieldBuilder {
    int x = 0;
    int y = 0;
    TextRenderer font;
    /**
     * Starts as the same renderer as font; set it separately to get a different look in one of the
     * two focus states.
     */
    public TextRenderer selectedFont;
    String text = "";
    String hint = "";
    int width;
    int height;
    public GameCallbacks listener = new NullListener();
    int borderWidth = 1;
    int textInset = 4;
    public boolean masked;
    int normalColor = 0xB70004;
    int focusColor = 0xFFFFFF;

    public FieldBuilder(TextRenderer font, int width, int height) {
        this.font = font;
        selectedFont = font;
        this.width = width;
        this.height = height;
    }

    public final FieldBuilder setPosition(int x, int y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public final FieldBuilder setListener(GameCallbacks listener) {
        this.listener = listener;
        return this;
    }
}
