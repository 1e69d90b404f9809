/*
 * Paints a background image holding a scrollable ListContainer, a badge and a button, placing all
 * of them in the constructor from the image sizes. It is drag listener for itself and key handler
 * for its own button. Pointer coordinates passed to onDrag, setSize, setOffset and setPosition2
 * focus or blur the button by hit test. setBounds forwards to the list and selects the item at the
 * list's centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageWidget extends Widget implements GameCallbacks, DragListener
{

    public ListContainer group;
    private Bounds2 bounds2;
    private Image background;
    private Image badge;
    private Button button;
    private int badgeX;
    private int badgeY;

    public ImageWidget(int x, int y, int listX, int listY, int listWidth, int listHeight,
                       Image gfx1, Image gfx2, SpriteSheet someGraphics, int buttonMargin, int badgeMargin)
    {
        bounds2 = new Bounds2(x + listX, y + listY, listWidth, listHeight);
        group = new ListContainer(bounds2);
        background = gfx1;
        badge = gfx2;
        // Selects frame 1 on the caller's sheet before its frame size is read, which changes that
        // shared sheet. Example button position: x = 10, background width 200, frame width 40,
        // margin 5 gives buttonX = 165.
        someGraphics.currentFrame=1;
        // Button sits at the right edge, vertically centred on the background
        final int buttonX = (x + gfx1.getWidth()) - someGraphics.getFrameWidth() - buttonMargin,
                buttonY = y + gfx1.getHeight() / 2 - someGraphics.getFrameHeight() / 2;
        button = new ActorBuilder(someGraphics,1,0)
                .setOffset(buttonX,buttonY)
                .build();
        button.setKeyHandler(this);
        setBounds(new Bounds2(x, y, gfx1.getWidth(), gfx1.getHeight()));
        // Right-aligns the badge inside badgeMargin and centres it vertically; it reads the bounds
        // set just above, so it must follow setBounds.
        badgeX = getBounds().x + getBounds().size.width - gfx2.getWidth() - badgeMargin;
        badgeY = getBounds().y + getBounds().size.height / 2 - gfx2.getHeight() / 2;
        enableDragWithTolerance(this);
    }

    public void addButton(Button button)
    {
        group.addItem(button);
    }

    /**
     * Only selects the widget in the list and scrolls to it; it does not insert it.
     */
    public void addWidget(Widget widget)
    {
        group.selectItem(widget);
        group.scrollToSelected();
    }

    public void onKeyAction(int i)
    {
    }

    public void onPointerDown(int i)
    {
    }

    public void onPointerUp(int i)
    {
    }

    public void paintWidget(Graphics g)
    {
        g.drawImage(background, getBounds().x, getBounds().y, 20);
        group.paintWidget(g);
        g.drawImage(badge, badgeX, badgeY, 20);
        button.paintWidget(g);
    }

    public void onDrag(int i, int j)
    {
        // Blurs the button once a drag leaves its bounds while it has focus.
        if (button.isFocused() && !button.getBounds().contains(i, j))
            button.onBlur();
    }

    public void setSize(int i, int j)
    {
        if (button.getBounds().contains(i, j))
            button.onFocus();
    }

    public void setBounds(int i, int j, int k, int l)
    {
        // Ignored unless the point lies inside the list area; the item found at the list centre
        // then becomes the selection.
        if (bounds2.contains(i, j))
        {
            group.setBounds(i, j, k, l);
            Widget widget = group.findItemAt(bounds2.getCenterX(), bounds2.getCenterY());
            group.selectItem(widget);
        }
    }

    public void setOffset(int i, int j)
    {
        if (button.getBounds().contains(i, j))
            button.getKeyHandler().setFocus(button);
    }

    public void setPosition2(int i, int j)
    {
        if (button.getBounds().contains(i, j))
            button.onBlur();
    }

    public void setFocus(Widget whichFirst)
    {
        // The selected list item must be a Button, or the cast throws ClassCastException.
        Button button = (Button)group.getSelectedItem();
        button.getKeyHandler().setFocus(button);
    }

    public void onFocus()
    {
    }

    public void onBlur()
    {
        group.scrollToSelected();
    }

    public void scrollTo(int i)
    {
        // Removes the list item at index i rather than scrolling.
        group.removeItem(i);
    }

    public Widget getWidget(int i)
    {
        return group.getItem(i);
    }

}
