/*
 * Runs the poker table screen while a hand is played. The constructor builds a table renderer, the
 * HUD and the shared dialogs, and setup must then be called with the game and session data before
 * update, paint or any input handler, because those all use board, menu, menuBar and listView.
 * Each update takes queued network packets from the host, and handlePacket dispatches them by kind
 * into the game state, the renderer and the HUD. Key, pointer and dialog callbacks branch on both
 * the screen state field and the HUD state. Game-mode specific reactions are left to the abstract
 * on* hooks that subclasses implement.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for the table screen while the user plays a game.
 */
public abstract class GameScreen2 extends BaseWidget implements ListenerType, PopupListener {

  /**
   * Screen mode tested by setState, paint and onKeyAction: 0 shows the menu bar with input
   * unlocked, 1 and 4 lock input, 2 shows the seat list, and 3 is only tested by key and pointer
   * handling.
   */
  public int state = 0;

  /** Card layout. */
  public BaseScreen renderer;

  protected GameScreen3 hud;

  /** Displays player options. */
  protected AbstractPanel menu;

  protected GameState board;

  /**
   * Buy-in dialog carrying the slider; its inputBuffer also serves as scratch space while buy-in
   * amounts are formatted.
   */
  private NameInputScreen infoBar;

  /**
   * Two-button dialog used by confirmLeave with id 305.
   */
  private TimerTextItem restartButton;

  /**
   * Two-button dialog reused by showConfirmDialog for the ids 301, 302 and 303.
   */
  private TimerTextItem restartMessageBox;

  /**
   * One-button alert shown with ids 22 and 23.
   */
  private TextFieldItem alertBox;

  /**
   * Set once recordHand has run for the current hand, so that handleWin does not record it a
   * second time; a new-hand packet (kind 6) clears it.
   */
  private boolean hasReported = false;

  /**
   * Set when menu item 7 is chosen while the selected pile is finished; handleTurnEnd then clears
   * it and opens the buy-in dialog.
   */
  private boolean confirmed;

  private Graphics graphics;

  /** References parent to access game data, etc. */
  protected PokerGameScreen host;

  private DeviceProfile settings;

  protected SoundController inputHandler;

  /**
   * Running total of pot amounts paid out in handleWin during the current hand; timeUp is set once
   * it reaches board.getTotalScore().
   */
  private long startTime = 0L;

  /**
   * Value of the selected pile at setup and at the start of each hand; handleWin compares it with
   * the final value to decide hintFlag.
   */
  private long elapsedTime = 0L;

  private boolean timeUp = false;

  /**
   * Latched to true by any win packet with its selected flag set, and reset by a new-hand packet.
   */
  protected boolean hintUsed = false;

  private HandHistoryStore formatter;

  private HighScores saver;

  /**
   * Reused for each result message in handleWin to avoid allocating a new buffer per hand.
   */
  private final StringBuffer messageBuffer = new StringBuffer();

  private InputCanvas screen;

  private boolean compact;

  public DualPaneScreen menuBar;

  private GameScreen listView;

  /**
   * Reserve state at the moment the selected seat folded, or -1 if it did not; passed on to
   * saver.record.
   */
  private int lastIndex = -1;

  /**
   * Set in handleWin when the selected seat finished the hand above its starting value, and passed
   * to saver.record.
   */
  private boolean hintFlag = false;

  /**
   * Set when a pot in the current hand is paid to the selected seat.
   */
  private boolean cleared = false;

  /**
   * Initializes the display.
   *
   * @param engine
   *            references parent for resources, etc
   * @param graphics
   *            low-level display access
   * @param formatter
   *            formats amounts and stores the hand history
   * @param saver
   *            records finished hands
   */
  public GameScreen2(PokerGameScreen engine, Graphics graphics,
      HandHistoryStore formatter, HighScores saver, DeviceProfile settings,
      InputCanvas screen, boolean compact) {
    this.graphics = graphics;
    this.host = engine;
    this.formatter = formatter;
    this.saver = saver;
    this.settings = settings;
    this.screen = screen;
    this.compact = compact;

    // Holds the heads-up result, which picks the renderer class; the HUD receives its negation.
    boolean duplicate;

    // Attach card layout.
    if (duplicate = host.getSession().isHeadsUp()) {
      renderer = new TableScreen2(this, graphics, engine, this.settings,
          screen.getWidth(), screen.getHeight(), compact);
    } else {
      renderer = new TableView(this, graphics, engine, this.settings,
          screen.getWidth(), screen.getHeight(), compact);
    }

    // The HUD is created after the renderer and before the dialogs, because createButton and the
    // info bar both take hud as a parameter.
    hud = new GameScreen3(this, graphics, engine, !duplicate, screen.getWidth(),
        screen.getHeight(), settings);

    // Two separate instances are built so that the leave prompt and the generic confirm prompt
    // each keep their own message.
    restartButton = createButton();

    restartMessageBox = createButton();

    // Create message box.
    final ViewBuilder viewInfo = new ViewBuilder(screen.getWidth(), screen
        .getHeight()).setImage(AppGraphics.dialogWindowGfx, 0, 1);
    // The alert box is 180 pixels wide and centred on the screen; the button frame and colours are
    // the same ones that createButton uses.
    viewInfo.width = 180;
    viewInfo.font = Resources.defaultFont;
    final ViewBuilder alertView = viewInfo.setOrigin(screen.getWidth() / 2,
        screen.getHeight() / 2);
    alertView.anchor = Graphics.HCENTER | Graphics.VCENTER;
    final ViewBuilder alertButtons = alertView.setSize(Bounds.paddingX,
        Bounds.paddingY).setColors(ColorPalette.colors[8],
        ColorPalette.colors[7]);
    alertButtons.setFrame(AppGraphics.dialogButtonGfx, 1, 0, 0, 10,
        false).setRange(Bounds.paddingX, Bounds.paddingY, true);
    alertBox = alertButtons.build();

    final ViewBuilder viewInfoBar = new ViewBuilder(screen.getWidth(), screen
        .getHeight()).setImage(AppGraphics.dialogWindowGfx, 0, 1);
    // The info bar spans the full layout width and is anchored at its bottom centre, one
    // button-frame height above the screen's bottom edge.
    viewInfoBar.width = Bounds.totalWidth;
    viewInfoBar.font = Resources.defaultFont;
    final ViewBuilder barView = viewInfoBar.setOrigin(screen.getWidth() / 2,
        screen.getHeight() - AppGraphics.dialogButtonGfx.getFrameHeight());
    barView.anchor = Graphics.HCENTER | Graphics.BOTTOM;
    final ViewBuilder barButtons = barView.setSize(Bounds.paddingX,
        Bounds.paddingY).setColors(ColorPalette.colors[8],
        ColorPalette.colors[7]);
    barButtons.setFrame(AppGraphics.dialogButtonGfx, 1, 0, 0, 10,
        false).setRange(Bounds.paddingX, Bounds.paddingY, true);
    // The info bar gets the HUD and this screen as collaborators; this screen receives its button
    // callbacks as dialog id 21.
    infoBar = new NameInputScreen(barButtons, Resources.defaultFont, hud, this);

    // Set up input mapping.
    inputHandler = new SoundController(engine, settings);
  }

  /**
   * Builds a centred 180-pixel dialog styled like the alert box, but with two buttons labelled
   * from shared texts 138 and 133.
   */
  private TimerTextItem createButton() {
    final ViewBuilder viewInfo = new ViewBuilder(screen.getWidth(), screen
        .getHeight()).setImage(AppGraphics.dialogWindowGfx, 0, 1);
    viewInfo.width = 180;
    viewInfo.font = Resources.defaultFont;
    final ViewBuilder centered = viewInfo.setOrigin(screen.getWidth() / 2,
        screen.getHeight() / 2);
    centered.anchor = Graphics.HCENTER | Graphics.VCENTER;
    final ViewBuilder buttons = centered.setSize(Bounds.paddingX,
        Bounds.paddingY).setColors(ColorPalette.colors[8],
        ColorPalette.colors[7]);
    buttons.setFrame(AppGraphics.dialogButtonGfx, 1, 0, 0, 10,
        false).setRange(Bounds.paddingX, Bounds.paddingY, true);
    final TimerTextItem ok = new TimerTextItem(buttons, hud);
    ok.setLeftButtonText(Strings.sharedTexts[138]);
    ok.setRightButtonText(Strings.sharedTexts[133]);
    return ok;
  }

