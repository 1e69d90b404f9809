/*
 * Keeps a list of choices as two Vectors, keys and display values, that share one selectedIndex.
 * paint draws the wrapped title and then a box with the current value and arrows. LEFT and RIGHT
 * step the index and call ScreenController.showOtherCountryInput. FIRE hands the values to
 * ScreenController.showEditList. getValue reports the key, while replaceValue swaps only the shown
 * value; FormCanvas.collectValues reads that shown value when the key is the string "-1".
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ChoiceItem extends FormItem
{

    /**
     * Display values, index-aligned with keys; addItem and replaceValue keep both Vectors the same
     * size.
     */
    protected Vector values;
    private Vector keys;
    /**
     * Starts at 0 even while the lists are empty, so readers check it against the size first, as
     * getValue does.
     */
    protected int selectedIndex = 0;
    public boolean enabled = true;

    private ChoiceItem(String label, String title)
    {
        focusable = true;
        this.label = label;
        values = new Vector();
        keys = new Vector();
        normalFgColor = Localization.getColor(9);
        setText(title);
        // Runs after setText so the wrapped title lines are counted; itemWidth is still 0 here,
        // and FormCanvas.insert later sets the width, which rewraps the text.
        updateHeight();
    }

    public ChoiceItem(String label)
    {
        this(label, Localization.getString(label));
    }

    public final void addItem(Object key)
    {
        this.addItem(key, key);
    }

    public final void addItem(Object key, Object value)
    {
        keys.addElement(key);
        values.addElement(value);
    }

    public final Object getValue()
    {
        if (selectedIndex < keys.size())
            return keys.elementAt(selectedIndex);
        else
            return null;
    }

    public final String getText()
    {
        return textBlock.getLine(0);
    }

    public final int getCount()
    {
        return keys.size();
    }

    public final boolean handleKey(int keyCode)
    {
        if (enabled) {
            // Arrow keys are consumed (true) even at either end, where the index stays and no call
            // is made.
            if (keyCode == Canvas.LEFT) {
                if (selectedIndex > 0) {
                    selectedIndex--;
                    ScreenController.showOtherCountryInput(this, this.getValue(), textBlock.getLine(0));
                }
                return true;
            } else if (keyCode == Canvas.RIGHT) {
                if (selectedIndex < values.size() - 1) {
                    selectedIndex++;
                    ScreenController.showOtherCountryInput(this, this.getValue(), textBlock.getLine(0));
                }
                return true;
            } else if (keyCode == Canvas.FIRE) {
                ScreenController.showEditList(this, values, selectedIndex);
            }
        }
        return false;
    }

    public final void replaceValue(String newItem)
    {
        // Only the shown value at selectedIndex changes; the key and getValue stay the same.
        // Vector throws when the index is out of range, as with an empty list.
        values.removeElementAt(selectedIndex);
        values.insertElementAt(newItem, selectedIndex);
    }

    public final void paint(Graphics g)
    {
        int temp = yOffset;
        drawLines(g);
        int fh = font.getHeight() + 2;
        // The box ends 4 px short of the item width, and the inner field is 15 px narrower to
        // leave room for the arrows; e.g. width 176 and xOffset 4 give w 168 and a 153 px field.
        int w = this.getWidth() - 4 - xOffset;
        int xoff = xOffset;

        g.setColor(Localization.getColor(8));
        g.fillRect(xoff, yOffset, w, fh);

        g.setColor(this.getFgColor());
        g.fillRect(xoff + 1, yOffset + 1, w - 15, fh - 2);

        if (values.size() > 0)
        {

            AppCanvas.drawArrow(g, Localization.getColor((selectedIndex < values.size() - 1) ? 10 : 11),
                    w - 7 + xoff, (yOffset + fh / 2), 5, 1);

            AppCanvas.drawArrow(g, Localization.getColor((selectedIndex > 0) ? 10 : 11),
                    w - 7 + xoff, (yOffset + fh / 2), 5, 2);

            g.setColor(getBgColor());
            g.setClip(xoff + 4, yOffset, w - 15, fh);
            g.drawString("" + values.elementAt(selectedIndex), xoff + 4, yOffset + Localization.gapVertical, Graphics.TOP | Graphics.LEFT);
        }

        yOffset = temp;
    }

    public final void updateHeight()
    {
        super.updateHeight();
        // Extra 6 px for the value box below the title text.
        itemHeight += 6;
    }

    public final boolean setSelectedIndex(int i)
    {
        // Indices outside 0..size-1 are rejected and the selection stays as it was.
        if (i < keys.size() && i >= 0) {
            selectedIndex = i;
            return true;
        } else {
            return false;
        }
    }
}
