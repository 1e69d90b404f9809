/*
 * Draws a scrollable column of BaseItem rows between a shared title bar and a soft-key footer, and
 * sends keys and pointer input to the focused row or to the form's commands. paint lays the rows
 * out top to bottom and records each row's drawY; pointer hit tests and the drag limit use the
 * values from the last paint. The add, remove and select methods keep focusIndex, scrollOffset and
 * the items Vector in step. Command actions go to the CommandListener set on the form, and
 * getValues collects the rows' labelled values.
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

public class FormScreen extends Canvas {
	/**
	 * Rows in layout order; focusIndex and the index arguments of the add and remove methods are
	 * positions in this Vector.
	 */
	public Vector items;
	public Vector commands;
	public Command leftCommand = null;
	public Command rightCommand = null;
	public String helpTopic = "GeneralHelp";
	protected int scrollOffset;
	int footerHeight = 0;
	protected int viewHeight;
	/**
	 * Index of the focused row, or -1 when no row has focus.
	 */
	protected int focusIndex = -1;
	public BaseItem header;
	private String headerTitle;
	protected int headerHeight;
	/**
	 * One title bar shared by every form; showNotify writes the shown form's title into it.
	 */
	private static TitleBar headerBar;
	protected boolean autoScroll = true;
	protected CommandListener listener;
	/**
	 * Row under the last pointer press, so that a release only activates the row the press started
	 * on.
	 */
	private BaseItem pressedItem = null;
	private int lastPointerY;
	/**
	 * Total height of the rows laid out by the last paint; pointerDragged limits scrolling with
	 * it.
	 */
	private int contentHeight = 0;
	
	public FormScreen(CommandListener listener, String headerTitle) {
		this(listener);
		this.headerTitle = headerTitle;
	}
	
	public FormScreen(CommandListener listener) {
		this.commands = new Vector();
		// The footer is one bold text line plus a pixel; the view area is the height the header
		// and footer leave.
		this.footerHeight = LocaleStrings.boldFont.getHeight() + 1;
		// The header image is loaded only once, by the first form built.
		if (headerBar == null) {
			try {
				headerBar = new TitleBar(Image.createImage("/header.png"));
			} catch (IOException e) {
			}
		}

		this.items = new Vector();
		this.header = headerBar;
		this.header.setWidth(this.getWidth());
		this.header.updateHeight();
		this.setCommandListener(listener);
		this.headerHeight = this.header != null ? this.header.getContentHeight() : 0;
		this.viewHeight = this.getHeight() - this.headerHeight - this.footerHeight;
		// Until a command is added, the left soft key shows OK; with no focused row, key code 8
		// fires it.
		this.leftCommand = LocaleStrings.okSecondaryCommand;
	}

	public Hashtable getValues() {
		Hashtable values = new Hashtable();
		int index;
		// Rows with no label or a null value are skipped; a later row with the same label replaces
		// an earlier one's value.
		for (index = 0; index < this.items.size(); ++index) {
			BaseItem item;
			if ((item = (BaseItem) this.items.elementAt(index)).label != null && item.getValue() != null) {
				values.put(item.label, item.getValue());
				// for the value "-1" the selected entry is stored as well, under key + "_val"
				if (item instanceof ChoiceField && "-1".equals(item.getValue())) {
					ChoiceField choice = (ChoiceField) item;
					values.put(new StringBuffer().append(item.label).append("_val").toString(),
							choice.values.elementAt(choice.selectedIndex));
				}
			}
		}

		return values;
	}

	public void setCommandListener(CommandListener listener) {
		super.setCommandListener(listener);
		this.listener = listener;
	}

	public final void addCommand(Command command) {
		if (!this.commands.contains(command)) {
			this.commands.addElement(command);
			// The size test always holds after an add, so on any form but a ListScreen the left
			// soft key becomes the options command.
			if (this.commands.size() > 0 && !(this instanceof ListScreen)) {
				this.leftCommand = LocaleStrings.optionsCommand;
			}
		}

	}

	public final void addSpacer() {
		this.addItem(BaseItem.placeholder, -1);
	}

	public final void addLabel(String text) {
		ScrollingLabel label;
		this.addItem(label = new ScrollingLabel(text), -1);
	}

	public final void addItem(Command command, int index) {
		ScrollingLabel label = new ScrollingLabel(command);
		// Type 8 is Command.ITEM: such a command lives only as its row, while other types also
		// join the commands list.
		if (command.getCommandType() != 8) {
			this.addCommand(command);
		}
		this.addItem(label, index);
	}

	public void addItem(BaseItem item, int index) {
		// A row with no width yet spans the full screen width.
		if (item.getWidth() == 0) {
			item.setWidth(this.getWidth());
		}
		if (index == -1) {
			this.items.addElement(item);
		} else {
			// An insert at or before the focused row shifts that row down, so focusIndex moves
			// with it: focus 2 with an insert at 1 becomes focus 3.
			if (index <= this.focusIndex) {
				++this.focusIndex;
			}
			this.items.insertElementAt(item, index);
			if (this.focusIndex > -1) {
				((BaseItem) this.items.elementAt(focusIndex)).setFocused(true);
			}
		}
		// The first enabled row added to a form without focus takes it; when appended, its
		// position is the last index.
		if (item.isEnabled() && this.focusIndex == -1) {
			item.setFocused(true);
			this.focusIndex = index == -1 ? this.items.size() - 1 : index;
		}
	}
	
	public final BaseItem removeItem(Command command) {
		int index = 0;
		BaseItem item;
		while (index < this.items.size()) {
			// Only the first row bound to this command, compared by reference, is removed.
			if ((item = (BaseItem) this.items.elementAt(index)).command == command) {
				if (index < this.focusIndex) {
					--this.focusIndex;
				} else if (index == this.focusIndex) {
					// Focus moves before the element is removed, while indexes still match. When that
					// is refused (the item is itself the first selectable one), focus is cleared and,
					// after removal, moves to the first selectable item.
					if (!this.selectItem(this.findFirstSelectable())) {
						item.setFocused(false);
						this.focusIndex = -1;
						this.items.removeElementAt(index);
						this.selectItem(this.findFirstSelectable());
						return item;
					}
				}

				this.items.removeElementAt(index);
				return item;
			}
			++index;
		}
		// Returns null when no row carries the command.
		return null;
	}

	public final void removeFirstItem() {
		// Expects at least one row; focus is handled by the same rules as removeItem, for index 0.
		if (this.focusIndex > 0) {
			--this.focusIndex;
		} else if (0 == this.focusIndex) {
			((BaseItem) this.items.elementAt(0)).setFocused(false);
			this.focusIndex = -1;
			this.items.removeElementAt(0);
			this.selectItem(this.findFirstSelectable());
			return;
		}

		this.items.removeElementAt(0);
	}

	public void keyPressed(int keyCode) {
		if (this.focusIndex > -1) {
			BaseItem item;
			// Key code 8 on a row with a command fires that command; any other key, or any key on
			// a row without a command, goes to the row's own handleKey.
			if ((item = (BaseItem) this.items.elementAt(this.focusIndex)).command != null && keyCode == 8) {
				this.listener.commandAction(item.command, this);
			} else {
				item.handleKey(keyCode);
			}
		} else if (this.leftCommand != null && keyCode == 8) {
			// With nothing focused, key code 8 fires the left soft key command.
			this.listener.commandAction(this.leftCommand, this);
		}
	}

	public void keyReleased(int keyCode) {
	}

	public void keyRepeated(int keyCode) {
	}

	public void paint(Graphics g) {
		// offset is the running top of each row in content coordinates; rows whose isDisabled is
		// true take no space and are not drawn.
		int offset = 0;
		g.setClip(0, this.headerHeight, this.getWidth(), this.viewHeight);
		for (int i = 0; i < this.items.size(); ++i) {
			BaseItem item;
			if (!(item = (BaseItem) this.items.elementAt(i)).isDisabled()) {
				// Maps content to screen: headerHeight 20, scrollOffset 30 and offset 40 give
				// drawY 30.
				item.drawY = offset - this.scrollOffset + this.headerHeight;
				item.visible = item.drawY + item.getContentHeight() > this.headerHeight && item.drawY < this.getHeight();
				if (item.visible && !item.focused) {
					// The clip is set again before each row, so a clip changed by one row's paint
					// does not carry over to the next.
					g.setClip(0, this.headerHeight, this.getWidth(), this.viewHeight);
					item.paint(g);
				}
				item.visible = item.drawY + item.getContentHeight() > this.headerHeight && item.drawY < this.getHeight();
				if (item.visible) {
					this.getHeight();
				}
				offset += item.getContentHeight();
			}
		}
		this.contentHeight = offset;
		// the focused item is painted last so it stays on top
		if (this.focusIndex > -1) {
			g.setClip(0, this.headerHeight, this.getWidth(), this.viewHeight);
			((BaseItem) this.items.elementAt(this.focusIndex)).paint(g);
		}
		// The header is drawn after the rows with the full-screen clip, so rows scrolled up under
		// it are covered; the footer is drawn last.
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		if (this.header != null) {
			this.header.drawY = 0;
			this.header.paint(g);
		}
		this.drawFooter(g);
	}

	public final void drawFooter(Graphics g) {
		g.setFont(LocaleStrings.boldFont);
		g.setColor(LocaleStrings.getColor(16));
		g.fillRect(0, this.getHeight() - this.footerHeight + 1, this.getWidth(), this.footerHeight);
		g.setFont(LocaleStrings.boldFont);
		g.setColor(LocaleStrings.getColor(17));
		if (this.leftCommand != null) {
			this.drawSoftkey(g, this.leftCommand, 4);
		}
		if (this.rightCommand != null) {
			this.drawSoftkey(g, this.rightCommand, 8);
		}
	}

	private void drawSoftkey(Graphics g, Command command, int anchor) {
		// Anchor 4 is Graphics.LEFT and 8 is Graphics.RIGHT; combined with BOTTOM (32), the label
		// sits on the bottom line, one pixel in from its edge.
		int x = anchor == 4 ? 1 : this.getWidth() - 1;
		g.drawString(command.getLabel(), x, this.getHeight() - 1, 32 | anchor);
		// Type 5 is Command.HELP, the type of the shared options command; an arrow is drawn at the
		// label width plus half the footer height.
		if (command.getCommandType() == 5) {
			ScreenManager.drawArrow(g, LocaleStrings.getColor(17),
					LocaleStrings.boldFont.stringWidth(command.getLabel()) + this.footerHeight / 2,
					this.getHeight() - this.footerHeight + 4, 5, 3);
		}
	}

	protected final int getContentHeight() {
		int height = 0;
		for (int i = 0; i < this.items.size(); ++i) {
			BaseItem item = (BaseItem) this.items.elementAt(i);
			height += item.isDisabled() ? 0 : item.getContentHeight();
		}
		return height;
	}

	public final int findFirstSelectable() {
		for (int i = 0; i < this.items.size(); ++i) {
			if (((BaseItem) this.items.elementAt(i)).isEnabled()) {
				return i;
			}
		}
		return -1;
	}

	public boolean selectItem(int index) {
		// Refused when the index is already focused, out of range (-1 included) or not an enabled
		// row.
		if (index != this.focusIndex && index >= 0 && index < this.items.size()
				&& ((BaseItem) this.items.elementAt(index)).isEnabled()) {
			int upward = index < this.focusIndex ? 1 : 0;
			int topStart = 0;
			int topEnd = 0;
			int bottomStart = 0;
			int bottomEnd = 0;
			// Measures the pixel spans of the upper and lower of the current and target rows;
			// upward is 1 when the target lies above. With no focus yet, all spans stay 0, so the
			// move is allowed and never scrolls.
			if (this.focusIndex != -1) {
				int upper = upward != 0 ? index : this.focusIndex;
				int lower = upward != 0 ? this.focusIndex : index;
				int position = 0;
				BaseItem item;
				for (int i = 0; i <= lower; ++i) {
					item = (BaseItem) this.items.elementAt(i);
					if (upper == i) {
						topStart = position;
						topEnd = position + item.getContentHeight();
					} else if (lower == i) {
						bottomStart = position;
						bottomEnd = position + item.getContentHeight();
						break;
					}

					if (!item.isDisabled()) {
						position += item.getContentHeight();
					}
				}

				// when both items do not fit, the target must already be in view
				if (bottomEnd - topStart > this.viewHeight) {
					// Refusing here lets scrollUp and scrollDown scroll by up to 10 pixels
					// instead, until the target's near edge is in view.
					if (upward == 0 && bottomStart > this.scrollOffset + this.viewHeight) {
						return false;
					}
					if (upward != 0 && topEnd < this.scrollOffset) {
						return false;
					}
				}

				((BaseItem) this.items.elementAt(this.focusIndex)).setFocused(false);
			}

			((BaseItem) this.items.elementAt(index)).setFocused(true);
			this.focusIndex = index;
			// Scrolls only when both rows fit together: with viewHeight 100 and scrollOffset 0,
			// moving down from a row at 60-80 to one at 80-110 sets scrollOffset to 110 - 100 + 1
			// = 11.
			if (bottomEnd - topStart < this.viewHeight) {
				if (upward != 0 && topStart < this.scrollOffset) {
					this.scrollOffset = topStart;
				} else if (upward == 0 && bottomEnd > this.scrollOffset + this.viewHeight) {
					this.scrollOffset = bottomEnd - this.viewHeight + 1;
				}
			}

			return true;
		}
		return false;
	}

	protected final boolean scrollUp() {
		int target = -1;

		// Nearest enabled row above the focus; when there is none, or no focus at all, target
		// stays -1 and selectItem refuses it.
		for (int i = this.focusIndex - 1; i >= 0; --i) {
			if (((BaseItem) this.items.elementAt(i)).isEnabled()) {
				target = i;
				break;
			}
		}

		// Returns true only when the view scrolled instead of the focus moving; the step is 10
		// pixels, or less so that scrollOffset stops at 0.
		if (!this.selectItem(target) && (this.scrollFlags() & 1) > 0) {
			this.scrollOffset -= this.scrollOffset > 10 ? 10 : this.scrollOffset;
			return true;
		}
		return false;
	}

	protected final boolean scrollDown() {
		int target = -1;

		for (int i = this.focusIndex + 1; i < this.items.size(); ++i) {
			if (((BaseItem) this.items.elementAt(i)).isEnabled()) {
				target = i;
				break;
			}
		}

		if (!this.selectItem(target) && (this.scrollFlags() & 2) > 0) {
			// With content 300, viewHeight 100 and scrollOffset 195, remaining is 6 and
			// scrollOffset becomes 201, one pixel past the end, as selectItem's downward scroll
			// also leaves it.
			int remaining = this.getContentHeight() - this.viewHeight - this.scrollOffset + 1;
			this.scrollOffset += remaining > 10 ? 10 : remaining;
			return true;
		}
		return false;
	}

	// bit 1: can scroll up, bit 2: can scroll down
	private int scrollFlags() {
		int flags = 0;
		if (this.scrollOffset > 0) {
			flags = 1;
		}
		if (this.scrollOffset + this.viewHeight < this.getContentHeight()) {
			flags |= 2;
		}
		return flags;
	}

	public void showNotify() {
		// Every form shares headerBar, so each puts its own title into it when shown; a form whose
		// header was replaced leaves the bar alone.
		if (this.header != null && this.header == headerBar) {
			headerBar.subtitle = this.headerTitle;
		}
	}

	public void hideNotify() {
	}

	/**
	 * Layout uses ScreenManager's screen size rather than this canvas's own.
	 */
	public int getHeight() {
		return ScreenManager.screenHeight;
	}

	public int getWidth() {
		return ScreenManager.screenWidth;
	}
	
	private int findItemAt(int x, int y) {
		BaseItem item = null;
		for (int i = 0; i < this.items.size(); ++i) {
			item = (BaseItem) this.items.elementAt(i);
			// Relies on drawY from the last paint; the bounds test is strict, so a point on a
			// row's edge hits nothing.
			if (x > item.marginX && x < item.marginX + item.getWidth() && y > item.drawY
					&& y < item.drawY + item.getContentHeight()) {
				return i;
			}
		}
		return -1;
	}

	public void pointerPressed(int x, int y) {
		this.lastPointerY = y;
		int index;
		if ((index = this.findItemAt(x, y)) > -1) {
			BaseItem item = (BaseItem) this.items.elementAt(index);
			this.pressedItem = item;
			if (item.isEnabled()) {
				// A press on an enabled row focuses it at once, while a press on any other row is
				// only remembered; the repaint goes to ScreenManager's canvas.
				this.selectItem(index);
				((Canvas) ScreenManager.getInstance()).repaint();
				return;
			}
		} else {
			this.pressedItem = null;
		}
	}

	public void pointerReleased(int x, int y) {
		int index;
		BaseItem item;
		// A tap acts like key code 8 only when it is released on the same enabled row it was
		// pressed on.
		if ((index = this.findItemAt(x, y)) > -1
				&& (item = (BaseItem) this.items.elementAt(index)).isEnabled() && item == this.pressedItem) {
			this.keyPressed(8);
			return;
		}
	}

	public void pointerDragged(int x, int y) {
		// Dragging down by 10 pixels raises scrollOffset by 10 and moves the rows up by 10; the
		// result is clamped between 0 and contentHeight - viewHeight from the last paint.
		this.scrollOffset += y - this.lastPointerY;
		if (this.scrollOffset < 0) {
			this.scrollOffset = 0;
		}
		int maxOffset;
		if ((maxOffset = this.contentHeight - this.viewHeight) < 0) {
			maxOffset = 0;
		}
		if (this.scrollOffset > maxOffset) {
			this.scrollOffset = maxOffset;
		}
		((Canvas) ScreenManager.getInstance()).repaint();
		this.lastPointerY = y;
	}
}
