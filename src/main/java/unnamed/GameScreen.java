/*
 * Table screen with ten token slots, a wrapped status caption and a one-line label along the
 * bottom. setStatus builds the caption; each updateSlots call copies cursor, reveal, name, value
 * and highlight state from a GameState into the slots, advances their blink timers and picks the
 * label text. Every slot is built with this screen as its callback: setFocus switches off all
 * slots' hit areas and passes the chosen token's score to the listener, and onStart switches them
 * back on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends BaseWidget implements GameCallbacks
{
    /**
     * Index i pairs with entry i of each static id table below; the loops assume ten of each.
     */
    private Token[] slots = new Token[10];
    private int background;
    private int width;
    private int height;
    private TextRenderer renderer;
    private TextList caption;
    private boolean firstFrame;
    /**
     * Time of the previous updateSlots call, 0 before the first; elapsed is the gap in
     * milliseconds between the last two calls.
     */
    private long lastTickTime;
    private long nowTime;
    private long elapsed;
    private GameScreen2 listener;
    private TextLabelItem menu;
    private static final int[] normalSpriteIds = new int[] {
            ValueTable.SLOT0_NORMAL_SPRITE, ValueTable.SLOT1_NORMAL_SPRITE, ValueTable.SLOT2_NORMAL_SPRITE,
            ValueTable.SLOT3_NORMAL_SPRITE, ValueTable.SLOT4_NORMAL_SPRITE, ValueTable.SLOT5_NORMAL_SPRITE,
            ValueTable.SLOT6_NORMAL_SPRITE, ValueTable.SLOT7_NORMAL_SPRITE, ValueTable.SLOT8_NORMAL_SPRITE,
            ValueTable.SLOT9_NORMAL_SPRITE
    };

    private static final int[] hoverSpriteIds = new int[] {
            ValueTable.SLOT0_HOVER_SPRITE, ValueTable.SLOT1_HOVER_SPRITE, ValueTable.SLOT2_HOVER_SPRITE,
            ValueTable.SLOT3_HOVER_SPRITE, ValueTable.SLOT4_HOVER_SPRITE, ValueTable.SLOT5_HOVER_SPRITE,
            ValueTable.SLOT6_HOVER_SPRITE, ValueTable.SLOT7_HOVER_SPRITE, ValueTable.SLOT8_HOVER_SPRITE,
            ValueTable.SLOT9_HOVER_SPRITE
    };

    private static final int[] titleIds = new int[] {
            ValueTable.SLOT0_TITLE, ValueTable.SLOT1_TITLE, ValueTable.SLOT2_TITLE, ValueTable.SLOT3_TITLE,
            ValueTable.SLOT4_TITLE, ValueTable.SLOT5_TITLE, ValueTable.SLOT6_TITLE, ValueTable.SLOT7_TITLE,
            ValueTable.SLOT8_TITLE, ValueTable.SLOT9_TITLE
    };

    private static final int[] bodyIds = new int[] {
            ValueTable.SLOT0_BODY, ValueTable.SLOT1_BODY, ValueTable.SLOT2_BODY, ValueTable.SLOT3_BODY,
            ValueTable.SLOT4_BODY, ValueTable.SLOT5_BODY, ValueTable.SLOT6_BODY, ValueTable.SLOT7_BODY,
            ValueTable.SLOT8_BODY, ValueTable.SLOT9_BODY
    };

    private static final int[] frameIds = new int[] {
            ValueTable.SLOT0_FRAME, ValueTable.SLOT1_FRAME, ValueTable.SLOT2_FRAME, ValueTable.SLOT3_FRAME,
            ValueTable.SLOT4_FRAME, ValueTable.SLOT5_FRAME, ValueTable.SLOT6_FRAME, ValueTable.SLOT7_FRAME,
            ValueTable.SLOT8_FRAME, ValueTable.SLOT9_FRAME
    };

    private static final int[] selectedFrameIds = new int[] {
            ValueTable.SLOT0_SELECTED_FRAME, ValueTable.SLOT1_SELECTED_FRAME, ValueTable.SLOT2_SELECTED_FRAME,
            ValueTable.SLOT3_SELECTED_FRAME, ValueTable.SLOT4_SELECTED_FRAME, ValueTable.SLOT5_SELECTED_FRAME,
            ValueTable.SLOT6_SELECTED_FRAME, ValueTable.SLOT7_SELECTED_FRAME, ValueTable.SLOT8_SELECTED_FRAME,
            ValueTable.SLOT9_SELECTED_FRAME
    };

    public GameScreen(int width, int height, TextRenderer tokenRenderer, SpriteSheet sheet, int hoverColor, int highlightColor,
               int backgroundColor, TextRenderer captionRenderer, boolean horizontalLayout, boolean showIcon, GameScreen2 listener) {
        super(new Bounds2(0, 0, width, height));
        // All ten slots share a height of 17.
        int[] heights = new int[] {17, 17, 17, 17, 17, 17, 17, 17, 17, 17};
        for (int i = 0; i < 10; i++) {
            slots[i] = new Token(titleIds[i], bodyIds[i], normalSpriteIds[i], hoverSpriteIds[i],
                    heights[i], frameIds[i], selectedFrameIds[i], tokenRenderer, sheet, 28, 25,
                    27, 24, horizontalLayout, this, i, true);
            addChild(slots[i]);
        }
        // The label spans the full width on the screen's last font line.
        int lineHeight = Resources.defaultFont.lineHeight();
        ItemBuilder builder = new ItemBuilder(Resources.defaultFont).setPosition(0, height - lineHeight).setSizeHint(width, lineHeight);
        builder.maxLength = 17;
        TextLabelItem menuItem = builder.build();
        this.menu = menuItem;
        addChild(menuItem);
        this.width = width;
        this.height = height;
        this.background = backgroundColor;
        this.renderer = captionRenderer;
        this.firstFrame = true;
        this.listener = listener;
    }

    public final void onStart() {
        setSlotsEnabled(true);
    }

    /**
     * Builds name, a space, the option text, '/', the type text, '/', then min and max money
     * joined by '-', and wraps it to the screen width. Types 0, 1 and 2 pick table texts 13, 14
     * and 15, any other value 12: ("T", true, 1, 5, 10) gives "T ", text 53, "/", text 14, "/",
     * then the money text for 5, '-', and that for 10.
     */
    public final void setStatus(String name, boolean option, int type, long minAmount, long maxAmount) {
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(name);
        buffer.append(" ");
        if (option) {
            buffer.append(Strings.tableTexts[53]);
        } else {
            buffer.append(Strings.tableTexts[52]);
        }

        buffer.append("/");
        switch(type) {
            case 0:
                buffer.append(Strings.tableTexts[13]);
                break;
            case 1:
                buffer.append(Strings.tableTexts[14]);
                break;
            case 2:
                buffer.append(Strings.tableTexts[15]);
                break;
            default:
                buffer.append(Strings.tableTexts[12]);
        }

        buffer.append("/");
        HandHistoryStore.appendMoney(minAmount, buffer);
        buffer.append('-');
        HandHistoryStore.appendMoney(maxAmount, buffer);
        this.caption = Resources.defaultFont.wrapText(buffer.toString(), this.width);
    }

    public final void updateSlots(final GameState state) {
        this.nowTime = System.currentTimeMillis();
        // The first call sees lastTickTime 0, so elapsed comes out 0 instead of the whole clock
        // value.
        if (lastTickTime == 0) {
            lastTickTime = nowTime;
        }
        elapsed = nowTime - lastTickTime;
        lastTickTime = nowTime;

        // Checked in priority order; when none holds, the label keeps its previous text.
        if (state.isFull()) {
            menu.setText(Strings.tableTexts[58]);
        }
        else if (state.deadline > state.score) {
            menu.setText(Strings.tableTexts[54]);
        }
        else if (state.selectionIsSpecial()) {
            menu.setText(Strings.tableTexts[73]);
        }

        for (int i = 0; i < 10; i++) {
            // Before the first frame ends selection state is never changed, only revealed state; a slot
            // held by the pointer is not blurred, so its press still acts on release.
            if (!firstFrame && i == state.cursor && !state.inputLocked) {
                slots[i].setSelectedState(true);
            }
            else {
                if (!firstFrame && slots[i] != focused) {
                    slots[i].setSelectedState(false);
                }
                // Reveal, name and value are refreshed only for slots that missed the branch
                // above; the value text is rebuilt only when amount.setValue reports true.
                boolean revealed = state.isPileReady(i);
                slots[i].selected = revealed;
                if (revealed && state.getPileName(i) != null) {
                    slots[i].normalSprite.setText(state.getPileName(i), false);
                    if (slots[i].amount.setValue(state.getPileValue(i))) {
                        slots[i].pressedSprite.setText(slots[i].amount.getText(), false);
                    }
                }
            }
            slots[i].highlighted = i == state.selected;
            // blinking slots toggle their blink state every two seconds
            if (slots[i].useSingleSprite) {
                slots[i].elapsedTime += elapsed;
                // The overshoot is dropped on reset: with 300 ms calls the sum first passes 2000
                // at 2100 on the seventh call, the blink flips and counting restarts at 0.
                if (slots[i].elapsedTime > 2000L) {
                    slots[i].elapsedTime = 0L;
                    slots[i].active = !slots[i].active;
                }
            }
        }
        firstFrame = false;
    }

    public final void paintWidget(Graphics g) {
        // Background first, then caption and icon, then children via super, so children paint over
        // the rest.
        g.setColor(this.background);
        g.fillRect(0, 0, this.width, this.height);
        if (this.caption != null) {
            // Flags 0x3 centre each caption line horizontally on width/2 and vertically on its own
            // y, starting at half the caption height.
            this.renderer.drawLines(this.caption, this.width / 2, ValueTable.CAPTION_HEIGHT / 2, 0x3, g);
        }
        // The icon sheet keeps its frame between draws, so frame 26 is set just before drawing.
        AppGraphics.wizGfx.currentFrame = 26;
        AppGraphics.wizGfx.draw(ValueTable.ICON_X, ValueTable.ICON_Y, g);
        super.paintWidget(g);
    }

    private void setSlotsEnabled(final boolean enabled) {
        for (int i = 0; i < 10; i++) {
            slots[i].hitArea.setSelectable(enabled);
        }
    }

    /**
     * Key and pointer input on the screen itself does nothing.
     */
    public final void onKeyAction(int key) {
    }

    public final void onPointerDown(int y) {
    }

    /**
     * The cast requires from to be a Token. Slots are switched off before the listener runs, and
     * stay off until onStart.
     */
    public final void setFocus(Widget from) {
        int selected = ((Token) from).score;
        setSlotsEnabled(false);
        listener.onMenuAction(selected);
    }

    public final void onPointerUp(int x) {
    }
}
