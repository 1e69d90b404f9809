/*
 * Runs the poker client as a state machine on the integer field state. onTick is called again and
 * again and does the step for the current state, usually setting the next one. Menu choices
 * (setAlignment, goBack, onBackKey, onMenuItem), panel callbacks (onPanelAction, onPanelConfirm)
 * and the server callbacks named on* move the machine between states. The first tick, in state 0,
 * loads colors, coordinate tables, texts and graphics, builds the menus, starts the
 * PokerConnection and shows the start menu. Lobby and chat requests are built as a short command
 * code plus fields and sent through the connection's room or chat handler. The wizard choices
 * decide which table list is requested and how the list screen is labelled.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class PokerGameCanvas extends PaintableScreen implements ScreenListener
{
  /**
   * One single-element request array per table-size slot. Quick seat fills all three in
   * setAlignment state 53 and sends the one at levelIndex; onTick state 28 moves to the next slot
   * when no table is free.
   */
  private int[][] handResults = new int[3][1];
  /**
   * Table sizes per slot: third argument to findIndex, ItemListScreen.tableSize, and the bit
   * position used in refreshView2 state 53. The constructor sets 5, 10, 2; wizard level code 4 may
   * overwrite slot 0.
   */
  private int[] blindLevels = new int[3];
  /**
   * Slot of blindLevels and handResults in use. Reset to 0 at each wizard step in state 53; onTick
   * state 28 raises it, at most to 2.
   */
  private int levelIndex = 0;
  /**
   * Field keys sent with every table list request. They are the same keys onTableList decodes in
   * update records: name, player count, stake, seat count, waiting count and buy-in.
   */
  private static final int[] requestKeys = { 1011, 2001, 2002, 2003, 2004, 1007 };
  private MenuScreen tableScreen;
  private WizardMenu dialogState;
  /**
   * Current step of the machine, switched on by onTick, refreshView2, setAlignment, goBack and
   * onBackKey. -1 does nothing per tick, 0 loads resources, 2 runs the table view, and 50 to 54
   * are menu pages.
   */
  private int state;
  private GamePlayController gameView;
  private BoxWidget textPanel;
  private BoxWidget offlinePanel;
  private BoxWidget helpPanel;
  private StringBuffer statusText = new StringBuffer();
  private GameSettings settingsFlags;
  private PokerConnection connection;
  private ServerPacketDecoder networkHandler;
  private ItemListScreen tableView;
  /**
   * FIFO of PopupMessage objects: setHintVisible pushes, getMessage pops, and an error or a table
   * join clears it.
   */
  private RingQueue screenManager;
  private GameState gameTable;
  private SessionState gameState = new SessionState();
  /**
   * Lower stake of the chosen range, taken from row 0 of the StateTable value table in
   * setAlignment state 53. It feeds setGameInfo's startTime and the table list header.
   */
  private long timestamp;
  /**
   * Upper stake of the chosen range, taken from row 1 of the same value table and used the same
   * way as timestamp.
   */
  private long seatValue;
  /**
   * Offline table type given to OfflineTableController in state 38. It comes from startTable,
   * wizard state 54 or the TABLETYPE record.
   */
  private int tableType;
  /**
   * The constructor replaces this with the NGP-ConnectString app property. State 13 copies it onto
   * the connection before connecting.
   */
  private String connectString = "foo";
  /**
   * Stake and option table built by readTableStructure. It is null until the server has sent the
   * table structure, and the wizard steps in state 53 need it.
   */
  private StateTable handEvaluator;
  /**
   * Request for a custom (not quick seat) table search. onLobbyJoined sends it again once a lobby
   * join succeeds.
   */
  private int[] pendingOptions;
  private int errorCode;
  /**
   * Limit choice 0, 1 or 2 from wizard level code 2. setGameInfo turns it into "FL", "NL" or "PL",
   * and it is also the style index in findIndex and refreshView2.
   */
  private int selectedOption;
  /**
   * Twenty shared label texts, filled in a fixed order by initLabels once the texts are loaded.
   */
  public static StringBuffer[] labels;
  private String versionTag;
  private String language;
  private String gameProtocolVersion;
  private String proxyProtocolVersion;
  /**
   * Update version last offered to the user. It is kept in record UPDATE so onVersionCheck status
   * 4 does not offer the same version twice.
   */
  private String updateText = "";
  private GameScreen displayCanvas;
  private MobilePoker midlet;
  private PlatformDetector platformInfo;
  private GameLoop navigator;
  private UsageStats playerStats;
  private HandHistoryStore textSource;
  private HighScores optionsSource;
  private SpriteView overlay;

  public PokerGameCanvas(MobilePoker midlet, GameScreen displayCanvas, PlatformDetector platformInfo, GameLoop navigator)
  {
    // All drawing goes through the display canvas's Graphics, which is handed to the base screen.
    super(displayCanvas.getGraphics());
    this.midlet = midlet;
    this.displayCanvas = displayCanvas;
    this.platformInfo = platformInfo;
    this.navigator = navigator;
    this.playerStats = new UsageStats();
    this.textSource = new HandHistoryStore();
    this.optionsSource = new HighScores();
    // If a property read throws, the fields after it keep their initial values; connectString
    // keeps "foo" if the first read fails.
    try {
      this.connectString = this.midlet.getAppProperty("NGP-ConnectString");
      this.versionTag = (this.midlet.getAppProperty("MIDlet-Version") + '_' + this.midlet.getAppProperty("Aggregate-Build-Number"));
      this.language = this.midlet.getAppProperty("MGF-Language");
      this.gameProtocolVersion = this.midlet.getAppProperty("NGP-GameProtocolVersion");
      this.proxyProtocolVersion = this.midlet.getAppProperty("NGP-ProxyProtocolVersion");
    }
    catch (Exception ex) {
    }
    // The save-store signature is "v" followed by the MIDlet version, for example "v1.2" for
    // version 1.2.
    SaveStore.signature = new StringBuffer().append("v").append(this.midlet.getAppProperty("MIDlet-Version")).toString();
    PopupMessage.init();
    this.screenManager = new RingQueue();
    this.optionsSource.load();

    UsageStats stats = this.playerStats;
    try
    {
      byte[] raw = null;

      // Usage counters are stored in record bblinda as thirteen ints, two UTF strings, one int and
      // two longs, in exactly this order. Any writer of this record has to use the same layout.
      if ((raw = SaveStore.loadRecord("bblinda")) != null) {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(raw));
        stats.counter1 = dis.readInt();
        stats.counter2 = dis.readInt();
        stats.quickSeatCount = dis.readInt();
        stats.customSeatCount = dis.readInt();
        stats.offlineGameCount = dis.readInt();
        stats.counter6 = dis.readInt();
        stats.counter7 = dis.readInt();
        stats.counter8 = dis.readInt();
        stats.counter9 = dis.readInt();
        stats.counter10 = dis.readInt();
        stats.counter11 = dis.readInt();
        stats.counter12 = dis.readInt();
        stats.lastErrorCode = dis.readInt();
        stats.moneyType = dis.readUTF();
        stats.limitType = dis.readUTF();
        stats.tableSize = dis.readInt();
        stats.lowStake = dis.readLong();
        stats.highStake = dis.readLong();
      }
      else {
        // With no record yet, every counter starts at zero and both type strings are the literal
        // text "null"; buildStatsReport sends them as they are.
        stats.counter1 = 0;
        stats.counter2 = 0;
        stats.quickSeatCount = 0;
        stats.customSeatCount = 0;
        stats.offlineGameCount = 0;
        stats.counter6 = 0;
        stats.counter7 = 0;
        stats.counter8 = 0;
        stats.counter9 = 0;
        stats.counter10 = 0;
        stats.counter11 = 0;
        stats.counter12 = 0;
        stats.lastErrorCode = 0;
        stats.moneyType = "null";
        stats.limitType = "null";
        stats.tableSize = 0;
        stats.lowStake = 0L;
        stats.highStake = 0L;
      }
    }
    catch (Exception ignored) {
    }
    this.settingsFlags = new GameSettings();
    // Sized for the twenty entries initLabels writes. Entries stay null until loadResources runs.
    labels = new StringBuffer[20];

    this.blindLevels[0] = 5; this.blindLevels[1] = 10; this.blindLevels[2] = 2;

    // State 0 makes the first onTick call loadResources.
    this.state = 0;
  }

  public final UsageStats getStats() {
    return this.playerStats; } 
  /**
   * Queues a popup. The queue is first-in first-out, so getMessage returns popups in the order
   * they were queued.
   */
  public final void setHintVisible(PopupMessage message) { this.screenManager.push(message); } 
  public final PopupMessage getMessage() {
    return this.screenManager.pop(); } 
  public final GameState getTable() { return this.gameTable; } 
  public final SessionState getGameState() {
    return this.gameState; } 
  public static void collectGarbage() {
    System.gc(); } 

  /**
   * Called once from onTick in state 0, with the object lock held. Garbage is collected between
   * large loads so peak heap use stays low. Texts must be loaded before initLabels, initLayout and
   * the BoxWidgets, because all of them read ImageBank arrays, and the ScreenMetrics coordinates
   * must be read before the panels are built. The connection is created and started only after the
   * menu screen exists. At the end the method shows the start menu, or idles when bwinMode is set.
   */
  private void loadResources()
  {
    collectGarbage();

    // Start time for the minimum intro duration checked near the end of this method.
    long start = System.currentTimeMillis();

    ColorLoader.colors = ColorLoader.loadColors2("Colors.dat");
    collectGarbage();

    // The intro image is drawn, flushed and released at once, so its memory is freed before the
    // coordinate and graphics loads.
    if (!this.midlet.bwinMode) {
      GfxCache.drawIntro(getScreenGraphics(), this.platformInfo);
      this.displayCanvas.flushGraphics();
      GfxCache.releaseIntro();
    }

    AvatarCoordinates.loadCoordinates();

    InputStream bis = null;
    try
    {
      // Each coordinate file is a sequence of big-endian shorts read in field order. A read
      // failure becomes a RuntimeException naming the file, which stops startup; the finally block
      // closes the stream either way.
      bis = BestHandsCoordinates.class.getResourceAsStream("/BestHandsCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      BestHandsCoordinates.coord1 = d.readShort();
      BestHandsCoordinates.coord2 = d.readShort();
      BestHandsCoordinates.coord3 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: BestHandsCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    bis = null;
    try
    {
      bis = HelperCoordinates.class.getResourceAsStream("/HelperCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      HelperCoordinates.coord1 = d.readShort();
      HelperCoordinates.coord2 = d.readShort();
      HelperCoordinates.coord3 = d.readShort();
      HelperCoordinates.coord4 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: HelperCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    bis = null;
    try
    {
      bis = LobbyCoordinates.class.getResourceAsStream("/LobbyCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      LobbyCoordinates.coord1 = d.readShort();
      LobbyCoordinates.coord2 = d.readShort();
      LobbyCoordinates.coord3 = d.readShort();
      LobbyCoordinates.coord4 = d.readShort();
      LobbyCoordinates.coord5 = d.readShort();
      LobbyCoordinates.coord6 = d.readShort();
      LobbyCoordinates.coord7 = d.readShort();
      LobbyCoordinates.coord8 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: LobbyCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    bis = null;
    try
    {
      bis = NavigatorCoordinates.class.getResourceAsStream("/NavigatorCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      NavigatorCoordinates.coord1 = d.readShort();
      NavigatorCoordinates.coord2 = d.readShort();
      NavigatorCoordinates.coord3 = d.readShort();
      NavigatorCoordinates.coord4 = d.readShort();
      NavigatorCoordinates.coord5 = d.readShort();
      NavigatorCoordinates.coord6 = d.readShort();

      // The last two shorts in the file are read and discarded; only the first six are kept.
      d.readShort();
      d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: NavigatorCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    bis = null;
    try
    {
      bis = Layout.class.getResourceAsStream("/PanelHandlerCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      Layout.coord1 = d.readShort();
      Layout.coord2 = d.readShort();
      Layout.coord3 = d.readShort();
      Layout.coord4 = d.readShort();
      Layout.coord5 = d.readShort();
      Layout.coord6 = d.readShort();
      Layout.coord7 = d.readShort();
      Layout.coord8 = d.readShort();
      Layout.coord9 = d.readShort();
      Layout.coord10 = d.readShort();
      Layout.coord11 = d.readShort();
      Layout.coord12 = d.readShort();
      Layout.coord13 = d.readShort();
      Layout.coord14 = d.readShort();
      Layout.coord15 = d.readShort();
      Layout.coord16 = d.readShort();
      Layout.coord17 = d.readShort();
      Layout.coord18 = d.readShort();
      Layout.coord19 = d.readShort();
      Layout.coord20 = d.readShort();
      Layout.coord21 = d.readShort();
      Layout.coord22 = d.readShort();
      Layout.coord23 = d.readShort();
      Layout.coord24 = d.readShort();
      Layout.coord25 = d.readShort();

      // Two shorts between coord25 and coord26 are read and discarded so the later values line up
      // with their fields.
      d.readShort();
      d.readShort();

      Layout.coord26 = d.readShort();
      Layout.coord27 = d.readShort();
      Layout.coord28 = d.readShort();
      Layout.coord29 = d.readShort();
      Layout.coord30 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: PanelHandlerCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    bis = null;
    try
    {
      bis = ScreenMetrics.class.getResourceAsStream("/PopupCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      ScreenMetrics.coord1 = d.readShort();
      ScreenMetrics.coord2 = d.readShort();
      ScreenMetrics.coord3 = d.readShort();
      ScreenMetrics.coord4 = d.readShort();
      ScreenMetrics.coord5 = d.readShort();
      ScreenMetrics.coord6 = d.readShort();
      ScreenMetrics.coord7 = d.readShort();
      ScreenMetrics.coord8 = d.readShort();
      ScreenMetrics.coord9 = d.readShort();
      ScreenMetrics.coord10 = d.readShort();
      ScreenMetrics.coord11 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: PopupCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    bis = null;
    try
    {
      bis = Layout2.class.getResourceAsStream("/SoftkeyCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      Layout2.coord1 = d.readShort();
      Layout2.coord2 = d.readShort();
      Layout2.coord3 = d.readShort();
      Layout2.coord4 = d.readShort();
      Layout2.coord5 = d.readShort();
      Layout2.coord6 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: SoftkeyCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    bis = null;
    try
    {
      bis = SymbolTableCoordinates.class.getResourceAsStream("/SymbolTableCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      SymbolTableCoordinates.coord1 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: SymbolTableCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    // ScreenLayout is loaded here; its bottomBarHeight is later used by onMenuItem item 53 to size
    // the hand history pages.
    ScreenLayout.load();
    bis = null;
    try
    {
      bis = TextModeCoordinates.class.getResourceAsStream("/TextModeCoordinates.bin");
      DataInputStream d = new DataInputStream(bis);
      TextModeCoordinates.coord1 = d.readShort();
      TextModeCoordinates.coord2 = d.readShort();
      TextModeCoordinates.coord3 = d.readShort();
    }
    catch (IOException e) {
      throw new RuntimeException("Initiating coordinates: TextModeCoordinates");
    } finally {
      try {
        if (bis != null) {
          bis.close();
        }
      } catch (Exception ignored) {
      }
    }
    GfxCache.loadGraphics();

    // Settings flags are loaded before setFlag and onMenuItem read or write them.
    this.settingsFlags.load();
    ImageBank.language = this.language;
    // Text file names are built from the MGF-Language property; with language "en" the first file
    // is SharedTexts_en.dat.
    ImageBank.sharedTexts = ImageBank.loadTexts(new StringBuffer("SharedTexts_").append(ImageBank.language).append(".dat").toString());
    collectGarbage();
    ImageBank.offlineTexts = ImageBank.loadTexts(new StringBuffer("OfflineTableTexts_").append(ImageBank.language).append(".dat").toString());
    collectGarbage();
    ImageBank.tableTexts = ImageBank.loadTexts(new StringBuffer("TableTexts_").append(ImageBank.language).append(".dat").toString());
    collectGarbage();
    ImageBank.prepare();
    collectGarbage();
    Icons.init(getMidlet());
    collectGarbage();
    ItemListScreen.initLayout(this.platformInfo);
    this.overlay = new SpriteView();
    this.tableScreen = new MenuScreen(this, this.displayCanvas, this.midlet, this.overlay, this.navigator, this.platformInfo);
    initLabels();
    // General message panel. It is reused for error messages, version notices, the "no table
    // found" notice and server messages, so each caller sets its own text, hint and subtext.
    this.textPanel = new BoxWidget(ScreenMetrics.coord9, ScreenMetrics.coord10, ScreenMetrics.coord8, ScreenMetrics.coord5, ScreenMetrics.coord6, ScreenMetrics.coord7, ColorLoader.colors[7], ColorLoader.colors[8], Icons.font, getScreenGraphics());
    collectGarbage();
    this.textPanel.setHint(null);
    this.textPanel.setSubtext(ImageBank.sharedTexts[134]);
    // Panel shown for connection errors during play or table selection. While it is the current
    // overlay, onConnectionError ignores further errors.
    this.helpPanel = new BoxWidget(ScreenMetrics.coord9, ScreenMetrics.coord10, ScreenMetrics.coord8, ScreenMetrics.coord5, ScreenMetrics.coord6, ScreenMetrics.coord7, ColorLoader.colors[7], ColorLoader.colors[8], Icons.font, getScreenGraphics());

    this.helpPanel.setText(ImageBank.sharedTexts[130]);
    this.helpPanel.setHint(ImageBank.sharedTexts[138]);
    this.helpPanel.setSubtext(ImageBank.sharedTexts[133]);

    byte[] data = null;
    // The UPDATE record holds one UTF string. A record that can't be read is deleted, so the next
    // start does not fail on it again.
    if ((data = SaveStore.loadRecord("UPDATE")) != null) {
      try {
        this.updateText = new DataInputStream(new ByteArrayInputStream(data)).readUTF();
      }
      catch (Exception e) {
        SaveStore.deleteRecord("UPDATE");
      }
    }

    // The operator id property is parsed with Integer.valueOf, so a missing or non-numeric value
    // throws here and stops startup. The canvas itself is passed as the connection's listener.
    setConnection(new PokerConnection("poker", this.midlet.getAppProperty("Aggregate-Game-Client-Code"), this.versionTag, "p5-client-mobile", this.proxyProtocolVersion, this.gameProtocolVersion, Integer.valueOf(this.midlet.getAppProperty("Aggregate-Operator-Id")).intValue(), this.language, this, true));

    // The decoder has to exist before any lobby packet arrives, because handleLobbyPacket passes
    // every packet to it.
    setNetworkHandler(new ServerPacketDecoder(this));
    this.connection.start();
    this.tableScreen.reset();
    this.tableScreen.setListener(this);
    initLayout();
    collectGarbage();
    this.tableScreen.showSummary(this.midlet.getAppProperty("Codebase-Version"), this.midlet.getAppProperty("Codebase-Build-Number"), this.midlet.getAppProperty("MIDlet-Version"), this.midlet.getAppProperty("Aggregate-Build-Number"));

    // In bwinMode, state -1 makes onTick do nothing until another call sets a state. Otherwise the
    // start menu (state 50) is built at once.
    if (this.midlet.isBwinMode())
    {
      this.state = -1;
    } else {
      setState(50);
      refreshView2();
    }

    // Keep the intro visible for at least three seconds.
    long timeRemaining = 3000L - (System.currentTimeMillis() - start);
    // Example: loading took 1200 ms, so the thread sleeps another 1800 ms. If loading took longer
    // than 3000 ms, there is no sleep.
    if (timeRemaining > 0L) {
      try {
        Thread.sleep(timeRemaining);
      }
      catch (InterruptedException ignored)
      {
      }
    }

    // The saved username and alias are copied into the session. startGame connects directly when
    // both are non-null.
    this.tableScreen.loadUsername();
    this.gameState.setUsername(this.tableScreen.getUsername());
    this.gameState.setPassword(this.tableScreen.getAlias());
    collectGarbage();
  }

  private void setConnection(PokerConnection conn)
  {
    this.connection = conn;
  }

  private void setNetworkHandler(ServerPacketDecoder decoder) {
    this.networkHandler = decoder; } 

  /**
   * Does the work of the current state on each tick. It shares the object lock with onSuspend and
   * onConnectionError. Most cases do one step and set the next state so later ticks carry on, and
   * states without a case do nothing.
   */
  public final synchronized void onTick()
  {
    Graphics g = this.graphics;
    switch (this.state) {
    case -1:
      return;
    case 0:
      loadResources();
      return;
    // While playing, the table view is set active and repainted on every tick.
    case 2:
      this.gameView.setActive(true);
      this.gameView.paint();
      return;
    // Leaving a table: the server is told (only when online and logged in), the table view is
    // released and the usage counters saved. Then the host menu takes over in bwinMode, or the
    // start menu (state 50) is shown.
    case 3:
      showTableView();
      releaseTable();
      System.gc();
      this.playerStats.save();
      if (this.midlet.bwinMode) {
        this.midlet.initMenu();
        this.midlet.onPause();
        this.state = -1;
        this.tableScreen.mode = 0;
        this.navigator.setScreen(this);
        break;
      }
      this.state = 50;
      refreshView2();
      return;
    // Starts connecting. On a reconnect the old table view is released first. State 14 then just
    // animates the menu screen until a connection callback moves on.
    case 13:
      this.tableScreen.mode = 2;
      this.tableScreen.needsRedraw = true;
      if (this.gameState.reconnecting) {
        releaseTable();
        this.tableScreen.reset();
        System.gc();
      }
      this.state = 14;
      // On the vendor platform flagged by platformInfo, a blank TextBox is made current for 400 ms
      // before the connection starts.
      if (this.platformInfo.isMotorola()) {
        Display.getDisplay(this.midlet).setCurrent(new TextBox("", "", 20, 0));
        try {
          Thread.sleep(400L);
        }
        catch (InterruptedException ignored)
        {
        }
      }
      this.connection.connectString = this.connectString;
      this.connection.state = 2;
      return;
    // Waiting states. Only the menu screen is updated, while connection callbacks decide the next
    // state.
    case 14:
    case 16:
    case 19:
      this.tableScreen.update();
      return;
    // Login step. In bwinMode the credentials come from AccountStore. Otherwise the login handler
    // is filled only when the connection is in state 5; in any other state the connection is set
    // to 6, the same value retry() uses.
    case 15:
      this.state = 16;
      if (this.midlet.bwinMode) {
        String user = AccountStore.getInstance().getUsername();
        String pass = AccountStore.getInstance().getPassword();
        this.connection.login(user, pass);
        break;
      }
      PokerConnection conn = this.connection;
      String username = this.gameState.username;
      String password = this.gameState.password;
      if (conn.state != 5) {
        conn.state = 6;
        break;
      }
      LoginHandler login = conn.loginHandler;
      login.username = username;
      login.password = password;
      login.session.reset();
      login.setState(7);
      return;
    // No work per tick in these states; callbacks or panel actions move the machine on.
    case 18:
      return;
    case 21:
      return;
    case 24:
      return;
    // Starts the table view. A new online table in table mode is seeded from bits 12 to 23 of the
    // clock: millis 0x12345678 gives 0x345 = 837. A fresh offline game starts hand 0. Graphics are
    // then loaded for the table's mode, and the state becomes 2.
    case 25:
      System.gc();
      if (this.gameState.onlineMode) {
        if (this.gameState.isTableMode() && !this.gameState.reconnecting) {
          ((PokerTable) this.gameView.getTable()).setup((int) (System.currentTimeMillis() & 0xfff000L) >> 12);
        }
      } else if (!this.gameState.loggedInToGameServer) {
        this.gameView.startHand(0);
      }
      if (this.gameState.isTableMode()) {
        GfxCache.loadTableGraphics(((PokerTable) this.gameView.getTable()).getTheme());
        ((PokerTable) this.gameView.getTable()).init();
      } else {
        GfxCache.loadDefaultTableGraphics();
        ((SimpleTable) this.gameView.getTable()).init();
      }
      this.state = 2;
      this.gameView.start();
      return;
    // Returns to the table list. If the lobby is not joined yet, it joins "mobile-lobby" and waits
    // in state 100. Otherwise an existing list screen is shown again as state 23.
    case 26:
      releaseTable();
      showTableView();
      if (!this.gameState.connectedToLobby) {
        this.connection.joinLobby("mobile-lobby");
        this.state = 100;
        break;
      }
      if (this.tableView != null) {
        this.navigator.setScreen(this.tableView);
        this.tableView.needsRepaint = true;
        this.state = 23;
      }
      return;
    // Auto seat. The first free table in the list is joined through setGameInfo. With quick seat
    // and no free table, the next size slot (up to slot 2) is requested again in state 53.
    // Otherwise a "none found" panel with action 11 is shown in state 29.
    case 28:
      TableEntry entry;
      if ((entry = this.tableView.findAvailable()) != null) {
        setGameInfo(entry.getId(), this.gameState.onlineGame, this.selectedOption, this.blindLevels[this.levelIndex], entry.getName().toString(), this.timestamp, this.seatValue);
        break;
      }
      if (this.gameState.quickSeat && this.levelIndex < 2) {
        this.levelIndex += 1;
        this.state = 53;
        this.tableView = null;
        this.connection.sendBets(this.handResults[this.levelIndex], requestKeys);
        break;
      }
      this.state = 29;
      int listType = this.tableView.selectedIndex;
      this.textPanel.subtext = ImageBank.sharedTexts[1];
      // List type 2 takes its message from the table texts; any other type uses the shared text.
      if (listType == 2)
        this.textPanel.setText(ImageBank.tableTexts[54]);
      else {
        this.textPanel.setText(ImageBank.sharedTexts[41]);
      }
      showPanel(this.textPanel, this, 11);
      return;
    case 35:
      return;
    // Builds an offline game. There are 10 seats, or 2 in table mode with player types 0 and 1,
    // and ticks are 100 ms. The local player sits in seat 0. When loggedInToGameServer is set
    // (onPanelConfirm action 4 sets it), the table type and game are restored from saved records;
    // otherwise any saved offline game store is deleted. The state then becomes 25.
    case 38:
      System.gc();
      this.screenManager.reset();
      if (this.gameState.loggedInToGameServer) {
        loadTableType();
      }
      this.gameView = new OfflineTableController(this.tableType, this, this.displayCanvas.getGraphics(), this.textSource, this.optionsSource, this.platformInfo);
      int seats = 10;
      if (this.gameState.isTableMode()) {
        seats = 2;
        ((PokerTable) this.gameView.getTable()).setup(this.tableType);
        PokerTable.setPlayerType(0, (byte) 0);
        PokerTable.setPlayerType(1, (byte) 1);
      }
      GameState table = new GameState();
      table.offline = true;
      table.round = 1;
      table.seatCount = seats;
      table.tickDelay = 100L;
      Clock.setInterval((int) table.tickDelay);
      table.elapsed = 0L;
      table.paused = false;
      table.finished = false;
      table.resetPlayers();
      table.resetDeck();
      this.gameTable = table;
      this.gameTable.dealer = 0;
      this.gameTable.addPlayer(0, ImageBank.sharedTexts[116], 0L, 0L, true);
      if (this.gameState.loggedInToGameServer) {
        byte[] saved = SaveStore.loadRecord("GAMESTATE");
        try {
          this.gameTable.restore(new DataInputStream(new ByteArrayInputStream(saved)), this.gameState.tableType);
        }
        catch (IOException ignored) {
        }
      } else {
        try {
          RecordStore.deleteRecordStore("OFFLINEPOKERGAME");
        }
        catch (RecordStoreException ignored) {
        }
      }
      this.gameView.bind(this.gameTable, this.gameState);
      this.state = 25;
      return;
    case 39:
      return;
    // Wait screen: only the overlay is painted until a callback changes the state.
    case 100:
      this.overlay.paint(g);
      break;
    // Reached after a successful login. A reconnect with no rejoin pending rejoins the table
    // stored in the session through setGameInfo. Otherwise refreshView shows the lobby menu or
    // joins the lobby.
    case 139:
      if (this.gameState.reconnecting && !this.gameState.rejoinPending) {
        this.state = 24;
        setGameInfo(this.gameState.lastUpdateTime, this.gameState.onlineGame, this.gameState.retryCount, this.gameState.maxRetries, this.gameState.tableName, this.gameState.startTime, this.gameState.endTime);
        break;
      }
      refreshView();
      return;
    default:
      break;
    }
  }

  /**
   * When the lobby is already joined, shows the quick-seat or custom menu (state 52). Otherwise it
   * sends room command 24 with the room name and waits in state 19. Room commands go out as packet
   * type 5: a big-endian short command code followed by its fields, and writeUTF adds a two-byte
   * length before the text.
   */
  private void refreshView() {
    if (this.gameState.connectedToLobby) {
      this.tableScreen.mode = 2;
      this.state = 52;
      refreshView2();
      this.tableScreen.activate();
    } else {
      this.tableScreen.needsRedraw = true;
      this.state = 19;

      String room = "mobile-lobby";
      ChatCommands cb = this.connection.roomHandler;
      ByteArrayOutputStream byteos = new ByteArrayOutputStream();
      DataOutputStream outputstream = new DataOutputStream(byteos);
      try {
        outputstream.writeShort(24);
        outputstream.writeUTF(room);
        byte[] packet = byteos.toByteArray();
        cb.connection.sendPacket((byte) 5, packet);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Builds the options menu. Top items have ids 0 to 4; children are added under a parent id (help
   * 20 to 26 under 0, settings 30 to 32 under 1, 41 to 43 under 2, 50 to 53 under 41, 60 to 62
   * under 42). These are the ids onMenuItem switches on. Item 3 starts disabled; refreshView2
   * enables it on pages 51 and 52.
   */
  private void initLayout()
  {
    Menu panel = new Menu();
    Menu.font = Icons.font;
    // Line height is 1.5 times the font height, and both paddings are half the extra space: with a
    // 12 px font, lineHeight is 18 and the paddings are 3.
    Menu.lineHeight = (3 * Menu.font.getHeight() / 2);
    Menu.paddingLeft = (Menu.paddingTop = (Menu.lineHeight - Menu.font.getHeight()) / 2);

    Menu.iconSheet = GfxCache.wizGfx;
    Menu.checkedIconIndex = 30;
    Menu.submenuIconIndex = 29;

    // Frame size depends on the current frame, so each icon index is selected before it is
    // measured.
    Menu.iconSheet.currentFrame = Menu.checkedIconIndex;
    Menu.checkIconWidth = Menu.iconSheet.getFrameWidth();
    Menu.checkIconHeight = Menu.iconSheet.getFrameHeight();

    Menu.iconSheet.currentFrame = Menu.submenuIconIndex;
    Menu.submenuIconWidth = Menu.iconSheet.getFrameWidth();
    Menu.submenuIconHeight = Menu.iconSheet.getFrameHeight();

    panel.addItem(ImageBank.sharedTexts[99], 4, 0);
    panel.addItem(ImageBank.sharedTexts[53], 0, 2);
    panel.addItem(ImageBank.sharedTexts[100], 1, 2);
    panel.addItem(ImageBank.sharedTexts[102], 2, 2);
    panel.addItem(ImageBank.sharedTexts[94], 3, 0);

    panel.updateItemText(0, ImageBank.sharedTexts[90], 20, 0);
    panel.updateItemText(0, ImageBank.sharedTexts[87], 21, 0);
    panel.updateItemText(0, ImageBank.sharedTexts[55], 22, 0);
    panel.updateItemText(0, ImageBank.sharedTexts[82], 23, 0);
    panel.updateItemText(0, ImageBank.sharedTexts[88], 24, 0);
    panel.updateItemText(0, ImageBank.sharedTexts[86], 25, 0);
    panel.updateItemText(0, ImageBank.sharedTexts[81], 26, 0);

    panel.updateItemText(1, ImageBank.sharedTexts[97], 30, 1);
    panel.updateItemText(1, ImageBank.tableTexts[40], 31, 1);
    panel.updateItemText(1, ImageBank.sharedTexts[104], 32, 1);
    panel.updateItemText(2, ImageBank.sharedTexts[123], 41, 2);
    panel.updateItemText(2, ImageBank.sharedTexts[121], 42, 2);
    panel.updateItemText(2, ImageBank.sharedTexts[98], 43, 0);
    panel.updateItemText(41, ImageBank.sharedTexts[2], 50, 0);
    panel.updateItemText(41, ImageBank.sharedTexts[96], 51, 0);
    panel.updateItemText(41, ImageBank.sharedTexts[95], 52, 0);
    panel.updateItemText(41, ImageBank.tableTexts[30], 53, 0);
    panel.updateItemText(42, ImageBank.sharedTexts[2], 60, 0);
    panel.updateItemText(42, ImageBank.sharedTexts[79], 61, 0);
    panel.updateItemText(42, ImageBank.sharedTexts[91], 62, 0);
    panel.setItemEnabled(3, false);

    this.tableScreen.subPanel = panel;
  }

  /**
   * Copies settings flags into the menu checkmarks by item id. onMenuItem writes back only items
   * 30, 31 and 32, into flags 2, 0 and 6.
   */
  public final void setFlag(Menu menu)
  {
    menu.setItemChecked(30, this.settingsFlags.flags[2]);
    menu.setItemChecked(31, this.settingsFlags.flags[0]);
    menu.setItemChecked(36, this.settingsFlags.flags[1]);
    menu.setItemChecked(37, this.settingsFlags.flags[4]);
    menu.setItemChecked(39, this.settingsFlags.flags[3]);
    menu.setItemChecked(33, this.settingsFlags.flags[5]);
    menu.setItemChecked(32, this.settingsFlags.flags[6]);
  }

  /**
   * Releases the current table view. gameView is null afterwards, so key handling must check the
   * state first; setMode and onRelease do.
   */
  private void releaseTable() {
    if (this.gameView != null) {
      this.gameView.release();
    }

    this.gameView = null;

    System.gc();
  }

  /**
   * The leave-table work is done by the next tick in state 3.
   */
  public final void onShow() {
    this.state = 3;
    this.navigator.setScreen(this);
  }

  /**
   * Starts a new offline table of the given type. Clearing loggedInToGameServer makes state 38
   * start fresh instead of restoring saved records.
   */
  public final void startTable(int typeId) {
    releaseTable();
    this.gameState.loggedInToGameServer = false;
    this.tableType = typeId;

    this.state = 38;
    this.navigator.setScreen(this);
  }

  public final PokerConnection getConnection() {
    return this.connection; }

  /**
   * Goes online. If already logged in, it moves to state 139. If a username and password are
   * known, or in bwinMode, it starts connecting in state 13. Otherwise it opens the login form;
   * the form's returnState keeps the current state so closing it comes back here.
   */
  public final void startGame() {
    if (this.dialogState != null) {
      this.dialogState.reset();
    }
    this.gameState.setOnlineMode(true);
    if (this.gameState.loggedIn) {
      this.state = 139;
      this.navigator.setScreen(this);
      return;
    }
    if ((this.gameState.username != null) && (this.gameState.password != null)) {
      this.state = 13;
      this.navigator.setScreen(this);
      return;
    }

    if (this.midlet.bwinMode) {
      if (this.gameState.onlineGame) {
        if (this.platformInfo.isNokia()) {
          AppCanvas.setMessageFlag(false);
        }
        AppCanvas.showMessageScreen();
      }
      this.state = 13;
      this.navigator.setScreen(this);
      return;
    }

    // Ask for the login details.
    MenuScreen menu = this.tableScreen;
    InfoScreen info = menu.infoScreen;
    info.returnState = this.state;
    info.previousScreen = info.navigator.currentScreen;
    info.reset();
    info.title = ImageBank.sharedTexts[57];
    info.addLabel(ImageBank.menuTexts[7]);
    info.addInput(info.usernameField, false);
    info.addLabel(ImageBank.sharedTexts[58]);
    info.addInput(info.passwordField, true);
    info.confirmLabel = ImageBank.sharedTexts[57];
    info.kind = 0;
    menu.screenLoop.setScreen(menu.infoScreen);
  }

  /**
   * Starts play-money play. If both the saved offline game and the game-state record exist, a
   * panel with action 4 asks about resuming: confirming runs onPanelConfirm 4, dismissing runs
   * onPanelAction 4, which opens the offline setup. Without both records it goes straight to the
   * setup wizard.
   */
  public final void resumeOfflineGame()
  {
    this.gameState.onlineGame = false;
    this.gameState.setOnlineMode(false);
    this.playerStats.offlineGameCount += 1;
    byte[] savedpokergame = SaveStore.loadRecord("OFFLINEPOKERGAME");
    byte[] savedgamestate = SaveStore.loadRecord("GAMESTATE");
    if ((savedpokergame != null) && (savedgamestate != null))
    {
      this.offlinePanel = new BoxWidget(ScreenMetrics.coord9, ScreenMetrics.coord10, ScreenMetrics.coord8, ScreenMetrics.coord5, ScreenMetrics.coord6, ScreenMetrics.coord7, ColorLoader.colors[7], ColorLoader.colors[8], Icons.font, this.graphics);

      this.offlinePanel.setText(ImageBank.offlineTexts[15]);
      this.offlinePanel.hint = ImageBank.offlineTexts[14];
      this.offlinePanel.subtext = ImageBank.offlineTexts[13];
      this.state = 39;
      showPanel(this.offlinePanel, this, 4);
      this.navigator.setScreen(this);
    }
    else {
      startOfflineSetup();
    }

    if (this.midlet.bwinMode) {
      this.tableScreen.paint();
      this.tableScreen.activate();
      Display.getDisplay(this.midlet).setCurrent(this.displayCanvas);
    } else {
      this.tableScreen.needsRedraw = true;
    }
  }

  /**
   * Joins a table. It records money type, limit, size and stakes in the usage counters and copies
   * the table into the session, then sends room command 7 with the table id and waits in state
   * 100. Example: gameType 1 and maxRetries 10 give limitType "NL" and session tableType 0;
   * maxRetries 2 gives tableType 1.
   */
  public final void setGameInfo(long lobbyId, boolean onlineGame, int gameType, int maxRetries, String tableName, long startTime, long endTime)
  {
    UsageStats st = this.playerStats;
    if (onlineGame)
      st.moneyType = "real";
    else {
      st.moneyType = "play";
    }
    switch (gameType) {
    case 0:
      st.limitType = "FL";
      break;
    case 1:
      st.limitType = "NL";
      break;
    case 2:
      st.limitType = "PL";
      break;
    default:
      st.limitType = "Error";
    }
    st.tableSize = maxRetries;
    st.lowStake = startTime;
    st.highStake = endTime;

    if (maxRetries == 2)
      this.gameState.tableType = 1;
    else {
      this.gameState.tableType = 0;
    }
    this.gameState.lastUpdateTime = lobbyId;
    this.gameState.onlineGame = onlineGame;
    this.gameState.retryCount = gameType;
    this.gameState.maxRetries = maxRetries;
    this.gameState.startTime = startTime;
    this.gameState.endTime = endTime;
    this.gameState.tableName = tableName;

    ChatCommands cb = this.connection.roomHandler;
    ByteArrayOutputStream byteos = new ByteArrayOutputStream();
    DataOutputStream outputstream = new DataOutputStream(byteos);

    try {
      outputstream.writeShort(7);
      outputstream.writeLong(lobbyId);
      byte[] packet = byteos.toByteArray();
      cb.connection.sendPacket((byte) 5, packet);
    } catch (IOException ex) {
      ex.printStackTrace();
    }

    this.state = 100;
    this.navigator.setScreen(this);
  }

  private void setState(int newState) {
    this.state = newState; } 
  public final void cancelAction() {
    this.state = 100; } 
  /**
   * Puts the connection back into state 6 and clears the session's connection flags. Every
   * showErrorCode call goes through here.
   */
  public final void retry() {
    this.connection.state = 6;
    this.gameState.resetConnectionState();
  }

  /**
   * Sends room command 19, which has no fields, and only when online and logged in. State 3 calls
   * it when leaving a table.
   */
  public final void showTableView()
  {
    if ((this.gameState.onlineMode) && (this.gameState.loggedIn)) {
      ChatCommands cb = this.connection.roomHandler;
      ByteArrayOutputStream byteos = new ByteArrayOutputStream();
      DataOutputStream outputstream = new DataOutputStream(byteos);
      try {
        outputstream.writeShort(19);
        byte[] packet = byteos.toByteArray();
        cb.connection.sendPacket((byte) 5, packet);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Passing null removes the overlay. actionId is stored on the panel; the same numbers appear as
   * the action cases of onPanelAction and onPanelConfirm. The panel gets one onTick straight away
   * so it appears at once.
   */
  public final void showPanel(BoxWidget panel, ScreenListener listener, int actionId) {
    GameLoop nav = this.navigator;
    nav.overlay = panel;
    if (nav.overlay != null) {
      nav.overlay.listener = listener;
      nav.overlay.selectedIndex = actionId;
      nav.overlay.onTick();
    }
  }

  public final BoxWidget getPanel() {
    return this.navigator.overlay; } 
  /**
   * Key presses reach the table view only while playing (state 2), so a released view is never
   * called.
   */
  public final void setMode(int key) {
    if (this.state == 2)
      this.gameView.onPress(key); 
  }

  public final void onRelease(int key) {
    if (this.state == 2)
      this.gameView.onRelease(key);
  }

  /**
   * Handles a selection on the current menu page. On 50, choice 0 goes online with a pending
   * action and anything else opens page 51. On 51, choice 0 goes online, anything else goes
   * offline. On 52 the user picks quick seat or custom, and a wizard is created. Page 53 steps
   * through the online wizard and page 54 through the offline one.
   */
  public final void setAlignment(int choice)
  {
    switch (this.state) {
    case 50:
      if (choice == 0) {
        this.gameState.setPendingAction(true);
        startGame();
        return;
      }
      this.tableScreen.mode = 2;
      this.state = 51;
      refreshView2();
      return;
    case 51:
      if (choice == 0) {
        this.gameState.setPendingAction(false);
        startGame();
        return;
      }
      resumeOfflineGame();
      return;
    case 52: {
      int profile;
      if (choice == 0) {
        this.playerStats.quickSeatCount += 1;
        this.gameState.tableType = 0;
        this.gameState.quickSeat = true;
        profile = 0;
      } else {
        this.playerStats.customSeatCount += 1;
        this.gameState.quickSeat = false;
        profile = 1;
      }

      this.dialogState = WizardMenu.create(profile, this.gameState.onlineGame);
      this.tableScreen.mode = 2;
      this.state = 53;
      refreshView2();
      return;
    }
    // Online wizard step. Level code 2 stores the limit choice and level code 4 stores the table
    // size in slot 0. Level code 5 ends the wizard: it saves the choices and sends the table list
    // request for the chosen stake range.
    case 53: {
      int levelRange = this.dialogState.getLevelRange(choice);
      int levelCode = this.dialogState.getLevelCode();
      this.levelIndex = 0;
      this.tableScreen.mode = 2;
      this.dialogState.select(choice);

      if (levelCode == 2)
        this.selectedOption = choice;
      else if (levelCode == 4) {
        this.blindLevels[this.levelIndex] = levelRange;
      }
      if (levelCode == 5) {
        // Remember the wizard choices for the next session.
        WizardMenu wizard = this.dialogState;
        boolean realMoney = this.gameState.onlineGame;
        for (int i = 0; i <= wizard.level; i++) {
          if (realMoney)
            wizard.history[1][wizard.profile][i] = wizard.selections[i];
          else {
            wizard.history[0][wizard.profile][i] = wizard.selections[i];
          }
        }
        // The history cube is flattened in i, j, k order into one byte per entry. For sizes
        // [2][P][L], entry [1][0][2] lands at byte (1*P+0)*L+2. Values outside the byte range
        // wrap.
        byte[] data = new byte[wizard.history.length * wizard.history[0].length * wizard.history[0][0].length];
        int pos = 0;
        for (int i = 0; i < wizard.history.length; i++) {
          for (int j = 0; j < wizard.history[0].length; j++) {
            for (int k = 0; k < wizard.history[0][0].length; k++) {
              data[pos++] = (byte) wizard.history[i][j][k];
            }
          }
        }
        SaveStore.saveRecord("wizard", data);

        // findIndex arguments: game is 0 for real money and 1 for play money, and style is the
        // limit choice 1 or 2, else 0.
        int game = 1;
        if (this.gameState.onlineGame)
          game = 0;
        int style = 0;
        if (this.selectedOption == 1)
          style = 1;
        else if (this.selectedOption == 2) {
          style = 2;
        }
        this.tableView = null;

        StateTable gameStats = this.handEvaluator;
        int time = gameStats.valueTable[0][levelRange];
        int minFill = this.handEvaluator.valueTable[1][levelRange];

        // Quick seat precomputes requests for all three size slots so onTick state 28 can move to
        // the next one. A custom search sends one request and keeps it in pendingOptions so
        // onLobbyJoined can send it again.
        if (this.gameState.quickSeat) {
          for (int book = 0; book < 3; book++) {
            this.handResults[book][0] = this.handEvaluator.findIndex(time, game, style, this.blindLevels[book]);
          }
          this.connection.sendBets(this.handResults[this.levelIndex], requestKeys);
        } else {
          this.pendingOptions = new int[] { this.handEvaluator.findIndex(time, game, style, this.blindLevels[this.levelIndex]) };

          this.connection.sendBets(this.pendingOptions, requestKeys);
        }
        this.timestamp = time;
        this.seatValue = minFill;
        return;
      }
      refreshView2();
      return;
    }
    // Offline wizard step. Level code 6 takes the choice index as the table type and starts the
    // game in state 38. Otherwise a range of 10 sets session table type 0 and any other value sets
    // 1, then the next level is shown.
    case 54: {
      int levelRange = this.dialogState.getLevelRange(choice);
      int levelCode = this.dialogState.getLevelCode();
      if (levelCode == 6) {
        retry();
        this.tableType = choice;
        this.navigator.setScreen(this);
        this.gameState.loggedInToGameServer = false;
        this.state = 38;
        return;
      }
      if (levelRange == 10)
        this.gameState.tableType = 0;
      else {
        this.gameState.tableType = 1;
      }
      this.dialogState.select(choice);
      refreshView2();
      break;
    }
    default:
      break;
    }
  }

  /**
   * Back inside the wizard pages. A wizard past its first level steps back one level. At level 0,
   * page 53 returns to 52. Pages 52 and 54 leave the wizard: to the host in bwinMode, else to page
   * 50 for real money or 51 for play money.
   */
  public final void goBack()
  {
    if (this.state == 53 || this.state == 52 || this.state == 54) {
      if (this.dialogState != null && this.dialogState.level > 0) {
        this.tableScreen.mode = 2;
        this.dialogState.previous();
      } else if (this.state != 52 && this.state != 54) {
        if (this.state == 53) {
          this.state = 52;
        }
      } else if (this.midlet.bwinMode) {
        quitToHost();
      } else if (this.gameState.onlineGame) {
        this.state = 50;
      } else {
        this.state = 51;
      }
      refreshView2();
    }
  }

  private void returnToStart() {
    if (this.midlet.bwinMode) {
      quitToHost();
      return;
    }
    this.state = 50;
    refreshView2();
  }

  private void quitToHost() {
    this.midlet.initMenu();
    this.midlet.onPause();
    this.state = -1;
    this.tableScreen.mode = 0;
    this.navigator.setScreen(this);
  }

  /**
   * Case 50 saves settings and asks to exit, then falls out to returnToStart, as case 51 does.
   * Cases 52 to 54 call goBack and fall into default, which returns, so returnToStart is skipped
   * for them.
   */
  public final void onBackKey() {
    switch (this.state) {
    case 50:
      this.settingsFlags.save();
      this.midlet.onExitRequested();
      break;
    case 51:
      break;
    case 52:
    case 53:
    case 54:
      goBack();
    default:
      return;
    }
    returnToStart();
  }

  /**
   * Handles options-menu ids built by initLayout. Help items 20 to 26 open help topic item minus
   * 20 (23 gives topic 3). Settings items copy checkmarks into the flags, 43 resets high scores,
   * and 50 to 62 show score lists or hand history. Each opened screen returns to the current
   * state.
   */
  public final void onMenuItem(int item) {
    switch (item) {
    case 3:
      this.tableScreen.mode = 0;
      returnToStart();
      return;
    case 4:
      this.tableScreen.mode = 0;
      setAlignment(this.tableScreen.lastSelection);
      return;
    case 20:
    case 21:
    case 22:
    case 23:
    case 24:
    case 25:
    case 26: {
      MenuScreen menu = this.tableScreen;
      int returnState = this.state;
      menu.mode = 0;
      InfoScreen info = menu.infoScreen;
      info.title = new StringBuffer("Help");
      info.returnState = returnState;
      info.previousScreen = info.navigator.currentScreen;
      info.helpTopic = item - 20;
      info.loadHelp();
      info.kind = 1;
      menu.screenLoop.setScreen(menu.infoScreen);
      return;
    }
    case 30:
      this.settingsFlags.flags[2] = this.tableScreen.subPanel.isItemChecked(30);
      return;
    case 31:
      this.settingsFlags.flags[0] = this.tableScreen.subPanel.isItemChecked(31);
      return;
    case 32:
      this.settingsFlags.flags[6] = this.tableScreen.subPanel.isItemChecked(32);
      return;
    case 43:
      this.tableScreen.mode = 0;
      this.optionsSource.reset();
      break;
    case 50:
      this.tableScreen.showScoreList(this.state, ImageBank.sharedTexts[4], this.optionsSource.getNames(1), this.optionsSource.getScores(1));
      return;
    case 51:
      this.tableScreen.showScoreText(this.state, ImageBank.sharedTexts[50], this.optionsSource.getText(0));
      return;
    case 52:
      this.tableScreen.showScoreText(this.state, ImageBank.sharedTexts[49], this.optionsSource.getText(1));
      return;
    case 53: {
      MenuScreen menu = this.tableScreen;
      menu.mode = 0;
      InfoScreen info = menu.infoScreen;
      // The info screen returns to the current state when closed.
      int returnState = this.state;
      StringBuffer[] entries = HandHistoryStore.getEntries();
      info.content.setLength(0);
      info.lineCount = 0;
      info.reset();
      // Pages assume a 220 px screen height: with header 20, footer 20, bottom bar 20 and 16 px
      // lines, (220-60)/16-1 gives 9 lines per page.
      info.linesPerPage = (220 - info.headerHeight - info.footerHeight - ScreenLayout.bottomBarHeight) / Icons.font.getLineHeight() - 1;
      for (int i = 0; i < entries.length; i++) {
        // Text is wrapped to the 176 px screen width less twice the helper margin.
        info.lineCount += Icons.font.countLines(entries[i], 176 - (HelperCoordinates.coord2 << 1));
        info.content.append(entries[i]);
        if (i < entries.length - 1) {
          info.content.append("\n");
          // Start the next entry on a fresh page line.
          if (info.lineCount % info.linesPerPage != 0) {
            info.content.append("\n");
            info.lineCount++;
          }
        }
      }
      info.title = ImageBank.tableTexts[30];
      info.returnState = returnState;
      info.previousScreen = info.navigator.currentScreen;
      info.setTextArea(220 - info.headerHeight - info.footerHeight - ScreenLayout.bottomBarHeight, info.content, 6, false, false);
      info.scrollOffset = 0;
      info.kind = 2;
      menu.screenLoop.setScreen(menu.infoScreen);
      return;
    }
    case 60:
      this.tableScreen.showScoreList(this.state, ImageBank.sharedTexts[3], this.optionsSource.getNames(0), this.optionsSource.getScores(0));
      return;
    case 61:
      this.tableScreen.showScores(this.state, HighScores.getTitle(0));
      return;
    case 62:
      this.tableScreen.showScores(this.state, HighScores.getTitle(1));
      return;
    default:
      break;
    }
  }

  /**
   * Rebuilds the menu page for the current state. 50 and 51 offer two choices each, and 52 offers
   * quick seat or custom. Page 53 shows the wizard level given by its level code: limit (2), table
   * size through showHoleCards (4) or stake ranges (5). Page 54 shows the offline table-size or
   * table-type choices. In bwinMode some pages also bring the menu canvas forward at once.
   */
  private void refreshView2() {
    switch (this.state) {
    case 50: {
      MenuScreen s = this.tableScreen;
      s.navigator.setScreen(s.subPanel);
      s.reset();
      s.subPanel.setItemEnabled(3, false);
      s.setItems(new StringBuffer[] { ImageBank.sharedTexts[119], ImageBank.sharedTexts[117] });
      s.setLines(new StringBuffer[] { ImageBank.sharedTexts[120], ImageBank.sharedTexts[118] });
      s.promptText = ImageBank.sharedTexts[44];
      s.layout();
      s.paint();
      s.activate();
      return;
    }
    case 51: {
      MenuScreen s = this.tableScreen;
      WizardMenu dialog = this.dialogState;
      s.navigator.setScreen(s.subPanel);
      s.reset();
      if (dialog != null) {
        dialog.reset();
      }
      s.subPanel.setItemEnabled(3, true);
      s.setItems(new StringBuffer[] { ImageBank.sharedTexts[123], ImageBank.sharedTexts[121] });
      s.setLines(new StringBuffer[] { ImageBank.sharedTexts[124], ImageBank.sharedTexts[122] });
      s.promptText = ImageBank.sharedTexts[1];
      s.layout();
      if (s.midlet.bwinMode) {
        s.paint();
        s.activate();
        Display.getDisplay(s.midlet).setCurrent(s.canvas);
        break;
      }
      s.needsRedraw = true;
      return;
    }
    case 52: {
      MenuScreen s = this.tableScreen;
      s.navigator.setScreen(s.subPanel);
      s.reset();
      s.subPanel.setItemEnabled(3, true);
      s.setItems(new StringBuffer[] { ImageBank.sharedTexts[128], ImageBank.sharedTexts[55] });
      s.setLines(new StringBuffer[] { ImageBank.sharedTexts[129], ImageBank.sharedTexts[56] });
      s.promptText = ImageBank.sharedTexts[1];
      s.layout();
      s.needsRedraw = true;
      if (s.midlet.bwinMode) {
        s.paint();
        s.activate();
        Display.getDisplay(s.midlet).setCurrent(s.canvas);
        break;
      }
      s.needsRedraw = true;
      return;
    }
    case 53:
      switch (this.dialogState.getLevelCode()) {
      case 2: {
        MenuScreen s = this.tableScreen;
        WizardMenu dialog = this.dialogState;
        s.navigator.setScreen(s.subPanel);
        s.reset();
        s.promptText = ImageBank.sharedTexts[1];
        StringBuffer[] options = { ImageBank.sharedTexts[45], ImageBank.sharedTexts[106], ImageBank.sharedTexts[125] };

        StringBuffer[] conditions = { ImageBank.sharedTexts[47], ImageBank.sharedTexts[108], ImageBank.sharedTexts[127] };

        dialog.setLevelItems(options, new StringBuffer[] { ImageBank.sharedTexts[46], ImageBank.sharedTexts[107], ImageBank.sharedTexts[126] }, conditions);
        dialog.fillMenu(s);
        return;
      }
      case 4:
        this.tableScreen.showHoleCards(this.handEvaluator, this.gameState.onlineGame, this.selectedOption, this.dialogState);

        break;
      case 5: {
        MenuScreen s = this.tableScreen;
        WizardMenu dialog = this.dialogState;
        SessionState gs = this.gameState;
        StateTable stats = this.handEvaluator;
        int style = this.selectedOption;
        int gameStats = stats.rowCount;
        int[][] valueTable = stats.valueTable;
        short[][][] statsMatrix = stats.shortTable;

        s.navigator.setScreen(s.subPanel);
        s.reset();
        s.promptText = ImageBank.sharedTexts[1];

        int count = 0;
        // Shift binds looser than minus, so this is 1 << (size - 2): size 10 gives bit 256, 5
        // gives 8 and 2 gives 1.
        int comboLength = 1 << this.blindLevels[this.levelIndex] - 2;
        for (int i = 0; i < gameStats; i++) {
          // A stake row is offered only if its mask for this money kind and limit has the size
          // bit. The first pass counts rows to size the arrays and the second fills them, so both
          // passes must use the same test.
          if ((statsMatrix[i][(gs.onlineGame ? 1 : 0)][style] & comboLength) == comboLength) {
            count++;
          }
        }
        StringBuffer[] rangeAndBetCombos = new StringBuffer[count];
        int[] ranges = new int[count];

        int index = 0;
        for (int i = 0; i < gameStats; i++) {
          if ((statsMatrix[i][(gs.onlineGame ? 1 : 0)][style] & comboLength) == comboLength) {
            rangeAndBetCombos[index] = new StringBuffer(12);
            // Each item reads low-high, for example the formatted row-0 and row-1 values joined by
            // '-'; ranges keeps the matching row index for getLevelRange.
            rangeAndBetCombos[index].append(GameOverlay.formatAmount(valueTable[0][i], new StringBuffer(8)));
            rangeAndBetCombos[index].append('-');
            rangeAndBetCombos[index].append(GameOverlay.formatAmount(valueTable[1][i], new StringBuffer(8)));
            ranges[index] = i;
            index++;
          }
        }

        StringBuffer balance = new StringBuffer("Current balance: ");
        if (gs.onlineGame)
          balance.append(GameOverlay.formatAmount(gs.realMoney, new StringBuffer(8)));
        else {
          balance.append(GameOverlay.formatAmount(gs.playerMoney, new StringBuffer(8)));
        }
        // Every row shares the same balance StringBuffer instance, so a change to it shows in all
        // rows.
        StringBuffer[] rangeCondition = new StringBuffer[index];
        for (int i = 0; i < index; i++) {
          rangeCondition[i] = balance;
        }
        dialog.setLevelItems(rangeAndBetCombos, rangeCondition, rangeAndBetCombos);

        dialog.setLevelRanges(ranges);
        dialog.fillMenu(s);
        return;
      }
      default:
        break;
      }
      return;
    case 54: {
      MenuScreen s = this.tableScreen;
      WizardMenu dialog = this.dialogState;
      s.navigator.setScreen(s.subPanel);
      s.reset();
      s.promptText = ImageBank.sharedTexts[1];

      StringBuffer[] rangePropertiesList = null;
      StringBuffer[] rangeAndBetCombos = null;
      int[] ranges = null;
      switch (dialog.getLevelCode()) {
      case 4:
        // Ranges 10 and 2 are the values setAlignment state 54 tests: 10 gives session table type
        // 0 and 2 gives 1.
        rangePropertiesList = new StringBuffer[] { new StringBuffer("10"), new StringBuffer("2") };
        rangeAndBetCombos = new StringBuffer[] { new StringBuffer("Full table"), ImageBank.sharedTexts[52] };
        ranges = new int[] { 10, 2 };
        break;
      case 6:
        rangePropertiesList = new StringBuffer[] { ImageBank.sharedTexts[29], ImageBank.sharedTexts[35], ImageBank.sharedTexts[33], ImageBank.sharedTexts[31] };
        rangeAndBetCombos = new StringBuffer[] { ImageBank.sharedTexts[30], ImageBank.sharedTexts[36], ImageBank.sharedTexts[34], ImageBank.sharedTexts[32] };
        ranges = new int[] { 0, 1, 2, 3 };
        break;
      default:
        break;
      }

      dialog.setLevelItems(rangePropertiesList, rangeAndBetCombos, rangePropertiesList);
      dialog.setLevelRanges(ranges);
      dialog.fillMenu(s);

      if (s.midlet.bwinMode) {
        Display.getDisplay(s.midlet).setCurrent(s.canvas);
      }
      break;
    }
    default:
      break;
    }
  }

  /**
   * Opens or refreshes the current online wizard level (state 53) and activates the menu screen.
   */
  public final void activateItem()
  {
    this.state = 53;
    refreshView2();
    this.tableScreen.activate();
  }

  /**
   * Profile 2 is the offline wizard, handled by state 54 in setAlignment and refreshView2.
   */
  private void startOfflineSetup() {
    this.dialogState = WizardMenu.create(2, this.gameState.onlineGame);
    this.state = 54;
    refreshView2();
  }

  /**
   * The target state takes effect on the next tick. The menu screen is marked for redraw when it
   * is the screen shown.
   */
  public final void switchTo(int targetId, PaintableScreen sourceScreen) {
    this.state = targetId;
    if (sourceScreen.equals(this.tableScreen)) {
      this.tableScreen.needsRedraw = true;
    }
    this.navigator.setScreen(sourceScreen);
  }

  public final void setRoundTime(int freeRoll) {
    this.gameTable.roundTime = freeRoll;
  }

  /**
   * Only sent while online; the command ends with the table's seatValue.
   */
  public final void sendSelect(boolean useBlueTag) {
    if (this.gameState.onlineMode) {
      // Sent on chat channel 7: type 0 when useBlueTag is true, 1 when false, followed by the
      // command text.
      String command = "-GA-R5-" + this.gameTable.seatValue;

      ChatChannel chat = this.connection.chatHandler;
      ByteArrayOutputStream byteos = new ByteArrayOutputStream();
      DataOutputStream outputstream = new DataOutputStream(byteos);
      try {
        outputstream.writeShort(useBlueTag ? 0 : 1);
        outputstream.writeUTF(command);
        byte[] packet = byteos.toByteArray();
        chat.connection.sendPacket((byte) 7, packet);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Shows generic error 304 and drops any queued popups.
   */
  public final void refreshView3() {
    showErrorCode(304);
    this.screenManager.reset();
  }

  /**
   * Rebinds the table view after a table update. If the game is still running and the session
   * active, a finished hand either disconnects (auto join) or restarts the view, and otherwise the
   * next hand is dealt. In every case except the disconnect, the next tick in state 25
   * reinitialises the view.
   */
  public final void updateTable() {
    this.gameView.bind(this.gameTable, this.gameState);
    if (!this.gameTable.isFinished() && this.gameState.isActive()) {
      if (this.gameTable.isHandOver()) {
        if (this.gameState.isAutoJoin()) {
          this.connection.disconnect();
          return;
        }
        this.state = 25;
        this.navigator.setScreen(this);
        return;
      }
      this.gameView.nextHand();
    }
    this.state = 25;
    this.navigator.setScreen(this);
  }

  /**
   * The flag is set before the disconnect so the session knows a reconnect was asked for; state
   * 100 shows the overlay meanwhile.
   */
  public final void reconnect() {
    this.navigator.setScreen(this);
    this.gameState.reconnectRequested = true;
    this.connection.disconnect();
    this.state = 100;
  }

  /**
   * Room command 13 with no fields, sent only while the lobby is joined.
   */
  public final void sendStatusRequest() {
    if (this.gameState.connectedToLobby) {
      ChatCommands cb = this.connection.roomHandler;
      ByteArrayOutputStream byteos = new ByteArrayOutputStream();
      DataOutputStream outputstream = new DataOutputStream(byteos);
      try {
        outputstream.writeShort(13);
        byte[] packet = byteos.toByteArray();
        cb.connection.sendPacket((byte) 5, packet);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Chat channel type 7 with command 2 and the text; dropped when chat is disabled.
   */
  public final void sendChat(String text) {
    if (this.gameState.chatEnabled) {
      ChatChannel chat = this.connection.chatHandler;
      ByteArrayOutputStream byteos = new ByteArrayOutputStream();
      DataOutputStream outputstream = new DataOutputStream(byteos);
      try {
        outputstream.writeShort(2);
        outputstream.writeUTF(text);
        byte[] packet = byteos.toByteArray();
        chat.connection.sendPacket((byte) 7, packet);
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Builds a semicolon-separated report: version_build, a device id from a vendor-specific system
   * property (fixed text for vendor 4), the usage counters in load order, then settings flags 4,
   * 5, 1, 3, 2, 0 and 6. A missing property appends the text "null".
   */
  public final String buildStatsReport() {
    UsageStats stats = this.playerStats;
    StringBuffer report = new StringBuffer();
    report.append("").append(this.midlet.getAppProperty("MIDlet-Version"));
    report.append("_").append(this.midlet.getAppProperty("Aggregate-Build-Number"));
    report.append(";");
    String imei;
    switch (this.platformInfo.vendor) {
    case 0:
      imei = System.getProperty("com.motorola.IMEI");
      break;
    case 1:
      imei = System.getProperty("com.siemens.mp.imei");
      break;
    case 2:
      imei = System.getProperty("com.nokia.IMEI");
      break;
    case 3:
      imei = System.getProperty("com.samsung.imei");
      break;
    case 4:
      imei = "IMEI-BLACKBERRY";
      break;
    default:
      imei = System.getProperty("com.sonyericsson.imei");
      break;
    }
    report.append(imei);
    report.append(";").append(stats.counter1);
    report.append(";").append(stats.counter2);
    report.append(";").append(stats.quickSeatCount);
    report.append(";").append(stats.customSeatCount);
    report.append(";").append(stats.offlineGameCount);
    report.append(";").append(stats.counter6);
    report.append(";").append(stats.counter7);
    report.append(";").append(stats.counter8);
    report.append(";").append(stats.counter9);
    report.append(";").append(stats.counter10);
    report.append(";").append(stats.counter11);
    report.append(";").append(stats.counter12);
    report.append(";").append(stats.lastErrorCode);
    report.append(";").append(stats.moneyType);
    report.append(";").append(stats.limitType);
    report.append(";").append(stats.tableSize);
    report.append(";").append(stats.lowStake);
    report.append(";").append(stats.highStake);
    report.append(";").append(this.settingsFlags.flags[4]);
    report.append(";").append(this.settingsFlags.flags[5]);
    report.append(";").append(this.settingsFlags.flags[1]);
    report.append(";").append(this.settingsFlags.flags[3]);
    report.append(";").append(this.settingsFlags.flags[2]);
    report.append(";").append(this.settingsFlags.flags[0]);
    report.append(";").append(this.settingsFlags.flags[6]);
    return report.toString();
  }

  public final synchronized void onSuspend() {
  }

  /**
   * Ignored while the help panel is the overlay, so repeated errors show one panel. The reported
   * code is offset by 101: code 3 becomes 104, which is saved in the usage counters. During play
   * or table selection the help panel appears with action 3, and states 21 to 26 also mark a
   * rejoin as pending. Elsewhere a message picked by code plus "(104)" is shown: in the host in
   * bwinMode, else on the text panel with action 10 and state 35.
   */
  public final synchronized void onConnectionError(int code) {
    if (getPanel() == this.helpPanel) {
      return;
    }
    if (this.platformInfo.isMotorola()) {
      Display.getDisplay(this.midlet).setCurrent(this.displayCanvas);
    }
    this.errorCode = code + 101;
    this.playerStats.lastErrorCode = this.errorCode;
    this.playerStats.save();
    this.gameState.resetConnectionState();
    this.gameState.rejoinPending = false;
    switch (this.state) {
    case 2:
      this.gameView.getControls().setState(0);
      this.navigator.setScreen(this);
      showPanel(this.helpPanel, this, 3);
      return;
    case 21:
    case 22:
    case 23:
    case 26:
      this.gameState.rejoinPending = true;
      this.navigator.setScreen(this);
      showPanel(this.helpPanel, this, 3);
      return;
    case 24:
    case 25:
      showPanel(this.helpPanel, this, 3);
      return;
    default:
      this.statusText.setLength(0);
      switch (code) {
      case 3:
        this.statusText.append(ImageBank.sharedTexts[40]);
        break;
      case 5:
        this.statusText.append(ImageBank.sharedTexts[39]);
        break;
      case 6:
        this.statusText.append(ImageBank.sharedTexts[37]);
        break;
      case 10:
        this.statusText.append(ImageBank.sharedTexts[75]);
        break;
      default:
        this.statusText.append(ImageBank.sharedTexts[38]);
        break;
      }
      this.statusText.append(" (");
      this.statusText.append(this.errorCode);
      this.statusText.append(')');
      if (this.midlet.bwinMode) {
        if (getPanel() != null) {
          showPanel(null, null, 0);
        }
        this.midlet.showError(this.statusText.toString());
        return;
      }
      this.textPanel.setText(this.statusText);
      showPanel(this.textPanel, this, 10);
      this.state = 35;
      return;
    }
  }

  /**
   * Result 0 means login succeeded: state 139 continues on the next tick, the session id is kept
   * and the stored usage record is deleted (a missing store is ignored). Any other result resets
   * the connection and shows a failure; its panel action 6 makes onPanelAction forget the
   * password.
   */
  public final void onLoginResponse(int result) {
    switch (result) {
    case 0:
      this.state = 139;
      this.gameState.loggedIn = true;
      this.gameState.sessionId = this.connection.sessionId;
      try {
        RecordStore.deleteRecordStore("bblinda");
        return;
      }
      catch (RecordStoreException e) {
        return;
      }
    default:
      retry();
      StringBuffer message = ImageBank.sharedTexts[60];
      if (this.midlet.bwinMode) {
        this.state = -1;
        this.midlet.showError(message.toString());
        return;
      }
      this.state = 18;
      this.textPanel.setText(message);
      showPanel(this.textPanel, this, 6);
      return;
    }
  }

  /**
   * Status 1 goes on to login (state 15). Statuses 2 and 3 always show an update message with
   * actions 9 or 7. Status 4 shows it only for a version not offered before. Anything else shows
   * an error with action 8. Confirming action 7 or 9 opens the update URL in onPanelConfirm;
   * dismissing action 7 saves the version and continues the login.
   */
  public final void onVersionCheck(int status, String version, String message, String url) {
    if (this.platformInfo.isMotorola()) {
      Display.getDisplay(this.midlet).setCurrent(this.displayCanvas);
    }
    StringBuffer buffer = new StringBuffer();
    int action;
    switch (status) {
    case 1:
      this.state = 15;
      return;
    case 2:
      buffer.append(ImageBank.sharedTexts[7]);
      buffer.append('\n');
      buffer.append(message);
      this.gameState.updateUrl = url;
      action = 9;
      this.textPanel.subtext = ImageBank.sharedTexts[133];
      this.textPanel.hint = ImageBank.sharedTexts[138];
      this.state = 36;
      break;
    case 3:
      buffer.append(ImageBank.sharedTexts[8]);
      buffer.append('\n');
      buffer.append(message);
      this.gameState.updateUrl = url;
      this.textPanel.subtext = ImageBank.sharedTexts[133];
      this.textPanel.hint = ImageBank.sharedTexts[138];
      action = 7;
      this.state = 40;
      break;
    case 4:
      // An update that was already offered is not offered again.
      if (version.equals(this.updateText)) {
        this.connection.state = 5;
        this.state = 15;
        return;
      }
      this.updateText = version;
      buffer.append(ImageBank.sharedTexts[8]);
      buffer.append('\n');
      buffer.append(message);
      this.gameState.updateUrl = url;
      this.textPanel.subtext = ImageBank.sharedTexts[133];
      this.textPanel.hint = ImageBank.sharedTexts[138];
      action = 7;
      this.state = 40;
      break;
    default:
      buffer = ImageBank.sharedTexts[61];
      action = 8;
      this.state = 18;
      break;
    }
    this.textPanel.setText(buffer);
    showPanel(this.textPanel, this, action);
  }

  /**
   * Action 12 makes dismissal act as a successful table list result.
   */
  public final void showServerMessage() {
    this.textPanel.hint = null;
    this.textPanel.subtext = ImageBank.sharedTexts[1];
    this.textPanel.setText(ImageBank.sharedTexts[42]);
    showPanel(this.textPanel, this, 12);
  }

  public final void onProtocolError(int code) {
    showErrorCode(304);
  }

  /**
   * Every error path through here resets the connection, saves the code in the usage counters and
   * shows the generic message, for example "... (304)". Dismissing it (action 10) leaves the table
   * through onShow.
   */
  private void showErrorCode(int code)
  {
    retry();
    this.errorCode = code;
    this.playerStats.lastErrorCode = code;
    this.playerStats.save();
    this.statusText.setLength(0);
    this.statusText.append(ImageBank.sharedTexts[38]);
    this.statusText.append(" (");
    this.statusText.append(code);
    this.statusText.append(')');
    this.textPanel.setText(this.statusText);
    this.state = 35;
    showPanel(this.textPanel, this, 10);
  }

  public final void onLogoutResult(int result) {
    switch (result) {
    case 0:
      this.gameState.loggedIn = false;
      break;
    default:
      break;
    }
  }

  /**
   * Reads a short message type and passes the rest of the stream to the matching decoder method.
   * Types 32 and 33 are accepted without reading a body, and unknown types return false. An
   * IOException shows error 1000 and also returns false.
   */
  public final boolean handleLobbyPacket(DataInputStream stream) {
    boolean handled = false;
    try {
      ServerPacketDecoder decoder = this.networkHandler;
      DataInputStream packet = new DataInputStream(stream);
      boolean known;
      switch (packet.readShort()) {
      case 1:
        decoder.handleMessage1(packet);
        known = true;
        break;
      case 2:
        decoder.handleMessage2(packet);
        known = true;
        break;
      case 3:
        decoder.handleMessage3(packet);
        known = true;
        break;
      case 4:
        decoder.handleMessage4(packet);
        known = true;
        break;
      case 5:
        decoder.handleMessage5(packet);
        known = true;
        break;
      case 6:
        decoder.handleMessage6(packet);
        known = true;
        break;
      case 7:
        decoder.handleMessage7(packet);
        known = true;
        break;
      case 8:
        decoder.handleMessage8(packet);
        known = true;
        break;
      case 9:
        decoder.handleMessage9(packet);
        known = true;
        break;
      case 10:
        decoder.handleMessage10(packet);
        known = true;
        break;
      case 11:
        decoder.handleMessage11(packet);
        known = true;
        break;
      case 12:
        decoder.handleMessage12(packet);
        known = true;
        break;
      case 13:
        decoder.handleMessage13(packet);
        known = true;
        break;
      case 14:
        decoder.handleMessage14(packet);
        known = true;
        break;
      case 15:
        decoder.handleMessage15(packet);
        known = true;
        break;
      case 16:
        decoder.handleMessage16(packet);
        known = true;
        break;
      case 17:
        decoder.handleMessage17();
        known = true;
        break;
      case 18:
        decoder.handleMessage18(packet);
        known = true;
        break;
      case 19:
        decoder.handleMessage19(packet);
        known = true;
        break;
      case 20:
        decoder.handleMessage20(packet);
        known = true;
        break;
      case 21:
        decoder.handleMessage21(packet);
        known = true;
        break;
      case 22:
        decoder.handleMessage22(packet);
        known = true;
        break;
      case 23:
        decoder.handleMessage23(packet);
        known = true;
        break;
      case 24:
        decoder.handleMessage24(packet);
        known = true;
        break;
      case 25:
        decoder.handleMessage25(packet);
        known = true;
        break;
      case 26:
        decoder.handleMessage26(packet);
        known = true;
        break;
      case 27:
        decoder.handleMessage27(packet);
        known = true;
        break;
      case 28:
        decoder.handleMessage28();
        known = true;
        break;
      case 29:
        decoder.handleMessage29(packet);
        known = true;
        break;
      case 30:
        decoder.handleMessage30(packet);
        known = true;
        break;
      case 31:
        decoder.handleMessage31(packet);
        known = true;
        break;
      case 32:
        known = true;
        break;
      case 33:
        known = true;
        break;
      case 34:
        decoder.handleMessage34();
        known = true;
        break;
      case 35:
        decoder.handleMessage35(packet);
        known = true;
        break;
      case 36:
        decoder.handleMessage36(packet);
        known = true;
        break;
      case 37:
        decoder.handleMessage37(packet);
        known = true;
        break;
      case 38:
        decoder.handleMessage38(packet);
        known = true;
        break;
      case 39:
        decoder.handleMessage39(packet);
        known = true;
        break;
      case 40:
        decoder.handleMessage40(packet);
        known = true;
        break;
      case 41:
        decoder.handleMessage41(packet);
        known = true;
        break;
      case 42:
        decoder.handleMessage42(packet);
        known = true;
        break;
      case 43:
        decoder.handleMessage43();
        known = true;
        break;
      default:
        known = false;
        break;
      }
      handled = known;
    }
    catch (IOException e) {
      e.printStackTrace();
      showErrorCode(1000);
    }
    return handled;
  }

  /**
   * On failure the connection flags are cleared, no rejoin is kept pending and error 1100 is
   * shown.
   */
  public final void onBalance(boolean ok, long playMoney, long realMoney) {
    if (ok) {
      this.gameState.playerMoney = playMoney;
      this.gameState.realMoney = realMoney;
      return;
    }
    this.gameState.resetConnectionState();
    this.gameState.rejoinPending = false;
    showErrorCode(1100);
  }

  /**
   * Server text is queued as a type-18 popup and shown in queue order.
   */
  public final void showServerText(String text) {
    PopupMessage message = PopupMessage.obtain(18);
    message.text = text;
    setHintVisible(message);
  }

  /**
   * Result 0 enables chat and 1 disables it; other values change nothing. onChatResponse maps its
   * results the other way round.
   */
  public final void onChatState(int result) {
    switch (result) {
    case 0:
      setChatEnabled(true);
      return;
    case 1:
      setChatEnabled(false);
      break;
    default:
      break;
    }
  }

  /**
   * Kept in the session and, when a table view exists, passed on so its chat controls match.
   */
  private void setChatEnabled(boolean enabled) {
    this.gameState.chatEnabled = enabled;
    if (this.gameView != null) {
      this.gameView.setChatEnabled(enabled);
    }
  }

  /**
   * Result 0 creates the table state from the balance for the chosen money kind and an online
   * table controller; the state set earlier decides what runs next. A failure clears the reconnect
   * flag and shows error result+401 (2 gives 403), or in bwinMode returns to page 51 and reports
   * it to the host.
   */
  public final void onJoinTableResult(int result) {
    if (result == 0) {
      this.screenManager.reset();
      this.gameState.tableInfoShown = false;
      if (this.gameState.onlineGame) {
        this.gameTable = GameState.create(this.gameState.realMoney, this.gameState.retryCount, this.gameState.maxRetries, this.gameState.startTime, true);
      } else {
        this.gameTable = GameState.create(this.gameState.playerMoney, this.gameState.retryCount, this.gameState.maxRetries, this.gameState.startTime, false);
      }
      this.gameView = new OnlineTableController(this, this.networkHandler, this.displayCanvas.getGraphics(), this.textSource, this.optionsSource, this.platformInfo);
      if (this.midlet.bwinMode && this.gameState.reconnecting) {
        Display.getDisplay(this.midlet).setCurrent(this.displayCanvas);
        return;
      }
    } else {
      this.gameState.reconnecting = false;
      if (this.midlet.bwinMode) {
        this.state = 51;
        refreshView2();
        this.tableScreen.activate();
        this.midlet.showError(new StringBuffer().append(ImageBank.sharedTexts[38]).append(" (").append(result).append(")").toString());
        return;
      }
      showErrorCode(result + 401);
    }
  }

  /**
   * On success the pending custom search is sent; errors show result+701.
   */
  public final void onLobbyJoined(int result) {
    switch (result) {
    case 0:
      this.gameState.connectedToLobby = true;
      this.connection.sendBets(this.pendingOptions, requestKeys);
      return;
    default:
      showErrorCode(result + 701);
      return;
    }
  }

  /**
   * On success it stores both balances, reads the stake table from the same stream and opens page
   * 52. Failure shows error 1401.
   */
  public final void onLoginWithBalance(boolean ok, long playMoney, long realMoney, DataInputStream stream) {
    if (ok) {
      this.gameState.connectedToLobby = true;
      this.gameState.playerMoney = playMoney;
      this.gameState.realMoney = realMoney;
      readTableStructure(stream);
      this.tableScreen.mode = 2;
      this.state = 52;
      refreshView2();
      this.tableScreen.activate();
      return;
    }
    showErrorCode(1401);
  }

  /**
   * Same path as a login with balance, minus the balances; errors show result+1301.
   */
  public final void onTableStructure(int result, DataInputStream stream) {
    if (result == 0) {
      readTableStructure(stream);
      this.tableScreen.mode = 2;
      this.state = 52;
      refreshView2();
      this.tableScreen.activate();
      return;
    }
    showErrorCode(result + 1301);
  }

  /**
   * Stream layout: a short entry count; per entry an int key and a value, an int for key 2005 and
   * a byte otherwise; then a short combo count; per combo a byte count followed by that many byte
   * column indices. Distinct keys are gathered in a Hashtable, so their order follows its
   * enumeration, not the stream. A negative count or an out-of-range column throws, so build is
   * never called and the new table stays partly filled.
   */
  private void readTableStructure(DataInputStream stream) {
    this.handEvaluator = new StateTable();
    try {
      StateTable table = this.handEvaluator;
      table.entryCount = stream.readShort();
      if (table.entryCount < 0) {
        throw new IOException("Invalid entry count: " + table.entryCount);
      }
      table.entries = new StateEntry[table.entryCount];
      Hashtable keys = new Hashtable(table.entryCount);
      for (int i = 0; i < table.entryCount; i++) {
        StateEntry entry = new StateEntry(table);
        entry.key = stream.readInt();
        if (entry.key == 2005) {
          entry.value = stream.readInt();
        } else {
          entry.value = stream.readByte();
        }
        table.entries[i] = entry;
        keys.put(new Integer(entry.key), new Integer(entry.key));
      }
      table.keys = new int[keys.size()];
      Enumeration enumeration = keys.keys();
      int index = 0;
      while (enumeration.hasMoreElements()) {
        Integer key = (Integer) enumeration.nextElement();
        table.keys[index++] = key.intValue();
      }
      table.comboCount = stream.readShort();
      if (table.comboCount < 0) {
        throw new IOException("Invalid combo count: " + table.comboCount);
      }
      table.combos = new boolean[table.comboCount][table.entryCount];
      for (int i = 0; i < table.comboCount; i++) {
        byte count = stream.readByte();
        for (int j = 0; j < count; j++) {
          byte column = stream.readByte();
          if (column < 0 || column >= table.entryCount) {
            throw new IOException("Invalid combo column: " + column);
          }
          table.combos[i][column] = true;
        }
      }
      table.build();
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Result 0 disables chat and any other result enables it.
   */
  public final void onChatResponse(int result) {
    switch (result) {
    case 0:
      setChatEnabled(false);
      return;
    default:
      setChatEnabled(true);
      return;
    }
  }

  /**
   * A successful list result goes to auto seat (state 28) once per search. A pending rejoin goes
   * back to state 139. Quick seat leaves the table through onShow, and otherwise the list screen
   * is shown through state 26. Errors show result+501.
   */
  public final void onTableListResult(int result) {
    if (result == 0) {
      if (this.gameState.isAutoJoin() && !this.gameState.tableInfoShown) {
        this.state = 28;
        return;
      }
      if (this.gameState.rejoinRequested) {
        this.gameState.tableInfoShown = false;
        this.gameState.rejoinRequested = false;
        this.state = 139;
        this.navigator.setScreen(this);
        return;
      }
      if (this.gameState.quickSeat) {
        this.gameState.tableInfoShown = false;
        onShow();
        return;
      }
      this.gameState.tableInfoShown = false;
      this.state = 26;
      this.navigator.setScreen(this);
      return;
    }
    showErrorCode(result + 501);
  }

  /**
   * A successful leave drops the table list screen so the next onTableList builds a fresh one.
   */
  public final void onLeaveLobby(int result) {
    if (result == 0) {
      this.tableView = null;
      System.gc();
      this.gameState.connectedToLobby = false;
      return;
    }
    showErrorCode(result + 801);
  }

  public final void onGenericResult(int result) {
    switch (result) {
    case 0:
      return;
    default:
      showErrorCode(result + 601);
      return;
    }
  }

  /**
   * A drop during play (state 2) is not reported here; any other state shows error 1200.
   */
  public final void onDisconnected() {
    if (this.state != 2) {
      showErrorCode(1200);
    }
  }

  /**
   * The first packet of a search builds the list screen with a header of money label and stake
   * range, and sets state 22. Then three sections are read: added tables with full fields, updates
   * made of key/value pairs using the requestKeys keys, and removed table ids. An update for an
   * unknown id goes to a throwaway entry so its values are still consumed. playersChanged is
   * called only when the player count was part of the update.
   */
  public final void onTableList(DataInputStream stream) {
    if (this.tableView == null) {
      this.tableView = new ItemListScreen(this, this.graphics, this.gameState);
      ItemListScreen list = this.tableView;
      list.tableSize = this.blindLevels[this.levelIndex];
      list.realMoney = this.gameState.onlineGame;
      list.limitType = this.selectedOption;
      list.lowStake = this.timestamp;
      list.highStake = this.seatValue;
      list.header = new StringBuffer(20);
      list.header.append(ImageBank.sharedTexts[this.gameState.onlineGame ? 136 : 135]);
      list.header.append(',');
      list.header.append(' ');
      GameOverlay.formatAmount(this.timestamp, list.header);
      list.header.append('-');
      GameOverlay.formatAmount(this.seatValue, list.header);
      if (this.selectedOption == 0) {
        list.limitLabel = ImageBank.sharedTexts[45];
      } else if (this.selectedOption == 1) {
        list.limitLabel = ImageBank.sharedTexts[106];
      } else if (this.selectedOption == 2) {
        list.limitLabel = ImageBank.sharedTexts[125];
      }
      this.state = 22;
      this.tableView.init();
    }
    try {
      ItemListScreen list = this.tableView;
      short added = stream.readShort();
      for (int i = 0; i < added; i++) {
        TableEntry entry = new TableEntry(stream.readLong());
        entry.setName(stream.readUTF());
        entry.setPlayerCount(stream.readByte());
        entry.setStake(stream.readLong());
        entry.setSeatCount(stream.readByte());
        entry.setWaitingCount(stream.readShort());
        entry.setBuyIn(stream.readLong());
        entry.refresh();
        list.addTable(entry);
      }
      short updated = stream.readShort();
      for (int i = 0; i < updated; i++) {
        long id = stream.readLong();
        TableEntry entry;
        if ((entry = list.findTable(id)) == null) {
          entry = new TableEntry(-1L);
        }
        byte count = stream.readByte();
        byte players = -1;
        for (int j = 0; j < count; j++) {
          switch (stream.readInt()) {
          case 1007:
            entry.setBuyIn(stream.readLong());
            break;
          case 1011:
            entry.setName(stream.readUTF());
            break;
          case 2001:
            players = stream.readByte();
            entry.setPlayerCount(players);
            break;
          case 2002:
            entry.setStake(stream.readLong());
            break;
          case 2003:
            entry.setSeatCount(stream.readByte());
            break;
          case 2004:
            entry.setWaitingCount(stream.readShort());
            break;
          default:
            break;
          }
        }
        entry.refresh();
        if (players != -1) {
          list.playersChanged(id);
        }
      }
      short removed = stream.readShort();
      for (int i = 0; i < removed; i++) {
        list.removeTable(stream.readLong());
      }
      this.tableView = list;
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * In state 22 it goes to auto seat the first time; otherwise it shows the list as state 23 and
   * falls through to request a repaint.
   */
  public final void onTableListShown() {
    switch (this.state) {
    case 22:
      if (this.gameState.isAutoJoin() && !this.gameState.tableInfoShown) {
        this.state = 28;
        this.navigator.setScreen(this);
        return;
      }
      this.state = 23;
      this.navigator.setScreen(this.tableView);
    case 23:
      this.tableView.needsRepaint = true;
      break;
    default:
      break;
    }
  }

  /**
   * The TABLETYPE record holds two ints: the session table type, then the offline table type.
   * saveTableType writes them in that order; a missing record changes neither.
   */
  private void loadTableType() {
    try {
      byte[] data;
      if ((data = SaveStore.loadRecord("TABLETYPE")) != null) {
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(data));
        this.gameState.tableType = stream.readInt();
        this.tableType = stream.readInt();
      }
    }
    catch (IOException e) {
    }
  }

  public final void saveTableType(int type) {
    try {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(stream);
      out.writeInt(this.gameState.tableType);
      out.writeInt(type);
      SaveStore.saveRecord("TABLETYPE", stream.toByteArray());
    }
    catch (IOException e) {
    }
  }

  /**
   * Label order is not the text order: labels 1 to 8 take texts 20 and 22 to 28, labels 9 to 18
   * take texts 10 to 19, and label 19 takes text 21.
   */
  private static void initLabels() {
    labels[0] = ImageBank.sharedTexts[9];
    labels[1] = ImageBank.sharedTexts[20];
    labels[2] = ImageBank.sharedTexts[22];
    labels[3] = ImageBank.sharedTexts[23];
    labels[4] = ImageBank.sharedTexts[24];
    labels[5] = ImageBank.sharedTexts[25];
    labels[6] = ImageBank.sharedTexts[26];
    labels[7] = ImageBank.sharedTexts[27];
    labels[8] = ImageBank.sharedTexts[28];
    labels[9] = ImageBank.sharedTexts[10];
    labels[10] = ImageBank.sharedTexts[11];
    labels[11] = ImageBank.sharedTexts[12];
    labels[12] = ImageBank.sharedTexts[13];
    labels[13] = ImageBank.sharedTexts[14];
    labels[14] = ImageBank.sharedTexts[15];
    labels[15] = ImageBank.sharedTexts[16];
    labels[16] = ImageBank.sharedTexts[17];
    labels[17] = ImageBank.sharedTexts[18];
    labels[18] = ImageBank.sharedTexts[19];
    labels[19] = ImageBank.sharedTexts[21];
  }

  /**
   * Returns 0 unless asked for the connected id and a connection exists.
   */
  public final long getPlayerId(boolean connected) {
    if (connected && this.connection != null) {
      return this.connection.playerId;
    }
    return 0L;
  }

  public final GameSettings getSettings() {
    return this.settingsFlags;
  }

  /**
   * Dismissal handler. It removes the overlay first; in state 53 it also leaves the table (quick
   * seat) or goes back to the list. Then action 3 leaves the table, 4 opens offline setup, and 6
   * clears the stored password and falls through into 10 and 11, which leave through onShow.
   * Action 7 saves the offered version and resumes login, 9 returns to the start menu logged out,
   * and 12 acts as a table list result 0.
   */
  public final void onPanelAction(int action) {
    showPanel(null, null, 0);
    if (this.state == 53) {
      if (this.gameState.quickSeat) {
        onShow();
      } else {
        this.state = 23;
        this.tableView.refresh();
      }
    }
    switch (action) {
    case 3:
      this.gameState.reconnecting = false;
      onShow();
      return;
    case 4:
      this.navigator.setScreen(this.tableScreen);
      startOfflineSetup();
      return;
    case 6:
      this.tableScreen.infoScreen.passwordField = null;
      this.tableScreen.infoScreen.rebuild();
      this.gameState.password = null;
    case 10:
    case 11:
      onShow();
      return;
    case 7:
      try {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        new DataOutputStream(stream).writeUTF(this.updateText);
        SaveStore.saveRecord("UPDATE", stream.toByteArray());
      }
      catch (IOException e) {
      }
      this.state = 15;
      this.connection.state = 5;
      return;
    case 9:
      this.state = 50;
      refreshView2();
      this.gameState.loggedIn = false;
      return;
    case 12:
      onTableListResult(0);
      break;
    default:
      break;
    }
  }

  public final void closePanel() {
    showPanel(null, null, 0);
  }

  /**
   * Confirm handler. Action 3 clears the 176x220 screen and reconnects through startGame. Action 4
   * resumes the saved offline game in state 38 with the restore flag set. Actions 7 and 9 open the
   * update URL and end the MIDlet; if that throws, an error panel with action 5 is shown.
   */
  public final void onPanelConfirm(int action) {
    Graphics g = this.graphics;
    switch (action) {
    case 3:
      showPanel(null, null, 0);
      g.setColor(ColorLoader.colors[2]);
      g.fillRect(0, 0, 176, 220);
      this.gameState.reconnecting = true;
      startGame();
      return;
    case 4:
      showPanel(null, null, 0);
      retry();
      this.navigator.setScreen(this);
      this.gameState.loggedInToGameServer = true;
      this.state = 38;
      break;
    case 7:
    case 9:
      showPanel(null, null, 0);
      String url = this.gameState.updateUrl;
      try {
        this.midlet.platformRequest(url);
        this.midlet.destroyApp(true);
        this.midlet.notifyDestroyed();
        break;
      }
      catch (Exception e) {
        this.textPanel.setText(ImageBank.sharedTexts[43]);
        this.textPanel.hint = null;
        this.textPanel.subtext = ImageBank.sharedTexts[134];
        showPanel(this.textPanel, this, 5);
        return;
      }
    default:
      break;
    }
  }

  public final MobilePoker getMidlet() {
    return this.midlet;
  }
}
