/*
 * Single-line input widget built from a FieldBuilder, drawn as a black frame around a filled box
 * with text vertically centered. Press then release on the widget, or key 8 or 53, calls the
 * listener's setFocus; focus changes pick the fill color and font. With masked set it draws
 * maskedText instead of the text, starting from the builder's hint and replaced by asterisks on
 * each setText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextField2 extends Widget {
    public String text;
    private String maskedText;
    private TextRenderer normalFont;
    private TextRenderer focusFont;
    private boolean focused;
    private boolean editing;
    private GameCallbacks listener4;
    private final int offsetX;
    private final int offsetY;
    private final int normalColor;
    private final int focusColor;
    private final int border;
    private final int textInset;
    private final boolean masked;

    public TextField2(FieldBuilder builder) {
        text = builder.text;
        normalFont = builder.font;
        focusFont = builder.selectedFont;
        listener4 = builder.listener;
        border = builder.borderWidth;
        textInset = builder.textInset;
        masked = builder.masked;
        maskedText = builder.hint;
        offsetX = 0;
        offsetY = 0;
        normalColor = builder.normalColor;
        focusColor = builder.focusColor;
        setBounds(new Bounds2(builder.x, builder.y, builder.width, builder.height));
    }

    public final void onKeyAction(int key) {
        if (key == 8 || key == 53) {
            listener4.setFocus(this);
        }
    }

    public final void onPointerDown(int value) {
    }

    public final void onPointerUp(int value) {
    }

    public final void onFocus() {
        focused = true;
    }

    public final void onBlur() {
        focused = false;
        // Losing focus also cancels a pending press, so a release after blur does nothing.
        editing = false;
    }

    public final void onPress(int x, int y) {
        // Marks a press so the matching release reports to the listener.
        editing = true;
    }

    public final void onDrag(int x, int y) {
    }

    public final void onRelease(int x, int y) {
        if (editing) {
            listener4.setFocus(this);
        }
    }

    public final void paintWidget(Graphics graphics) {
        Graphics canvas = graphics;
        TextField2 self = this;
        int color = self.focusColor;
        int index = 0;
        // When focused the fill uses normalColor, otherwise focusColor, as the code picks them.
        if (self.focused) {
            color = self.normalColor;
        }
        canvas.setColor(0);
        Dimension size = ((Widget) self).bounds.size;
        canvas.fillRect(((Widget) self).bounds.x, ((Widget) self).bounds.y,
                size.width, size.height);
        canvas.setColor(color);
        // Example: border 1 on a 100x30 widget fills 98x28 at x+1, y+1, leaving a one-pixel black
        // frame.
        int borderTotal = 2 * self.border;
        canvas.fillRect(
                ((Widget) self).bounds.x + self.border,
                ((Widget) self).bounds.y + self.border,
                size.width - borderTotal,
                size.height - borderTotal);
        Graphics canvasAlt = graphics;
        TextField2 self2 = this;
        Object unused = null;
        TextRenderer font;
        // Font choice follows focus: normalFont when focused, focusFont otherwise.
        if (self2.focused) {
            font = self2.normalFont;
        } else {
            font = self2.focusFont;
        }
        String label = self2.text;
        if (self2.masked) {
            label = self2.maskedText;
        }
        font.drawText(label, false,
                ((Widget) self2).bounds.x + self2.textInset,
                ((Widget) self2).bounds.getCenterY(),
                Graphics.LEFT | Graphics.VCENTER, canvasAlt);
    }

    public final void setText(String text) {
        this.text = text;
        // Builds one '*' per character, so a five-character text shows as "*****"; with masked
        // set, text must not be null.
        if (masked) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < text.length(); i++) {
                buffer.append('*');
            }
            String mask;
            maskedText = mask = buffer.toString();
        }
    }
}