  /**
   * Sets the current state.
   */
  private void setState(final int newState) {
    // Each state change first re-enables sound and removes every child widget, so each case adds
    // back only the widgets it needs.
    this.state = newState;

    inputHandler.setSoundEnabled(true);
    clearChildren();

    switch (newState) {
      case 0:
        // Normal play: only the menu bar is a child and the board accepts input again.
        addChild(menuBar);
        board.inputLocked = false;
        return;

      case 1:
      case 4:
        // States 1 and 4 add no children, so only the renderer output or the plain fill drawn by
        // paint is visible.
        board.inputLocked = true;
        return;

      case 2:
        // Seat-selection mode: the right soft button becomes a quit prompt, the seat list is drawn
        // under the menu bar, sound is muted and board input is locked.
        menuBar.reset();
        menuBar.setRightText(Strings.sharedTexts[1]);
        menuBar.setRightItem(new QuitPromptAction(this));
        addChild(menuBar);
        addChild((Widget) listView);
        inputHandler.setSoundEnabled(false);
        board.inputLocked = true;

        // HUD state 20 is used when another seat can still be chosen; otherwise HUD state 11 waits
        // for players.
        if (board.canContinue()) {
          hud.setState(20);
          return;
        }
        hud.setState(11);
        break;

      default:
        break;
    }
  }

  /**
   * For easy access to field by outer classes.
   */
  public final int getState2() {
    return state;
  }

  /**
   * Initializes the display.
   *
   * @param board
   *            game data
   * @param session
   *            session data
   */
  public void setup(final GameState board, final SessionState session) {
    // The HUD session and the renderer view both point at the same board, so any change made
    // through one is visible to the other.
    this.board = board;
    hud.session = this.board;
    renderer.setView(this.board, session);
    // Baseline for the hintFlag comparison in handleWin, taken from the selected pile.
    elapsedTime = this.board.getPileValue(this.board.selected);

    // The menu bar has to exist first, because the seat list and the popup menu both size
    // themselves to the screen height minus the menu bar height.
    menuBar = new DualPaneScreen(
        screen.getHeight(),
        screen.getWidth(),
        AppGraphics.touchButtonGfx,
        0, 1, 2, true);
    menuBar.setLeftItem(new ClickListener(this));

    listView = new GameScreen(
        screen.getWidth(),
        screen.getHeight() - menuBar.getBounds().size.height,
        Resources.defaultFont,
        AppGraphics.wizGfx,
        28,
        25,
        ColorPalette.colors[13],
        Resources.defaultFont,
        compact,
        true,
        this);
    // The seat list header shows the table name, the money mode, the limit type and both blinds.
    listView.setStatus(session.joinTableName,
        session.realMoneyMode,
        session.limitType,
        session.smallBlind,
        session.bigBlind);


    final AbstractPanel panel = new PopupMenu(this,
        screen.getHeight() - menuBar.getBounds().size.height,
        Resources.defaultFont);

    // General.
    panel.addLabel(Strings.sharedTexts[92], 11, 2);
    // The second argument of addLabel is the item id that onPopupId and setItemSelected use; ids 1
    // and 11 are the entries whose child panels are filled below.
    panel.addLabel(Strings.sharedTexts[85], 5, 0);
    panel.addLabel(Strings.sharedTexts[100], 1, 2);
    panel.addLabel(Strings.tableTexts[57], 8, 0);
    panel.addLabel(Strings.sharedTexts[101], 9, 0);
    panel.addLabel(Strings.sharedTexts[84], 7, 0);
    panel.addLabel(Strings.tableTexts[39], 10, 0);

    // Settings.
    AbstractPanel settingsPanel = panel.getChildPanel(1);
    settingsPanel.addLabel(Strings.sharedTexts[83], 33, 1);
    settingsPanel.addLabel(Strings.tableTexts[40], 31, 1);
    settingsPanel.addLabel(Strings.sharedTexts[80], 36, 1);
    settingsPanel.addLabel(Strings.sharedTexts[89], 37, 1);
    settingsPanel.addLabel(Strings.sharedTexts[97], 30, 1);
    settingsPanel.addLabel(Strings.sharedTexts[103], 39, 1);

    // Table info.
    AbstractPanel infoPanel = panel.getChildPanel(11);
    infoPanel.addLabel(session.joinTableName, -1, 3);
    // Variant 0 uses text 45, variant 1 uses text 106 and any other variant uses text 125.
    infoPanel.addLabel(Strings.sharedTexts[board.variant == 0 ? 45
        : board.variant == 1 ? 106 : 125], -1, 3);

    // Online tables also list the blinds as two formatted amounts joined by a hyphen, followed by
    // the money-mode label.
    if (isOnline()) {
      StringBuffer fundsLabel = new StringBuffer(12);
      fundsLabel.append((Object) HandHistoryStore.appendMoney(session.smallBlind,
          new StringBuffer(8)));
      fundsLabel.append('-');
      fundsLabel.append((Object) HandHistoryStore.appendMoney(session.bigBlind,
          new StringBuffer(8)));
      panel.getChildPanel(11).addLabel(fundsLabel.toString(), -1, 3);
      panel.getChildPanel(11).addLabel(
          session.realMoneyMode ? Strings.sharedTexts[136] : Strings.sharedTexts[135],
          -1, 3);
    }

    menu = panel;

    // The host adds its own options to the settings sub-panel after the fixed entries.
    host.populateOptions(menu.getChildPanel(1));

    // Enable or disable some options depending on the game mode.
    if (isOnline()) {
      // Online games switch off items 39, 38, 37, 8 and 5; item 9 is enabled only while the
      // selected pile is finished.
      menu.setItemSelected(39, false);
      menu.setItemSelected(38, false);
      menu.setItemSelected(37, false);
      menu.setItemSelected(9, board.isPileFinished(board.selected));
      menu.setItemSelected(8, false);
      menu.setItemSelected(5, false);
    } else {
      // Offline games enable item 37 unless gameState is 2, and switch off items 5, 30, 7, 9, 8
      // and 33.
      menu.setItemSelected(37, board.gameState != 2);
      menu.setItemSelected(5, false);
      menu.setItemSelected(30, false);
      menu.setItemSelected(7, false);
      menu.setItemSelected(9, false);
      menu.setItemSelected(8, false);
      menu.setItemSelected(33, false);
    }

    // Sets screen state 0 before the branches below, which may then switch to state 2 or 4.
    setState(0);

    // Finish initialization.
    if (!session.onlineGame) {
      hud.setState(0);
      return;
    }
    // Offline sessions and boards that are not running simply start with HUD state 0.
    if (!board.running) {
      hud.setState(0);
      return;
    }
    // Selected seat finished: a zero stack timestamp reopens the buy-in dialog; otherwise HUD
    // state 8 is shown.
    if (board.isSelectedFinished()) {
      if (board.stacks[board.selected].timestamp == 0L) {
        showBuyInDialog(false);
        return;
      }
      hud.setState(8);
      return;
    }
    // When a seat can still be chosen, a busy session shows the blank state 4. Otherwise the seat
    // list opens with the cursor moved past a pile that is already ready.
    if (board.canContinue()) {
      if (session.isBusy()) {
        setState(4);
        return;
      }
      setState(2);
      if (board.isPileReady(board.cursor)) {
        board.advanceToNextPile();
      }
      hud.setState(20);
      return;
    }
    if (!board.canContinue()) {
      // Heads-up forces state 4. A non-heads-up busy session keeps the state 0 set above, and an
      // idle one moves to the seat list.
      if (session.isHeadsUp()) {
        setState(4);
      } else if (!session.isBusy()) {
        setState(2);
      }

      promptNewPlayer();

      // Clears the reconnect flag only on this waiting-for-players path.
      session.reconnecting = false;
    }
  }

  public final void pointerPressed(final int x, final int y) {
    // Pointer events go to whichever child findAt returns for the point; the same routing applies
    // to release and drag.
    findAt(x, y).pointerPressedAt(x, y);
  }

  public final void pointerReleased(final int x, final int y) {
    findAt(x, y).pointerReleasedAt(x, y);
  }

  public final void pointerDragged(final int x, final int y) {
    findAt(x, y).pointerDraggedAt(x, y);
  }

  public final void updateHoldItem(final boolean isLocked) {
    // Item 5 is enabled only while input is locked and the selected pile is finished; unlocking
    // also resets the renderer scroll.
    menu.setItemSelected(5, isLocked
        && board.isPileFinished(board.selected));

    if (!isLocked) {
      renderer.resetScroll();
    }
  }

  public final GameScreen3 getHud() {
    return hud;
  }

  public final boolean isMenuOpen() {
    return menu.isEnabledFlag();
  }

  /** Handles all pending packets and finishes running animations. */
  public final void dispose2() {
    // Drains every queued packet without animation (includeAltics false) and releases each one
    // back to the pool after it is handled.
    for (Packet p = host.pollMessage(); p != null; p = host.pollMessage()) {
      handlePacket(p, false);
      Packet.release(p);
    }

    renderer.activate();
    hud.stateChanged = true;
    // Resets the HUD clock so that the next update measures a small delta instead of the time
    // spent draining.
    hud.elapsed = System.currentTimeMillis();
  }

