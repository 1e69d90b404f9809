/*
 * Builds and draws a popup of items in one or two columns, framed by a nine-piece tiled sprite,
 * and drives it from pointer press, drag and release. Each add recomputes the column count and
 * calls layoutItems, which measures the items that pass isEnabledFlag and then calls layoutPopup
 * to clamp the popup to viewHeight and place each item. An item's x field serves as its id; items
 * with y 1 flip on press, and items with y 2 own a nested panel that is searched, painted and
 * reset together with this menu. A release over an item reports its id to the PopupListener or
 * opens its submenu; a release outside every menu disposes the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class PopupMenu extends AbstractPanel {
   private TextRenderer theme;
   private int columns = 1;
   private int originX;
   private int originY;
   int layoutMode = 0;
   private int viewHeight;
   private int scrollOffset;
   private int touchStartY;
   private int scrollStartOffset;
   private int itemCount;
   private int contentWidth;
   private int maxItemWidth;
   private int contentHeight;
   /**
    * Capacity is ten, and addLabelWithStyle writes at itemCount without growing the array.
    */
   private ClickableItem[] items = new ClickableItem[10];
   /**
    * The item activated by the last non-toggle press, and the menu it was found in; used to
    * deactivate it on the next press or on a scroll.
    */
   private ClickableItem activeItem;
   private PopupMenu activeMenu;
   private PopupListener listener3;

   public PopupMenu(PopupListener callbacks, int viewHeight, TextRenderer theme) {
      // Nested panels get this tag plus one in addLabelWithStyle.
      this.setTag(1);
      this.listener3 = callbacks;
      this.viewHeight = viewHeight;
      this.theme = theme;
      this.setOrigin(-14, 320);
      super.setVisibleFlag(false);
   }

   public final void setOrigin(int x, int y) {
      this.originX = x;
      this.originY = y;
   }

   public final void setVisibleFlag(boolean visible) {
      super.setVisibleFlag(visible);
   }

   private void layoutItems() {
      int width = 0;
      int height = 0;
      int index = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         if (this.items[i].isEnabledFlag()) {
            if (index % this.columns == 0) {
               // Adds one row height for each row start, taken from the first item in that row.
               // Example: three items 20 high, gap 4, two columns, give rows at indexes 0 and 2,
               // so height is 48 and contentHeight is 44.
               height += this.items[i].getHeight() + LayoutConstants.gap;
            }

            int itemWidth;
            if ((itemWidth = this.items[i].getWidth()) > width) {
               width = itemWidth;
            }

            ++index;
         }
      }

      this.contentHeight = height - LayoutConstants.gap;
      // Every column is as wide as the widest item, with one gap between columns.
      this.contentWidth = width * this.columns + LayoutConstants.gap * (this.columns - 1);
      this.maxItemWidth = width;
      this.layoutPopup();
   }

   public final void layoutPopup() {
      int width = this.contentWidth + LayoutConstants.padRight + LayoutConstants.padLeft;
      int height = this.contentHeight + LayoutConstants.padTop + LayoutConstants.padBottom;
      int top;
      // mode 0 places the content above originY, any other mode centres the popup on it
      if (this.layoutMode == 0) {
         // Example: originY 50, contentHeight 100 and padTop 6 give top -56.
         top = this.originY - this.contentHeight - LayoutConstants.padTop;
      } else {
         top = this.originY - height / 2;
      }

      // Content that would run past viewHeight is pushed up to end exactly there.
      if (top + LayoutConstants.padTop + this.contentHeight > this.viewHeight) {
         top = this.viewHeight - this.contentHeight - LayoutConstants.padTop;
      } else if (top < -LayoutConstants.padTop && top + this.contentHeight + LayoutConstants.padTop < this.viewHeight) {
         top = -LayoutConstants.padTop;
      }

      // A drag scroll offset shifts the frame and every item together.
      int y = top + this.scrollOffset;
      int x = this.originX;
      int visibleIndex = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         if (this.items[i].isEnabledFlag()) {
            if (this.items[i] instanceof LabelItem) {
               // Labels are centred in their column: maxItemWidth 80 and a label 40 wide add 20.
               // The column is visibleIndex % columns and the row is visibleIndex / columns,
               // spaced by this item's own height.
               this.items[i].layout(x + LayoutConstants.padLeft + (this.maxItemWidth - this.items[i].getWidth()) / 2 + (this.maxItemWidth + LayoutConstants.gap) * (visibleIndex % this.columns), y + LayoutConstants.padTop + visibleIndex / this.columns * (this.items[i].getHeight() + LayoutConstants.gap));
            } else {
               this.items[i].layout(x + LayoutConstants.padLeft + (this.maxItemWidth + LayoutConstants.gap) * (visibleIndex % this.columns), y + LayoutConstants.padTop + visibleIndex / this.columns * (this.items[i].getHeight() + LayoutConstants.gap));
            }

            ++visibleIndex;
         }
      }

      // x stays at originX; only y is clamped and scrolled, and the size includes the padding.
      this.setBounds(new Bounds2(x, y, width, height));
   }

   /**
    * Returns the first item whose x field matches, or -1.
    */
   private int indexOfItemId(int id) {
      int index = -1;

      for(int i = 0; i < this.itemCount; ++i) {
         if (this.items[i].x == id) {
            index = i;
            break;
         }
      }

      return index;
   }

   public final void addLabel(String text, int groupId, int itemId) {
      this.addLabelWithStyle(text, groupId, itemId, this.theme);
   }

   public final void addLabelWithStyle(String text, int groupId, int itemId, TextRenderer style) {
      ClickableItem item;
      // A ButtonItem is made only when layoutMode is non-zero and itemId is neither 1 nor 2;
      // otherwise a LabelItem is made.
      if (itemId != 1 && itemId != 2 && this.layoutMode != 0) {
         item = new ButtonItem(groupId, itemId, text, style);
      } else {
         item = new LabelItem(groupId, itemId, text, style);
      }

      item.setVisibleFlag(true);
      if (itemId == 2) {
         // An item with id 2 gets a nested panel that is one tag deeper and starts hidden.
         item.setCallback(this.listener3, this.viewHeight);
         item.getAnimation().setTag(this.getTag() + 1);
         item.getAnimation().setVisibleFlag(false);
      }

      this.items[this.itemCount] = item;
      ++this.itemCount;
      boolean allToggles = true;

      // Two columns only when every item has y 1 and there are at least two items; any other item
      // puts all of them back in one column.
      for(int i = 0; i < this.itemCount; ++i) {
         allToggles = allToggles && this.items[i].y == 1;
      }

      if (allToggles && this.itemCount > 1) {
         this.columns = 2;
      } else {
         this.columns = 1;
      }

      this.layoutItems();
   }

   public final void setItemEnabled(int id, boolean enabled) {
      int index;
      if ((index = this.indexOfItemId(id)) != -1) {
         this.items[index].setEnabled(enabled);
      }

   }

   public final boolean isItemEnabled(int id) {
      boolean enabled = false;

      for(int i = 0; i < this.itemCount; ++i) {
         ClickableItem item;
         if ((item = this.items[i]).y == 2) {
            // Submenu results are ORed in, but a direct id match assigns its own state and
            // replaces any earlier result.
            enabled |= item.getAnimation().isItemEnabled(id);
         } else if (item.x == id) {
            enabled = item.isEnabled();
         }
      }

      return enabled;
   }

   public final void setItemSelected(int id, boolean visible) {
      for(int i = 0; i < this.itemCount; ++i) {
         ClickableItem item;
         if ((item = this.items[i]).x == id) {
            item.setVisibleFlag(visible);
            // Relays out after the first match only, then stops searching.
            this.layoutItems();
            break;
         }
      }

   }

   public final AbstractPanel getChildPanel(int id) {
      return this.items[this.indexOfItemId(id)].getAnimation();
   }

   /**
    * Deactivates every non-toggle item and clears each nested panel; toggles (y 1) keep their
    * state.
    */
   private void resetSubmenus() {
      for(int i = 0; i < this.itemCount; ++i) {
         ClickableItem item;
         if ((item = this.items[i]).y != 1) {
            this.items[i].setEnabled(false);
         }

         if (item.y == 2) {
            this.items[i].getAnimation().clearItems();
         }
      }

   }

   public final void clearItems() {
      super.setVisibleFlag(false);
      this.resetSubmenus();
   }

   public final void paintWidget(Graphics g) {
      int boundsX = this.bounds.x;
      int boundsY = this.bounds.y;
      int boundsWidth = this.bounds.size.width;
      int boundsHeight = this.bounds.size.height;
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      // Everything is limited to the menu's viewHeight; the caller's clip size is restored at the
      // end.
      g.setClip(0, 0, clipWidth, this.viewHeight);
      Sprite blocksSprite = AppGraphics.blocksSprite;
      int bottom = boundsY + boundsHeight - LayoutConstants.tileSize;
      int right = boundsX + boundsWidth - LayoutConstants.tileSize;
      // corners
      blocksSprite.setPosition(boundsX, boundsY);
      blocksSprite.setFrame(0);
      blocksSprite.paint(g);
      blocksSprite.setPosition(right, boundsY);
      blocksSprite.setFrame(2);
      blocksSprite.paint(g);
      blocksSprite.setPosition(boundsX, bottom);
      blocksSprite.setFrame(6);
      blocksSprite.paint(g);
      blocksSprite.setPosition(right, bottom);
      blocksSprite.setFrame(8);
      blocksSprite.paint(g);
      // left and right edges
      g.clipRect(0, 0, clipWidth, bottom);

      for(int rowY = boundsY + LayoutConstants.tileSize; rowY < bottom; rowY += LayoutConstants.tileSize) {
         blocksSprite.setFrame(3);
         blocksSprite.setPosition(boundsX, rowY);
         blocksSprite.paint(g);
         blocksSprite.setFrame(5);
         blocksSprite.setPosition(right, rowY);
         blocksSprite.paint(g);
      }

      // top and bottom edges
      g.setClip(0, 0, clipWidth, this.viewHeight);
      // Stops the top and bottom tiles at the right corner column for the same reason.
      g.clipRect(0, 0, right, this.viewHeight);

      for(int colX = boundsX + LayoutConstants.tileSize; colX < right; colX += LayoutConstants.tileSize) {
         blocksSprite.setFrame(1);
         blocksSprite.setPosition(colX, boundsY);
         blocksSprite.paint(g);
         blocksSprite.setFrame(7);
         blocksSprite.setPosition(colX, bottom);
         blocksSprite.paint(g);
      }

      // inner fill
      g.clipRect(0, 0, right, bottom);
      blocksSprite.setFrame(4);

      for(int rowY = boundsY + LayoutConstants.tileSize; rowY < bottom; rowY += LayoutConstants.tileSize) {
         for(int colX = boundsX + LayoutConstants.tileSize; colX < right; colX += LayoutConstants.tileSize) {
            blocksSprite.setPosition(colX, rowY);
            blocksSprite.paint(g);
         }
      }

      g.setClip(0, 0, clipWidth, this.viewHeight);

      for(int i = 0; i < this.itemCount; ++i) {
         Widget item;
         if ((item = this.items[i]).isEnabledFlag()) {
            item.paintWidget(g);
         }
      }

      // Submenus are painted after all items so they appear on top.
      for(int i = 0; i < this.itemCount; ++i) {
         ClickableItem item;
         if ((item = this.items[i]).isEnabledFlag() && item.y == 2 && item.getAnimation().isEnabledFlag()) {
            item.getAnimation().paintWidget(g);
         }
      }

      g.setClip(0, 0, clipWidth, clipHeight);
   }

   public final void onPress(int x, int y) {
      ClickableItem item = this.findItemAt(x, y);
      PopupMenu menu;
      if ((menu = this.findMenuAt(x, y)) != null) {
         // The drag start and offset are stored on the menu under the pointer, which may be a
         // submenu; onDrag and the tap test in onRelease read them.
         menu.touchStartY = y;
         menu.scrollStartOffset = menu.scrollOffset;
      }

      if (item != null) {
         // Toggles flip and report their id at once, on press.
         if (item.y == 1) {
            item.setEnabled(!item.isEnabled());
            this.listener3.onPopupId(item.x);
         } else {
            // A new press in the same menu first closes the submenus of the previously active item
            // and deactivates it.
            if (this.activeItem != null && this.activeMenu == menu) {
               this.activeMenu.resetSubmenus();
               this.activeItem.setEnabled(false);
            }

            item.setEnabled(true);
            this.activeItem = item;
            this.activeMenu = menu;
         }

      }
   }

   public final void onDrag(int x, int y) {
      PopupMenu menu;
      if ((menu = this.findMenuAt(x, y)) != null && menu.contentHeight > menu.viewHeight) {
         // Example: start offset 0, press at y 100, drag to y 130 gives 30; with contentHeight 400
         // and viewHeight 320 the offset is held within 0 to 80.
         menu.scrollOffset = menu.scrollStartOffset + (y - menu.touchStartY);
         if (menu.scrollOffset < 0) {
            menu.scrollOffset = 0;
         } else if (menu.scrollOffset > menu.contentHeight - menu.viewHeight) {
            menu.scrollOffset = menu.contentHeight - menu.viewHeight;
         }

         menu.layoutPopup();
      }
   }

   public final void onRelease(int x, int y) {
      ClickableItem item = this.findItemAt(x, y);
      boolean wasEnabled = false;
      if (item != null) {
         // Read before resetSubmenus below, which deactivates non-toggle items.
         wasEnabled = item.isEnabled();
      }

      PopupMenu menu;
      if ((menu = this.findMenuAt(x, y)) != null) {
         menu.resetSubmenus();
      }

      // a release within two pixels of the press offset is a tap, not a scroll
      if (item != null && menu.scrollOffset >= menu.scrollStartOffset - 2 && menu.scrollOffset <= menu.scrollStartOffset + 2) {
         // An item that the press did not activate is ignored.
         if (!wasEnabled) {
            return;
         }

         // A submenu item opens its nested panel instead of reporting an id.
         if (item.y == 2) {
            item.setVisibleFlag(true);
            item.setEnabled(true);
            item.getAnimation().setVisibleFlag(true);
            return;
         }

         // Toggles already reported their id on press.
         if (item.y == 1) {
            return;
         }

         this.listener3.onPopupId(item.x);
      } else if (menu == null) {
         // A release outside this menu and every open submenu disposes the listener.
         this.listener3.dispose();
      } else {
         if (this.activeItem != null && menu == this.activeMenu) {
            // A release after a scroll deactivates the item that the press activated.
            this.activeItem.setEnabled(false);
         }

      }
   }

   public final String toString() {
      return "PopupMenuTouchInput visible:" + this.isEnabledFlag() + " bounds: " + this.getBounds();
   }

   private ClickableItem findItemAt(int x, int y) {
      ClickableItem found = null;

      for(int i = 0; i < this.itemCount; ++i) {
         ClickableItem item = this.items[i];
         found = null;
         // Each item's open submenu is searched before the item itself, and the first hit wins.
         if (item.y == 2 && item.getAnimation().isEnabledFlag()) {
            found = item.getAnimation().findItemAt(x, y);
         }

         if (found != null) {
            break;
         }

         if (item.isEnabledFlag() && item.isHit(x, y)) {
            found = item;
            break;
         }
      }

      return found;
   }

   private PopupMenu findMenuAt(int x, int y) {
      int boundsX = this.bounds.x;
      int boundsY = this.bounds.y;
      int boundsWidth = this.bounds.size.width;
      int boundsHeight = this.bounds.size.height;
      // Bounds here are half-open, unlike Bounds2.contains.
      if (x >= boundsX && x < boundsX + boundsWidth && y >= boundsY && y < boundsY + boundsHeight) {
         return this;
      } else {
         for(int i = 0; i < this.itemCount; ++i) {
            if (this.items[i].y == 2 && this.items[i].getAnimation().isEnabledFlag()) {
               // Only the first item whose nested panel is open is searched, and its result is
               // returned even when it is null.
               return this.items[i].getAnimation().findMenuAt(x, y);
            }
         }

         return null;
      }
   }
}
