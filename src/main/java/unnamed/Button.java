/*
 * A focusable button that draws an optional sprite frame, switching between a focused and a normal
 * frame. A label item is drawn over it when the builder supplies text. Focus changes swap the
 * label's font and icon between focused and unfocused styles. Key activation and a completed
 * pointer press both report the button to its key handler through setFocus. Bounds changes and
 * moves are mirrored onto the label, so the two stay aligned.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Button widget with an optional sprite backdrop and an optional
 * TextLabelItem overlay.
 */
public class Button extends Widget {

    // ---- State and wiring ----

    private final static GameCallbacks defaultKeyHandler = new NoOpListener();
    private SpriteSheet renderer;
    private int focusedSlot;
    private int normalSlot;
    private TextRenderer focusedFont;
    private TextRenderer unfocusedFont;
    private TextRenderer focusedSkin;
    private TextRenderer unfocusedSkin;
    private boolean tiled;
    private GameCallbacks keyHandler;
    private boolean focused;
    private boolean pointerDown;
    private boolean selectable;
    private TextLabelItem innerText;
    private int offsetX;
    private int offsetY;

    {
        // Starts with the shared no-op handler, so a button works before a real handler is wired;
        // resetKeyHandler returns to it.
        keyHandler = defaultKeyHandler;
        selectable = true;
    }

    /**
     * Builds a button from an ActorBuilder. Can use a sprite backdrop,
     * a TextLabelItem overlay, or both.
     */
    public Button(ActorBuilder spec) {
        int fixedWidth = spec.fixedWidth;
        int fixedHeight = spec.fixedHeight;
        focusedFont = spec.defaultStyle;
        unfocusedFont = spec.style;
        keyHandler = spec.listener;
        focusedSkin = spec.hoverStyle;
        unfocusedSkin = spec.pressedStyle;
        if (spec.secondaryListener != null) {
            setListener(spec.secondaryListener);
        }
        // The sprite is optional. When present, spec.width and spec.height are used as the focused
        // and normal frame indices, and spec.visible selects tiling.
        if (spec.target != null) {
            renderer = spec.target;
            focusedSlot = spec.width;
            this.normalSlot = spec.height;
            tiled = spec.visible;
            renderer.currentFrame = this.normalSlot;
            // A zero fixed width or height makes the button take the normal frame's size; that
            // frame is selected first so it is the one measured.
            if (fixedWidth == 0 || fixedHeight == 0) {
                fixedWidth = renderer.getFrameWidth();
                fixedHeight = renderer.getFrameHeight();
            }
            offsetX = spec.anchorX;
            offsetY = spec.anchorY;
        }
        setBounds(new Bounds2(spec.offsetX, spec.offsetY, fixedWidth, fixedHeight));
        // The label gets a copy of the button's bounds and starts in the unfocused font when one
        // is given.
        if (spec.label != null) {
            ItemBuilder labelBuilder = new ItemBuilder(spec.defaultStyle);
            labelBuilder.rect = new Bounds2(getBounds());
            labelBuilder.text = spec.label;
            labelBuilder.maxLength = spec.labelWidth;
            labelBuilder.enabled = spec.enabled;
            labelBuilder.anchorY = spec.labelY;
            labelBuilder.anchorX = spec.labelX;
            innerText = labelBuilder.build();
            if (this.unfocusedFont != null) {
                innerText.setFont(this.unfocusedFont);
            }
        }
    }

    // ---- Geometry and property overrides ----

    public void setBounds(Bounds2 rect) {
        // Keeps the label's bounds equal to the button's through a fresh copy, so the two
        // rectangles are never shared.
        super.setBounds(rect);
        if (innerText != null) {
            innerText.setBounds(new Bounds2(rect));
        }
    }

    public void moveBy(int dx, int dy) {
        // Shifts the bounds directly and moves the label by the same amount.
        super.bounds.x += dx;
        super.bounds.y += dy;
        if (innerText != null) {
            innerText.moveBy(dx, dy);
        }
    }

    public final void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public final void setText(String text) {
        innerText.setText(text);
    }

    public final String getText() {
        return innerText.text;
    }

    // ---- Event handling (GameCallbacks contract) ----

    public final GameCallbacks getKeyHandler() {
        return keyHandler;
    }

    public final void setKeyHandler(GameCallbacks keyHandler) {
        this.keyHandler = keyHandler;
    }

    public final void resetKeyHandler() {
        keyHandler = defaultKeyHandler;
    }

    public final void onKeyAction(int key) {
        if ((key == 8 || key == 53) && selectable) {
            keyHandler.setFocus(this);
        }
    }

    public final void onPointerDown(int key) {
    }

    public final void onPointerUp(int key) {
    }

    // ---- Focus management (Widget contract) ----

    public final boolean isFocused() {
        return focused;
    }

    /**
     * Switches the label to the focused font and icon; onBlur switches back.
     */
    public final void onFocus() {
        focused = true;
        if (innerText != null) {
            innerText.setFont(focusedFont);
            innerText.shadowFont = focusedSkin;
        }
    }

    public final void onBlur() {
        focused = false;
        // Clearing pointerDown means a press that began before focus was lost does not activate on
        // release.
        pointerDown = false;
        if (innerText != null) {
            innerText.setFont(unfocusedFont);
            innerText.shadowFont = unfocusedSkin;
        }
    }

    public final void onPress(int x, int y) {
        pointerDown = true;
    }

    public final void onDrag(int x, int y) {
    }

    public final void onRelease(int x, int y) {
        // Activates only if a press was seen since the last blur and the button is selectable.
        if (pointerDown) {
            if (selectable) {
                keyHandler.setFocus(this);
            }
        }
    }

    // ---- Painting ----

    public void paintWidget(Graphics graphics) {
        if (renderer != null) {
            if (focused) {
                renderer.currentFrame = focusedSlot;
            } else {
                renderer.currentFrame = normalSlot;
            }
            // Copies start at x, x + frameWidth and so on while below the right edge. A 50-pixel
            // button with 16-pixel frames draws at offsets 0, 16, 32 and 48, and this code does
            // not clip the last copy.
            if (tiled) {
                // Repeat the frame horizontally across the button's width.
                int y = getBounds().y;
                int x = getBounds().x;
                int end = x + getBounds().size.width;
                int frameWidth = renderer.getFrameWidth();
                while (x < end) {
                    renderer.draw(x, y, graphics);
                    x += frameWidth;
                }
            } else {
                // A single frame is drawn at the bounds origin shifted by the builder's anchor
                // offsets.
                renderer.draw(super.bounds.x + offsetX,
                              super.bounds.y + offsetY, graphics);
            }
        }

        if (innerText != null) {
            // The label is drawn last so it sits on top of the sprite.
            innerText.paintWidget(graphics);
        }
    }

    public String toString() {
        return super.bounds.toString();
    }

    static GameCallbacks getDefaultKeyHandler() {
        return defaultKeyHandler;
    }
}
