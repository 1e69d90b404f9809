/*
 * Lists bets as PageItem entries in a Game list and lets the player pick one to join. addPage
 * stores incoming bets in pendingBets, sorted by descending sort key, and also puts them in the
 * visible list unless they are full. setTimeout2 and setDeadline remove or re-place entries by id.
 * Selecting a bet checks the balance: it either asks the controller to enter the table or shows
 * the shared dialog with a message and an id (101, 102 or 103), which comes back through
 * onNavigate or onMenuId. paint shows or cancels dialog 102 depending on whether the list is
 * running, then draws the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TableScreen
  extends ScreenBase
  implements ListenerType
{
  /**
   * Set by findAvailableBet: 1 before the loop, 2 once any bet is examined, and 0 when one is
   * found. The constructor sets it to -1.
   */
  public int state;
  private Vector pendingBets;
  public StringBuffer logBuffer;
  public Game betList;
  PokerGameScreen controller;
  private SessionState session;
  private Graphics graphics;
  private String confirmLabel;
  private String retryLabel;
  private String cancelLabel;
  private TextFieldItem dialog;
  public int tableType;
  public int playerCount;
  public boolean realMoney;
  public long upperBound;
  public long lowerBound;
  public String title;
  public String tag;
  
  public final PageItem findAvailableBet()
  {
    PageItem result = null;

    // The balance follows this screen's realMoney flag, not the session's mode.
    long balance = this.session.playMoney;
    if (this.realMoney) {
      balance = this.session.realMoney;
    }
    this.state = 1;
    // Returns the first bet in list order whose stake is below tableType and whose minimum buy-in
    // the balance covers, or null if none does. Example: with tableType 3 and balance 100, a bet
    // with stake 2 and buy-in 80 is chosen, while one with stake 3 is skipped.
    for (int i = 0; i < this.betList.getCount(); i++)
    {
      this.state = 2;
      PageItem item = this.betList.getPage(i);
      if (item.getStake() < this.tableType)
      {
        if (balance >= item.getMinBuyIn())
        {
          result = item;
          this.state = 0;
          break;
        }
      }
    }
    return result;
  }
  
  public final void selectBet(PageItem bet)
  {
    int choice = validateBet(bet);
    // A result of 0 means the controller was already asked to enter the table, so no dialog is
    // shown.
    if (choice == 0) return;
    if (choice == 1)
    {
      this.dialog.setMessage(this.retryLabel);
      this.controller.showDialog(this.dialog, this, 101);
      return;
    }
    if (choice == 2)
    {
      this.dialog.setMessage(this.confirmLabel);
      this.controller.showDialog(this.dialog, this, 103);
      return;
    }
  }
  
  // Returns 1 when the balance is too low, 2 when the bet has the current table type, 0 after reporting the bet.
  private int validateBet(PageItem bet)
  {
    int result;

    long balance = this.session.playMoney;
    if (this.realMoney) {
      balance = this.session.realMoney;
    }
    if (balance < bet.getMinBuyIn()) {
      result = 1;
    }
    else
    {
      if (bet.getStake() == this.tableType) {
        result = 2;
      }
      else
      {
        this.controller.enterTable(bet.getId(), this.realMoney, this.playerCount, this.tableType, bet.getName().toString(), this.lowerBound, this.upperBound);
        result = 0;
      }
    }
    return result;
  }
  
  public final void flush()
  {
    // Empties both the pending store and the list under the pendingBets lock, the same lock
    // addPage, setTimeout2 and setDeadline take.
    synchronized (this.pendingBets)
    {
      this.pendingBets.removeAllElements();
      
      this.betList.flush();
    }
  }
  
  private static boolean isActiveDialog(TextFieldItem prompt)
  {
    // Id 102 is the dialog that paint shows while the list is running.
    return (prompt != null) && (prompt.id == 102);
  }
  
  public final void onPause() {}
  
  public final void paint(Graphics gfx)
  {
    TextFieldItem dialog = this.controller.getOfflineDialog();
    // While the list is running, dialog 102 is shown with the cancel label unless it is already
    // up. Once the list stops, a showing 102 dialog is cancelled.
    if (this.betList.isRunning())
    {
      if ((dialog == null) || (!isActiveDialog(dialog)))
      {
        this.dialog.setMessage(this.cancelLabel);
        this.controller.showDialog(this.dialog, this, 102);
      }
    }
    else
    {
      if (isActiveDialog(dialog))
      {
        this.controller.cancelDialog();
      }
    }
    // The list draws to the Graphics passed to the constructor, not to gfx. super.paint then draws
    // the screen itself.
    Graphics scratch = this.graphics;
    
    this.betList.paintTheme(Resources.defaultFont, scratch);
    this.betList.paintView(scratch);
    
    super.paint(gfx);
  }
  
  public final void onKeyAction(int keyCode)
  {
    super.onKeyAction(keyCode);
    // Keys 21 and 20 are also forwarded to the list's data source, after the screen's own
    // handling.
    if ((keyCode == 21) || (keyCode == 20)) {
      this.betList.getDataSource().onKeyAction(keyCode);
    }
  }
  
  public final void onPointerDown(int keyCode) {}
  
  public final void onPointerUp(int keyCode)
  {
    super.onPointerUp(keyCode);
  }
  
  public final void onNavigate(int id)
  {
    // Ids match those given to showDialog. Id 102 also clears all bets and asks the controller for
    // a fresh balance.
    switch (id)
    {
    case 100: 
    case 101: 
    case 103: 
      this.controller.cancelDialog();
      break;
    case 102: 
      flush();
      this.controller.cancelDialog();
      this.controller.refreshBalance();
    }
  }
  
  public final void onMenuId(int id)
  {
    switch (id)
    {
    case 100: 
      this.controller.cancelDialog();
      // validateBet's result is ignored here, so a failed check shows no further dialog.
      validateBet(this.betList.currentPage());
    }
  }
  
  public final void setTimeout2(long id)
  {
    Vector queue = this.pendingBets;
    PageItem item;
    synchronized (queue)
    {
      int removed = 0;
      
      // Removes only the first pending bet with this id. scrollToId is then called with the id
      // whether or not a bet was removed.
      for (int k = 0; (k < queue.size()) && (removed == 0); k++)
      {
        item = (PageItem)queue.elementAt(k);
        if (item.getId() == id)
        {
          queue.removeElementAt(k);
          removed = 1;
        }
      }
    }
    this.betList.scrollToId(id);
  }
  
  /**
   * Linear search of pendingBets by id that returns null when the id is absent. It takes no lock;
   * setDeadline calls it while holding the pendingBets lock.
   */
  public final PageItem findPage(long id)
  {
    PageItem result = null;
    
    int i = 0;
    while (i < this.pendingBets.size())
    {
      PageItem item = (PageItem)this.pendingBets.elementAt(i);
      if (item.getId() == id)
      {
        result = item;
        break;
      }
      i++;
    }
    return result;
  }
  
  public final void addPage(PageItem bet)
  {
    // The bet is tagged with this screen's tableType before it is sorted and listed.
    bet.setSeat(this.tableType);
    // If the list is running and the bet's buy-in exceeds the active balance, the controller is
    // told to leave the table. The bet is still stored.
    if ((this.betList.isRunning()) && (bet.getMinBuyIn() > this.controller.getSession().getActiveBalance())) {
      this.controller.sendLeaveTable();
    }
    Vector queue = this.pendingBets;
    PageItem entry;
    synchronized (queue)
    {
      
      int inserted = 0;
      
      // Places the bet before the first entry with a smaller key, so equal keys keep arrival
      // order. Example: keys 9, 5, 2 plus a new 5 give 9, 5, 5, 2.
      for (int k = 0; (k < queue.size()) && (inserted == 0); k++)
      {
        entry = (PageItem)queue.elementAt(k);
        if (entry.getSortKey() >= bet.getSortKey()) {
          continue;
        }
        queue.insertElementAt(bet, k);
        inserted = 1;
      }
      if (inserted == 0) {
        queue.addElement(bet);
      }
    }
    // Full bets stay pending but are not added to the list.
    if (!bet.isFull()) {
      this.betList.insertSorted(bet, this.tableType);
    }
  }
  
  /**
   * Looks for the id in the bet list and reinserts the matching pending bet. A locked match gets
   * scrollToId instead.
   */
  public final void setDeadline(long id)
  {
    int found = 0;

    PageItem pageItem = null;
    synchronized (this.pendingBets)
    {
      int i = 0;
      // The search stops at the first listed entry with the id. pageItem then becomes the pending
      // entry with that id, which is handed to insertPage.
      while ((i < this.betList.getCount()) && (found == 0))
      {
        pageItem = this.betList.getPage(i);
        if (pageItem.getId() == id)
        {
          found = 1;
          pageItem = findPage(id);
          this.betList.insertPage(pageItem, this.tableType);
        }
        i++;
      }
    }
    // Null after a match when the id is listed but not pending.
    if ((found == 1) && (pageItem == null)) {
      return;
    }
    if ((found == 1) && (pageItem.isFull())) {
      this.betList.scrollToId(id);
    } else if (found == 0)
    {
      synchronized (this.pendingBets)
      {
        // A pending bet that is not listed is inserted unless it is full.
        PageItem otherPageItem = findPage(id);
        if ((otherPageItem == null) || (otherPageItem.isFull())) {
          return;
        }
        this.betList.insertPage(otherPageItem, this.tableType);
      }
    }
  }
  
  public TableScreen(PokerGameScreen gameScreen, Graphics canvasGraphics, SessionState sessionState, DeviceProfile profile, InputCanvas canvas)
  {
    super(ColorPalette.colors[2], canvas);
    
    this.state = -1;
    
    this.controller = gameScreen;
    this.session = sessionState;
    this.graphics = canvasGraphics;
    
    this.pendingBets = new Vector();
    this.logBuffer = new StringBuffer();
    

    this.betList = new Game(canvas, this);
    changeFocus(this.betList.getFocusedComponent());
    
    // Labels are read once: cancelLabel for dialog 102, retryLabel for 101 (balance too low), and
    // confirmLabel for 103 (same table type).
    this.cancelLabel = Strings.sharedTexts[41];
    this.confirmLabel = Strings.tableTexts[73];
    this.retryLabel = Strings.tableTexts[54];
    
    // Builds the one dialog object this screen reuses for every prompt, centred on the surface
    // with anchor 3. Each showDialog call only changes its message and id.
    ViewBuilder builder = new ViewBuilder(this.surface.getWidth(), this.surface.getHeight()).setImage(AppGraphics.dialogWindowGfx, 0, 1);
    builder.width = Bounds.totalWidth;
    builder.font = Resources.defaultFont;
    builder = builder.setOrigin(this.surface.getWidth() / 2, this.surface.getHeight() / 2);
    builder.anchor = 3;
    builder = builder.setSize(Bounds.paddingX, Bounds.paddingY).setColors(ColorPalette.colors[8], ColorPalette.colors[7]);
    builder.setFrame(AppGraphics.dialogButtonGfx, 1, 0, 0, 10, false).setRange(Bounds.paddingX, Bounds.paddingY, true);
    this.dialog = builder.build();
    this.dialog.setRightButtonText(Strings.sharedTexts[1]);
  }
}