  public void update(final boolean includeAltics) {
    // Process pending network packets.
    if (!renderer.isBusy()) {
      // On BlackBerry with the menu open, the whole queue is handled in one frame; otherwise at
      // most one packet is handled per frame.
      if (settings.isBlackBerry() && menu.isEnabledFlag()) {
        Packet packet;

        while ((packet = host.pollMessage()) != null) {
          handlePacket(packet, includeAltics);

          // Clean up the packet for re-use later.
          Packet.release(packet);

          renderer.markDirty();
        }
      } else {
        final Packet packet = host.pollMessage();

        if (packet != null) {
          handlePacket(packet, includeAltics);

          // Clean up the packet for re-use later.
          Packet.release(packet);

          renderer.markDirty();
        }
      }
    }

    renderer.tick();

    // Advance the HUD timers.
    final long currentTimeMillis = System.currentTimeMillis();
    // Clamped to at least 1 ms, so two updates within the same millisecond still advance the
    // timers by 1.
    final long elapsed = Math.max(1L, currentTimeMillis - hud.elapsed);
    hud.elapsed = currentTimeMillis;

    final MessageBox message = hud.messageBox;
    // A timeout of -1 stops the countdown, so lines.reload runs once per message; for example,
    // 5000 ms run down over frames, then reload and the timeout is parked at -1.
    if (message.lines != null && message.timeout >= 0L) {
      message.timeout -= elapsed;
      if (message.timeout < 0L) {
        message.timeout = -1L;
        message.lines.reload();
      }
    }

    // The ticker panel scrolls left at 50 pixels per second (a 200 ms frame moves it 10 pixels)
    // and wraps back to boardWidth once it has moved past its own width; it only scrolls when
    // wider than the board.
    if (hud.gameCanvas.state == 1) {
      if (hud.panelWidth > LayoutMetrics.boardWidth) {
        hud.panelX = (int) (hud.panelX - elapsed * 50L / 1000L);
        if (Math.abs(hud.panelX) > hud.panelWidth) {
          hud.panelX = LayoutMetrics.boardWidth;
        }
      }
      hud.needsRepaint = true;
    }

    // HUD state 4 and strict mode force a repaint every frame.
    if (hud.state == 4 || hud.session.strictMode) {
      hud.stateChanged = true;
    }

    if (hud.stateChanged) {
      hud.stateChanged = false;
      hud.needsRepaint = true;

      if (hud.session.strictMode
          && (hud.gameCanvas.isOnline() || hud.game.getSettings().flags[3])) {
        // While the phase runs, arcAngle grows in negative degrees; for example, with phaseStart
        // 10000 the divisor is 10000/360 = 27, so 2500 ms gives -92. Once the phase has passed,
        // strict mode ends and the HUD returns to state 0.
        if (currentTimeMillis - hud.timestamp < hud.phaseStart) {
          hud.arcAngle = -(int) ((currentTimeMillis - hud.timestamp)
              / (hud.phaseStart / 360L));
          return;
        }
        hud.session.strictMode = false;
        hud.setState(0);
        hud.needsRepaint = true;
      }
    }
  }

  public final void paint() {
    switch (state) {
      case 2:
        // In the seat list the slots are refreshed from the board before drawing.
        listView.updateSlots(board);
        break;

      default:
        break;
    }

    switch (state) {
      case 2:
        break;

      // State 4 draws only a solid fill in colour 2, while state 2 skips the renderer and the HUD;
      // child widgets are painted on top in every state.
      case 4:
        graphics.setColor(ColorPalette.colors[2]);
        graphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
        break;

      default:
        renderer.handleKey(state);
        hud.paint();
        break;
    }

    super.paintWidget(graphics);
  }

  /**
   * Displays the buy-in dialog.
   */
  private void showBuyInDialog(final boolean allin) {
    if (alertBox == null && infoBar == null && allin) {
      board.raiseMode = 0;
    }

    // Unlocks board input whether the dialog opens or the alert is shown instead.
    board.inputLocked = false;

    // previous is the current stack, remainingFunds is score minus that stack, blind comes from
    // deadline and the cap comes from bestTime.
    final long previous = board.getPileValue(board.selected);
    final long remainingFunds = board.score - previous;
    final long blind = board.deadline;
    final long min = board.bestTime;
    // Bounds for the slider. Not all-in, with stack 0, blind 100, funds 1000 and cap 500: less =
    // 100 and more = min(500, 1000) = 500. A stack of 150 gives less = 0. All-in with less 0 gives
    // more = 0.
    long less = allin ? min < blind ? 0L : blind : previous < blind ? blind
        - previous
        : previous > 0L ? 0L : blind;
    long more = allin ? less == 0L ? 0L : remainingFunds < less ? less
        : min < remainingFunds ? min : remainingFunds
        : remainingFunds < less ? less
            : min < remainingFunds ? min : remainingFunds;

    // Shows the alert with id 23 when the cap is below the minimum: for example, less 100, funds
    // 1000 and cap 50 give more 50.
    if (more < less && !allin) {
      alertBox.setMessage(Strings.tableTexts[4]);
      alertBox.setRightButtonText(Strings.sharedTexts[134]);
      host.showDialog(alertBox, this, 23);
      return;
    }

    final boolean isCall = less > 0L;
    String text;
    // The scratch buffer is cleared before each amount, and each formatted string is captured
    // before the buffer is reused.
    infoBar.inputBuffer.setLength(0);
    HandHistoryStore.appendMoney(more, infoBar.inputBuffer);
    final String moreFormatted = infoBar.inputBuffer.toString();
    // An empty stack uses template 65 (cap, minimum, maximum). A positive minimum uses template 1,
    // which also includes the stack. Otherwise template 0 (cap, stack, maximum) is used.
    if (previous == 0L) {
      infoBar.inputBuffer.setLength(0);
      HandHistoryStore.appendMoney(min, infoBar.inputBuffer);
      final String minFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      HandHistoryStore.appendMoney(less, infoBar.inputBuffer);
      text = HandHistoryStore.format(
          Strings.tableTexts[65],
          new String[] { minFormatted,
              infoBar.inputBuffer.toString(), moreFormatted }).toString();
    } else if (isCall) {
      infoBar.inputBuffer.setLength(0);
      HandHistoryStore.appendMoney(min, infoBar.inputBuffer);
      final String minFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      HandHistoryStore.appendMoney(previous, infoBar.inputBuffer);
      final String prevFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      HandHistoryStore.appendMoney(less, infoBar.inputBuffer);
      final String lessFormatted = infoBar.inputBuffer.toString();
      text = HandHistoryStore.format(
          Strings.tableTexts[1],
          new String[] { minFormatted, prevFormatted,
              lessFormatted, moreFormatted }).toString();
    } else {
      infoBar.inputBuffer.setLength(0);
      HandHistoryStore.appendMoney(min, infoBar.inputBuffer);
      final String minFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      HandHistoryStore.appendMoney(previous, infoBar.inputBuffer);
      final String prevFormatted = infoBar.inputBuffer.toString();
      text = HandHistoryStore.format(
          Strings.tableTexts[0],
          new String[] { minFormatted, prevFormatted,
              moreFormatted }).toString();
    }
    infoBar.setMessage(text);

    TextFieldItem viewInfo = infoBar;
    final long potTotal = board.multiplier;

    // The slider is static state on Board, shared with onMenuId and onNavigate, which
    // read it back with dialog id 21.
    Board.attach(AppGraphics.wizGfx, 10, 11);
    // The slider range is less to more and starts at more; the step is board.multiplier truncated
    // to int, and mode 0 starts the slider outside amount editing.
    Board.init(new long[] { less, more },
        more, Bounds.x,
        Bounds.y, Bounds.width,
        Bounds.height, ColorPalette.colors[17],
        ColorPalette.colors[1], ColorPalette.colors[17],
        true);
    Board.setStep((int) potTotal);
    Board.setMode(0);

    viewInfo.setLeftButtonText(Strings.sharedTexts[134]);
    viewInfo.setRightButtonText(Strings.sharedTexts[6]);
    // Shown with id 21, so the buttons come back through onMenuId and onNavigate case 21.
    host.showDialog(infoBar, this, 21);
  }

  public final void cancelBuyIn() {
    // After closing the dialog, an empty stack returns the HUD to 0, a pending sit-out shows 13,
    // and otherwise 8 is shown.
    host.cancelDialog();

    if (board.getPileValue(board.selected) == 0L) {
      hud.setState(0);
      return;
    }
    if (board.sitOutRequested) {
      hud.setState(13);
      return;
    }
    hud.setState(8);
  }

  /** Call when mini-game has finished up. */
  public final void release() {
    // Drops the renderer, HUD and menu, so update, paint and input handlers must not run on this
    // screen afterwards.
    renderer = null;
    hud = null;
    menu = null;

    inputHandler.release();
  }

