/*
 * Shows a scrollable list of tables drawn straight onto the canvas Graphics on each tick. Every
 * added table goes into pending, which is sorted by descending sort key; those not hidden also go
 * into items, the list shown and navigated. Key presses set a scroll direction, and onTick moves
 * the cursor at most one row per 200 ms before redrawing. Select asks tryOpen to join, and
 * refusals show the header panel. The host returns panel ids 100 to 103 through setAlignment and
 * setStyle. initLayout must fill ListLayout's metrics before the first onTick draws.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TableListScreen extends GraphicsScreen
  implements ScreenListener
{
  /**
   * Result of findAvailable: 0 when a table was found, 1 when items is empty, 2 when no listed
   * table has room and an affordable minimum balance.
   */
  public int selectedIndex = -1;

  /**
   * Every table received, including hidden ones, in sort-key order; its monitor also guards the
   * pair of vectors in clearAll and selectById.
   */
  private Vector pending;

  public Vector items;

  public StringBuffer title;

  public StringBuffer subtitle;

  private PopupPanel headerBar;
  private PopupPanel detailPopup;
  private StringBuffer detailBuffer;

  private StringBuffer cancelText;
  private StringBuffer selectText;
  private StringBuffer moveText;

  /**
   * cursor is an absolute index into items; topIndex is the index of the first visible row, so the
   * highlighted row is cursor - topIndex.
   */
  private int cursor;
  private int topIndex;
  /**
   * Set by a key press so the next tick steps at once instead of waiting 200 ms since the last
   * step.
   */
  private boolean scrollPending;
  private int scrollDirection;
  /**
   * Set by a quick release so the tick that takes the pending step also ends the scroll.
   */
  private boolean scrollStop;
  private long lastScrollTime;
  private ListLayout layout;
  public boolean needsRepaint;
  private ScreenHost host;
  public GameState game;
  private Graphics canvasGraphics;
  public int maxCount;
  public int level;
  public boolean useAlt;
  public long offsetX;
  public long offsetY;

  public TableListScreen(ScreenHost host, Graphics graphics, GameState game)
  {
    super(graphics);
    this.host = host;
    this.game = game;
    this.canvasGraphics = graphics;

    this.cursor = 0;
    this.topIndex = 0;
    this.scrollPending = false;

    this.pending = new Vector();
    this.items = new Vector();
    this.detailBuffer = new StringBuffer();

    this.moveText = Texts.labels[41];
    this.selectText = Texts.messages[54];
    this.cancelText = Texts.messages[73];

    Fonts.standard.wrap(this.selectText, 176);
    this.layout = new ListLayout();

    this.headerBar = new PopupPanel(PopupMetrics.x, PopupMetrics.y, PopupMetrics.width, PopupMetrics.frameColor, PopupMetrics.fillColor, PopupMetrics.shadowColor, Palette.colors[7], Palette.colors[8], Fonts.standard, graphics);

    // One header panel is reused for the empty-list notice (id 102) and both join refusals (ids
    // 101 and 103).
    this.headerBar.rightLabel = Texts.labels[1];
  }

  public final void onTick()
  {
    PopupPanel panel = this.host.getPanel();
    int changed = 0;

    // An empty list shows the notice panel once, unless it is already up; when tables arrive, an
    // open notice is closed. Either change forces a redraw.
    if (this.items.size() == 0)
    {
      if ((panel == null) || (panel.id != 102))
      {
        this.headerBar.setText(this.moveText);

        this.host.showPanel(this.headerBar, this, 102);

        changed = 1;
      }

    }
    else if ((panel != null) && (panel.id == 102))
    {
      this.host.onPopupClosed();
      changed = 1;
    }

    this.needsRepaint = ((changed != 0) || (this.needsRepaint));

    // Nothing is drawn while idle; a held key or a pending change triggers the scroll step and a
    // full redraw.
    if ((this.scrollDirection != 0) || (this.needsRepaint))
    {
      this.needsRepaint = false;

      long now = System.currentTimeMillis();

      if ((now - this.lastScrollTime > 200L) || (this.scrollPending))
      {
        this.lastScrollTime = now;
        this.scrollPending = false;

        // Moving down past the last visible row scrolls the window by one; moving up above
        // topIndex scrolls it back.
        if ((this.scrollDirection == 1) && (this.cursor < this.items.size() - 1))
        {
          this.cursor += 1;

          if (this.cursor - this.topIndex >= ListLayout.visibleRows)
            this.topIndex += 1;
        }

        if ((this.scrollDirection == -1) && (this.cursor > 0))
        {
          this.cursor -= 1;

          if ((this.cursor < this.topIndex) && (this.topIndex > 0))
            this.topIndex -= 1;

        }

        if (this.scrollStop)
        {
          this.scrollStop = false;
          this.scrollDirection = 0;
        }

      }

      Graphics graphics = this.canvasGraphics;

      ListLayout.sprites.frame = 2;

      // Footer tiles are repeated across the 176-pixel width at footerTop.
      for (int x = 0; x < 176; x += ListLayout.tileWidth)
      {
        ListLayout.sprites.draw(x, ListLayout.footerTop, graphics);
      }

      // header with title, subtitle and column captions
      graphics.setColor(Palette.colors[2]);
      graphics.fillRect(0, 0, 176, ListLayout.headerBottom);
      ListLayout.font.drawText(this.title, false, 88, ListLayout.titleY - ListLayout.rowHeight, 1, graphics);
      ListLayout.font.drawText(this.subtitle, false, 88, ListLayout.titleY, 1, graphics);
      graphics.setColor(0);
      graphics.fillRect(0, ListLayout.headerBottom, 176, ListLayout.listTop - ListLayout.headerBottom);
      ListLayout.font.drawText(Texts.labels[148], false, Metrics.headerLeftX, ListLayout.headerBottom + Metrics.padding + Metrics.gap, 20, graphics);
      ListLayout.font.drawText(Texts.labels[147], false, Metrics.headerRightX, ListLayout.headerBottom + Metrics.padding + Metrics.gap, 17, graphics);

      int selectedRow = this.cursor - this.topIndex;

      // row backgrounds alternate, the selected row is highlighted
      int[] rowColors = { Palette.colors[4], Palette.colors[5] };
      // Every visible row slot is filled, including those below the last item, so stale rows from
      // a longer list are cleared.
      for (int row = 0; row < ListLayout.visibleRows; row++)
      {
        if (row == selectedRow)
          graphics.setColor(Palette.colors[3]);
        else
          graphics.setColor(rowColors[row % 2]);
        graphics.fillRect(0, ListLayout.listTop + row * ListLayout.rowHeight, 176, ListLayout.rowHeight);
      }

      if (!this.items.isEmpty())
      {
        // Only items inside the window are drawn: from topIndex up to visibleRows further, or to
        // the end of the list.
        for (int m = this.topIndex; m < Math.min(this.topIndex + ListLayout.visibleRows, this.items.size()); m++)
        {
          TableInfo table = (TableInfo)this.items.elementAt(m);

          Fonts.standard.drawText(table.getName(), false, Metrics.nameX, ListLayout.listTop + ListLayout.rowHeight * (m - this.topIndex) + Metrics.padding, 20, graphics);

          StringBuffer countText = new StringBuffer(5);

          countText.append(table.getPlayerCount());
          countText.append('/');
          countText.append(this.maxCount);

          Fonts.standard.drawText(countText, false, Metrics.countX, ListLayout.listTop + ListLayout.rowHeight * (m - this.topIndex) + Metrics.padding, 17, graphics);
        }

      }

      ListLayout.softKeys.drawLeft(Texts.labels[137], graphics);
      ListLayout.softKeys.drawRight(Texts.labels[1], graphics);

      // scroll arrows; their frame shows which third of the list is visible
      int size = this.items.size();
      // third splits the scroll range into three bands that pick the arrow frames. For example, 16
      // items and 7 visible rows give third = 3: topIndex 1 and 2 use frame 8, 3 to 5 use frame 9,
      // and 6 or more use frame 10. When the list fits on screen, neither arrow is drawn unless
      // topIndex is above 0.
      int third = (size - ListLayout.visibleRows) / 3;
      ListLayout.sprites.frame = 2;
      int footerHeight = ListLayout.sprites.getFrameHeight();
      ListLayout.sprites.frame = 8;
      int arrowHeight = ListLayout.sprites.getFrameHeight();
      int arrowWidth = ListLayout.sprites.getFrameWidth();
      if (this.topIndex > 0)
      {
        if (this.topIndex < third)
          ListLayout.sprites.frame = 8;
        else if (this.topIndex < third << 1)
          ListLayout.sprites.frame = 9;
        else
          ListLayout.sprites.frame = 10;
        // The up arrow sits just below the top of the footer, centred on x = 88; the down arrow
        // sits near the 220-pixel bottom.
        ListLayout.sprites.draw(88 - arrowWidth / 2, 220 - footerHeight + arrowHeight - 2, graphics);
      }
      if (this.topIndex < size - ListLayout.visibleRows)
      {
        if (this.topIndex < third)
          ListLayout.sprites.frame = 13;
        else if (this.topIndex < third << 1)
          ListLayout.sprites.frame = 12;
        else
          ListLayout.sprites.frame = 11;
        ListLayout.sprites.draw(88 - arrowWidth / 2, 220 - arrowHeight - 2, graphics);
      }
    }
  }

  /**
   * Entering the screen selects the first row and forces a redraw.
   */
  public final void onEnter()
  {
    this.cursor = 0;
    this.topIndex = 0;
    this.scrollPending = false;
    this.needsRepaint = true;
  }

  /**
   * Clamps the cursor after removals and moves it back one row if the previously selected table
   * shifted up; leaves cursor 0 on an empty list.
   */
  private void adjustCursor(long selectedId)
  {
    while ((this.cursor > 0) && (this.cursor >= this.items.size()))
      this.cursor -= 1;

    if ((this.cursor > 0) && (((TableInfo)this.items.elementAt(this.cursor - 1)).getId() == selectedId))
      this.cursor -= 1;

    // topIndex also drops by one when the list holds at least a page but fewer than a page of rows
    // lie from topIndex on. For example, a pageSize of 7, 10 items and topIndex 4 leave 6 rows, so
    // topIndex becomes 3.
    if ((this.cursor >= 0) && ((this.cursor < this.topIndex) || ((this.items.size() >= Metrics.pageSize) && (this.items.size() - this.topIndex < Metrics.pageSize))))
      this.topIndex -= 1;
  }

  /**
   * Returns the first table in items order, which has the highest sort key, that has a free seat
   * and a minimum balance the chosen balance covers; null if none.
   */
  public final TableInfo findAvailable()
  {
    // useAlt picks which of the game's two balances pays for the table.
    long balance = this.useAlt ? this.game.altBalance : this.game.balance;

    TableInfo found = null;

    this.selectedIndex = 1;

    for (int i = 0; i < this.items.size(); i++)
    {
      this.selectedIndex = 2;

      TableInfo table = (TableInfo)this.items.elementAt(i);

      if ((table.getPlayerCount() < this.maxCount) && (balance >= table.getMinBalance()))
      {
        found = table;
        this.selectedIndex = 0;
        break;
      }
    }

    return found;
  }

  public final void onPress(int key)
  {
    // 50, 56 and 53 are the character codes of '2', '8' and '5', handled alongside 1, 6 and 8. Up
    // and down record the press time and set scrollPending, so onTick takes one step immediately.
    switch (key)
    {
    case 1:
    case 50:
      this.lastScrollTime = System.currentTimeMillis();

      this.scrollDirection = -1;
      this.scrollPending = true;
      break;
    case 6:
    case 56:
      this.lastScrollTime = System.currentTimeMillis();

      this.scrollDirection = 1;
      this.scrollPending = true;
      break;
    case 20:
      // Shows a detail popup for the table under the cursor: name, players out of maxCount, stake,
      // amount and percent. The popup and its buffer are created once and refilled on each use.
      TableInfo table = (TableInfo)this.items.elementAt(this.cursor);

      if (this.detailPopup == null)
      {
        this.detailPopup = new PopupPanel(PopupMetrics.x, PopupMetrics.y, PopupMetrics.width, PopupMetrics.frameColor, PopupMetrics.fillColor, PopupMetrics.shadowColor, Palette.colors[7], Palette.colors[8], Fonts.standard, this.canvasGraphics);

        this.detailPopup.rightLabel = Texts.labels[1];
        this.detailPopup.leftLabel = Texts.labels[132];
      }
      this.detailBuffer.setLength(0);

      this.detailBuffer.append(table.getName());
      this.detailBuffer.append('\n');
      this.detailBuffer.append('\n');

      this.detailBuffer.append(Texts.labels[114]);
      this.detailBuffer.append(' ');
      this.detailBuffer.append(table.getPlayerCount());
      this.detailBuffer.append('/');
      this.detailBuffer.append(this.maxCount);
      this.detailBuffer.append('\n');

      this.detailBuffer.append(Texts.labels[51]);
      this.detailBuffer.append(' ');
      this.detailBuffer.append(table.getStake());
      this.detailBuffer.append('\n');

      this.detailBuffer.append(Texts.labels[0]);

      Format.appendAmount(table.getAmount(), this.detailBuffer);

      this.detailBuffer.append('\n');

      this.detailBuffer.append(Texts.labels[115]);
      this.detailBuffer.append(' ');
      this.detailBuffer.append(table.getPercent());
      this.detailBuffer.append('%');

      this.detailPopup.setText(this.detailBuffer);

      // Panel id 100 marks the detail popup; confirming it comes back through setStyle(100).
      this.host.showPanel(this.detailPopup, this, 100);

      break;
    // Clears both lists before the host switches to the table view, so the next entry starts from
    // an empty list.
    case 21:
      clearAll();
      this.host.showTableView();
      break;
    case 8:
    case 53:
      int result;
      // tryOpen returns 1 when the balance is too low and 2 when the table is full; each refusal
      // shows the header panel with its own text and id. Result 0 shows nothing here.
      if ((result = tryOpen(this.cursor)) == 1)
      {
        this.headerBar.setText(this.selectText);

        this.host.showPanel(this.headerBar, this, 101);
      }
      else if (result == 2)
      {
        this.headerBar.setText(this.cancelText);

        this.host.showPanel(this.headerBar, this, 103);
      }
      break;
    }
  }

  public final void onRelease(int key)
  {
    if ((key == 6) || (key == 1) || (key == 50) || (key == 56))
    {
      long now = System.currentTimeMillis();

      // A release more than 50 ms after the press, or after the step was already taken, stops at
      // once; a quicker tap defers the stop to onTick so it still moves one row.
      if ((now - this.lastScrollTime > 50L) || (!this.scrollPending))
      {
        this.scrollDirection = 0;
        this.scrollPending = false;
      }
      else
      {
        this.scrollStop = true;
      }
    }
  }

  // 1: balance too low, 2: table full, 0: join request sent
  private int tryOpen(int index)
  {
    long balance = this.useAlt ? this.game.altBalance : this.game.balance;

    TableInfo table = (TableInfo)this.items.elementAt(index);

    if (balance < table.getMinBalance())
      return 1;
    if (table.getPlayerCount() == this.maxCount)
      return 2;

    // The join goes through the host, together with the balance choice, level, seat limit, name
    // and the two offsets this screen was given.
    this.host.setGameInfo(table.getId(), this.useAlt, this.level, this.maxCount, table.getName().toString(), this.offsetX, this.offsetY);

    return 0;
  }

  /**
   * The selected table's id is taken before removal so adjustCursor can keep the same table
   * highlighted when rows above it disappear.
   */
  public final void removeById(long id)
  {
    long selectedId = -1L;

    if (!this.items.isEmpty())
      selectedId = ((TableInfo)this.items.elementAt(this.cursor)).getId();

    removeFrom(id, this.pending);
    removeFrom(id, this.items);

    adjustCursor(selectedId);
  }

  public final void clearAll()
  {
    synchronized (this.pending)
    {
      this.items.removeAllElements();
      this.pending.removeAllElements();
    }
  }

  public final void setAlignment(int value)
  {
    switch (value)
    {
    case 100:
    case 101:
    case 103:
      this.host.onPopupClosed();
      this.needsRepaint = true;
      break;
    case 102:
      clearAll();
      this.host.onPopupClosed();
      this.host.showTableView();
      break;
    }
  }

  public final void setStyle(int value)
  {
    if (value == 100)
    {
      this.host.onPopupClosed();

      // Confirming the detail popup attempts the join; a refusal is explained as in onPress.
      int result;
      if ((result = tryOpen(this.cursor)) == 1)
      {
        this.headerBar.setText(this.selectText);

        this.host.showPanel(this.headerBar, this, 101);
      }
      else if (result == 2)
      {
        this.headerBar.setText(this.cancelText);

        this.host.showPanel(this.headerBar, this, 103);
      }
    }
  }

  /**
   * Keeps the list in descending sort-key order: the table goes before the first element with a
   * smaller key, so equal keys keep arrival order. For example, keys [9, 5, 2] plus a new 5 give
   * [9, 5, new 5, 2].
   */
  private static void insertSorted(TableInfo table, Vector list)
  {
    synchronized (list)
    {
      int inserted = 0;

      for (int i = 0; i < list.size(); i++)
      {
        TableInfo current = (TableInfo)list.elementAt(i);

        if (current.getSortKey() < table.getSortKey())
        {
          list.insertElementAt(table, i);
          inserted = 1;
          break;
        }
      }

      if (inserted == 0)
        list.addElement(table);
    }
  }

  /**
   * Removes only the first table with the given id and stops searching; an unknown id leaves the
   * list unchanged.
   */
  private static void removeFrom(long id, Vector list)
  {
    synchronized (list)
    {
      int removed = 0;

      for (int i = 0; (i < list.size()) && (removed == 0); i++)
      {
        TableInfo current = (TableInfo)list.elementAt(i);

        if (current.getId() == id)
        {
          list.removeElementAt(i);
          removed = 1;
        }
      }
    }
  }

  /**
   * The table's seat limit is set to this screen's maxCount before it is stored.
   */
  public final void addItem(TableInfo table)
  {
    table.setMaxCount(this.maxCount);

    long selectedId = -1L;

    if (!this.items.isEmpty())
    {
      selectedId = ((TableInfo)this.items.elementAt(this.cursor)).getId();
    }
    else
    {
      GameState state = this.host.getGameState();
      if (table.getMinBalance() > (state.useAltBalance ? state.altBalance : state.balance))
        this.host.sendStatus();
    }

    insertSorted(table, this.pending);

    if (!table.isHidden())
      insertSorted(table, this.items);

    // If the new table was inserted above the selected one, the cursor follows it down. For
    // example, items [A(9), B(5)] with the cursor on B, plus C(7), give [A, C, B], and the cursor
    // moves to 2.
    if ((this.items.size() > this.cursor + 1) && (((TableInfo)this.items.elementAt(this.cursor + 1)).getId() == selectedId))
    {
      this.cursor += 1;

      if (this.cursor >= this.topIndex + Metrics.pageSize)
        this.topIndex += 1;
    }
  }

  /**
   * Searches pending rather than items, so hidden tables are found too.
   */
  public final TableInfo findById(long id)
  {
    TableInfo table;
    for (int i = 0; i < this.pending.size(); i++)
    {
      if ((table = (TableInfo)this.pending.elementAt(i)).getId() == id)
      {
        return table;
      }
    }

    return null;
  }

  /**
   * Re-applies a table's hidden flag: a hidden table leaves items, a visible unlisted one is
   * inserted, and a visible listed one is left in place. The cursor is then re-clamped and a
   * redraw is requested.
   */
  public final void selectById(long id)
  {
    int found = 0;

    long selectedId = -1L;

    if (!this.items.isEmpty())
      selectedId = ((TableInfo)this.items.elementAt(this.cursor)).getId();

    TableInfo table = null;

    synchronized (this.pending)
    {
      for (int i = 0; (i < this.items.size()) && (found == 0); i++)
      {
        if ((table = (TableInfo)this.items.elementAt(i)).getId() == id)
        {
          found = 1;
        }
      }

    }

    // A table not yet listed is fetched from pending; returns early when it is unknown.
    if (found == 0)
      table = findById(id);

    if (table == null)
      return;

    if (table.isHidden())
    {
      removeFrom(id, this.items);
    }
    else if (found == 0)
    {
      // A table not yet listed is inserted in sorted order.
      insertSorted(table, this.items);

      if ((this.items.size() > this.cursor + 1) && (((TableInfo)this.items.elementAt(this.cursor + 1)).getId() == selectedId))
      {
        this.cursor += 1;

        if (this.cursor >= this.topIndex + Metrics.pageSize)
          this.topIndex += 1;
      }
    }

    adjustCursor(selectedId);

    this.needsRepaint = true;
  }

  /**
   * Derives every ListLayout metric from the sprite frame and font sizes. For example, a font
   * height of 12, padding 2, footer height 20, border 2 and gap 2 give rowHeight 16, footerTop
   * 200, visibleRows (192 / 16) - 3 = 9, listTop 56, headerBottom 36 and titleY 18.
   */
  public static void initLayout(MainCanvas canvas)
  {
    ListLayout.sprites = Resources.sprites;
    ListLayout.font = Fonts.standard;

    ListLayout.softKeys = new SoftKeyBar(ListLayout.font, canvas);

    ListLayout.sprites.frame = 2;

    int footerHeight = ListLayout.sprites.getFrameHeight();
    ListLayout.tileWidth = ListLayout.sprites.getFrameWidth();

    ListLayout.footerTop = (220 - footerHeight);

    ListLayout.rowHeight = (ListLayout.font.getHeight() + 2 * Metrics.padding);

    // Three rows are taken off for the header: title, subtitle and the column-caption row between
    // headerBottom and listTop.
    ListLayout.visibleRows = ((ListLayout.footerTop - 2 * Metrics.border - 2 * Metrics.gap) / ListLayout.rowHeight - 3);
    ListLayout.listTop = (ListLayout.footerTop - ListLayout.visibleRows * ListLayout.rowHeight);
    ListLayout.headerBottom = (ListLayout.listTop - ListLayout.rowHeight - 2 * Metrics.gap);

    ListLayout.titleY = (ListLayout.headerBottom / 2);
  }
}
