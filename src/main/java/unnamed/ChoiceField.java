/*
 * A form item that shows one selected option in a bordered box, with up and down arrows that are
 * dimmed at the ends of the list. The keys and values vectors are parallel and share
 * selectedIndex: getValue returns the key and the box shows the value. Keys 2 and 5 move the
 * selection and report the new key to AppController, and key 8 opens the full choice list. The
 * label text is looked up from the field name, and painting leaves drawY unchanged.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Form item that displays a selected value from a list and lets the user
 * cycle through options with arrow keys.
 */
public final class ChoiceField extends BaseItem {

    /**
     * Display texts, kept index-aligned with keys by addOption.
     */
    protected Vector values;
    public Vector keys;
    protected int selectedIndex = 0;
    public boolean interactive = true;

    private ChoiceField(String fieldName, String initialValue) {
        enabled = true;
        label = fieldName;
        values = new Vector();
        keys = new Vector();
        backColor = LocaleStrings.getColor(9);
        setText(initialValue);
        // Recomputed here because setText does not update the height and the superclass
        // constructor ran before any text existed.
        updateHeight();
    }

    public ChoiceField(String fieldName) {
        this(fieldName, LocaleStrings.getString(fieldName));
    }

    /**
     * Adds an option to this object with the arguments as keys and values.
     */
    public final void addOption(Object key, Object displayText) {
        keys.addElement(key);
        values.addElement(displayText);
    }

    public final Object getValue() {
        // Returns null when the selection is past the end, including when no options were added.
        return selectedIndex < keys.size()
               ? keys.elementAt(selectedIndex) : null;
    }

    public final String getLabel() {
        return wrappedText.getLine(0);
    }

    public final boolean handleKey(int key) {
        if (interactive) {
            // Moves only within bounds but returns true even at an end, so the key stays consumed;
            // AppController is notified only when the index actually changed.
            if (key == 2) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                    AppController.showOtherInput(this, getValue(),
                                                 wrappedText.getLine(0));
                }
                return true;
            }
            if (key == 5) {
                if (selectedIndex < values.size() - 1) {
                    selectedIndex++;
                    AppController.showOtherInput(this, getValue(),
                                                 wrappedText.getLine(0));
                }
                return true;
            }
            // Opens the list with the current index but returns false, leaving the key unconsumed.
            if (key == 8) {
                AppController.showChoiceList(this, values,
                        selectedIndex);
            }
        }
        return false;
    }

    public final void setCurrentValue(String newValue) {
        // Replaces only the display text at the selection; the key at that index is unchanged.
        values.removeElementAt(selectedIndex);
        values.insertElementAt(newValue, selectedIndex);
    }

    public final void paint(Graphics graphics) {
        // drawY is restored at the end, so painting does not move the layout cursor.
        int savedY = drawY;
        paintText(graphics);
        int elementHeight = font.getHeight() + 2;
        int elementWidth = getWidth() - 4 - marginX;
        graphics.setColor(LocaleStrings.getColor(8));
        graphics.fillRect(marginX, drawY, elementWidth, elementHeight);
        graphics.setColor(getBackColor());
        // Draws a 1-pixel border in color 8, then fills the inside except a 15-pixel strip at the
        // right where the arrows go.
        graphics.fillRect(marginX + 1, drawY + 1, elementWidth - 16 + 1,
                          elementHeight - 2);
        if (values.size() > 0) {
            // Arrow colors use index 10 when a move in that direction is possible and 11 at the
            // end of the list.
            ScreenManager.drawArrow(graphics,
                                 LocaleStrings.getColor(
                                     selectedIndex < values.size() - 1 ? 10 : 11),
                                 elementWidth - 7 + marginX,
                                 drawY + elementHeight / 2, 5, 1);
            ScreenManager.drawArrow(graphics,
                                 LocaleStrings.getColor(selectedIndex > 0 ? 10 : 11),
                                 elementWidth - 7 + marginX,
                                 drawY + elementHeight / 2, 5, 2);
            graphics.setColor(getTextColor());
            // Clips to the inner text area so a long value cannot run under the arrows.
            graphics.setClip(marginX + 4, drawY, elementWidth - 16 + 1,
                             elementHeight);
            graphics.drawString(
                new StringBuffer().append("").append(values.elementAt(selectedIndex)).toString(),
                marginX + 4, drawY + LocaleStrings.gapVertical, 20);
        }
        drawY = savedY;
    }

    public final void updateHeight() {
        super.updateHeight();
        // Adds 6 pixels for the bordered value box below the label.
        super.contentHeight += 6;
    }

    public final boolean selectIndex(int index) {
        // Out-of-range indices are rejected and the current selection is kept.
        if (index < keys.size() && index >= 0) {
            selectedIndex = index;
            return true;
        }
        return false;
    }
}