  /**
   * Updates model data from a network event.
   *
   * @param packet
   *            network event
   * @param includeAltics
   *            whether or not to animate the change
   */
  private void handlePacket(final Packet packet,
      final boolean includeAltics) {
    // Dispatches on packet kind; the cases that break instead of returning simply fall through to
    // the end of the method.
    switch (packet.kind) {
      case 1:
        // Kind 1 with code 0 restarts the board, resends the tag option and sound setting, places
        // the heads-up seats, then pauses and finishes the board under HUD state 13; any other
        // code opens the all-in buy-in dialog.
        if (packet.getCode() == 0) {
          board.restart();

          host.sendTag(host.getSettings().isOption2());

          onSound(host.getSettings().flags[5]);

          if (host.getSession().isHeadsUp()) {
            TableScreen2.initSeatPositions(board.getSelected(), (byte) 0);

            if (board.getMoveIndex() >= 0) {
              TableScreen2.initSeatPositions(board.getMoveIndex(), (byte) 1);
            }
          }
          hud.setState(13);

          board.setPaused(true);
          board.markFinished();
          return;
        }
        showBuyInDialog(true);
        return;

      case 2:
        // Kind 2: code 0 restarts under HUD 13 and pauses an unfinished board through onPause;
        // code 1 asks for a buy-in while the board runs; every code invalidates the HUD.
        switch (packet.getCode()) {
          case 0:
            board.restart();
            hud.setState(13);

            if (!board.isFinished()) {
              board.setPaused(true);
              onPause(host.getSettings().isOption6());
            }
            break;

          case 1:
            if (board.running) {
              showBuyInDialog(false);
            }
            break;

          default:
            break;
        }

        hud.invalidate();
        return;

      case 4:
        // Kind 4 concerns the selected seat: online, it closes the buy-in dialog if that is the
        // one showing and updates items 5, 9 and 8; play then resumes under HUD state 15.
        if (packet.getSlot() == board.getSelected()) {
          if (isOnline()) {
            if (host.getOfflineDialog() == infoBar) {
              host.cancelDialog();
            }

            menu.setItemSelected(5, host.getSettings().isOption2());
            menu.setItemSelected(9, true);
            menu.setItemSelected(8, false);
          }

          board.setPaused(false);

          hud.setState(15);
        }

        // Every seat named by kind 4 gets seat state 4, including the selected one.
        board.stacks[packet.getSlot()].state = 4;
        return;

      case 5:
        board.dealerSeat = packet.getSlot();
        return;

      case 6: {
        // Kind 6 starts a new hand: it bumps the session or hand counter and resets every per-hand
        // field, so that handleWin and recordHand start from scratch.
        if (host.getSession().realMoneyMode) {
          host.getStats().sessionCount++;
        } else {
          host.getStats().handCount++;
        }
        cleared = false;
        hintFlag = false;
        lastIndex = -1;
        hasReported = false;
        elapsedTime = board.getPileValue(board.getSelected());
        startTime = 0L;
        timeUp = false;
        hintUsed = false;

        final String tableName = packet.getLabel();
        board.restart();
        board.playerName = tableName;
        board.playing = true;

        renderer.setMessage(packet.getLabel(), Resources.defaultFont, true);
        return;
      }

      case 8:
        handleBet(packet);
        return;

      case 9:
        // Kind 9 places a card; an inactive packet also ends the playing flag.
        if (!packet.active) {
          board.playing = false;
        }
        inputHandler.playSound(6);
        board.placeCard(packet.flags, packet.getSlot());
        hud.invalidate();
        return;

      case 10:
        return;

      case 11:
        // Kind 11 copies the betting limits and option flags, then starts the HUD progress display
        // up to the packet's end time.
        board.timeStamp = packet.duration;
        board.maxBet = packet.deadline;
        board.minRaise = packet.timeout;

        inputHandler.playSound(0);

        board.optionFlags = packet.priority;

        hud.renderProgress(packet.getEndTime(),
            host.getPotValue(isOnline()));
        return;

      case 12:
        // Kind 12 either starts the collection animation or, without animation, collects the pile
        // scores at once.
        if (includeAltics) {
          renderer.startAction();
          return;
        }
        board.collectPileScores();
        return;

      case 13:
        handlePlayerLeft(packet);
        return;

      case 14:
        handleWin(packet, includeAltics);
        return;

      case 15:
        handleReturnedBet(packet);
        return;

      case 16:
        handleSitOut(packet);
        return;

      case 17:
        handleFold(packet);
        return;

      case 18:
        renderer.addLines(packet.label);
        return;

      case 19:
        // Kind 19 asks for confirmation with id 301 and restarts the HUD timing.
        showConfirmDialog(Strings.tableTexts[60], 301);
        hud.resetTiming(packet.getEndTime(),
            host.getPotValue(isOnline()));
        return;

      case 20:
        handleSeatTaken(packet);
        return;

      case 21:
        board.scoreOffset = packet.getStartTime();
        return;

      case 23:
        handleTurnEnd(packet);
        return;

      case 24:
        handleBet(packet);
        return;

      case 25:
        // Kind 25 adjusts a pile; only the selected seat invalidates the HUD.
        board.adjustPileValue(packet.getSlot(), packet.getStartTime());

        if (packet.getSlot() == board.getSelected()) {
          hud.invalidate();
          return;
        }
        break;

      case 26:
        // Kind 26 plays sound 0 unless the HUD is in state 0.
        if (hud.getState() != 0) {
          inputHandler.playSound(0);
          return;
        }
        break;

      case 27:
        board.deductPile(packet.getSlot(), packet.getStartTime());
        return;

      case 28:
        // Kind 28 for the selected seat shows HUD state 12 and leaves strict mode.
        if (packet.getSlot() == board.getSelected()) {
          hud.setState(12);

          board.strictMode = false;
          return;
        }
        break;

      case 31: {
        final int seat = packet.getSlot();
        int rank = packet.index;
        // Kind 31 stores a hand rank of index minus 2, or -1 if that is negative or the fifth
        // reserve card is not yet known; for example, index 5 gives 3 and index 1 gives -1.
        rank -= 2;
        if (rank < 0 || board.getReserveCard(4) < 0) {
          rank = -1;
        }
        board.stacks[seat].lastIndex = rank;
        return;
      }

      case 32:
        board.restart();
        renderer.markDirty();
        hud.setState(0);
        hud.invalidate();
        return;

      case 33: {
        final int seat = packet.getSlot();
        final long amount = packet.getStartTime();
        // Kind 33 moves the amount from the board's base score onto the seat's timestamp.
        board.baseScore -= amount;
        board.stacks[seat].timestamp += amount;
        return;
      }

      case 34:
        board.lastMoveIndex = packet.getSlot();
        hud.invalidate();
        renderer.markDirty();
        return;

      case 35:
        // The hand category is only evaluated after street 1, while the player still holds cards:
        // the reader checked them when it queued this event, but a leave result queued before it
        // may have released the seat since. It uses the street + 1 cards known so far and keeps
        // the bits above 20.
        if (board.getReserveState() > 1 && board.hasSelectedFirstCard()) {
          final int[] holeCards = new int[2];
          for (int i = 0; i < holeCards.length; i++) {
            holeCards[i] = board.getSelectedCard(i);
          }
          // Evaluated on the two hole cards plus street + 1 reserve cards, keeping only the bits
          // above 20.
          board.moveIndex = DeviceProfile.evaluateHand(holeCards,
              board.reserveCards, board.getReserveState() + 1) >> 20;

          // Small screens have no space to display the hand name.
          if (screen.getWidth() != 128 && board.getHintIndex() >= 0) {
            renderer.setMessage(DeviceProfile.getCommandLabel(board.getHintIndex(), true),
                Resources.defaultFont, false);
          }
        }

        // Whether or not a hand name was set, the HUD is highlighted and returns to state 0.
        hud.setHighlight(true);
        hud.setState(0);
        return;

      case 36:
        // Kind 36 code 0: online selects the packet's seat and asks for an all-in buy-in, while
        // offline takes the cursor seat; both finish in screen state 0.
        if (packet.getCode() == 0) {
          host.getSession().reconnecting = false;

          if (isOnline()) {
            board.selectPile(packet.getSlot());
            hud.resetTiming(packet.getEndTime(),
                host.getPotValue(true));

            showBuyInDialog(true);
          } else {
            board.selectPile(board.getCursor());
          }

          setState(0);
          return;
        }

        // Any other code cancels the pending choice. A busy session returns to the lobby if the
        // board is finished, or otherwise waits for players.
        board.cancelPending();

        if (host.getSession().isBusy()) {
          if (board.isFinished()) {
            host.returnToLobby();
            return;
          }
          if (host.getSession().isHeadsUp()) {
            setState(4);
          } else {
            setState(2);
          }

          promptNewPlayer();
          return;
        }

        if (board.isFull()) {
          // A full board re-prompts only when the HUD is not already waiting in state 11, so the
          // dialog is not stacked twice.
          if (11 != hud.getState()) {
            setState(2);
            promptNewPlayer();
            return;
          }
        } else {
          setState(2);
          hud.setState(20);
        }
        return;

      case 37:
        return;

      case 38:
        if (packet.getCode() != 0) {
          hud.setState(8);
          board.setPaused(false);
          return;
        }
        break;

      case 39:
        // Kind 39 applies only while the selected seat has not finished: it closes dialogs, marks
        // the board and the session as leaving and shows text 41.
        if (!board.isSelectedFinished()) {
          host.cancelDialog();
          board.leaving = true;
          host.getSession().leaving = true;
          onFinish();
          host.getSession().leftTable = true;
          hud.showMessage(Strings.tableTexts[41]);
          hud.invalidate();
          return;
        }
        break;

      case 40:
        // Kind 40 code 0 releases the seat; if a leave was requested, the quick-seat setting
        // chooses between texts 41 and 42.
        if (packet.getCode() == 0) {
          board.releaseSelected();

          if (board.leaving) {
            onFinish();

            if (host.getSession().quickSeat) {
              hud.showMessage(Strings.tableTexts[41]);
            } else {
              hud.showMessage(Strings.tableTexts[42]);
            }
            hud.invalidate();
            return;
          }
        }
        break;

      case 41:
        if (packet.getCode() == 1) {
          return;
        }
        break;

      case 42:
        onSave();
        return;

      case 43:
        // Alert id 22 leads to onNavigate, which starts the game.
        alertBox.setMessage(Strings.tableTexts[38]);
        alertBox.setRightButtonText(Strings.sharedTexts[134]);
        host.showDialog(alertBox, this, 22);
        return;

      case 44:
        onSeatReady(packet.getSlot());
        return;

      case 45:
        if (packet.getCode() == 0) {
          hud.dismissPrompt();
        }
        break;

      default:
        break;
    }
  }

