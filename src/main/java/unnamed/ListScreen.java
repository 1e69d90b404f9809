package unnamed;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * A view that displays a bunch of widgets in a column, aligned to the bottom when they fit.
 */
public final class ListScreen extends FormScreen {
  public ListScreen(CommandListener commandListener) {
    super(commandListener);
    header = null;
    autoScroll = false;
    leftCommand = LocaleStrings.okSecondaryCommand;
    rightCommand = LocaleStrings.closeCommand;
  }

  public final void paint(Graphics graphics) {
    int offset = getContentHeight();
    // Content that fits is pushed down so it ends at the bottom; taller content starts at the top.
    headerHeight = (offset > getHeight()) ? 0 : (getHeight() - offset);
    headerHeight = Math.max(0, headerHeight - footerHeight);
    // viewHeight is the space left below the offset, less the footer, plus one.
    viewHeight = getHeight() - headerHeight - footerHeight + 1;
    super.paint(graphics);
  }

  public final void addItem(BaseItem item, int at) {
    // Items with no width get half the screen width, starting at the left edge.
    if (item.getWidth() == 0) {
      item.setWidth(getWidth() / 2);
      item.marginX = 0;
    }
    // An index of -1 appends the item; any other value inserts it at that position.
    if (at == -1) {
      super.items.addElement(item);
    }
    else {
      super.items.insertElementAt(item, at);
    }
    // The first selectable item added becomes the selected one. The index stored is the
    // item's position: size - 1 when it was appended, otherwise the insertion index.
    if (item.isEnabled() && super.focusIndex == -1) {
      item.setFocused(true);
      super.focusIndex = (at == -1) ? super.items.size() - 1 : at;
    }
  }
}
