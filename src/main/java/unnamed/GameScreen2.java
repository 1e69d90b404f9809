package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for the table screen while the user plays a game.
 */
public abstract class GameScreen2 extends BaseWidget implements GameCallbacks {

  public int state = 0;

  /** Card layout. */
  public BaseScreen renderer;

  protected Hud hud;

  /** Displays player options. */
  protected AbstractPanel menu;

  protected GameState board;

  private NameInputScreen infoBar;

  private Button restartButton;

  private Button restartMessageBox;

  private TextFieldItem alertBox;

  private boolean hasReported = false;

  private boolean confirmed;

  private Graphics graphics;

  /** References parent to access game data, etc. */
  protected PokerGameScreen host;

  private DeviceProfile settings;

  protected InputHandler inputHandler;

  private long startTime = 0L;

  private long elapsedTime = 0L;

  private boolean timeUp = false;

  protected boolean hintUsed = false;

  private Formatter formatter;

  private HighScores saver;

  private final StringBuffer messageBuffer = new StringBuffer();

  private InputCanvas screen;

  private boolean compact;

  public MenuBar menuBar;

  private ListView listView;

  private int lastIndex = -1;

  private boolean hintFlag = false;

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
      Formatter formatter, HighScores saver, DeviceProfile settings,
      InputCanvas screen, boolean compact) {
    this.graphics = graphics;
    this.host = engine;
    this.formatter = formatter;
    this.saver = saver;
    this.settings = settings;
    this.screen = screen;
    this.compact = compact;

    boolean duplicate;

    // Attach card layout.
    if (duplicate = host.getSession().isHeadsUp()) {
      renderer = new FastRenderer(this, graphics, engine, this.settings,
          screen.getWidth(), screen.getHeight(), compact);
    } else {
      renderer = new TableView(this, graphics, engine, this.settings,
          screen.getWidth(), screen.getHeight(), compact);
    }

    hud = new Hud(this, graphics, engine, !duplicate, screen.getWidth(),
        screen.getHeight(), settings);

    restartButton = createButton();

    restartMessageBox = createButton();

    // Create message box.
    final ViewBuilder viewInfo = new ViewBuilder(screen.getWidth(), screen
        .getHeight()).setBackground(AppGraphics.dialogWindowGfx, 0, 1);
    viewInfo.angle = 180;
    viewInfo.font = Resources.defaultFont;
    final ViewBuilder alertView = viewInfo.setPosition(screen.getWidth() / 2,
        screen.getHeight() / 2);
    alertView.anchor = Graphics.HCENTER | Graphics.VCENTER;
    final ViewBuilder alertButtons = alertView.setMargins(Bounds.marginX,
        Bounds.marginY).setColors(ColorPalette.colors[8],
        ColorPalette.colors[7]);
    alertButtons.setButtonSprite(AppGraphics.dialogButtonGfx, 1, 0, 0, 10,
        false).setButtonMargins(Bounds.marginX, Bounds.marginY, true);
    alertBox = alertButtons.build();

    final ViewBuilder viewInfoBar = new ViewBuilder(screen.getWidth(), screen
        .getHeight()).setBackground(AppGraphics.dialogWindowGfx, 0, 1);
    viewInfoBar.angle = Bounds.infoBarAngle;
    viewInfoBar.font = Resources.defaultFont;
    final ViewBuilder barView = viewInfoBar.setPosition(screen.getWidth() / 2,
        screen.getHeight() - AppGraphics.dialogButtonGfx.getFrameHeight());
    barView.anchor = Graphics.HCENTER | Graphics.BOTTOM;
    final ViewBuilder barButtons = barView.setMargins(Bounds.marginX,
        Bounds.marginY).setColors(ColorPalette.colors[8],
        ColorPalette.colors[7]);
    barButtons.setButtonSprite(AppGraphics.dialogButtonGfx, 1, 0, 0, 10,
        false).setButtonMargins(Bounds.marginX, Bounds.marginY, true);
    infoBar = new NameInputScreen(barButtons, Resources.defaultFont, hud, this);

    // Set up input mapping.
    inputHandler = new InputHandler(engine, settings);
  }

  private Button createButton() {
    final ViewBuilder viewInfo = new ViewBuilder(screen.getWidth(), screen
        .getHeight()).setBackground(AppGraphics.dialogWindowGfx, 0, 1);
    viewInfo.angle = 180;
    viewInfo.font = Resources.defaultFont;
    final ViewBuilder centered = viewInfo.setPosition(screen.getWidth() / 2,
        screen.getHeight() / 2);
    centered.anchor = Graphics.HCENTER | Graphics.VCENTER;
    final ViewBuilder buttons = centered.setMargins(Bounds.marginX,
        Bounds.marginY).setColors(ColorPalette.colors[8],
        ColorPalette.colors[7]);
    buttons.setButtonSprite(AppGraphics.dialogButtonGfx, 1, 0, 0, 10,
        false).setButtonMargins(Bounds.marginX, Bounds.marginY, true);
    final Button ok = new Button(buttons, hud);
    ok.setFirstText(Strings.labels[138]);
    ok.setSecondText(Strings.labels[133]);
    return ok;
  }

  /**
   * Sets the current state.
   */
  private void setState(final int newState) {
    // Sound is re-enabled and all widgets are removed on every change. Each case then re-adds only
    // what it needs, and state 2 turns sound off again.
    this.state = newState;

    inputHandler.setSoundEnabled(true);
    removeAllWidgets();

    switch (newState) {
      case 0:
        addWidget(menuBar);
        board.inputLocked = false;
        return;

      case 1:
      case 4:
        board.inputLocked = true;
        return;

      case 2:
        menuBar.reset();
        menuBar.setTitle(Strings.labels[1]);
        menuBar.setScreenListener(new ScreenListener(this));
        addWidget(menuBar);
        addWidget((Widget) listView);
        inputHandler.setSoundEnabled(false);
        board.inputLocked = true;

        // In state 2 the HUD shows 20 if a hint is available and 11 otherwise. The early return
        // skips nothing else.
        if (board.isHintAvailable()) {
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
    this.board = board;
    hud.board = this.board;
    renderer.setup(this.board, session);
    // elapsedTime holds the active seat's chip count when the hand starts. handleWin compares it
    // with the final stack to decide hintFlag.
    elapsedTime = this.board.getChips(this.board.activeSeat);

    menuBar = new MenuBar(
        screen.getHeight(),
        screen.getWidth(),
        AppGraphics.panelBackground,
        0, 1, 2, true);
    menuBar.setClickListener(new ClickListener(this));

    listView = new ListView(
        screen.getWidth(),
        screen.getHeight() - menuBar.getView().frame.height,
        Resources.secondaryFont,
        AppGraphics.wizGfx,
        28,
        25,
        ColorPalette.colors[13],
        Resources.defaultFont,
        compact,
        true,
        this);
    listView.setTableInfo(session.joinTableName,
        session.tournament,
        session.tableId,
        session.minStake,
        session.maxStake);

    new Logger();

    final AbstractPanel panel = new PopupMenu(this,
        screen.getHeight() - menuBar.getView().frame.height,
        Resources.defaultFont);

    // General.
    panel.addLabel(Strings.labels[92], 11, 2);
    panel.addLabel(Strings.labels[85], 5, 0);
    panel.addLabel(Strings.labels[100], 1, 2);
    panel.addLabel(Strings.messages[57], 8, 0);
    panel.addLabel(Strings.labels[101], 9, 0);
    panel.addLabel(Strings.labels[84], 7, 0);
    panel.addLabel(Strings.messages[39], 10, 0);

    // Settings.
    AbstractPanel settingsPanel = panel.getChildPanel(1);
    settingsPanel.addLabel(Strings.labels[83], 33, 1);
    settingsPanel.addLabel(Strings.messages[40], 31, 1);
    settingsPanel.addLabel(Strings.labels[80], 36, 1);
    settingsPanel.addLabel(Strings.labels[89], 37, 1);
    settingsPanel.addLabel(Strings.labels[97], 30, 1);
    settingsPanel.addLabel(Strings.labels[103], 39, 1);

    // Table info.
    AbstractPanel infoPanel = panel.getChildPanel(11);
    infoPanel.addLabel(session.joinTableName, -1, 3);
    // bettingType 0, 1 and any other value each select a different label.
    infoPanel.addLabel(Strings.labels[board.bettingType == 0 ? 45
        : board.bettingType == 1 ? 106 : 125], -1, 3);

    if (isOnline()) {
      StringBuffer fundsLabel = new StringBuffer(12);
      fundsLabel.append((Object) Formatter.appendMoney(session.minStake,
          new StringBuffer(8)));
      fundsLabel.append('-');
      fundsLabel.append((Object) Formatter.appendMoney(session.maxStake,
          new StringBuffer(8)));
      panel.getChildPanel(11).addLabel(fundsLabel.toString(), -1, 3);
      panel.getChildPanel(11).addLabel(
          session.tournament ? Strings.labels[136] : Strings.labels[135],
          -1, 3);
    }

    menu = panel;

    host.setSettingsPanel(menu.getChildPanel(1));

    // Enable or disable some options depending on the game mode.
    if (isOnline()) {
      menu.setItemEnabled(39, false);
      menu.setItemEnabled(38, false);
      menu.setItemEnabled(37, false);
      menu.setItemEnabled(9, board.isSeated(board.activeSeat));
      menu.setItemEnabled(8, false);
      menu.setItemEnabled(5, false);
    } else {
      // Offline, item 37 stays enabled unless the table status is 2; online it is always disabled.
      menu.setItemEnabled(37, board.tableStatus != 2);
      menu.setItemEnabled(5, false);
      menu.setItemEnabled(30, false);
      menu.setItemEnabled(7, false);
      menu.setItemEnabled(9, false);
      menu.setItemEnabled(8, false);
      menu.setItemEnabled(33, false);
    }

    // setState(0) needs menuBar, listView and menu to exist, so it must run after they are built
    // above.
    setState(0);

    // Finish initialization.
    if (!session.online) {
      hud.setState(0);
      return;
    }
    if (board.isObserving()) {
      hud.setState(0);
      return;
    }
    if (board.isSittingOut()) {
      // A sitting-out player with no bet on the table is offered a buy-in. Otherwise the HUD goes
      // to state 8.
      if (board.seats[board.activeSeat].bet == 0L) {
        showBuyInDialog(false);
        return;
      }
      hud.setState(8);
      return;
    }
    if (board.isHintAvailable()) {
      if (session.isWatching()) {
        setState(4);
        return;
      }
      setState(2);
      // The cursor must not rest on a skipped seat when selection begins.
      if (board.isSkipped(board.cursor)) {
        board.moveCursorNext();
      }
      hud.setState(20);
      return;
    }
    if (!board.isHintAvailable()) {
      if (session.isHeadsUp()) {
        setState(4);
      } else if (!session.isWatching()) {
        setState(2);
      }

      promptNewPlayer();

      // rejoining is cleared only when no hint is available.
      session.rejoining = false;
    }
  }

  public final void pointerPressed(final int x, final int y) {
    getWidgetAt(x, y).pointerPressed(x, y);
  }

  public final void pointerReleased(final int x, final int y) {
    getWidgetAt(x, y).pointerReleased(x, y);
  }

  public final void pointerDragged(final int x, final int y) {
    getWidgetAt(x, y).pointerDragged(x, y);
  }

  /**
   * Item 5 is enabled only while locked and seated. Unlocking also clears card highlights.
   */
  public final void updateHoldItem(final boolean isLocked) {
    menu.setItemEnabled(5, isLocked
        && board.isSeated(board.activeSeat));

    if (!isLocked) {
      renderer.clearHighlights();
    }
  }

  public final Hud getHud() {
    return hud;
  }

  public final boolean isMenuOpen() {
    return menu.isOpen();
  }

  /** Handles all pending packets and finishes running animations. */
  public final void dispose2() {
    // Drains the whole packet queue without animating. Each packet is recycled after handling, so
    // it must not be used once recycle returns.
    for (Packet p = host.nextPacket(); p != null; p = host.nextPacket()) {
      handlePacket(p, false);
      Packet.recycle(p);
    }

    renderer.finishAnimations();
    hud.needsUpdate = true;
    hud.lastTick = System.currentTimeMillis();
  }

  public void update(final boolean includeAltics) {
    // Process pending network packets.
    if (!renderer.isAnimating()) {
      // Fast devices with the menu open drain the whole queue in one frame. Otherwise at most one
      // packet is handled per update.
      if (settings.isFastDevice() && menu.isOpen()) {
        Packet packet;

        while ((packet = host.nextPacket()) != null) {
          handlePacket(packet, includeAltics);

          // Clean up the packet for re-use later.
          Packet.recycle(packet);

          renderer.invalidate();
        }
      } else {
        final Packet packet = host.nextPacket();

        if (packet != null) {
          handlePacket(packet, includeAltics);

          // Clean up the packet for re-use later.
          Packet.recycle(packet);

          renderer.invalidate();
        }
      }
    }

    renderer.update();

    // Advance the HUD timers.
    final long currentTimeMillis = System.currentTimeMillis();
    // Clamped to at least 1 ms so the timers always advance, even when the clock has not ticked or
    // goes backwards.
    final long elapsed = Math.max(1L, currentTimeMillis - hud.lastTick);
    hud.lastTick = currentTimeMillis;

    final TimedMessage message = hud.timedMessage;
    if (message.listener != null && message.remaining >= 0L) {
      // remaining is -1 once the timeout fires. The >= 0 check above makes onTimeout fire only
      // once per show.
      message.remaining -= elapsed;
      if (message.remaining < 0L) {
        message.remaining = -1L;
        message.listener.onTimeout();
      }
    }

    if (hud.owner.state == 1) {
      if (hud.scrollLimit > Layout.scrollStart) {
        // The text scrolls at 50 px per second. Example: 200 ms elapsed moves it 10 px. Once the
        // offset passes scrollLimit it wraps back to scrollStart.
        hud.scrollOffset = (int) (hud.scrollOffset - elapsed * 50L / 1000L);
        if (Math.abs(hud.scrollOffset) > hud.scrollLimit) {
          hud.scrollOffset = Layout.scrollStart;
        }
      }
      hud.needsRepaint = true;
    }

    if (hud.state == 4 || hud.board.actionPending) {
      hud.needsUpdate = true;
    }

    if (hud.needsUpdate) {
      hud.needsUpdate = false;
      hud.needsRepaint = true;

      if (hud.board.actionPending
          && (hud.owner.isOnline() || hud.host.getPreferences().values[3])) {
        if (currentTimeMillis - hud.spinStart < hud.spinDuration) {
          // Maps the elapsed time onto 0 to -359 degrees. Example: spinDuration 3600 ms gives 10
          // ms per degree, so 900 ms elapsed gives -90. A spinDuration under 360 makes the divisor
          // 0 and throws ArithmeticException.
          hud.spinAngle = -(int) ((currentTimeMillis - hud.spinStart)
              / (hud.spinDuration / 360L));
          // Returning here keeps actionPending set until the spin has run its full duration.
          return;
        }
        hud.board.actionPending = false;
        hud.setState(0);
        hud.needsRepaint = true;
      }
    }
  }

  public final void paint() {
    // In state 2 the list is refreshed from the board before the widgets are painted.
    switch (state) {
      case 2:
        listView.update(board);
        break;

      default:
        break;
    }

    switch (state) {
      case 2:
        break;

      // State 4 paints only a solid background under the widgets, with no table or HUD.
      case 4:
        graphics.setColor(ColorPalette.colors[2]);
        graphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
        break;

      default:
        renderer.paint(state);
        hud.paint();
        break;
    }

    super.paintWidgets(graphics);
  }

  /**
   * Displays the buy-in dialog.
   */
  private void showBuyInDialog(final boolean allin) {
    if (alertBox == null && infoBar == null && allin) {
      board.raiseMode = 0;
    }

    board.inputLocked = false;

    final long previous = board.getChips(board.activeSeat);
    final long remainingFunds = board.bankroll - previous;
    final long blind = board.minBuyIn;
    final long min = board.maxBuyIn;
    // Bounds of the buy-in slider. For a top-up (allin false) with previous 300 and minBuyIn 1000,
    // less is 700. With previous 0 or above minBuyIn, less is minBuyIn or 0. When allin is true,
    // less is 0 whenever maxBuyIn is below minBuyIn.
    long less = allin ? min < blind ? 0L : blind : previous < blind ? blind
        - previous
        : previous > 0L ? 0L : blind;
    // The upper bound is the bankroll left after the current stack, capped at maxBuyIn and never
    // below less. Example: bankroll 5000, stack 300, maxBuyIn 2000 gives remainingFunds 4700 and
    // more 2000. When allin is true and less is 0, more is 0 too.
    long more = allin ? less == 0L ? 0L : remainingFunds < less ? less
        : min < remainingFunds ? min : remainingFunds
        : remainingFunds < less ? less
            : min < remainingFunds ? min : remainingFunds;

    // If the player cannot afford the minimum on a top-up, the alert (id 23) replaces the slider
    // dialog. An all-in request skips this check.
    if (more < less && !allin) {
      alertBox.setText(Strings.messages[4]);
      alertBox.setSecondText(Strings.labels[134]);
      host.showDialog(alertBox, this, 23);
      return;
    }

    final boolean isCall = less > 0L;
    String text;
    // infoBar.inputBuffer is reused as scratch space for each amount. It must be cleared before
    // every appendMoney, or the formatted values run together.
    infoBar.inputBuffer.setLength(0);
    Formatter.appendMoney(more, infoBar.inputBuffer);
    final String moreFormatted = infoBar.inputBuffer.toString();
    // The prompt text depends on the case. A first buy-in lists min, less and more; a top-up that
    // needs a call lists min, previous, less and more; any other case lists min, previous and
    // more.
    if (previous == 0L) {
      infoBar.inputBuffer.setLength(0);
      Formatter.appendMoney(min, infoBar.inputBuffer);
      final String minFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      Formatter.appendMoney(less, infoBar.inputBuffer);
      text = Formatter.format(
          Strings.messages[65],
          new String[] { minFormatted,
              infoBar.inputBuffer.toString(), moreFormatted }).toString();
    } else if (isCall) {
      infoBar.inputBuffer.setLength(0);
      Formatter.appendMoney(min, infoBar.inputBuffer);
      final String minFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      Formatter.appendMoney(previous, infoBar.inputBuffer);
      final String prevFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      Formatter.appendMoney(less, infoBar.inputBuffer);
      final String lessFormatted = infoBar.inputBuffer.toString();
      text = Formatter.format(
          Strings.messages[1],
          new String[] { minFormatted, prevFormatted,
              lessFormatted, moreFormatted }).toString();
    } else {
      infoBar.inputBuffer.setLength(0);
      Formatter.appendMoney(min, infoBar.inputBuffer);
      final String minFormatted = infoBar.inputBuffer.toString();
      infoBar.inputBuffer.setLength(0);
      Formatter.appendMoney(previous, infoBar.inputBuffer);
      final String prevFormatted = infoBar.inputBuffer.toString();
      text = Formatter.format(
          Strings.messages[0],
          new String[] { minFormatted, prevFormatted,
              moreFormatted }).toString();
    }
    infoBar.setText(text);

    TextFieldItem viewInfo = infoBar;
    final long potTotal = board.buyInStep;

    // The slider is static state on Board, shared with onDialogAccept and onDialogCancel, which
    // read it back with dialog id 21.
    Board.setSprite(AppGraphics.wizGfx, 10, 11);
    Board.configure(new long[] { less, more },
        more, Bounds.sliderLeft,
        Bounds.sliderTop, Bounds.sliderWidth,
        Bounds.sliderHeight, ColorPalette.colors[17],
        ColorPalette.colors[1], ColorPalette.colors[17],
        true);
    // buyInStep is narrowed to int, so a step above Integer.MAX_VALUE would wrap.
    Board.setStep((int) potTotal);
    Board.setFocus(0);

    viewInfo.setFirstText(Strings.labels[134]);
    viewInfo.setSecondText(Strings.labels[6]);
    host.showDialog(infoBar, this, 21);
  }

  public final void cancelBuyIn() {
    host.closeDialog();

    if (board.getChips(board.activeSeat) == 0L) {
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
    // The fields are nulled, so any later update, paint or key call on this screen throws
    // NullPointerException.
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
    switch (packet.type) {
      case 1:
        if (packet.getStatus() == 0) {
          board.reset();

          host.applyAutoHold(host.getPreferences().isAutoHold());

          applyCardStyle(host.getPreferences().values[5]);

          if (host.getSession().isHeadsUp()) {
            // In heads-up play, the player's seat is view slot 0 and the duel seat, if one exists,
            // is slot 1.
            FastRenderer.assignSeat(board.getPlayerSeat(), (byte) 0);

            if (board.getDuelSeat() >= 0) {
              FastRenderer.assignSeat(board.getDuelSeat(), (byte) 1);
            }
          }
          hud.setState(13);

          board.setJoined(true);
          board.beginHand();
          return;
        }
        // Any status other than 0 on packet type 1 opens the all-in buy-in dialog.
        showBuyInDialog(true);
        return;

      case 2:
        switch (packet.getStatus()) {
          case 0:
            board.reset();
            hud.setState(13);

            if (!board.isStarted()) {
              board.setJoined(true);
              applyAutoPost(host.getPreferences().isAutoPost());
            }
            break;

          case 1:
            if (!board.isObserving()) {
              showBuyInDialog(false);
            }
            break;

          default:
            break;
        }

        hud.refresh();
        return;

      case 4:
        if (packet.getSeat() == board.getPlayerSeat()) {
          if (isOnline()) {
            if (host.getDialog() == infoBar) {
              host.closeDialog();
            }

            menu.setItemEnabled(5, host.getPreferences().isAutoHold());
            menu.setItemEnabled(9, true);
            menu.setItemEnabled(8, false);
          }

          board.setJoined(false);

          hud.setState(15);
        }

        // Runs for every seat, including the player's own seat after the handling above.
        board.seats[packet.getSeat()].state = 4;
        return;

      case 5:
        board.currentTurn = packet.getSeat();
        return;

      case 6: {
        if (host.getSession().tournament) {
          host.getStatistics().tournamentGames++;
        } else {
          host.getStatistics().cashGames++;
        }
        // Per-hand bookkeeping is reset at the start of every hand. startTime collects paid-out
        // pot amounts and timeUp marks when they cover the total pot.
        cleared = false;
        hintFlag = false;
        lastIndex = -1;
        hasReported = false;
        // The stack at hand start, for the comparison in handleWin.
        elapsedTime = board.getChips(board.getPlayerSeat());
        startTime = 0L;
        timeUp = false;
        hintUsed = false;

        final String tableName = packet.getText();
        board.clearHand();
        board.tableName = tableName;
        board.playing = true;

        renderer.showMessage(packet.getText(), Resources.secondaryFont, true);
        return;
      }

      case 8:
        handleBet(packet);
        return;

      case 9:
        if (!packet.stillPlaying) {
          board.playing = false;
        }
        inputHandler.playSound(6);
        board.applyUpdate(packet.data, packet.getSeat());
        hud.refresh();
        return;

      case 10:
        return;

      case 11:
        board.amountToCall = packet.amountToCall;
        board.maxBet = packet.maxBet;
        board.minRaise = packet.minRaise;

        inputHandler.playSound(0);

        board.turnTime = packet.turnTime;

        hud.startCountdown(packet.getTimestamp(),
            host.getTurnTime(isOnline()));
        return;

      case 12:
        if (includeAltics) {
          renderer.shuffle();
          return;
        }
        board.skipAnimation();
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
        renderer.showHandInfo(packet.handInfo);
        return;

      case 19:
        showConfirmDialog(Strings.messages[60], 301);
        hud.restartCountdown(packet.getTimestamp(),
            host.getTurnTime(isOnline()));
        return;

      case 20:
        handleSeatTaken(packet);
        return;

      case 21:
        board.lastBet = packet.getAmount();
        return;

      case 23:
        handleTurnEnd(packet);
        return;

      case 24:
        handleBet(packet);
        return;

      case 25:
        board.setChips(packet.getSeat(), packet.getAmount());

        if (packet.getSeat() == board.getPlayerSeat()) {
          hud.refresh();
          return;
        }
        break;

      case 26:
        if (hud.getState() != 0) {
          inputHandler.playSound(0);
          return;
        }
        break;

      case 27:
        board.addBlind(packet.getSeat(), packet.getAmount());
        return;

      case 28:
        if (packet.getSeat() == board.getPlayerSeat()) {
          hud.setState(12);

          board.actionPending = false;
          return;
        }
        break;

      case 31: {
        final int seat = packet.getSeat();
        int rank = packet.rank;
        // The rank is shifted down by 2. It becomes -1, meaning none, if it goes negative or the
        // fifth board card is not yet dealt.
        rank -= 2;
        if (rank < 0 || board.getBoardCard(4) < 0) {
          rank = -1;
        }
        board.seats[seat].handRank = rank;
        return;
      }

      case 32:
        board.clearHand();
        renderer.invalidate();
        hud.setState(0);
        hud.refresh();
        return;

      case 33: {
        final int seat = packet.getSeat();
        final long amount = packet.getAmount();
        // Moves the amount from the pot back onto the seat's bet. Neither value is checked for
        // going negative.
        board.pot -= amount;
        board.seats[seat].bet += amount;
        return;
      }

      case 34:
        board.highlightedSeat = packet.getSeat();
        hud.refresh();
        renderer.invalidate();
        return;

      case 35:
        // The hand category is only evaluated after street 1. It uses the street + 1 cards known
        // so far and keeps the bits above 20.
        if (board.getStreet() > 1) {
          final int[] holeCards = new int[2];
          for (int i = 0; i < holeCards.length; i++) {
            holeCards[i] = board.getHoleCard(i);
          }
          board.handCategory = DeviceProfile.evaluate(holeCards,
              board.communityCards, board.getStreet() + 1) >> 20;

          // Small screens have no space to display the hand name.
          if (screen.getWidth() != 128 && board.getHandRank() >= 0) {
            renderer.showMessage(DeviceProfile.getHandName(board.getHandRank(), true),
                Resources.defaultFont, false);
          }
        }

        hud.setFlash(true);
        hud.setState(0);
        return;

      case 36:
        if (packet.getStatus() == 0) {
          host.getSession().rejoining = false;

          if (isOnline()) {
            board.takeSeat(packet.getSeat());
            hud.restartCountdown(packet.getTimestamp(),
                host.getTurnTime(true));

            showBuyInDialog(true);
          } else {
            board.takeSeat(board.getDefaultSeat());
          }

          setState(0);
          return;
        }

        board.cancelSelection();

        if (host.getSession().isWatching()) {
          if (host.getSession().isFinished()) {
            host.getLobby().open();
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

        if (board.isSelecting()) {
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
        if (packet.getStatus() != 0) {
          hud.setState(8);
          board.setJoined(false);
          return;
        }
        break;

      case 39:
        if (!board.isSittingOut()) {
          host.closeDialog();
          board.leaving = true;
          host.getSession().leaveRequested = true;
          stopGame();
          host.getSession().leftTable = true;
          hud.showMessage(Strings.messages[41]);
          hud.refresh();
          return;
        }
        break;

      case 40:
        if (packet.getStatus() == 0) {
          board.processLeave();

          if (board.leaving) {
            stopGame();

            if (host.getSession().autoRejoin) {
              hud.showMessage(Strings.messages[41]);
            } else {
              hud.showMessage(Strings.messages[42]);
            }
            hud.refresh();
            return;
          }
        }
        break;

      case 41:
        if (packet.getStatus() == 1) {
          return;
        }
        break;

      case 42:
        onTableClosed();
        return;

      case 43:
        alertBox.setText(Strings.messages[38]);
        alertBox.setSecondText(Strings.labels[134]);
        host.showDialog(alertBox, this, 22);
        return;

      case 44:
        onSeatReady(packet.getSeat());
        return;

      case 45:
        if (packet.getStatus() == 0) {
          hud.clearMessage();
        }
        break;

      default:
        break;
    }
  }

  private void handleBet(final Packet packet) {
    final int state = packet.seat;
    final long bits = packet.amount;
    final long readIn = packet.blind;
    hud.needsRepaint = true;

    renderer.clearTimer(state);

    hud.setFlash(false);

    // Before street 1, bets and blinds are simply added. A seat at 0 chips is marked all-in (seat
    // state 2).
    if (board.getStreet() < 1) {
      if (bits > 0L
              && board.getCurrentBet() > 0L
              && state == board.activeSeat) {
        hud.setFlash(true);
      }

      hud.setState(0);

      if (bits > 0L) {
        board.addBet(state, bits);
      }

      if (readIn > 0L) {
        board.addBlind(state, readIn);
      }

      if (board.getChips(state) == 0L) {
        if (state == board.activeSeat) {
          hud.setState(0);
        }

        renderer.setSeatState(state, 2);
        return;
      }
    } else {
      if (state != board.activeSeat) {
        hud.setState(0);

        if (state == board.trackedSeat) {
          ((FastRenderer) renderer).updateOpponent();
        }
      } else {
        hud.setFlash(true);
      }

      // The seat state is 5 when there is no current bet and 3 otherwise.
      if (board.getCurrentBet() == 0L) {
        renderer.setSeatState(state, 5);
      } else {
        renderer.setSeatState(state, 3);
      }

      board.addBet(state, bits);
      inputHandler.playSound(5);

      // A seat that went all-in has its bet folded back into chips and is then marked busted.
      if (board.getChips(state) == 0L) {
        final PointerState seat = board.seats[state];
        seat.chips += seat.bet;
        seat.bet = 0L;
        board.markBusted(state);

        if (state == board.activeSeat) {
          hud.setState(0);
        }

        renderer.setSeatState(state, 2);
      }
    }
  }

  private void handlePlayerLeft(final Packet packet) {
    final int state = packet.seat;

    if (isOnline()) {
      // Another seat leaving clears it. If the button seat or the active seat leaves while not
      // already leaving, the screen returns to the lobby.
      if (state != board.buttonSeat
              && state != board.activeSeat) {
        board.clearSeat(state);

        switch (this.state) {
          case 2:
            if (hud.state == 11 && board.isHintAvailable()) {
              board.cursor = state;
              hud.setState(20);
            }
            break;

          default:
            if (board.needsReset()) {
              board.resetSelection();
              board.resetCards();
              renderer.revealCards();
            }
            break;
        }

        renderer.invalidate();

        hud.needsRepaint = true;
        return;
      }
      if (!board.leaving) {
        host.returnToLobby();
        return;
      }
    } else {
      // Offline, the active player leaving ends the game.
      if (state == board.activeSeat) {
        host.exitGame();
        return;
      }
      board.clearSeat(state);
    }
  }

  private void handleWin(final Packet packet, boolean includeAltics) {
    board.highlightedSeat = -1;

    final int state = packet.seat;
    final int card = board.seats[state].handRank;
    final long potAmount = packet.amount;
    boolean used = packet.usedHint;

    if (!hintUsed && used) {
      hintUsed = used;
    }

    // A seat of -1 is allowed. It adds to the distributed total but is not credited to any seat
    // and would index out of range below.
    if (state != -1) {
      board.seats[state].won += potAmount;
    }

    // startTime is the running sum of pots paid out this hand. The results are processed only once
    // it reaches the total pot.
    startTime += potAmount;

    if (startTime >= board.getTotalPot()) {
      timeUp = true;
    }

    if (state == board.activeSeat) {
      cleared = true;
    }

    if (timeUp) {
      closeResultDialog();

      // hintFlag is set when the player won a pot and the final stack plus winnings plus lastBet
      // exceeds the stack at hand start.
      if (board.isSeated(board.activeSeat)
              && elapsedTime < board.getChips(board.activeSeat)
              + board.getWinnings(board.activeSeat)
              + board.lastBet && cleared) {
        hintFlag = true;
        inputHandler.playSound(3);
      }

      // hasReported keeps recordHand to once per hand; handleFold may already have set it.
      if (!hasReported) {
        recordHand();
        hasReported = true;
      }

      for (int i = 0; i < 10; i++) {
        if (board.getWinnings(i) > 0L) {
          if (includeAltics) {
            renderer.highlightWinner(i);
            renderer.collectPot(i);
            renderer.animateChips(i, board.getWinnings(i));
          } else {
            // Without animation the winnings are cleared at once instead of being animated.
            board.clearWinnings();
          }
        }
      }

      // Show message.
      messageBuffer.setLength(0);
      Formatter.appendMoney(potAmount, messageBuffer);

      final String valueFormatted = messageBuffer.toString();

      messageBuffer.setLength(0);

      // A hand rank of -1 means there was no showdown, so only the winner and the amount are
      // shown.
      if (card == -1) {
        if (state == board.activeSeat) {
          messageBuffer.append((Object) Formatter.format(Strings.messages[48],
              new String[] { Strings.labels[116], valueFormatted }));
        } else {
          messageBuffer.append((Object) Formatter.format(Strings.messages[49],
              new String[] { board.getPlayerName(state), valueFormatted }));
        }
      } else if (hintUsed) {
        messageBuffer.append(Strings.messages[72]);
      } else if (board.communityCards[4] >= 0
              && board.getCard(state, 1) >= 0) {
        // Show hand ranking.
        if (state == board.activeSeat) {
          messageBuffer.append((Object) Formatter.format(Strings.messages[51],
              new String[] { Strings.labels[116], valueFormatted,
                  DeviceProfile.getHandName(card, false) }));
        } else {
          messageBuffer.append((Object) Formatter.format(Strings.messages[50],
              new String[] { board.getPlayerName(state), valueFormatted,
                  DeviceProfile.getHandName(card, false) }));
        }

        final int[] handValues = { board.getCard(state, 0),
            board.getCard(state, 1) };
        final int[] communityCards = board.communityCards;
        final byte[] cardStack = DeviceProfile.getBestCards(handValues,
            communityCards, DeviceProfile.evaluate(handValues, communityCards, 5));

        // Highlight the community cards that are part of the best hand.
        for (int i = 0; i < 5; i++) {
          boolean contains = false;

          for (int j = 0; j < 5; j++) {
            // Compares int card codes with the byte values returned by getBestCards. This only
            // matches while card codes fit in a signed byte.
            contains |= communityCards[i] == cardStack[j];
          }

          board.boardHighlights[i] = contains;
        }

        // Every other seat's hole cards are unhighlighted; only the winner's cards in the best
        // five stay lit.
        for (int i = 0; i < 2; i++) {
          // Highlight the winner's cards only.
          for (int j = 0; j < 10; j++) {
            if (j == state) {
              boolean contains = false;
              for (int k = 0; k < 5; k++) {
                contains |= handValues[i] == cardStack[k];
              }
              board.setCardHighlight(state, i, contains);
            } else {
              board.setCardHighlight(j, i, false);
            }
          }
        }
      }

      final String message = messageBuffer.toString();
      if (hud.canShowMessage()) {
        hud.timedMessage.show(message, 5000L);
        hud.setState(18);
      }
      board.endHand();

      // Save the hand history.
      final StringBuffer history;
      // historyPending makes the history save only once. The end marker is appended only if the
      // log is still open.
      if (board.historyPending) {
        board.historyPending = false;

        if (!board.logClosed) {
          board.handHistory.append(Strings.messages[31]);
        }
        history = board.handHistory;
      } else {
        history = null;
      }

      if (history != null) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        final String[] commands = formatter.getRecentActions();

        try {
          dos.writeUTF(history.toString());

          // Always writes exactly 20 action entries, using "-" for empty ones, so a reader can
          // rely on a fixed count. This needs getRecentActions to return at least 20 entries.
          for (int i = 0; i < 20; i++) {
            if (commands[i] != null) {
              dos.writeUTF(commands[i]);
            } else {
              dos.writeUTF("-");
            }
          }
        } catch (IOException e) {
          e.printStackTrace();
        }

        formatter.storage.write("HAND_HISTORY", baos.toByteArray());
      }
    }
  }

  private void onSeatReady(final int seat) {
    board.seats[seat].state = 2;

    // While choosing a seat, a seat becoming ready may move the cursor or prompt for a new table.
    if (state == 2 && seat != board.buttonSeat) {
      checkWaitingPlayers(seat);
    }

    renderer.invalidate();

    hud.needsRepaint = true;
  }

  /** Closes the result dialog if it is showing. */
  protected final void closeResultDialog() {
    final TextFieldItem tooltips = host.getDialog();
    if (tooltips != null && tooltips.id == 304) {
      host.closeDialog();
    }
  }

  private void handleReturnedBet(final Packet packet) {
    final int state = packet.seat;
    final long potAmount = packet.amount;
    renderer.clearTimer(state);
    final PointerState seat = board.seats[state];
    // The returned amount moves from the seat's bet back to its chips.
    seat.chips += potAmount;
    seat.bet -= potAmount;
    inputHandler.playSound(1);
    if (board.getChips(state) == 0L) {
      renderer.setSeatState(state, 2);
    } else {
      renderer.setSeatState(state, 4);
    }
    if (state == board.trackedSeat) {
      ((FastRenderer) renderer).updateOpponent();
    }
  }

  private void handleSitOut(final Packet packet) {
    final int state = packet.seat;
    renderer.clearTimer(state);
    inputHandler.playSound(4);
    if (state == board.activeSeat) {
      TextFieldItem dialog = host.getDialog();
      boolean visible = false;
      // The turn dialog (id 302) or HUD state 12 is closed when the player sits out.
      if (dialog != null && dialog instanceof Button) {
        visible = ((Button) dialog).id == 302;
      }
      if (visible || hud.state == 12) {
        host.closeDialog();
      }
    } else if (state == board.trackedSeat) {
      ((FastRenderer) renderer).removeOpponent();
    }
    renderer.setSeatState(state, 1);
  }

  private void handleFold(final Packet packet) {
    final int state;
    if ((state = packet.seat) == board.activeSeat) {
      lastIndex = board.getStreet();
      recordHand();

      hasReported = true;

      renderer.revealCards();
    }
    renderer.clearTimer(state);

    final PointerState seat = board.seats[state];
    final boolean focused = state == board.activeSeat;

    // The player's own folded cards are hidden but kept. An opponent's cards are set to -2,
    // meaning unknown.
    for (int i = 0; i < 2; i++) {
      if (focused) {
        seat.cardsShown[i] = false;
      } else {
        seat.cards[i] = -2;
      }
    }
    inputHandler.playSound(2);
    if (state != board.activeSeat && state == board.trackedSeat) {
      ((FastRenderer) renderer).revealOpponent();
    }
    renderer.setSeatState(state, 0);
  }

  /**
   * Seats a player that joined the table.
   */
  private void handleSeatTaken(final Packet packet) {
    final long d_4 = packet.userId;
    final int state = packet.seat;
    final String cardStack = packet.playerName;
    // Only other users' joins update the seat selection or the heads-up tracking. The seat itself
    // is always filled.
    final boolean i = d_4 != host.getSession().userId;

    if (i) {
      if (this.state == 2) {
        checkWaitingPlayers(state);
      } else if (host.getSession().isHeadsUp()) {
        board.trackedSeat = state;
        FastRenderer.assignSeat(state, (byte) 1);
      }
    }

    board.seatPlayer(state, cardStack, packet.amount, packet.rating,
        packet.avatar);
  }

  private void handleTurnEnd(final Packet packet) {
    final int state;
    if ((state = packet.seat) == board.activeSeat) {
      if (board.leaving) {
        leave();
      } else {
        if (isOnline()) {
          // Every dialog except the buy-in bar is closed at turn end.
          if (host.getDialog() != infoBar) {
            host.closeDialog();
          }
          board.actionPending = false;

          menu.setItemEnabled(5, false);
          menu.setItemEnabled(9, false);

          if (board.getChips(state) > 0L) {
            menu.setItemEnabled(8, true);
          } else {
            menu.setItemEnabled(8, false);
          }
        }

        // Online, a player with no chips is reset and offered a buy-in, using the initial minimum
        // again.
        if (board.getChips(state) == 0L) {
          if (isOnline()) {
            board.resetCards();
            board.resetSelection();
            board.minBuyIn = board.initialMinBuyIn;
            showBuyInDialog(false);
          } else {
            hud.setState(0);
          }
        } else {
          hud.setState(8);

          // confirmed is set by menu item 7. It makes the buy-in dialog open after standing up.
          if (confirmed) {
            confirmed = false;
            showBuyInDialog(false);
          }
        }
      }
    }

    board.endTurn(state);
  }

  private void checkWaitingPlayers(final int state) {
    if (board.cursor == state) {
      board.moveCursorNext();
    }

    if (!board.isHintAvailable() && hud.state != 11) {
      promptNewPlayer();
    }
  }

  private void promptNewPlayer() {
    hud.setState(11);
    showConfirmDialog(Strings.messages[66], 303);
  }

  public final boolean isOnline() {
    return host.getSession().online;
  }

  public abstract void onSeatSelected(final int i);

  public abstract void initialize();

  public abstract void exitOffline();

  public abstract void applyAutoPost(final boolean forward);

  public abstract void standUp();

  public abstract void leave();

  public abstract void sendChat(final String summary);

  public abstract void stopGame();

  public abstract void buyIn(final long recvTime);

  public abstract void bet(final long initialTime);

  public abstract void selectAction(final int decrementSeconds);

  public abstract void confirmRebuy(final boolean cancelled);

  public abstract void applyCardStyle(final boolean lock);

  public abstract void dismissAction();

  public abstract void applyVibration(final boolean sessionOngoing);

  public abstract void onTableClosed();

  public final void handleKey(int key) {
    switch (state) {
      case 0:
        // HUD state 11 in table state 0 means the table-change prompt was pending, so any key
        // stops the game.
        if (hud.state == 11) {
          stopGame();

          if (host.getSession().autoRejoin) {
            hud.showMessage(Strings.messages[41]);
          } else {
            hud.showMessage(Strings.messages[42]);
          }
        }

        if (menu.isOpen()) {
          // Key 21 with the menu open only repaints here. The menu itself handles it further down.
          if (key == 21 && !board.inputLocked) {
            renderer.invalidate();
            hud.needsRepaint = true;
            return;
          }
        } else {
          // Open the menu.
          if (key == 20 && !board.inputLocked) {
            menu.resetSelection();
            menu.setOpen(true);
            host.showMenu(menu);
            renderer.invalidate();
            hud.needsRepaint = true;
            return;
          }
        }

        if (menu.isOpen()) {
          menu.handleKey(key);
          renderer.invalidate();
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
          stopGame();
          hud.showMessage(Strings.messages[42]);
        }

        if (!board.isSelecting() && !board.animating) {
          switch (key) {
            case 2:
            case 52:
              // Always true here because of the check above, so the cancelSelection branch below
              // is never reached.
              if (!board.isSelecting()) {
                board.cursor--;

                // Wrap around when stepping beyond the first seat.
                if (board.cursor < 0) {
                  // Seats are 0 to 9, so stepping back from 0 wraps to 9. This loops forever if
                  // every seat is skipped.
                  board.cursor = 9;
                }

                while (board.isSkipped(board.cursor)) {
                  board.cursor--;

                  if (board.cursor < 0) {
                    board.cursor = 9;
                  }
                }
                break;
              }
              board.cancelSelection();
              break;

            case 5:
            case 54:
              board.moveCursorNext();
              break;

            case 8:
            case 20:
            case 53:
              hud.setState(22);
              onSeatSelected(board.cursor);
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
    hud.needsUpdate = true;
    // The HUD keys are handled after the screen keys for every state. The label lets nested cases
    // leave the whole switch.
    hudKeys: switch (hud.owner.state) {
      case 0:
        switch (hud.state) {
          case 4: {
            final CardSlot progressBar = hud.progressBar;
            final GameState game = hud.host.getGameState();

            switch (progressBar.mode) {
              case 1:
                switch (key) {
                  case 1:
                  case 50:
                    if (progressBar.vertical) {
                      game.previousOption();
                      CardSlot.updateSlider(game);
                      break hudKeys;
                    }
                    break;

                  case 2:
                  case 52:
                    if (!progressBar.vertical) {
                      game.previousOption();
                      CardSlot.updateSlider(game);
                      break hudKeys;
                    }
                    // falls through

                  case 5:
                  case 54:
                    if (progressBar.vertical) {
                      if (CardSlot.isEditing(game)) {
                        Board.handleKey(key);
                      }
                      break hudKeys;
                    }
                    game.nextOption();
                    CardSlot.updateSlider(game);
                    break hudKeys;

                  case 6:
                  case 56:
                    break;

                  case 8:
                  case 53:
                    game.inputLocked = false;

                    // betMode 2 with nothing to call asks for confirmation (dialog 302) before
                    // acting.
                    if (game.betMode == 2) {
                      if (game.amountToCall == 0L) {
                        progressBar.screen.showConfirmDialog(Strings.messages[7], 302);
                        break hudKeys;
                      }
                      progressBar.screen.selectAction(1);
                      progressBar.setRaising(true);
                    } else if (game.betMode == 1) {
                      progressBar.screen.selectAction(2);
                    } else {
                      if (game.betMode != 0) {
                        break hudKeys;
                      }
                      // bettingType 0 always bets maxBet. Otherwise the slider value is sent as is
                      // when it equals all-in, and minus the call amount when it does not.
                      if (game.bettingType == 0) {
                        progressBar.screen.bet(game.maxBet);
                      } else if (game.getAllInAmount() == Board.getValue()) {
                        progressBar.screen.bet(Board.getValue());
                      } else {
                        progressBar.screen.bet(Board.getValue() - game.amountToCall);
                      }
                    }
                    progressBar.submit(game);
                    break hudKeys;

                  case 21:
                    if (CardSlot.isReady(game)) {
                      Board.setFocus(1);
                      progressBar.mode = 2;
                    }
                    break hudKeys;

                  case 49:
                    progressBar.stats.callPresses++;
                    progressBar.screen.selectAction(2);
                    progressBar.submit(game);
                    break hudKeys;

                  case 51:
                    if (game.bettingType == 0) {
                      if (game.getRound() == 3) {
                        progressBar.stats.allInPresses++;
                        progressBar.screen.bet(game.maxBet);
                        progressBar.submit(game);
                      }
                      break hudKeys;
                    }

                    if (game.getRound() == 3) {
                      progressBar.stats.raisePresses++;
                      game.betMode = 0;
                      game.inputLocked = true;
                      Board.setFocus(1);
                      progressBar.mode = 2;
                    }
                    break hudKeys;

                  default:
                    break hudKeys;
                }

                // Up on a horizontal slider or down on either.
                if (progressBar.vertical) {
                  game.nextOption();
                  CardSlot.updateSlider(game);
                  break;
                }
                if (CardSlot.isEditing(game)) {
                  Board.handleKey(key);
                }
                break;

              case 2:
                switch (key) {
                  case 8:
                  case 20: {
                    long input;
                    // An entry outside the slider range is clamped and not submitted; the user
                    // must press again.
                    if ((input = Board.getInput()) < Board.getMin()) {
                      Board.resetToMin();
                      break;
                    }
                    if (input > Board.getMax()) {
                      Board.resetToMax();
                      break;
                    }
                    if (game.getAllInAmount() == Board.getValue()) {
                      progressBar.screen.bet(Board.getValue());
                    } else {
                      progressBar.screen.bet(Board.getValue() - game.amountToCall);
                    }
                    progressBar.submit(game);
                    break;
                  }

                  case 21:
                    Board.setFocus(0);
                    progressBar.mode = 1;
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

              if (!hud.board.sitOutRequested) {
                hud.board.sitOutRequested = true;
                hud.owner.applyAutoPost(hud.host.getPreferences().values[6]);
              }
            }
            break;

          case 12:
            if (key == 21) {
              hud.owner.dismissAction();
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
            final int start = hud.selectedIndex;
            // Visits every message once. It stops at the first non-empty one, or back at the start
            // if none are non-empty.
            while (!found) {
              if (key == 2) {
                if (hud.selectedIndex < 1) {
                  hud.selectedIndex = PokerGameScreen.chatMessages.length - 1;
                } else {
                  hud.selectedIndex--;
                }
              } else if (hud.selectedIndex >= PokerGameScreen.chatMessages.length - 1) {
                hud.selectedIndex = 0;
              } else {
                hud.selectedIndex++;
              }

              if (PokerGameScreen.chatMessages[hud.selectedIndex] != null
                  && PokerGameScreen.chatMessages[hud.selectedIndex].length() > 0) {
                found = true;
              }
              if (start == hud.selectedIndex) {
                found = true;
              }
            }
            hud.selectedMessage = PokerGameScreen.chatMessages[hud.selectedIndex];
            hud.setPreview(Resources.messageFont.layout(hud.selectedMessage, true));
            hud.setPreview(Resources.messageFont.layout(hud.selectedMessage, true));
            break;
          }

          case 8:
          case 20:
          case 53:
            hud.owner.sendChat(PokerGameScreen.chatMessages[hud.selectedIndex].toString());
            hud.host.getStatistics().messagesSent++;
            break;

          case 21:
            hud.owner.setState(0);
            hud.needsUpdate = true;
            break;

          default:
            break;
        }
        break;

      case 3:
        switch (key) {
          case 21:
            hud.owner.setState(0);
            hud.needsUpdate = true;
            break;

          default:
            break;
        }
        break;

      default:
        break;
    }

    renderer.invalidate();
    hud.needsRepaint = true;
  }

  /**
   * Handles a selected menu item.
   *
   * @param command
   *            identifier of the pressed menu item
   */
  public final void onMenuItem(final int command) {
    // Read before the switch. For toggles it is the new checked state, which is then saved into
    // preferences.
    final boolean flag = menu.isChecked(command);

    switch (command) {
      case 5:
        setState(1);
        host.getStatistics().chatOpened++;
        return;

      case 7:
        if (board.isSeated(board.activeSeat)) {
          standUp();
          confirmed = true;
          return;
        }
        showBuyInDialog(false);
        return;

      case 8:
        hud.setState(13);

        if (!board.sitOutRequested) {
          board.sitOutRequested = true;
          applyAutoPost(host.getPreferences().values[6]);
        }
        return;

      case 9:
        standUp();
        confirmed = false;
        return;

      case 10:
        if (isOnline()) {
          if (board.leaving) {
            startLeaving();
            return;
          }
          confirmLeave();
          return;
        }
        exitOffline();
        return;

      case 30:
        host.getPreferences().values[2] = flag;

        if (board.isSeated(board.activeSeat)) {
          host.applyAutoHold(flag);
          return;
        }
        break;

      case 31:
        inputHandler.setSoundEnabled(flag);

        host.getPreferences().values[0] = flag;
        return;

      case 33:
        host.getPreferences().values[5] = flag;

        applyCardStyle(flag);
        return;

      case 36:
        host.getPreferences().values[1] = flag;
        return;

      case 37:
        host.getPreferences().values[4] = flag;
        // falls through
      case 1000:
        // Items 37 and 1000 save preferences. The other toggles only change values in memory.
        host.getPreferences().save();
        return;

      case 39:
        host.getPreferences().values[3] = flag;

        applyVibration(flag);
        break;

      default:
        break;
    }
  }

  public final void closeDialogs() {
    // A null dialog with id 0 clears whatever dialog is showing.
    host.showDialog(null, null, 0);
    menu.resetSelection();
    hud.needsRepaint = true;
  }

  public final void confirmLeave() {
    if (board.hasRevealedCards()) {
      restartButton.setText(Strings.messages[45]);
    } else {
      restartButton.setText(Strings.messages[44]);
    }
    host.showDialog(restartButton, this, 305);
  }

  public final void showConfirmDialog(String string, final int type) {
    restartMessageBox.setText(string);
    host.showDialog(restartMessageBox, this, type);
  }

  public final void keyReleased(final int index) {
    if (state != 1 && state != 3) {
      if (hud.state == 4 && hud.progressBar.mode == 1) {
        Board.stopRepeat();
      }
      return;
    }
    renderer.stopScrolling();
  }

  public final void keyRepeated(final int command) {}

  private void recordHand() {
    boolean reset = true;

    for (int i = 0; i < 2; i++) {
      // A hole card of -2 means unknown. A full record needs both hole cards and at least 3 board
      // cards.
      if (this.board.getHoleCard(i) == -2) {
        reset = false;
      }
    }
    boolean showcase = true;
    int knownBoardCount = 0;

    final int[] board = this.board.communityCards;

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
        values[i] = this.board.getHoleCard(i);
      }
      final int handRank = DeviceProfile.evaluate(values, board,
          this.board.getStreet() + 1);
      final byte[] bestCards = DeviceProfile.getBestCards(values,
          board, handRank);
      saver.record(true, handRank, bestCards, isOnline(),
          hintFlag, lastIndex, host.getSession().tournament);
      return;
    }
    if (this.board.isSeated(this.board.activeSeat)) {
      // Without enough known cards, only seated players get a record, with no rank.
      saver.record(false, 0, null, isOnline(),
          hintFlag, lastIndex, host.getSession().tournament);
    }
  }

  public void onDialogAccept(final int command) {
    switch (command) {
      case 21:
        // With the typed field focused, an entry outside the range is clamped and the dialog stays
        // open.
        if (Board.getFocus() == 1) {
          if (Board.getInput() < Board.getMin()) {
            Board.resetToMin();
            break;
          }
          if (Board.getInput() > Board.getMax()) {
            Board.resetToMax();
            break;
          }
        }

        // A buy-in of 0 is treated as a cancel.
        if (Board.getValue() == 0L) {
          cancelBuyIn();
          break;
        }

        hud.setState(0);
        buyIn(Board.getValue());
        board.actionPending = false;

        if (host.getDialog() == infoBar) {
          host.closeDialog();
        }
        break;

      case 301:
        confirmRebuy(true);
        hud.setState(0);
        board.actionPending = false;
        host.closeDialog();
        break;

      case 302:
        selectAction(1);
        hud.progressBar.submit(hud.board);
        host.closeDialog();
        hud.progressBar.setRaising(true);
        break;

      case 303:
        host.joinNextTable();
        hud.setState(0);
        host.closeDialog();
        break;

      case 305:
        startLeaving();
        host.closeDialog();
        break;

      case 400:
        closeDialogs();
        break;

      default:
        break;
    }
    renderer.invalidate();
    hud.needsRepaint = true;
  }

  public void onDialogCancel(final int command) {
    // Set when the dialog has to stay open.
    boolean submittable = false;

    switch (command) {
      case 2:
        submittable = true;
        break;

      case 21: {
        final long currentCall = board.getChips(board.activeSeat);

        // Cancel while typing only clamps the entry or returns focus to the slider; it does not
        // close.
        if (Board.getFocus() == 1) {
          if (Board.getInput() < Board.getMin()) {
            Board.resetToMin();
          } else if (Board.getInput() > Board.getMax()) {
            Board.resetToMax();
          } else {
            infoBar.setSecondText(Strings.labels[6]);
            Board.setFocus(0);
          }
          submittable = true;
          break;
        }

        if (currentCall == 0L) {
          hud.setState(0);
          break;
        }
        hud.setState(8);
        break;
      }

      case 22:
        host.exitGame();
        break;

      case 301:
        hud.setState(0);
        confirmRebuy(false);
        board.actionPending = false;
        break;

      case 302:
        hud.setState(4);
        hud.progressBar.mode = 1;
        break;

      case 303:
        // Declining the next-table prompt leaves the table only in heads-up play or with
        // auto-rejoin on.
        if (!host.getSession().isHeadsUp() && !host.getSession().autoRejoin) {
          break;
        }

        host.leaveTable();
        stopGame();

        if (host.getSession().autoRejoin) {
          host.rejoin();
        }
        break;

      case 400:
        closeDialogs();
        break;

      default:
        break;
    }

    if (!submittable) {
      host.closeDialog();
    }

    renderer.invalidate();
    hud.needsRepaint = true;
  }

  private void startLeaving() {
    // leaving is set before standing up or leaving, so later turn-end and leave packets finish the
    // exit.
    menu.setItemEnabled(7, false);
    board.leaving = true;

    if (board.isSeated(board.activeSeat)) {
      standUp();
      return;
    }

    if (board.isSittingOut()) {
      leave();
      return;
    }

    stopGame();

    if (host.getSession().autoRejoin) {
      hud.showMessage(Strings.messages[41]);
      return;
    }
    hud.showMessage(Strings.messages[42]);
  }

  public final void dismissDialog() {
    host.closeDialog();
  }
}