  private void handleBet(final Packet packet) {
    // Despite its name, state holds a seat index; bits is the amount moved by transferScore and
    // readIn is the amount deducted from the pile.
    final int state = packet.slot;
    final long bits = packet.startTime;
    final long readIn = packet.delay;
    hud.needsRepaint = true;

    renderer.markDown(state);

    hud.setHighlight(false);

    // Before the first street, the selected seat is highlighted only for a positive amount while
    // some pile scores above zero; an emptied pile gets timer 2.
    if (board.getReserveState() < 1) {
      if (bits > 0L
              && board.getBestPileScore() > 0L
              && state == board.selected) {
        hud.setHighlight(true);
      }

      hud.setState(0);

      if (bits > 0L) {
        board.transferScore(state, bits);
      }

      if (readIn > 0L) {
        board.deductPile(state, readIn);
      }

      if (board.getPileValue(state) == 0L) {
        if (state == board.selected) {
          hud.setState(0);
        }

        renderer.setTimer(state, 2);
        return;
      }
    } else {
      // From the first street on, another seat resets the HUD, and the heads-up opponent stored in
      // hintIndex also triggers onActionOne.
      if (state != board.selected) {
        hud.setState(0);

        if (state == board.hintIndex) {
          ((TableScreen2) renderer).onActionOne();
        }
      } else {
        hud.setHighlight(true);
      }

      // Timer 5 is used when no pile has a best score yet, and timer 3 otherwise.
      if (board.getBestPileScore() == 0L) {
        renderer.setTimer(state, 5);
      } else {
        renderer.setTimer(state, 3);
      }

      board.transferScore(state, bits);
      inputHandler.playSound(5);

      if (board.getPileValue(state) == 0L) {
        // A pile emptied by the bet has its timestamp folded into time and zeroed before the best
        // pile is recomputed.
        final PointerState seat = board.stacks[state];
        seat.time += seat.timestamp;
        seat.timestamp = 0L;
        board.updateBestPile(state);

        if (state == board.selected) {
          hud.setState(0);
        }

        renderer.setTimer(state, 2);
      }
    }
  }

  private void handlePlayerLeft(final Packet packet) {
    final int state = packet.slot;

    if (isOnline()) {
      // Online, a departing seat that is neither the dealer nor the selected one is cleared; in
      // the seat list with HUD 11, the cursor moves to the freed seat if a choice is now possible.
      if (state != board.dealerSeat
              && state != board.selected) {
        board.clearPile(state);

        switch (this.state) {
          case 2:
            if (hud.state == 11 && board.canContinue()) {
              board.cursor = state;
              hud.setState(20);
            }
            break;

          default:
            // Outside the seat list, a nearly empty table resets the selected pile, clears all
            // piles and removes the renderer message.
            if (board.isNearlyEmpty()) {
              board.resetSelectedPile();
              board.clearPiles();
              renderer.clearMessage();
            }
            break;
        }

        renderer.markDirty();

        hud.needsRepaint = true;
        return;
      }
      // The selected or dealer seat leaving returns to the lobby unless this player is already
      // leaving.
      if (!board.leaving) {
        host.returnToLobby();
        return;
      }
    } else {
      // Offline, the selected seat leaving starts a new game; any other seat is just cleared.
      if (state == board.selected) {
        host.startGame();
        return;
      }
      board.clearPile(state);
    }
  }

  private void handleWin(final Packet packet, boolean includeAltics) {
    board.lastMoveIndex = -1;

    final int state = packet.slot;
    // Seat -1 means the pot went to no seat, so no hand rank is read.
    final int card = state != -1 ? board.stacks[state].lastIndex : -1;
    final long potAmount = packet.startTime;
    boolean used = packet.selected;

    if (!hintUsed && used) {
      hintUsed = used;
    }

    if (state != -1) {
      board.stacks[state].duration += potAmount;
    }

    // Pots accumulate over the hand; with a total score of 300, pots of 200 and then 100 set
    // timeUp on the second packet, and the block below runs for every later pot as well.
    startTime += potAmount;

    if (startTime >= board.getTotalScore()) {
      timeUp = true;
    }

    if (state == board.selected) {
      cleared = true;
    }

    if (timeUp) {
      closeResultDialog();

      // hintFlag needs a finished selected pile that received a pot and a starting value below the
      // final value plus bonus plus offset; for example, starting at 1000 and ending at 900 + 150
      // + 0 = 1050 sets it and plays sound 3.
      if (board.isPileFinished(board.selected)
              && elapsedTime < board.getPileValue(board.selected)
              + board.getPileBonus(board.selected)
              + board.scoreOffset && cleared) {
        hintFlag = true;
        inputHandler.playSound(3);
      }

      if (!hasReported) {
        recordHand();
        hasReported = true;
      }

      // All ten seats are scanned; piles with a bonus either animate a hold or, without animation,
      // reset the round.
      for (int i = 0; i < 10; i++) {
        if (board.getPileBonus(i) > 0L) {
          if (includeAltics) {
            renderer.markUp(i);
            renderer.cancelAction(i);
            renderer.setHold(i, board.getPileBonus(i));
          } else {
            board.resetRound();
          }
        }
      }

      // Show message.
      messageBuffer.setLength(0);
      HandHistoryStore.appendMoney(potAmount, messageBuffer);

      final String valueFormatted = messageBuffer.toString();

      messageBuffer.setLength(0);

      // A hand rank of -1 means there was no showdown, so only the winner and the amount are
      // shown. An amount credited to no seat (-1) names no winner.
      if (card == -1) {
        if (state != -1 && state == board.selected) {
          messageBuffer.append((Object) HandHistoryStore.format(Strings.tableTexts[48],
              new String[] { Strings.sharedTexts[116], valueFormatted }));
        } else if (state != -1) {
          messageBuffer.append((Object) HandHistoryStore.format(Strings.tableTexts[49],
              new String[] { board.getPileName(state), valueFormatted }));
        }
      } else if (hintUsed) {
        // A hint used during the hand replaces the rank message with text 72.
        messageBuffer.append(Strings.tableTexts[72]);
      } else if (board.reserveCards[4] >= 0
              && board.getPileCard(state, 1) >= 0) {
        // Show hand ranking.
        if (state == board.selected) {
          messageBuffer.append((Object) HandHistoryStore.format(Strings.tableTexts[51],
              new String[] { Strings.sharedTexts[116], valueFormatted,
                  DeviceProfile.getCommandLabel(card, false) }));
        } else {
          messageBuffer.append((Object) HandHistoryStore.format(Strings.tableTexts[50],
              new String[] { board.getPileName(state), valueFormatted,
                  DeviceProfile.getCommandLabel(card, false) }));
        }

        final int[] handValues = { board.getPileCard(state, 0),
            board.getPileCard(state, 1) };
        final int[] communityCards = board.reserveCards;
        // The best five cards are picked from the winner's hole cards and all five reserve cards.
        final byte[] cardStack = DeviceProfile.pickHandCards(handValues,
            communityCards, DeviceProfile.evaluateHand(handValues, communityCards, 5));

        // Highlight the community cards that are part of the best hand.
        for (int i = 0; i < 5; i++) {
          boolean contains = false;

          for (int j = 0; j < 5; j++) {
            contains |= communityCards[i] == cardStack[j];
          }

          board.reserveEnabled[i] = contains;
        }

        // Sets the flags for both hole cards of every seat, and only cards of the winning seat
        // that appear in the best five stay flagged.
        for (int i = 0; i < 2; i++) {
          // Highlight the winner's cards only.
          for (int j = 0; j < 10; j++) {
            if (j == state) {
              boolean contains = false;
              for (int k = 0; k < 5; k++) {
                contains |= handValues[i] == cardStack[k];
              }
              board.setCardFlag(state, i, contains);
            } else {
              board.setCardFlag(j, i, false);
            }
          }
        }
      }

      final String message = messageBuffer.toString();
      // The message is shown for 5000 ms in HUD state 18 only if the HUD can take input;
      // describeState runs either way.
      if (hud.canAcceptInput()) {
        hud.messageBox.show(message, 5000L);
        hud.setState(18);
      }
      board.describeState();

      // Save the hand history.
      final StringBuffer history;
      if (board.logChanged) {
        board.logChanged = false;

        // An unfinished log gets text 31 appended before it is saved.
        if (!board.logFinished) {
          board.logText.append(Strings.tableTexts[31]);
        }
        history = board.logText;
      } else {
        history = null;
      }

      if (history != null) {
        // Serialises the log text followed by 20 stored entries, writing "-" for each null one;
        // commands must therefore hold at least 20 entries.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        final String[] commands = formatter.readHandHistory();

        try {
          dos.writeUTF(history.toString());

          for (int i = 0; i < 20; i++) {
            if (commands[i] != null) {
              dos.writeUTF(commands[i]);
            } else {
              dos.writeUTF("-");
            }
          }
        } catch (IOException e) {
          // writeUTF throws on strings longer than 65535 encoded bytes; the exception is only
          // printed, and whatever was written before it is still stored.
          e.printStackTrace();
        }

        formatter.store.writeBytes("HAND_HISTORY", baos.toByteArray());
      }
    }
  }

