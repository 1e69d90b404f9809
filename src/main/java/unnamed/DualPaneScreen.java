package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A composite widget that displays two text {@link Button} panes side by
 * side, with a sprite frame drawn between them.
 */
public final class DualPaneScreen extends Widget {
    /** Left button pane. */
    private Button leftPane;

    /** Right button pane. */
    Button rightPane;

    /** True if the centre sprite should be painted. */
    private boolean showExtra;

    /** Sprite renderer for the centre frame. */
    private SpriteSheet renderer;

    /** Sprite frame drawn between the panes. */
    private int renderState;

    /** Horizontal offset of the centre sprite. */
    private int offsetX;

    /**
     * Constructs a dual-pane widget.
     *
     * @param bottomY   bottom edge; the panes are placed one sprite frame height above it
     * @param width     width of the widget bounds
     * @param renderer  sprite renderer for the centre frame
     * @param state     not used
     * @param paddingX  not used
     * @param paddingY  not used
     * @param centered  not used
     */
    public DualPaneScreen(int bottomY, int width, SpriteSheet renderer, int state, int paddingX, int paddingY, boolean centered) {
        this.renderer = renderer;
        renderState  = 2;
        showExtra    = true;

        renderer.currentFrame = 0;
        // Frame 0's height decides the pane row, so currentFrame must be set before it is read.
        int panelY = bottomY - renderer.getFrameHeight();

        // Build left pane
        ActorBuilder bb = new ActorBuilder(renderer, 0, 1);
        bb.enabled = true;
        ActorBuilder builder = bb.setLabel("", Resources.defaultFont, 17)
                .setOffset(0, panelY);
        builder.labelY = Limits.MAX_COUNT;
        leftPane = builder.build();
        // The centre sprite is drawn at the left pane's right edge.
        int leftWidth = 0 + leftPane.getBounds().size.width;
        offsetX = leftWidth;

        // Build right pane (positioned after the centre frame)
        renderer.currentFrame = 2;
        rightPane = builder.setOffset(leftWidth + renderer.getFrameWidth(), panelY).build();

        setBounds(new Bounds2(0, panelY, width, leftPane.getBounds().size.height));
    }

    /** Resets both panes to empty text. */
    public final void reset() {
        setLeftText("");
        setRightText("");
        rightPane.resetKeyHandler();
        leftPane.resetKeyHandler();
    }

    // -----------------------------------------------------------------------
    // Text / item setters (delegate to individual panes)
    // -----------------------------------------------------------------------

    public final void setLeftText(String text) {
        leftPane.setText(text);
    }

    public final void setRightText(String text) {
        rightPane.setText(text);
    }

    public final void setLeftItem(GameCallbacks item) {
        leftPane.setKeyHandler(item);
    }

    public final void setRightItem(GameCallbacks item) {
        rightPane.setKeyHandler(item);
    }

    // -----------------------------------------------------------------------
    // Event handlers
    // -----------------------------------------------------------------------

    /** Directs focus to the left pane on action 20 and to the right pane on action 21. */
    public final void onKeyAction(int action) {
        switch (action) {
            case 20:
                leftPane.getKeyHandler().setFocus(leftPane);
                return;
            case 21:
                rightPane.getKeyHandler().setFocus(rightPane);
                break;
            default:
                break;
        }
    }

    public final void onPointerDown(int keyCode) {}
    public final void onPointerUp(int keyCode) {}

    /** Routes touch press to whichever pane contains the point. */
    public final void onPress(int x, int y) {
        if (leftPane.getBounds().contains(x, y)) {
            leftPane.onFocus();
            leftPane.onPress(x, y);
        } else if (rightPane.getBounds().contains(x, y)) {
            rightPane.onFocus();
            rightPane.onPress(x, y);
        }
    }

    /** Tracks drag events and unfocuses panes that are dragged outside of themselves. */
    public final void onDrag(int x, int y) {
        // Only one pane is blurred per event, with the left pane checked first.
        if (leftPane.isFocused() && !leftPane.getBounds().contains(x, y)) {
            leftPane.onBlur();
        } else if (rightPane.isFocused() && !rightPane.getBounds().contains(x, y)) {
            rightPane.onBlur();
        }
    }

    /** Confirms release on whichever pane contains the coordinates and unfocuses it. */
    public final void onRelease(int x, int y) {
        if (leftPane.getBounds().contains(x, y)) {
            leftPane.onRelease(x, y);
            leftPane.onBlur();
        } else if (rightPane.getBounds().contains(x, y)) {
            rightPane.onRelease(x, y);
            rightPane.onBlur();
        }
    }

    /** Unfocuses whichever pane is currently active. */
    public final void onBlur() {
        if (leftPane.isFocused()) {
            leftPane.onBlur();
        } else if (rightPane.isFocused()) {
            rightPane.onBlur();
        }
    }

    /** Paints left pane, the centre sprite, and right pane. */
    public final void paintWidget(Graphics g) {
        leftPane.paintWidget(g);
        if (showExtra) {
            renderer.currentFrame = renderState;
            renderer.draw(offsetX, getBounds().y, g);
        }
        rightPane.paintWidget(g);
    }
}
