/*
 * Lays out a vertical list of FormItems between a header item and a soft-key bar, keeps one
 * focused row at focusIndex, and scrolls the content by scrollOffset pixels. insert and the remove
 * methods shift focusIndex so it keeps naming the same row, and the first focusable row added
 * takes focus. paint gives every row its screen yOffset, which itemAt and the pointer handlers
 * later read, so hit testing follows the last paint. Keys go to the focused row, or for FIRE on a
 * row with a command, to the command listener; collectValues gathers label and value pairs from
 * the rows.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FormCanvas extends Canvas
{

    public Vector items;
    public Vector commands;
    public Command leftCommand = null;
    public Command rightCommand = null;
    public boolean helpShown = false;
    public String screenName = "GeneralHelp";
    /**
     * Pixels of content scrolled out above the visible area; 0 shows the first row at the top.
     */
    protected int scrollOffset;
    int bottomBarHeight = 0;
    /**
     * Height between the header and the bottom bar, set once in the constructor.
     */
    protected int visibleHeight;
    /**
     * Index of the focused row in items, or -1 when nothing has focus.
     */
    protected int focusIndex = -1;
    public FormItem titleBar;
    private String title;
    protected int topBarHeight;
    /**
     * One header item shared by every FormCanvas; showNotify writes the showing canvas's title
     * into it.
     */
    private static HeaderImage headerImage;
    protected boolean canScroll = true;
    public boolean hasMenu = false;
    protected CommandListener commandListener;
    /**
     * Row under the last pointer press, compared on release so only a press and release on the
     * same row counts as a tap.
     */
    private FormItem pressedItem = null;
    /**
     * Y of the previous pointer event; each drag scrolls by the difference.
     */
    private int lastPointerY;
    /**
     * Total row height recorded by the last paint and used to clamp dragging.
     */
    private int contentHeight = 0;

    public FormCanvas(CommandListener parent, String title)
    {
        this(parent, (FormItem) null);
        // Kept for showNotify, which copies it into the shared header.
        this.title = title;
    }

    public FormCanvas(CommandListener parent, FormItem titleControl)
    {
        commands = new Vector();
        // One pixel taller than the bold font used for the soft-key labels.
        bottomBarHeight = Localization.boldFont.getHeight() + 1;
        // The header image is loaded once for all canvases; an IOException is ignored.
        if (headerImage == null)
            try
            {
                headerImage = new HeaderImage(Image.createImage("/header.png"));
            }
            catch (IOException ex)
            {
            }

        items = new Vector();
        titleBar = headerImage;
        titleBar.setWidth(getWidth());
        titleBar.updateHeight();
        this.setCommandListener(parent);

        // The header height is read after setWidth and updateHeight so it matches the screen
        // width, and visibleHeight needs both bar heights.
        topBarHeight = titleBar != null ? titleBar.getItemHeight() : 0;
        visibleHeight = getHeight() - topBarHeight - bottomBarHeight;

        // Confirm is the default left soft key; registerCommand replaces it with the options
        // command.
        leftCommand = Localization.confirmCommand;
    }

    public Hashtable collectValues()
    {
        Hashtable result = new Hashtable();
        for (int i = 0; i < this.items.size(); i++)
        {
            FormItem item = (FormItem) items.elementAt(i);

            // Rows without a label or with a null value are left out; a repeated label keeps the
            // later row's value.
            if (item.label != null && item.getValue() != null)
            {
                result.put(item.label, item.getValue());

                if (item instanceof ChoiceItem)
                {
                    // A choice whose key is "-1" also stores its shown value under label + "_val";
                    // e.g. label "city" yields "city" -> "-1" and "city_val" -> the entry at its
                    // selectedIndex.
                    if ("-1".equals(item.getValue()))
                    {
                        ChoiceItem choiceItem = (ChoiceItem) item;
                        result.put(item.label + "_val",
                                choiceItem.values.elementAt(choiceItem.selectedIndex));
                    }
                }
            }

        }
        return result;
    }

    /**
     * Sets the listener on the canvas and also keeps it for forwarding
     * commands from items and soft keys.
     * @param parent listener of this canvas.
     */
    public void setCommandListener(CommandListener parent)
    {
        super.setCommandListener(parent);
        commandListener = parent;
    }

    public final void registerCommand(Command cmd)
    {
        // Each command is kept once; registering it again changes nothing.
        if (!commands.contains(cmd))
        {
            commands.addElement(cmd);
            // Once a command is registered, every canvas except an ItemListCanvas shows the
            // options command on the left soft key.
            if (commands.size() > 0 && !(this instanceof ItemListCanvas))
                leftCommand = Localization.optionsCommand;
        }
    }

    public final void addDefaultItem()
    {
        insert(FormItem.defaultItem, -1);
    }

    public final void addText(String text)
    {
        insert(new CommandWrapper(text), -1);
    }

    public final void addCommand(Command item)
    {
        this.insertCommand(item, -1);
    }

    public final void insertCommand(Command item, int index)
    {
        CommandWrapper commandWrapper = new CommandWrapper(item);
        // ITEM commands only become rows; other types are also registered, which can switch the
        // left soft key.
        if (item.getCommandType() != Command.ITEM)
        {
            registerCommand(item);
        }
        insert(commandWrapper, index);
    }

    public final void append2(FormItem item)
    {
        insert(item, -1);
    }

    public void insert(FormItem item, int index)
    {
        // A zero width means the item was never sized; setting the canvas width rewraps any text
        // and recomputes its height.
        if (item.getWidth() == 0)
            item.setWidth(getWidth());
        if (index == -1)
            items.addElement(item);
        else
        {
            // Inserting at or before the focused row pushes it one place down, so focusIndex is
            // bumped to keep naming it; e.g. focus 2 and insert at 1 give focus 3. The focused row
            // is then re-selected.
            if (index <= focusIndex)
                focusIndex++;
            items.insertElementAt(item, index);
            if (focusIndex > -1)
            {
                FormItem focusItem = (FormItem) items.elementAt(focusIndex);
                focusItem.setSelected(true);
            }


        }
        // The first focusable row added while nothing has focus takes focus at its final index.
        if (item.canFocus())
            if (focusIndex == -1)
            {
                item.setSelected(true);
                focusIndex = index == -1 ? items.size() - 1 : index;
            }
    }

    public final FormItem removeItem(Command cmd)
    {
        for (int i = 0; i < items.size(); i++)
        {
            FormItem item = (FormItem) items.elementAt(i);
            if (item.command == cmd)
            {

                // Focus must be fixed before removal: earlier items shift focusIndex down, and
                // removing the focused one moves focus elsewhere first; when that is refused (the
                // item is itself the first focusable one), focus is cleared and moves after removal.
                if (i < focusIndex)
                    focusIndex--;
                else if (i == focusIndex)
                {
                    // focusItem also refuses when the gap to the first focusable row is taller
                    // than visibleHeight and lies outside the view, which takes the same path.
                    if (!focusItem(findFocusable()))
                    {
                        item.setSelected(false);
                        focusIndex = -1;
                        items.removeElementAt(i);
                        // findFocusable scans the shortened list; with no focusable row left,
                        // focusItem(-1) returns false and focus stays at -1.
                        focusItem(findFocusable());
                        return item;
                    }
                }
                items.removeElementAt(i);
                return item;
            }
        }
        // Null when no row carries this command; rows are matched by reference.
        return null;
    }

    public final void removeAt(int index)
    {
        // shift focus
        if (focusIndex > 0)
        {
            // Every row moves up by one, so a focus past index 0 is shifted to keep naming the
            // same row.
            focusIndex--;
        }
        else if (0 == focusIndex)
        {
            ((FormItem) items.elementAt(0)).setSelected(false);
            focusIndex = -1;
        }
        // remove the first item
        items.removeElementAt(0);
        // When the focused row was removed, focus goes to the first focusable row left, if any.
        if (focusIndex == -1)
            focusItem(findFocusable());

    }

    /*Event handling*/
    public void keyPressed(int keyCode)
    {

        // While a row has focus every key ends here: FIRE on a row with a command sends that
        // command to the listener, anything else goes to the row's handleKey, whose result is
        // ignored.
        if (focusIndex > -1)
        {
            FormItem activeItem = (FormItem) items.elementAt(focusIndex);
            if (activeItem.command != null && keyCode == Canvas.FIRE)
            {
				commandListener.commandAction(activeItem.command, this);
				return;
            }
            else
                activeItem.handleKey(keyCode);
            return;
        }
		// Only with nothing focused does FIRE trigger the left soft-key command.
		if (leftCommand != null && keyCode == Canvas.FIRE) {
			commandListener.commandAction(leftCommand, this);
		}
    }

    public void keyReleased(int keyCode)
    {
    }

    public void keyRepeated(int keyCode)
    {
    }

    /*Painting*/
    public void paint(Graphics g)
    {
        int yOffset = 0;
        g.setClip(0, topBarHeight, getWidth(), visibleHeight);
        for (int i = 0; i < items.size(); i++)
        {
            FormItem item = (FormItem) items.elementAt(i);
			// Locked rows are neither painted nor counted in the running height.
			if (item.isLocked()) {
				continue;
			}
            // Screen y is the row's content y minus the scroll, shifted below the header; e.g.
            // content y 120, scrollOffset 50 and header 30 give 100.
            item.yOffset = yOffset - scrollOffset + topBarHeight;
            // A row is visible when any part lies between the header's bottom and the screen
            // bottom.
            item.visible = ((item.yOffset + item.getItemHeight()) > topBarHeight
                    && item.yOffset < getHeight());
            // Selected rows are skipped here; the focused one is painted after the loop so it is
            // drawn over its neighbours.
            if (item.visible && !item.selected)
            {
                // The clip is reset before each row because a row's paint may change it, as
                // ChoiceItem.paint does.
                g.setClip(0, topBarHeight, getWidth(), visibleHeight);
                item.paint(g);
            }
            item.visible = ((item.yOffset + item.getItemHeight()) > topBarHeight
                    && item.yOffset < getHeight());
            if (item.visible && ((item.yOffset + item.getItemHeight()) > getHeight()))
            {
            }
            yOffset += item.getItemHeight();
        }

        // Kept for pointerDragged, which clamps against it.
        contentHeight = yOffset;
        if (focusIndex > -1)
        {
            g.setClip(0, topBarHeight, getWidth(), visibleHeight);
            FormItem activeItem = (FormItem) items.elementAt(focusIndex);
            activeItem.paint(g);
        }
        // Header and bottom bar are drawn last with the full-screen clip, outside the band rows
        // are clipped to.
        g.setClip(0, 0, getWidth(), getHeight());
        if (titleBar != null)
        {
            titleBar.yOffset = 0;
            titleBar.paint(g);
        }
        paintBottomBar(g);

    }

    public final void paintBottomBar(Graphics g)
    {
        g.setFont(Localization.boldFont);
        g.setColor(Localization.getColor(16));
        g.fillRect(0, getHeight() - bottomBarHeight + 1, getWidth(), bottomBarHeight);
        g.setFont(Localization.boldFont);
        g.setColor(Localization.getColor(17));
        if (leftCommand != null)
            paintSoftKey(g, leftCommand, Graphics.LEFT);
        if (rightCommand != null)
            paintSoftKey(g, rightCommand, Graphics.RIGHT);
    }

    private void paintSoftKey(Graphics g, Command cmd, int align)
    {
        // Left labels are anchored at x 1, right labels at width - 1, both on the bottom pixel
        // row.
        int tx = (align == Graphics.LEFT)
                ? 1
                : this.getWidth() - 1;

        g.drawString(cmd.getLabel(), tx, this.getHeight() - 1,
                Graphics.BOTTOM | align);
        if (cmd.getCommandType() == Command.HELP)
        {
            // The arrow's x is the label width plus half the bar height, counted from the screen's
            // left edge; e.g. a 40 px label and a 15 px bar put it at 47.
            AppCanvas.drawArrow(g, Localization.getColor(17),
                    Localization.boldFont.stringWidth(cmd.getLabel()) + bottomBarHeight / 2,
                    getHeight() - bottomBarHeight + 4, 5, 3);
        }
    }

    protected final int getContentHeight()
    {
        // Summed fresh from the rows, skipping locked ones as paint does, so it is valid before
        // the first paint, unlike contentHeight.
        int result = 0;
        for (int i = 0; i < items.size(); i++)
        {
            FormItem item = (FormItem) items.elementAt(i);
            result += item.isLocked() ? 0 : item.getItemHeight();
        }
        return result;
    }

    public final int findFocusable()
    {
        // Returns the first focusable row from the top, or -1 when there is none.
        int i = 0;
        while (i < items.size())
        {
            FormItem item = (FormItem) items.elementAt(i);
            if (item.canFocus())
            {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Focuses the item at the given index and adjusts the scroll position.
     * @param index of item to focus
     * @return true - if item focused successfully
    false - if it cannot be focused or scrolled
     */
    public boolean focusItem(int index)
    {
        // Refuses the current row, an index outside items and rows that cannot focus, so
        // focusItem(-1) returns false, which scrollUp and scrollDown rely on.
        if (index != focusIndex && index >= 0
                && index < items.size())
        {
            FormItem newItem = (FormItem) items.elementAt(index);
            if (newItem.canFocus())
            {
                // true when focus moves upwards
                boolean up = index < focusIndex;
                int startY = 0;
                int endY = 0;
                int start = 0;
                int end = 0;

                // With a previous focus, the content-y span between the two rows is measured: f is
                // the upper and l the lower index, start/end bound the upper row and startY/endY
                // the lower. With no previous focus all four stay 0 and up is false, so the scroll
                // is left alone.
                if (focusIndex != -1)
                {
                    int f = up
                            ? index : focusIndex;
                    int l = up
                            ? focusIndex : index;
                    int yOffset = 0;
                    int i = 0;
                    while (i <= l)
                    {

                        FormItem item = (FormItem) items.elementAt(i);
                        if (f == i)
                        {
                            start = yOffset;
                            end = yOffset + item.getItemHeight();
                        }
                        else if (l == i)
                        {
                            startY = yOffset;
                            endY = yOffset + item.getItemHeight();
                            break;
                        }
                        // Locked rows add no height, matching paint and getContentHeight.
                        if (item.isLocked()) {
							i++;
							continue;
						}
                        yOffset += item.getItemHeight();
                        i++;
                    }
                    // If the span is taller than the view and the target lies wholly beyond it in
                    // the direction of travel, focus stays and the caller scrolls by pixels; e.g.
                    // visibleHeight 200, scrollOffset 0 and a target starting at 350 return false.
                    if ((endY - start) > visibleHeight)
                    {
                        if (!up && startY > (scrollOffset + visibleHeight))
                        {
                            return false;
                        }
                        if (up && end <
                                scrollOffset)
                        {
                            return false;
                        }
                    }

                    // The old row is deselected only after the checks pass, so a refused move
                    // leaves the selection as it was.
                    FormItem item = (FormItem) items.elementAt(focusIndex);
                    item.setSelected(false);
                }
                newItem.setSelected(true);
                focusIndex = index;

				// skip fixing scroll position if the span is too big:
				if ((endY - start) < visibleHeight) {
					if (up && start < scrollOffset) { // screen is off to up
						// An upward move scrolls so the new row's top is the first visible pixel.
						scrollOffset = start;
					} else if (!up && endY > (scrollOffset + visibleHeight)) {
						// A downward move scrolls just enough for the row's bottom to fit; e.g.
						// endY 230 and visibleHeight 200 give scrollOffset 31.
						scrollOffset = endY - visibleHeight + 1;
					}
				}
                return true;
            }

        }
        return false;
    }

    /**
     * Moves focus to the previous focusable item, or scrolls up
     * when that is not possible.
     */
    protected final boolean scrollUp()
    {
        // find previous focusable component
        int index = -1;
        // Nearest focusable row above the focus; index stays -1 when there is none.
        int i = focusIndex - 1;
        while (i >= 0)
        {
            FormItem item = (FormItem) items.elementAt(i);
            if (item.canFocus())
            {
                index = i;
                break;
            }
            i--;
        }
        // When focus cannot move and content is hidden above, scroll up by at most 10 px so
        // scrollOffset never drops below 0. Returns true only for this pixel scroll, not when
        // focus moved.
        if (!focusItem(index) && ((scrollFlags() & 1) > 0))
        {
            scrollOffset -= (scrollOffset > 10
                    ? 10 : scrollOffset);
            return true;
        }
        return false;
    }

    protected final boolean scrollDown()
    {

        // find next focusable component
        int index = -1;
        int i = focusIndex + 1;
        while (i < items.size())
        {
            FormItem item = (FormItem) items.elementAt(i);

            if (item.canFocus())
            {
                index = i;
                break;
            }
            i++;
        }
        if (!focusItem(index) && ((scrollFlags() & 2) > 0))
        {
            // Distance left to the bottom plus one, capped at 10 per call; e.g. content 500, view
            // 200 and scrollOffset 295 give 6 and a new offset of 301.
            i = getContentHeight() - visibleHeight - scrollOffset + 1;

            scrollOffset += (i > 10) ? 10 : i;
            return true;

        }
        return false;

    }

    private int scrollFlags()
    {
        // Bit 1 means content is hidden above, bit 2 that content is hidden below, judged against
        // getContentHeight.
        int result = 0;
        if (scrollOffset > 0)
        {
            result = 1;
        }
        if ((scrollOffset + visibleHeight) < getContentHeight())
        {
            result |= 2;
        }
        return result;
    }

    /*Events*/
    public void showNotify()
    {

        // The header item is shared, so each canvas writes its own title into it when shown;
        // another titleBar is left as it is.
        if (titleBar != null)
            if (titleBar == headerImage)
                headerImage.title = this.title;
    }

    public void hideNotify()
    {
    }

    /**
     * Returns the height in pixels of the displayable area available for application use.
     */
    public int getHeight()
    {
        return AppCanvas.screenHeight;
    }

    /**
     * Returns the width in pixels of the displayable area available for application use. 
     */
    public int getWidth()
    {
        return AppCanvas.screenWidth;
    }

    /*
    This method finds and returns the item index in the given x,y position
    or -1 otherwise
     */
    private int itemAt(int x, int y)
    {
        // Hit test against each row's position from the last paint; bounds are exclusive, so edge
        // pixels match no row, and the first match wins.
        for (int i = 0; i < items.size(); i++)
        {
            FormItem item = (FormItem) items.elementAt(i);
            if (x > item.xOffset
                    && x < item.xOffset + item.getWidth()
                    && y > item.yOffset
                    && y < item.yOffset + item.getItemHeight())
            {
                return i;
            }
        }
        return -1;
    }

    /*
    This method is used in scroller implementation, it just mixes
    the dragging & drop events to support finger scroll gesture
     */
    public void pointerPressed(int x, int y)
    {
        // Recorded as the start for the next pointerDragged delta.
        lastPointerY = y;
        int index = -1;
        if ((index = itemAt(x, y)) > -1)
        {
            FormItem item = (FormItem) items.elementAt(index);
            pressedItem = item;
            // Tapping a focusable row focuses it at once and repaints through the AppCanvas
            // instance.
            if (item.canFocus())
            {
                focusItem(index);
                ((Canvas) AppCanvas.getInstance()).repaint();
            }
        }
        else
        {
            pressedItem = null;
        }

    }

    public void pointerReleased(int x, int y)
    {
        int index = -1;
        FormItem item = null;
        // A release counts only on the same focusable row the press landed on; it then acts like
        // FIRE through keyPressed.
        if ((index = itemAt(x, y)) > -1
                && (item = (FormItem) items.elementAt(index)).canFocus()
                && (item == pressedItem))
        {
            this.keyPressed(Canvas.FIRE);
        }
    }

    public void pointerDragged(int x, int y)
    {

        // A positive delta, pointer moved down, increases scrollOffset; the result is clamped to
        // 0..max(0, contentHeight - visibleHeight), e.g. 500 and 200 allow up to 300.
        scrollOffset += (y - lastPointerY);
        if (scrollOffset < 0)
        {
            scrollOffset = 0;
        }
        int yLimit = (contentHeight - visibleHeight);
        if (yLimit < 0)
        {
            yLimit = 0;
        }
        if (scrollOffset > yLimit)
        {
            scrollOffset = yLimit;
        }
        ((Canvas) AppCanvas.getInstance()).repaint();
        lastPointerY = y;
    }
}
