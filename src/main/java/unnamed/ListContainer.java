/*
 * Scrollable vertical list of child widgets, clipped to its own bounds, with a ProgressBar drawn
 * as the scroll bar. Items are stacked in insertion order: layoutItem places a new item, and
 * resizeForItem shifts its neighbours and updates the total height and the scroll limits that
 * scrollBy enforces. Scrolling moves each item's bounds rather than using a drawing offset. The
 * selection is kept as an index plus a widget, with a shared placeholder when nothing is chosen.
 * The one-argument constructor turns on hasFocus, a mode that keeps the selected item centred.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ListContainer extends Widget implements DragListener {

	private Vector items;
	private ProgressBar scrollBar;
	private int itemHeight;
	private int totalHeight;
	private int visibleCount;
	private int scrollOffset;
	/**
	 * Upper scroll limit; it stays 0 unless single-item centring sets it.
	 */
	private int maxScroll;
	/**
	 * How far content may scroll up: it starts at minus the view height and grows by each added
	 * item's height, so it equals total item height minus view height. scrollOffset is kept
	 * between -minScroll and maxScroll.
	 */
	private int minScroll;
	private int firstVisible;
	private int selectedIndex;
	/**
	 * Shared placeholder that stands in as selectedItem, so selection hand-off never works on
	 * null.
	 */
	private static Widget emptyItem = new EmptyScreen();
	private Widget selectedItem;
	private boolean hasFocus;
	/**
	 * When true, paintWidget never draws the scroll bar.
	 */
	private boolean scrollable;
	private boolean hasPendingScroll;

	/**
	 * Turns on the centred mode after the general constructor has forced scrollable and hasFocus
	 * to false.
	 */
	public ListContainer(Bounds2 bounds) {

		this(bounds, 0, 0, 0, 0, 0);

		this.scrollable = true;
		this.hasFocus = true;
	}

	/**
	 * x is the scroll bar's width, placed flush against the right edge and spanning the full
	 * height; y, fill, count and spacing go straight to ProgressBar.
	 */
	public ListContainer(Bounds2 bounds, int x, int y, int fill, int count, int spacing) {

		super(bounds);

		this.items = new Vector();
		this.scrollable = false;
		this.hasFocus = false;
		this.selectedItem = emptyItem;
		this.minScroll = -bounds.size.height;
		this.scrollBar = new ProgressBar(bounds.x + bounds.size.width - x, bounds.y, x, bounds.size.height, y, fill, 0, spacing, 0);

		// Registers this list as its own drag listener, so the drag callbacks further down receive
		// drags over it.
		this.enableDrag(this);
		this.scrollable = false;
	}

	public final void addItem(Widget widget) {

		this.items.addElement(widget);
		// Layout uses the item's index after it has been inserted, so insertItem places the widget
		// at slot i before its neighbours are shifted.
		this.layoutItem(widget, widget.getBounds().size.height, this.items.indexOf(widget));
		this.resizeForItem(widget, true);
	}

	public final void insertItem(Widget widget, int i) {

		this.items.insertElementAt(widget, i);
		this.layoutItem(widget, widget.getBounds().size.height, this.items.indexOf(widget));
		this.resizeForItem(widget, true);
	}

	public final void removeItem(int i) {

		Widget widget = (Widget) this.items.elementAt(i);
		// resizeForItem runs while the widget is still in the vector, because it needs the
		// widget's index to shift the items after it.
		this.resizeForItem(widget, false);
		this.items.removeElementAt(i);

		// Keeps selectedIndex pointing at the same widget when an earlier item is removed.
		if (this.selectedIndex > i) {
			this.selectedIndex--;
		}
	}

	/**
	 * Applies one item's height change to the layout. itemHeight becomes this item's height and is
	 * the step that key scrolling uses.
	 */
	private void resizeForItem(Widget widget, boolean added) {

		int height = widget.getBounds().size.height;
		int indexAdded = this.items.indexOf(widget);
		this.itemHeight = height;

		if (added) {

			this.totalHeight += height;
			this.minScroll += height;

			// An item taller than the view switches key scrolling to steps of the item's own
			// height value (a line height for TextWidget), and the up and down keys then scroll
			// instead of moving the selection.
			if (height > this.getBounds().size.height) {
				this.itemHeight = widget.getHeightValue();
				this.hasPendingScroll = true;
			}
		} else {

			// Removing the selected item moves the selection to its neighbour (the next one when
			// it is first) and recentres on it.
			if (this.selectedItem == widget) {

				if (this.items.size() == 1) {
					this.setSelectedItem(emptyItem);
				}

				if (this.selectedIndex == 0) {
					this.selectItem(this.getItem(this.selectedIndex + 1));
				} else {
					this.selectItem(this.getItem(this.selectedIndex - 1));
				}

				this.scrollToSelected();
			}

			// Total height never drops below 1 after a removal.
			this.totalHeight = Math.max(this.totalHeight - height, 1);
			this.minScroll -= height;
		}

		// In centred mode, adding before the selected item pushes items 0 through the new one
		// upward instead, so the selected item stays still and scrollOffset records the shift.
		// Otherwise every item after the changed one moves down on add and up on remove.
		if (this.hasFocus && indexAdded < this.items.indexOf(this.selectedItem)) {

			int shift;
			if (added) {
				shift = -height;
			} else {
				shift = height;
			}

			for (int i = 0; i <= indexAdded; i++) {

				Widget shifted = (Widget) this.items.elementAt(i);
				shifted.moveBy(0, shift);
			}

			this.scrollOffset += shift;
		} else {

			int shift;
			if (added) {
				shift = height;
			} else {
				shift = -height;
			}

			for (int i = indexAdded + 1; i < this.items.size(); i++) {

				Widget shifted = (Widget) this.items.elementAt(i);
				shifted.moveBy(0, shift);
			}
		}

		// Rows that fit in the view, at least 1; a 100-pixel view with 40-pixel items gives 2.
		this.visibleCount = Math.max(1, this.getBounds().size.height / this.itemHeight);

		// A single item in centred mode is pinned to the middle. For a 100-pixel view and a
		// 40-pixel item, offset is 30, maxScroll is 30 and minScroll is -70 + 40 = -30, so
		// scrollBy can only ever hold scrollOffset at exactly 30.
		if (this.hasFocus && this.items.size() == 1) {

			int offset = this.getBounds().size.height / 2 - height / 2;
			this.maxScroll = offset;
			this.minScroll = -(this.getBounds().size.height - offset);
			this.minScroll += height;
		}

		this.scrollBar.updateFill(this.totalHeight);
	}

	/**
	 * Centres the item horizontally, narrowing it to the container width.
	 */
	private void layoutItem(Widget widget, int height, int index) {

		int x = 0;
		int containerWidth = this.getBounds().size.width;
		int itemWidth = widget.getBounds().size.width;
		int width = Math.min(itemWidth, containerWidth);
		x = this.getBounds().x + containerWidth / 2 - width / 2;

		// Assumes each earlier item has this item's height: index 3 with height 20 goes 60 pixels
		// below the top.
		int y = this.getBounds().y + index * height;
		widget.setBounds(new Bounds2(x, y, width, height));
		// Applies the current scroll so the new item lines up with items that have already been
		// scrolled.
		widget.moveBy(0, this.scrollOffset);
	}

	/**
	 * Restores the empty state the constructor sets up, including the initial minScroll. hasFocus,
	 * maxScroll, itemHeight and visibleCount are not reset.
	 */
	public final void clearItems() {

		this.items.removeAllElements();
		this.setSelectedItem(emptyItem);
		this.hasPendingScroll = false;
		this.selectedIndex = 0;
		this.firstVisible = 0;
		this.totalHeight = 0;
		this.scrollOffset = 0;
		this.minScroll = -this.getBounds().size.height;
		this.scrollBar.reset();
	}

	public final Widget getSelectedItem() {
		return this.selectedItem;
	}

	public final void selectItem(Widget focus) {

		for (int i = 0; i < this.items.size(); i++) {

			Widget current = (Widget) this.items.elementAt(i);
			if (current == focus) {

				this.selectedIndex = i;
				this.setSelectedItem(current);
				return;
			}
		}
	}

	/**
	 * Order matters: the old item is blurred and removed from its focus listener before the new
	 * one is focused and added, so listeners see the change as remove, then add.
	 */
	private void setSelectedItem(Widget focus) {

		this.selectedItem.onBlur();
		this.selectedItem.getListener().removeComponent(this.selectedItem);
		this.selectedItem = focus;
		this.selectedItem.onFocus();
		this.selectedItem.getListener().addComponent(this.selectedItem);
	}

	/**
	 * No range check is made here; callers test selectedIndex against 0 and the item count first.
	 */
	private void moveSelection(boolean forward) {

		if (forward) {
			this.selectedIndex++;
		} else {
			this.selectedIndex--;
		}

		this.setSelectedItem((Widget) this.items.elementAt(this.selectedIndex));
	}

	public final void onPointerUp(int action) {

		// Only codes 1, 6, 50 and 56 are forwarded, so a pointer release can move the selection
		// but never activate an item.
		switch (action) {

			case 1:
			case 6:
			case 50:
			case 56:
				this.onKeyAction(action);
				break;
		}
	}

	public final void onKeyAction(int key) {

		switch (key) {

			// Codes 1 and 50 step back and codes 6 and 56 step forward; codes 8 and 53 are passed
			// to the selected item.
			case 1:
			case 50:

				if (this.hasPendingScroll) {

					this.scrollBy(this.itemHeight);
				} else if (this.selectedIndex > 0) {

					this.moveSelection(false);

					// Scrolls by one row only when the selection moves above the first visible
					// row.
					if (this.selectedIndex < this.firstVisible) {

						this.firstVisible--;
						this.scrollBy(this.itemHeight);
					}
				}
				break;

			case 6:
			case 56:

				if (this.hasPendingScroll) {

					this.scrollBy(-this.itemHeight);
				} else if (this.selectedIndex < this.items.size() - 1) {

					this.moveSelection(true);

					// Example: with visibleCount 2 and firstVisible 0, moving to index 2 passes 0
					// + 2 - 1, so the window moves down one row.
					if (this.selectedIndex > this.firstVisible + this.visibleCount - 1) {

						this.firstVisible++;
						this.scrollBy(-this.itemHeight);
					}
				}
				break;

			case 8:
			case 53:

				this.selectedItem.onKeyAction(key);
				break;
		}
	}

	/**
	 * Scrolls so the selected item's centre matches the view's centre, subject to the clamp in
	 * scrollBy.
	 */
	public final void scrollToSelected() {

		if (this.selectedItem != emptyItem && this.hasFocus) {

			int centerY = this.getBounds().getCenterY();
			int currentY = this.selectedItem.getBounds().getCenterY();
			this.scrollBy(centerY - currentY);
		}
	}

	/**
	 * Clamps the move so scrollOffset stays within -minScroll and maxScroll. Example: with
	 * minScroll 20 and offset -15, a request of -10 is cut to -5.
	 */
	private void scrollBy(int pixels) {

		int desired = this.scrollOffset + pixels;

		if (desired > this.maxScroll) {

			pixels = this.maxScroll - this.scrollOffset;
		} else if (desired < -this.minScroll) {

			pixels = -this.minScroll - this.scrollOffset;
		}

		if (pixels != 0) {

			this.scrollOffset += pixels;

			for (int i = 0; i < this.items.size(); i++) {

				Widget widget = (Widget) this.items.elementAt(i);
				widget.moveBy(0, pixels);
			}

			if (this.needsScrollBar()) {

				ProgressBar bar = this.scrollBar;
				// Maps the offset to 0–100: an offset of -10 with minScroll 20 gives 50.
				int progress = -this.scrollOffset * 100 / this.minScroll;
				bar.progress = progress;
				bar.updateFillPosition();
			}
		}
	}

	public final void onPointerDown(int action) {
	}

	public final void paintWidget(Graphics g) {

		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();

		// The extra pixel in width and height lets items draw on the container's right and bottom
		// border lines.
		g.clipRect(this.getBounds().x, this.getBounds().y, this.getBounds().size.width + 1, this.getBounds().size.height + 1);

		for (int i = 0; i < this.items.size(); i++) {

			Widget widget = (Widget) this.items.elementAt(i);
			Bounds2 clip = widget.getBounds();
			Bounds2 itemBounds = this.getBounds();
			boolean visible = false;

			Bounds2 cached = itemBounds;
			int viewport = 0;
			viewport = cached.x;
			itemBounds = cached;
			int viewportX = 0;
			viewportX = itemBounds.y;
			cached = itemBounds;
			int viewportWidth = 0;
			viewportWidth = cached.size.width;
			itemBounds = cached;
			int viewportHeight = 0;
			viewportHeight = itemBounds.size.height;

			Bounds2 itemClip = clip;
			int itemWidth = 0;
			itemWidth = itemClip.size.width;
			clip = itemClip;
			int itemHeight = 0;
			itemHeight = clip.size.height;
			itemClip = clip;
			int itemX = 0;
			itemX = itemClip.x;
			clip = itemClip;
			int itemY = 0;
			itemY = clip.y;

			if (viewportWidth > 0 && viewportHeight > 0 && itemWidth > 0 && itemHeight > 0) {

				int viewportRight = viewport + viewportWidth;
				int viewportBottom = viewportX + viewportHeight;
				int itemRight = itemX + itemWidth;
				int itemBottom = itemY + itemHeight;

				// Paints only items whose rectangle overlaps the container. The comparisons such
				// as right < left allow for int overflow when the edges are added up.
				visible = (viewportRight < viewport || viewportRight > itemX) && (viewportBottom < viewportX || viewportBottom > itemY)
					&& (itemRight < itemX || itemRight > viewport) && (itemBottom < itemY || itemBottom > viewportX);
			}

			if (visible) {
				widget.paintWidget(g);
			}
		}

		// The bar's track is filled and outlined, then its fill rectangle is drawn on top.
		if (!this.scrollable && this.needsScrollBar()) {

			ProgressBar bar = this.scrollBar;
			g.setColor(bar.backgroundColor);
			g.fillRect(bar.trackRect.x, bar.trackRect.y, bar.trackRect.size.width, bar.trackRect.size.height);
			g.setColor(bar.borderColor);
			g.drawRect(bar.trackRect.x, bar.trackRect.y, bar.trackRect.size.width, bar.trackRect.size.height);
			g.setColor(bar.thumbColor);
			g.fillRect(bar.fillRect.x, bar.fillRect.y, bar.fillRect.size.width, bar.fillRect.size.height);
		}

		// Restores the caller's clip so painting after the list is not cut off.
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * True in centred mode, or whenever the items are taller than the view.
	 */
	private boolean needsScrollBar() {
		return this.hasFocus || this.totalHeight > this.getBounds().size.height;
	}

	public final void onFocus() {
	}

	public final void onBlur() {
		this.setSelectedItem(emptyItem);
	}

	/**
	 * Drag inside the list: clears the selection and scrolls by -dy, clamped by scrollBy; does
	 * nothing when there is nothing to scroll.
	 */
	public final void setBounds(int x, int y, int dx, int dy) {

		if (this.needsScrollBar() && super.bounds.contains(x, y)) {

			this.setSelectedItem(emptyItem);
			this.scrollBy(-dy);
		}
	}

	public final void setPosition2(int x, int y) {
		this.setSelectedItem(emptyItem);
	}

	public final void setSize(int x, int y) {

		// Selects the item under the point and calls its onPress; a point between items does
		// nothing.
		Widget item;
		if ((item = this.findItemAt(x, y)) != null) {
			this.setSelectedItem(item);
			item.onPress(x, y);
		}
	}

	public final void setOffset(int x, int y) {

		Widget item;
		// Releases the item under the point and then clears the selection.
		if ((item = this.findItemAt(x, y)) != null) {

			item.onRelease(x, y);
			this.setSelectedItem(emptyItem);
		}
	}

	/**
	 * Returns the first item, in list order, whose bounds contain the point, or null.
	 */
	protected final Widget findItemAt(int x, int y) {

		for (int i = 0; i < this.items.size(); i++) {

			Widget candidate = (Widget) this.items.elementAt(i);
			if (candidate.getBounds().contains(x, y)) {
				return candidate;
			}
		}

		return null;
	}

	public final Widget getItem(int i) {

		if (i >= 0 && i < this.items.size()) {
			return (Widget) this.items.elementAt(i);
		}

		return null;
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final boolean isEmpty() {
		return this.items.isEmpty();
	}
}