  private void onSeatReady(final int seat) {
    // Marks the seat ready; in the seat list a non-dealer seat also re-checks the waiting cursor.
    board.stacks[seat].state = 2;

    if (state == 2 && seat != board.dealerSeat) {
      checkWaitingPlayers(seat);
    }

    renderer.markDirty();

    hud.needsRepaint = true;
  }

  /** Closes the result dialog if it is showing. */
  protected final void closeResultDialog() {
    final TextFieldItem tooltips = host.getOfflineDialog();
    // Closes only the dialog with id 304, leaving any other open dialog alone.
    if (tooltips != null && tooltips.id == 304) {
      host.cancelDialog();
    }
  }

  private void handleReturnedBet(final Packet packet) {
    final int state = packet.slot;
    final long potAmount = packet.startTime;
    renderer.markDown(state);
    // Moves the returned amount from the seat's bet timestamp back into its time, then picks timer
    // 2 for an empty pile or 4 otherwise.
    final PointerState seat = board.stacks[state];
    seat.time += potAmount;
    seat.timestamp -= potAmount;
    inputHandler.playSound(1);
    if (board.getPileValue(state) == 0L) {
      renderer.setTimer(state, 2);
    } else {
      renderer.setTimer(state, 4);
    }
    if (state == board.hintIndex) {
      ((TableScreen2) renderer).onActionOne();
    }
  }

  private void handleSitOut(final Packet packet) {
    final int state = packet.slot;
    renderer.markDown(state);
    inputHandler.playSound(4);
    // A sit-out of the selected seat closes the dialog with id 302, or any dialog while the HUD is
    // in state 12; for the heads-up opponent it calls onActionTwo.
    if (state == board.selected) {
      TextFieldItem dialog = host.getOfflineDialog();
      boolean visible = false;
      if (dialog != null && dialog instanceof TimerTextItem) {
        visible = ((TimerTextItem) dialog).id == 302;
      }
      if (visible || hud.state == 12) {
        host.cancelDialog();
      }
    } else if (state == board.hintIndex) {
      ((TableScreen2) renderer).onActionTwo();
    }
    renderer.setTimer(state, 1);
  }

  private void handleFold(final Packet packet) {
    final int state;
    // A fold by the selected seat records the hand once, with lastIndex set to the street it
    // folded on.
    if ((state = packet.slot) == board.selected) {
      lastIndex = board.getReserveState();
      recordHand();

      hasReported = true;

      renderer.clearMessage();
    }
    renderer.markDown(state);

    final PointerState seat = board.stacks[state];
    final boolean focused = state == board.selected;

    // The selected seat only marks its two slots unused, keeping the card ids, while other seats
    // get id -2 in both slots.
    for (int i = 0; i < 2; i++) {
      if (focused) {
        seat.slotUsed[i] = false;
      } else {
        seat.slotIds[i] = -2;
      }
    }
    inputHandler.playSound(2);
    if (state != board.selected && state == board.hintIndex) {
      ((TableScreen2) renderer).onActionThree();
    }
    renderer.setTimer(state, 0);
  }

  /**
   * Seats a player that joined the table.
   */
  private void handleSeatTaken(final Packet packet) {
    final long d_4 = packet.timestamp;
    final int state = packet.slot;
    final String cardStack = packet.subtitle;
    // i is true when the packet's id differs from this session's id, so only another player's
    // arrival updates the seat list or the heads-up opponent.
    final boolean i = d_4 != host.getSession().sessionId;

    if (i) {
      if (this.state == 2) {
        checkWaitingPlayers(state);
      } else if (host.getSession().isHeadsUp()) {
        board.hintIndex = state;
        TableScreen2.initSeatPositions(state, (byte) 1);
      }
    }

    // The pile is stored for every arrival, including this player's own.
    board.setPile(state, cardStack, packet.startTime, packet.endTime,
        packet.visible);
  }

  private void handleTurnEnd(final Packet packet) {
    final int state;
    if ((state = packet.slot) == board.selected) {
      // At the end of the selected seat's turn, a pending leave goes to onBack. Otherwise, online
      // closes any dialog except the buy-in one and enables item 8 only while chips remain.
      if (board.leaving) {
        onBack();
      } else {
        if (isOnline()) {
          if (host.getOfflineDialog() != infoBar) {
            host.cancelDialog();
          }
          board.strictMode = false;

          menu.setItemSelected(5, false);
          menu.setItemSelected(9, false);

          if (board.getPileValue(state) > 0L) {
            menu.setItemSelected(8, true);
          } else {
            menu.setItemSelected(8, false);
          }
        }

        // An empty stack online clears the piles and resets the deadline to the initial minimum
        // buy-in before asking for chips; offline it returns the HUD to 0.
        if (board.getPileValue(state) == 0L) {
          if (isOnline()) {
            board.clearPiles();
            board.resetSelectedPile();
            board.deadline = board.initialMinBuyIn;
            showBuyInDialog(false);
          } else {
            hud.setState(0);
          }
        } else {
          hud.setState(8);

          // A rebuy requested through menu item 7 is honoured here, once the turn has ended with
          // chips left.
          if (confirmed) {
            confirmed = false;
            showBuyInDialog(false);
          }
        }
      }
    }

    // Every seat's pile is reset at the end of its turn, whatever branch ran above.
    board.resetPile(state);
  }

  private void checkWaitingPlayers(final int state) {
    // Moves the cursor off a seat that has just become taken, then prompts when no seat can be
    // chosen and the HUD is not already waiting.
    if (board.cursor == state) {
      board.advanceToNextPile();
    }

    if (!board.canContinue() && hud.state != 11) {
      promptNewPlayer();
    }
  }

  private void promptNewPlayer() {
    // The 303 dialog finishes the hand on confirm; on cancel, heads-up and quick-seat sessions
    // leave the table.
    hud.setState(11);
    showConfirmDialog(Strings.tableTexts[66], 303);
  }

  public final boolean isOnline() {
    return host.getSession().onlineGame;
  }

  /**
   * Hooks that subclasses implement; the handlers in this class call them for menu choices,
   * betting amounts, pausing, sound, flags, leaving and saving.
   */
  public abstract void onMenuAction(final int i);

  public abstract void onLevelChange();

  public abstract void onRedraw();

  public abstract void onPause(final boolean forward);

  public abstract void onExit();

  public abstract void onBack();

  public abstract void onMessage(final String summary);

  public abstract void onFinish();

  public abstract void onTimeSet(final long recvTime);

  public abstract void onScoreSet(final long initialTime);

  public abstract void onDifficulty(final int decrementSeconds);

  public abstract void onVisibility(final boolean cancelled);

  public abstract void onSound(final boolean lock);

  public abstract void onReset();

  public abstract void onFlag(final boolean sessionOngoing);

  public abstract void onSave();

