/*
 * Extends Button with an optional text label that follows the button. The static configure builds
 * the button's builder before the superclass constructor runs, taking the caption from the
 * parent's name. When text is given, a label is built from the button's bounds. moveBy, setBounds
 * and paintWidget act on the button first and then on the label, if one exists.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A button widget with an optional descriptive text label.
 * Wraps a {@link Button} and an optional {@link TextLabelItem}.
 */
public final class LabeledWidget extends Button {
    /** Back-reference to the owning page item */
    public PageItem parent;
    /** Descriptive text label displayed alongside the widget */
    private TextLabelItem label;

    /**
     * A null labelText creates no label, and every forwarding step then skips it. labelAlign is
     * stored as the label builder's maxLength.
     */
    public LabeledWidget(int x, int y, PageItem parent, TextRenderer itemFont, TextRenderer labelFont,
                         int width, GameCallbacks viewTheme, FocusListener colors,
                         String labelText, int labelAlign) {
        super(configure(x, y, parent, itemFont, labelFont, width, viewTheme, colors));
        this.parent = parent;
        if (labelText != null) {
            ItemBuilder builder = new ItemBuilder(itemFont);
            builder.rect = new Bounds2(this.getBounds());
            builder.text = labelText;
            builder.maxLength = labelAlign;
            this.label = builder.build();
        }
    }

    /**
     * Static because it has to produce the superclass argument before this object exists.
     */
    private static ActorBuilder configure(int x, int y, PageItem parent, TextRenderer itemFont,
                                           TextRenderer labelFont, int width,
                                           GameCallbacks viewTheme, FocusListener colors) {
        ActorBuilder builder = new ActorBuilder(x, y)
                .setLabel(parent.getName(), itemFont, width);
        builder.style = labelFont;
        builder.listener = viewTheme;
        builder.secondaryListener = colors;
        return builder;
    }

    public final void moveBy(int dx, int dy) {
        super.moveBy(dx, dy);
        if (this.label != null) {
            this.label.moveBy(dx, dy);
        }
    }

    public final void setBounds(Bounds2 rect) {
        super.setBounds(rect);
        if (this.label != null) {
            // The label receives a new Bounds2 built from rect, not the instance given to the
            // button.
            this.label.setBounds(new Bounds2(rect));
        }
    }

    public final void paintWidget(Graphics g) {
        super.paintWidget(g);
        if (this.label != null) {
            this.label.paintWidget(g);
        }
    }
}