  public final void onKeyAction(int key) {
    // Keys are handled in two stages: first by the screen state, which may return early, then by
    // the HUD state below.
    switch (state) {
      case 0:
        // In state 0 with the HUD waiting for players, any key calls onFinish and shows text 41 or
        // 42.
        if (hud.state == 11) {
          onFinish();

          if (host.getSession().quickSeat) {
            hud.showMessage(Strings.tableTexts[41]);
          } else {
            hud.showMessage(Strings.tableTexts[42]);
          }
        }

        if (menu.isEnabledFlag()) {
          // Key 21 with the menu open only repaints here, and key 20 with the menu closed opens it
          // as dialog 400.
          if (key == 21 && !board.inputLocked) {
            renderer.markDirty();
            hud.needsRepaint = true;
            return;
          }
        } else {
          // Open the menu.
          if (key == 20 && !board.inputLocked) {
            menu.clearItems();
            menu.setVisibleFlag(true);
            host.showDialog(menu, this, 400);
            renderer.markDirty();
            hud.needsRepaint = true;
            return;
          }
        }

        if (menu.isEnabledFlag()) {
          menu.onKeyAction(key);
          renderer.markDirty();
          hud.needsRepaint = true;
          return;
        }
        break;

      case 1:
      case 3:
        switch (key) {
          case 1:
          case 50:
            renderer.scrollUp();
            return;

          case 6:
          case 56:
            renderer.scrollDown();
            return;

          default:
            break;
        }
        break;

      case 2:
        if (key == 21 && (hud.state == 20 || hud.state == 11)) {
          onFinish();
          hud.showMessage(Strings.tableTexts[42]);
        }

        if (!board.isFull() && !board.animating) {
          switch (key) {
            case 2:
            case 52:
              if (!board.isFull()) {
                // The cursor steps back, wrapping from seat 0 to 9, and skips piles that are
                // already ready; for example, cursor 0 with seat 9 ready ends on 8.
                board.cursor--;

                // Wrap around when stepping beyond the first seat.
                if (board.cursor < 0) {
                  board.cursor = 9;
                }

                while (board.isPileReady(board.cursor)) {
                  board.cursor--;

                  if (board.cursor < 0) {
                    board.cursor = 9;
                  }
                }
                break;
              }
              board.cancelPending();
              break;

            case 5:
            case 54:
              board.advanceToNextPile();
              break;

            case 8:
            case 20:
            case 53:
              // Confirms the cursor seat: the HUD moves to 22 and the subclass handles the choice.
              hud.setState(22);
              onMenuAction(board.cursor);
              break;

            default:
              break;
          }
        }
        break;

      default:
        break;
    }

    // Let the HUD handle the key.
    hud.stateChanged = true;
    // The labelled switch lets the nested action cases leave at once with break hudKeys.
    hudKeys: switch (hud.gameCanvas.state) {
      case 0:
        switch (hud.state) {
          case 4: {
            final CardSlot progressBar = hud.hand;
            final GameState game = hud.game.getCurrentGame();

            // Stack index 1 navigates the action buttons; index 2 edits the slider amount.
            switch (progressBar.stackIndex) {
              case 1:
                switch (key) {
                  case 1:
                  case 50:
                    if (progressBar.vertical) {
                      game.previousViewMode();
                      CardSlot.updateSelection(game);
                      break hudKeys;
                    }
                    break;

                  case 2:
                  case 52:
                    if (!progressBar.vertical) {
                      game.previousViewMode();
                      CardSlot.updateSelection(game);
                      break hudKeys;
                    }
                    // falls through

                  case 5:
                  case 54:
                    if (progressBar.vertical) {
                      if (CardSlot.isDraggable(game)) {
                        Board.handleKey(key);
                      }
                      break hudKeys;
                    }
                    game.nextViewMode();
                    CardSlot.updateSelection(game);
                    break hudKeys;

                  case 6:
                  case 56:
                    break;

                  // Confirm: mode 2 with no amount to call asks with dialog 302, and mode 1 calls
                  // onDifficulty(2). In mode 0 with variant 0 the bet is maxBet, otherwise the
                  // slider amount minus the amount already called; for example, slider 800,
                  // selected value 500 and timeStamp 200 give 600.
                  case 8:
                  case 53:
                    game.inputLocked = false;

                    if (game.viewMode == 2) {
                      if (game.timeStamp == 0L) {
                        progressBar.game.showConfirmDialog(Strings.tableTexts[7], 302);
                        break hudKeys;
                      }
                      progressBar.game.onDifficulty(1);
                      progressBar.onTap(true);
                    } else if (game.viewMode == 1) {
                      progressBar.game.onDifficulty(2);
                    } else {
                      if (game.viewMode != 0) {
                        break hudKeys;
                      }
                      if (game.variant == 0) {
                        progressBar.game.onScoreSet(game.maxBet);
                      } else if (game.getSelectedValue() == Board.getAmount()) {
                        progressBar.game.onScoreSet(Board.getAmount());
                      } else {
                        progressBar.game.onScoreSet(Board.getAmount() - game.timeStamp);
                      }
                    }
                    progressBar.onDrop(game);
                    break hudKeys;

                  case 21:
                    if (CardSlot.isMovable(game)) {
                      Board.setMode(1);
                      progressBar.stackIndex = 2;
                    }
                    break hudKeys;

                  case 49:
                    progressBar.pile.callCount++;
                    progressBar.game.onDifficulty(2);
                    progressBar.onDrop(game);
                    break hudKeys;

                  // Key 51 needs reserve state 3: variant 0 bets maxBet at once, while other
                  // variants switch to slider editing in mode 0.
                  case 51:
                    if (game.variant == 0) {
                      if (game.getReserveState() == 3) {
                        progressBar.pile.allInCount++;
                        progressBar.game.onScoreSet(game.maxBet);
                        progressBar.onDrop(game);
                      }
                      break hudKeys;
                    }

                    if (game.getReserveState() == 3) {
                      progressBar.pile.raiseCount++;
                      game.viewMode = 0;
                      game.inputLocked = true;
                      Board.setMode(1);
                      progressBar.stackIndex = 2;
                    }
                    break hudKeys;

                  default:
                    break hudKeys;
                }

                // Up on a horizontal slider or down on either.
                if (progressBar.vertical) {
                  game.nextViewMode();
                  CardSlot.updateSelection(game);
                  break;
                }
                if (CardSlot.isDraggable(game)) {
                  Board.handleKey(key);
                }
                break;

              case 2:
                switch (key) {
                  case 8:
                  case 20: {
                    long input;
                    // Confirm first clamps an out-of-range amount without submitting; only an
                    // in-range amount is sent, using the same subtraction as above.
                    if ((input = Board.peekAmount()) < Board.getMinAmount()) {
                      Board.resetToMin();
                      break;
                    }
                    if (input > Board.getMaxAmount()) {
                      Board.setToMax();
                      break;
                    }
                    if (game.getSelectedValue() == Board.getAmount()) {
                      progressBar.game.onScoreSet(Board.getAmount());
                    } else {
                      progressBar.game.onScoreSet(Board.getAmount() - game.timeStamp);
                    }
                    progressBar.onDrop(game);
                    break;
                  }

                  case 21:
                    Board.setMode(0);
                    progressBar.stackIndex = 1;
                    break;

                  default:
                    Board.handleKey(key);
                    break;
                }
                break;

              default:
                break;
            }
            break;
          }

          case 8:
            if (key == 21) {
              hud.setState(13);

              if (!hud.session.sitOutRequested) {
                hud.session.sitOutRequested = true;
                hud.gameCanvas.onPause(hud.game.getSettings().flags[6]);
              }
            }
            break;

          case 12:
            if (key == 21) {
              hud.gameCanvas.onReset();
              hud.setState(0);
            }
            break;

          default:
            break;
        }
        break;

      case 1:
        switch (key) {
          case 2:
          case 5: {
            // Step to the next non-empty chat message.
            boolean found = false;
            // Cycles through the chat labels, skipping empty ones, and stops after a full circle
            // back to the start; for example, with 5 labels, page 0 and key 2 it tries 4.
            final int start = hud.displayPage;
            while (!found) {
              if (key == 2) {
                if (hud.displayPage < 1) {
                  hud.displayPage = PokerGameScreen.textLabels.length - 1;
                } else {
                  hud.displayPage--;
                }
              } else if (hud.displayPage >= PokerGameScreen.textLabels.length - 1) {
                hud.displayPage = 0;
              } else {
                hud.displayPage++;
              }

              if (PokerGameScreen.textLabels[hud.displayPage] != null
                  && PokerGameScreen.textLabels[hud.displayPage].length() > 0) {
                found = true;
              }
              if (start == hud.displayPage) {
                found = true;
              }
            }
            hud.title = PokerGameScreen.textLabels[hud.displayPage];
            hud.setPanelWidth(Resources.defaultFont.textWidth(hud.title, true));
            hud.setPanelWidth(Resources.defaultFont.textWidth(hud.title, true));
            break;
          }

          case 8:
          case 20:
          case 53:
            // Sends the shown chat line and counts it as a tip.
            hud.gameCanvas.onMessage(PokerGameScreen.textLabels[hud.displayPage].toString());
            hud.game.getStats().tipCount++;
            break;

          case 21:
            hud.gameCanvas.setState(0);
            hud.stateChanged = true;
            break;

          default:
            break;
        }
        break;

      case 3:
        switch (key) {
          case 21:
            hud.gameCanvas.setState(0);
            hud.stateChanged = true;
            break;

          default:
            break;
        }
        break;

      default:
        break;
    }

    // Every key ends with a repaint of the renderer and the HUD, unless the screen stage returned
    // early.
    renderer.markDirty();
    hud.needsRepaint = true;
  }

  /**
   * Handles a selected menu item.
   *
   * @param command
   *            identifier of the pressed menu item
   */
  public final void onPopupId(final int command) {
    // The current enabled state of the chosen item is read first and becomes the new value for the
    // settings cases below.
    final boolean flag = menu.isItemEnabled(command);

    switch (command) {
      case 5:
        setState(1);
        host.getStats().bonusCount++;
        return;

      case 7:
        // Item 7 closes the menu; a finished pile defers the rebuy to the end of the turn through
        // confirmed, otherwise the buy-in dialog opens now.
        dispose();
        if (board.isPileFinished(board.selected)) {
          onExit();
          confirmed = true;
          return;
        }
        showBuyInDialog(false);
        return;

      case 8:
        hud.setState(13);

        if (!board.sitOutRequested) {
          board.sitOutRequested = true;
          onPause(host.getSettings().flags[6]);
        }
        return;

      case 9:
        onExit();
        confirmed = false;
        return;

      case 10:
        dispose();
        // Leaving online either continues a leave already started or asks for confirmation with
        // dialog 305; offline it calls onRedraw.
        if (isOnline()) {
          if (board.leaving) {
            startLeaving();
            return;
          }
          confirmLeave();
          return;
        }
        onRedraw();
        return;

      case 30:
        host.getSettings().flags[2] = flag;

        // Setting flag 2 is sent to the host only while the selected pile is finished.
        if (board.isPileFinished(board.selected)) {
          host.sendTag(flag);
          return;
        }
        break;

      case 31:
        inputHandler.setSoundEnabled(flag);

        host.getSettings().flags[0] = flag;
        return;

      case 33:
        host.getSettings().flags[5] = flag;

        onSound(flag);
        return;

      case 36:
        host.getSettings().flags[1] = flag;
        return;

      case 37:
        host.getSettings().flags[4] = flag;
        // falls through
      case 1000:
        // Item 37 stores flag 4 and falls through, so both it and 1000 save the settings.
        host.getSettings().save();
        return;

      case 39:
        host.getSettings().flags[3] = flag;

        onFlag(flag);
        break;

      default:
        break;
    }
  }

  public final void dispose() {
    // Passes no dialog to the host and clears the menu's items.
    host.showDialog(null, null, 0);
    menu.clearItems();
    hud.needsRepaint = true;
  }

  public final void confirmLeave() {
    // The leave prompt uses text 45 once the selected seat holds its first card, and text 44
    // otherwise.
    if (board.hasSelectedFirstCard()) {
      restartButton.setMessage(Strings.tableTexts[45]);
    } else {
      restartButton.setMessage(Strings.tableTexts[44]);
    }
    host.showDialog(restartButton, this, 305);
  }

  public final void showConfirmDialog(String message, final int type) {
    restartMessageBox.setMessage(message);
    host.showDialog(restartMessageBox, this, type);
  }

  public final void onPointerDown(final int index) {
    // Outside states 1 and 3, a press only stops the slider's key repeat while the action slider
    // is shown; in those states it stops scrolling.
    if (state != 1 && state != 3) {
      if (hud.state == 4 && hud.hand.stackIndex == 1) {
        Board.stopRepeat();
      }
      return;
    }
    renderer.stopScroll();
  }

  public final void onPointerUp(final int command) {}

  private void recordHand() {
    boolean reset = true;

    // A rank is recorded only when both hole cards are known (not -2) and at least three reserve
    // cards are known.
    for (int i = 0; i < 2; i++) {
      if (this.board.getSelectedCard(i) == -2) {
        reset = false;
      }
    }
    boolean showcase = true;
    int knownBoardCount = 0;

    final int[] board = this.board.reserveCards;

    for (int i = 0; i < 5; i++) {
      if (board[i] != -2) {
        knownBoardCount++;
      }
    }

    if (knownBoardCount < 3) {
      showcase = false;
    }
    if (reset && showcase) {
      final int[] values = new int[2];
      for (int i = 0; i < values.length; i++) {
        values[i] = this.board.getSelectedCard(i);
      }
      // Evaluated on street + 1 reserve cards, the same count used for the live hand name.
      final int handRank = DeviceProfile.evaluateHand(values, board,
          this.board.getReserveState() + 1);
      final byte[] bestCards = DeviceProfile.pickHandCards(values,
          board, handRank);
      saver.record(true, handRank, bestCards, isOnline(),
          hintFlag, lastIndex, host.getSession().realMoneyMode);
      return;
    }
    // Otherwise a finished selected pile is recorded without a rank or cards.
    if (this.board.isPileFinished(this.board.selected)) {
      saver.record(false, 0, null, isOnline(),
          hintFlag, lastIndex, host.getSession().realMoneyMode);
    }
  }

  public void onMenuId(final int command) {
    switch (command) {
      case 21:
        // Accepting the buy-in while editing clamps an out-of-range amount and leaves the dialog
        // open; an amount of zero acts like cancel.
        if (Board.getMode() == 1) {
          if (Board.peekAmount() < Board.getMinAmount()) {
            Board.resetToMin();
            break;
          }
          if (Board.peekAmount() > Board.getMaxAmount()) {
            Board.setToMax();
            break;
          }
        }

        if (Board.getAmount() == 0L) {
          cancelBuyIn();
          break;
        }

        hud.setState(0);
        // Submits the chosen buy-in, leaves strict mode and closes the buy-in dialog if it is
        // still the one shown.
        onTimeSet(Board.getAmount());
        board.strictMode = false;

        if (host.getOfflineDialog() == infoBar) {
          host.cancelDialog();
        }
        break;

      case 301:
        onVisibility(true);
        hud.setState(0);
        board.strictMode = false;
        host.cancelDialog();
        break;

      case 302:
        onDifficulty(1);
        // Confirming a call of zero commits the action, closes the dialog and then taps the action
        // panel.
        hud.hand.onDrop(hud.session);
        host.cancelDialog();
        hud.hand.onTap(true);
        break;

      case 303:
        host.finishHand();
        hud.setState(0);
        host.cancelDialog();
        break;

      case 305:
        startLeaving();
        host.cancelDialog();
        break;

      case 400:
        dispose();
        break;

      default:
        break;
    }
    renderer.markDirty();
    hud.needsRepaint = true;
  }

  public void onNavigate(final int command) {
    // Set when the dialog has to stay open.
    boolean submittable = false;

    switch (command) {
      case 2:
        submittable = true;
        break;

      case 21: {
        final long currentCall = board.getPileValue(board.selected);

        // In editing mode the right button clamps the amount or leaves editing, and keeps the
        // dialog open in every case.
        if (Board.getMode() == 1) {
          if (Board.peekAmount() < Board.getMinAmount()) {
            Board.resetToMin();
          } else if (Board.peekAmount() > Board.getMaxAmount()) {
            Board.setToMax();
          } else {
            infoBar.setRightButtonText(Strings.sharedTexts[6]);
            Board.setMode(0);
          }
          submittable = true;
          break;
        }

        // Declining the buy-in returns the HUD to 0 with an empty stack, or to state 8 otherwise.
        if (currentCall == 0L) {
          hud.setState(0);
          break;
        }
        hud.setState(8);
        break;
      }

      case 22:
        host.startGame();
        break;

      case 301:
        hud.setState(0);
        onVisibility(false);
        board.strictMode = false;
        break;

      case 302:
        hud.setState(4);
        hud.hand.stackIndex = 1;
        break;

      case 303:
        // Declining the 303 prompt leaves the table only when heads-up or quick-seated; quick seat
        // also returns to the lobby.
        if (!host.getSession().isHeadsUp() && !host.getSession().quickSeat) {
          break;
        }

        host.sendLeaveTable();
        onFinish();

        if (host.getSession().quickSeat) {
          host.returnToLobby();
        }
        break;

      case 400:
        dispose();
        break;

      default:
        break;
    }

    // Every case that does not set submittable closes the dialog.
    if (!submittable) {
      host.cancelDialog();
    }

    renderer.markDirty();
    hud.needsRepaint = true;
  }

  private void startLeaving() {
    // Item 7 is disabled and the board is marked leaving; a finished pile exits, a finished seat
    // goes back, and otherwise the table is left with text 41 or 42.
    menu.setItemSelected(7, false);
    board.leaving = true;

    if (board.isPileFinished(board.selected)) {
      onExit();
      return;
    }

    if (board.isSelectedFinished()) {
      onBack();
      return;
    }

    onFinish();

    if (host.getSession().quickSeat) {
      hud.showMessage(Strings.tableTexts[41]);
      return;
    }
    hud.showMessage(Strings.tableTexts[42]);
  }

  public final void dismissDialog() {
    host.cancelDialog();
  }
}
