/*
 * Drives one table's play screen by turning queued events into changes on the shared PlayerStats,
 * the GameRenderer and the GameOverlay, and by answering keys and dialog results. tick pulls
 * events from the GameClient, one or all per call, then advances overlay timers and animations.
 * paint draws the renderer, the overlay and, while the command menu is open, the Menu. startGame
 * must run before tick, paint or handleKey, since they read the gameState and commands it sets.
 * Dialog results come back through setAlignment and setStyle, keyed by the id given to showDialog,
 * and subclasses supply the abstract on* actions. The static evaluateHand and pick_cards score a
 * seven-card hand and recover its five cards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GamePlayController
   implements ScreenListener
{
   /**
    * Input mode read by handleKey, paint and onDelay: 0 uses the command menu, 1 and 3 page a
    * scrolling view, 2 moves a cursor over ten positions, and 4 paints only a background. Changing
    * it through setMode keeps pendingInput in step.
    */
   public int mode = 0;
   private GameRenderer renderer;
   protected GameOverlay overlay;
   /**
    * Built in startGame; its item ids (5, 7, 8, 9, 30 and so on) are the same numbers handleKey
    * switches on and setEnabled toggles.
    */
   private Menu commands;
   /**
    * True while the command menu is open; paint draws the menu and handleKey routes keys to it
    * only then.
    */
   private boolean active;
   protected PlayerStats gameState;
   /**
    * Slider dialog built anew by each showResult; it is compared by identity with
    * canvas.getPanel() to decide whether to close it.
    */
   private SelectionCanvas resultPanel;
   private MenuScreen2 menu;
   private MenuScreen2 secondaryMenu;
   private BoxWidget messageBox;
   /**
    * Scratch text reused by handleEvent and cleared at its start, so each event builds its own
    * message.
    */
   private StringBuffer textBuffer = new StringBuffer(100);
   private StringBuffer messageText;
   /**
    * Guards recordResult so it runs once per hand, whether from the own showdown or from the final
    * payout; event 6 clears it.
    */
   private boolean refreshed = false;
   /**
    * Set when command 7 is chosen while the seat is still playing; handleTurnEnd then clears it
    * and opens showResult once the turn ends with chips left. Command 9 clears it without opening
    * anything.
    */
   private boolean deferredAction;
   protected Graphics graphics;
   protected GameClient canvas;
   private PlatformDetector platform;
   /**
    * SoundManager through which the handlers play numbered cues; release() releases it.
    */
   protected SoundManager hintScreen;
   /**
    * Running sum of the win amounts in the current hand; handleWin compares it with the total pot
    * to find the last payout. Event 6 resets it to 0.
    */
   private long lastTickTime = 0L;
   /**
    * Own stack at the start of the hand, compared after the hand with stack plus winnings plus
    * jackpot to set flagged.
    */
   private long lastBalance = 0L;
   private boolean handEnded = false;
   /**
    * Latches true once any win event in the hand is marked split; event 6 clears it.
    */
   protected boolean hasSplit = false;
   private StringBuffer tempBuffer = new StringBuffer(0);
   /**
    * Receives each finished hand's history in handleWin, and command 53 shows it.
    */
   private HandHistoryStore screenSwitcher;
   /**
    * Destination of recordResult's per-hand record.
    */
   private HighScores soundPlayer;
   /**
    * Street at which the own seat showed down (set in handleShowdown), or -1; passed on in the
    * score record.
    */
   private int lastSelection = -1;
   /**
    * True when the own seat ended the hand above lastBalance; reported by recordResult.
    */
   private boolean flagged = false;
   private boolean playedCurrent = false;

   /**
    * Picks BoardScreen for heads-up tables and BattleCanvas otherwise, setting the overlay's last
    * flag only for the latter. The two menus and the message box share the dialog frame metrics
    * and colors. gameState stays null until startGame.
    */
   public GamePlayController(GameClient client, Graphics g, HandHistoryStore historyStore, HighScores scores, PlatformDetector detector) {
      graphics = g;
      canvas = client;
      screenSwitcher = historyStore;
      soundPlayer = scores;
      platform = detector;
      if(canvas.getPlayerInfo().isHeadsUp()) {
         renderer = new BoardScreen(this, g, client, platform);
         overlay = new GameOverlay(this, g, client, false);
      } else {
         renderer = new BattleCanvas(this, g, client, platform);
         overlay = new GameOverlay(this, g, client, true);
      }
      menu = new MenuScreen2(ScreenMetrics.dialogX, ScreenMetrics.dialogY, ScreenMetrics.dialogWidth, ScreenMetrics.dialogHeight, ScreenMetrics.dialogPadding, ScreenMetrics.dialogMargin, ColorLoader.colors[7], ColorLoader.colors[8], Icons.smallFont, graphics, overlay);
      menu.text = ImageBank.labels[138];
      menu.hint = ImageBank.labels[133];
      secondaryMenu = new MenuScreen2(ScreenMetrics.dialogX, ScreenMetrics.dialogY, ScreenMetrics.dialogWidth, ScreenMetrics.dialogHeight, ScreenMetrics.dialogPadding, ScreenMetrics.dialogMargin, ColorLoader.colors[7], ColorLoader.colors[8], Icons.smallFont, graphics, overlay);
      secondaryMenu.text = ImageBank.labels[138];
      secondaryMenu.hint = ImageBank.labels[133];
      messageBox = new BoxWidget(ScreenMetrics.dialogX, ScreenMetrics.dialogY, ScreenMetrics.dialogWidth, ScreenMetrics.dialogHeight, ScreenMetrics.dialogPadding, ScreenMetrics.dialogMargin, ColorLoader.colors[7], ColorLoader.colors[8], Icons.smallFont, graphics);
      hintScreen = new SoundManager(client, detector);
      active = false;
   }

   /**
    * Besides storing the mode, sets pendingInput, which stops handleKey from opening or closing
    * the command menu: false for mode 0, true for 1, 2 and 4, and unchanged for 3 or any other
    * value. Mode 2 also moves the overlay to phase 20 when the round is over, else to phase 11.
    */
   public final void setMode(int newMode) {
      mode = newMode;
      switch(newMode) {
      case 0:
         gameState.pendingInput = false;
         return;
      case 2:
         gameState.pendingInput = true;
         if(gameState.isRoundOver()) {
            overlay.setPhase(20);
            return;
         } else {
            overlay.setPhase(11);
         }
         break;
      case 1:
      case 4:
         gameState.pendingInput = true;
         return;
      default:
         break;
      }
   }

   public final int getMode() {
      return mode;
   }

   /**
    * Binds the stats to the overlay and renderer, builds the command menu, and chooses the opening
    * phase and mode. Order matters: the pieceRenderer reads overlay.gameState, so that is assigned
    * first, and setMode(0) runs before the branches so that later setMode calls override it.
    */
   public void startGame(PlayerStats stats, PlayerInfo info) {
      gameState = stats;
      overlay.gameState = gameState;
      overlay.settings = new InfoPanel(overlay.graphics, platform);
      overlay.pieceRenderer = new PieceRenderer(overlay.controller, overlay.gameState);
      // Large layouts reserve three row heights at the bottom; small ones reserve two (rowHeight
      // << 1).
      overlay.pieceRenderer.yOffset = overlay.pieceRenderer.piece.largeLayout ? Layout.rowHeight * 3 : Layout.rowHeight << 1;
      overlay.textLabel = new TextLabel(Icons.largeFont, 176);
      overlay.setTitle(Icons.titleFont.format(new StringBuffer(GameClient.labels[overlay.titleIndex].toString()), true));
      renderer.setupGame(gameState, info);
      // Items take a label, an id and a kind, and the four-argument form also names a group (1 or
      // 11). The group 11 rows have id -1, which matches no case in handleKey's switch, so they
      // only display the username, the variant and, in multiplayer, the time period and login
      // state.
      commands = new Menu();
      commands.addItem(ImageBank.labels[92], 11, 2);
      commands.addItem(ImageBank.labels[85], 5, 0);
      commands.addItem(ImageBank.labels[100], 1, 2);
      commands.addItem(ImageBank.messages[57], 8, 0);
      commands.addItem(ImageBank.labels[101], 9, 0);
      commands.addItem(ImageBank.labels[84], 7, 0);
      commands.addItem(ImageBank.messages[30], 53, 0);
      commands.addItem(ImageBank.messages[39], 10, 0);
      commands.addItem(1, ImageBank.labels[83], 33, 1);
      commands.addItem(1, ImageBank.messages[40], 31, 1);
      commands.addItem(1, ImageBank.labels[93], 34, 1);
      commands.addItem(1, ImageBank.labels[80], 36, 1);
      commands.addItem(1, ImageBank.labels[89], 37, 1);
      commands.addItem(1, ImageBank.labels[97], 30, 1);
      commands.addItem(1, ImageBank.labels[103], 39, 1);
      commands.addItem(11, new StringBuffer(info.username), -1, 3);
      // Variants 0 and 1 have their own labels; any other variant uses label 125.
      commands.addItem(11, ImageBank.labels[gameState.variant == 0 ? 45 : gameState.variant == 1 ? 106 : 125], -1, 3);
      if(isMultiplayer()) {
         // The period reads as start-end, each end formatted by GameOverlay.formatNumber.
         StringBuffer period = new StringBuffer(12);
         PlayerInfo playerInfo = canvas.getPlayerInfo();
         period.append((Object)GameOverlay.formatNumber(playerInfo.startTime, new StringBuffer(8)));
         period.append('-');
         period.append((Object)GameOverlay.formatNumber(playerInfo.endTime, new StringBuffer(8)));
         commands.addItem(11, period, -1, 3);
         commands.addItem(11, playerInfo.loggedIn ? ImageBank.labels[136] : ImageBank.labels[135], -1, 3);
      }
      canvas.setCommands(commands);
      // Command 34 starts checked to match overlay.visible, which is set true on the next line.
      commands.setChecked(34, true);
      overlay.visible = true;
      // Multiplayer leaves action 5 and command 8 off until turn events enable them, and enables 9
      // only while the own seat is playing. Offline play disables the table-only commands instead
      // and allows 37 unless gameState.phase is 2.
      if(isMultiplayer()) {
         commands.setEnabled(39, false);
         commands.setEnabled(38, false);
         commands.setEnabled(37, false);
         commands.setEnabled(9, gameState.isPlaying(gameState.currentSeat));
         commands.setEnabled(8, false);
         commands.setEnabled(5, false);
      } else {
         commands.setEnabled(37, gameState.phase != 2);
         commands.setEnabled(5, false);
         commands.setEnabled(30, false);
         commands.setEnabled(7, false);
         commands.setEnabled(9, false);
         commands.setEnabled(8, false);
         commands.setEnabled(33, false);
         commands.setEnabled(53, false);
      }
      // The choice runs as follows. Offline play, or waiting for players, starts at phase 0. On
      // the own turn, a startTime of zero opens the slider dialog at once, else phase 8 is used.
      // After the round is over, open sessions use mode 4, and others use cursor mode with phase
      // 20, stepping the cursor off a kept card. Otherwise the player is prompted via
      // waitForInput.
      setMode(0);
      if(!info.multiplayer) {
         overlay.setPhase(0);
      } else if(gameState.isWaitingForPlayers()) {
         overlay.setPhase(0);
      } else if(gameState.isMyTurn()) {
         if(gameState.seats[gameState.currentSeat].startTime == 0L) {
            showResult(false);
         } else {
            overlay.setPhase(8);
         }
      } else if(gameState.isRoundOver()) {
         if(info.isOpen()) {
            setMode(4);
         } else {
            setMode(2);
            if(gameState.isCardKept(gameState.cursorIndex)) {
               gameState.advanceCursor();
            }
            overlay.setPhase(20);
         }
      } else if(!gameState.isRoundOver()) {
         if(info.isHeadsUp()) {
            setMode(4);
         } else if(!info.isOpen()) {
            setMode(2);
         }
         waitForInput();
         info.offlineMode = false;
      }
      // Baseline for the flagged check in handleWin; event 6 refreshes it each hand.
      lastBalance = gameState.getStack(gameState.currentSeat);
   }

   /**
    * Command 5 is enabled only when it is asked for and the own seat is playing. Disabling also
    * hides the renderer's action widgets; enabling does not show them.
    */
   public final void setActionsEnabled(boolean enabled) {
      boolean allowed = enabled && gameState.isPlaying(gameState.currentSeat);
      commands.setEnabled(5, allowed);
      if(!enabled) {
         renderer.hideActions();
      }
   }

   public final GameRenderer getRenderer() {
      return renderer;
   }

   public final GameOverlay getOverlay() {
      return overlay;
   }

   public final boolean isActive() {
      return active;
   }

   /**
    * Drains every queued event without the fast path, then lets the renderer finish pending work.
    * Resetting overlay.lastTime afterwards keeps the time spent draining out of the next tick's
    * elapsed value.
    */
   public final void flushCommands() {
      Event event = canvas.getMessage();
      while(event != null) {
         this.handleEvent(event, false);
         Event.recycle(event);
         event = canvas.getMessage();
      }
      renderer.finishEvents();
      overlay.needsUpdate = true;
      overlay.lastTime = System.currentTimeMillis();
   }

   /**
    * No events are taken while the renderer animates, so an animation finishes before the next
    * state change. On a fast platform with the menu open, every queued event runs in one call;
    * otherwise at most one runs. Each event is recycled right after handling, so no handler may
    * keep it.
    */
   public void tick(boolean fast) {
      if(!renderer.isAnimating()) {
         if(platform.isFast() && active) {
            Event event = canvas.getMessage();
            while(event != null) {
               this.handleEvent(event, fast);
               Event.recycle(event);
               renderer.repaint();
               event = canvas.getMessage();
            }
         } else {
            Event event = canvas.getMessage();
            if(event != null) {
               this.handleEvent(event, fast);
               Event.recycle(event);
               renderer.repaint();
            }
         }
      }
      renderer.update();
      GameOverlay view = overlay;
      long now = System.currentTimeMillis();
      // At least 1 ms, so timers always advance even when two ticks share a millisecond.
      long elapsed = Math.max(1L, now - view.lastTime);
      view.lastTime = now;
      TextLabel label = view.textLabel;
      // A negative timestamp means there is no timed text. When it expires, the text is emptied
      // and the timestamp parked at -1.
      if(label.timestamp >= 0L) {
         label.timestamp -= elapsed;
         if(label.timestamp < 0L) {
            label.timestamp = -1L;
            label.text.setLength(0);
         }
      }
      if(view.controller.mode == 1) {
         if(view.scrollWidth > Layout.minScroll) {
            // Scrolls 50 units per second: an elapsed time of 100 ms moves scrollPos by 5. Once
            // its magnitude passes scrollWidth it restarts at Layout.minScroll.
            view.scrollPos = (int)(view.scrollPos - elapsed * 50L / 1000L);
            if(Math.abs(view.scrollPos) > view.scrollWidth) {
               view.scrollPos = Layout.minScroll;
            }
         }
         view.dirty = true;
      }
      // Phase 4, or a finished hand, forces a redraw every tick. Phase 14 falls back to phase 0
      // once the table is no longer waiting for players.
      if(view.phase != 4 && !view.gameState.handOver) {
         if(view.phase == 14 && !view.gameState.isWaitingForPlayers()) {
            view.setPhase(0);
         }
      } else {
         view.needsUpdate = true;
      }
      if(view.needsUpdate) {
         view.needsUpdate = false;
         view.dirty = true;
         if(view.gameState.handOver && (view.controller.isMultiplayer() || view.client.getOptions().flags[3])) {
            // Spins for animDuration ms: with a 3600 ms duration, 900 ms in gives an angle of -90.
            // The return leaves handOver set until the time is up; then the overlay goes back to
            // phase 0. This happens only in multiplayer or with option flag 3 on.
            if(now - view.animStart < view.animDuration) {
               view.angle = -(int)((now - view.animStart) / (view.animDuration / 360L));
               return;
            }
            view.gameState.handOver = false;
            view.setPhase(0);
            view.dirty = true;
         }
      }
   }

   /**
    * Mode 4 paints only a 176 by 220 background in color 2. Other modes layer the renderer, the
    * overlay and, while active, the command menu placed Layout.menuHeight above the bottom edge.
    */
   public final void paint() {
      if(mode == 4) {
         graphics.setColor(ColorLoader.colors[2]);
         graphics.fillRect(0, 0, 176, 220);
      } else {
         renderer.paint();
         overlay.paint();
         if(active) commands.paint(ScreenMetrics.menuX, 220 - Layout.menuHeight, graphics);
      }
   }

   /**
    * Reopens the slider dialog without clearing raiseCount.
    */
   private void retry() {
      this.showResult(false);
   }

   /**
    * Opens the amount slider dialog (id 21) bounded by lower and upper. Outside a reset, it shows
    * the message box (id 23) instead when no valid amount exists. With reset, the bounds come from
    * the pot: lower is 0 when the pot is under minBet, else minBet.
    */
   private void showResult(boolean reset) {
      if(reset) gameState.raiseCount = 0;
      gameState.pendingInput = false;
      long stack = gameState.getStack(gameState.currentSeat);
      long room = gameState.maxBet - stack;
      long minimum = gameState.minBet;
      long pot = gameState.pot;
      // Without reset, a stack of 0 with minBet 20 gives lower 20 (minBet minus stack), and a
      // positive stack of at least minBet gives 0. upper is lower when room (maxBet minus stack)
      // is below lower; otherwise it is the smaller of pot and room. With maxBet 500 and pot 100,
      // upper is 100, and a pot below lower makes the range empty.
      long lower = reset ? ((pot < minimum) ? 0L : minimum) : ((stack < minimum) ? (minimum - stack) : ((stack > 0L) ? 0L : minimum));
      long upper = reset ? ((lower == 0L) ? 0L : ((room < lower) ? lower : ((pot < room) ? pot : room))) : ((room < lower) ? lower : ((pot < room) ? pot : room));
      boolean tooSmall = upper < lower;
      boolean hasMinimum = lower > 0L;
      if(tooSmall && !reset) {
         messageBox.setText(ImageBank.messages[4]);
         messageBox.hint = ImageBank.labels[134];
         canvas.showDialog(messageBox, this, 23);
         return;
      }
      StringBuffer maxText = new StringBuffer();
      GameOverlay.formatNumber(upper, maxText);
      // Message 65 for an empty stack (pot, lower, max), 1 when a minimum applies (pot, stack,
      // lower, max), and 0 otherwise (pot, stack, max).
      if(stack == 0L) {
         messageText = MessageFormatter.format(ImageBank.messages[65], new StringBuffer[] {
            GameOverlay.formatNumber(gameState.pot, new StringBuffer(15)), GameOverlay.formatNumber(lower, new StringBuffer(15)), maxText
         });
      } else if(hasMinimum) {
         messageText = MessageFormatter.format(ImageBank.messages[1], new StringBuffer[] {
            GameOverlay.formatNumber(gameState.pot, new StringBuffer(15)), GameOverlay.formatNumber(stack, new StringBuffer(15)), GameOverlay.formatNumber(lower, new StringBuffer(15)), maxText
         });
      } else {
         messageText = MessageFormatter.format(ImageBank.messages[0], new StringBuffer[] {
            GameOverlay.formatNumber(gameState.pot, new StringBuffer(15)), GameOverlay.formatNumber(stack, new StringBuffer(15)), maxText
         });
      }
      resultPanel = new SelectionCanvas(ScreenMetrics.dialogX, ScreenMetrics.dialogY, ScreenMetrics.dialogWidth, ScreenMetrics.dialogHeight, ScreenMetrics.dialogPadding, ScreenMetrics.dialogMargin, ColorLoader.colors[7], ColorLoader.colors[8], Icons.smallFont, graphics, overlay, platform);
      resultPanel.gameState = gameState;
      resultPanel.owner = this;
      resultPanel.setText(messageText);
      // The slider gets the two bounds and starts at upper.
      long[] range = {
         lower, upper
      };
      // Board is driven through static calls, so this init replaces any slider set up by
      // handleBetRequest.
      Board.setImage(GfxCache.wizGfx, 28, 29);
      Board.init(range, upper, ScreenMetrics.sliderX, ScreenMetrics.sliderY, ScreenMetrics.sliderWidth, ScreenMetrics.sliderHeight, ColorLoader.colors[17], ColorLoader.colors[1], ColorLoader.colors[17], true);
      Board.setColor((int)resultPanel.gameState.chipStyle);
      // The text is centred between the dialog top and the slider.
      resultPanel.middleY = (resultPanel.top + ScreenMetrics.sliderY) / 2;
      // In state 1, setAlignment and setStyle first step the slider back into range; state 0 lets
      // them act on its value.
      Board.setState(0);
      resultPanel.text = ImageBank.labels[134];
      resultPanel.hint = ImageBank.labels[6];
      canvas.showDialog(resultPanel, this, 21);
   }

   /**
    * Closes the open dialog and picks the next phase: 0 with an empty stack, 13 when a showdown is
    * pending, else 8.
    */
   public final void finishTurn() {
      canvas.closeDialog();
      if(gameState.getStack(gameState.currentSeat) == 0L) {
         overlay.setPhase(0);
      } else if(gameState.needsShowdown) {
         overlay.setPhase(13);
      } else {
         overlay.setPhase(8);
      }
   }

   /**
    * Drops the renderer, overlay and menu and releases sound. tick, paint and handleKey
    * dereference these, so none of them may run afterwards.
    */
   public final void release() {
      renderer = null;
      overlay = null;
      commands = null;
      hintScreen.release();
   }

   /**
    * Dispatches one event by type, updating gameState first and then the overlay phase or the
    * renderer. Cases that break instead of returning reach the end of the switch with no further
    * effect.
    */
   private void handleEvent(Event event, boolean fast) {
      textBuffer.setLength(0);
      switch(event.type) {
      case 1:
         // Subtype 0 starts a new round: it restores the auto-play and extra-info options, marks
         // the own and focus seats on the heads-up board, then sets phase 13 and begins the round
         // busy. Any other subtype reopens the slider with raiseCount cleared.
         if(event.getSubtype() == 0) {
            gameState.newRound();
            canvas.setAutoPlay(canvas.getOptions().isAutoPlay());
            onBoolean(canvas.getOptions().isExtraInfo());
            if(canvas.getPlayerInfo().isHeadsUp()) {
               BoardScreen.markSeat(gameState.getOwnSeat(), (byte)0);
               if(gameState.getFocusSeat() >= 0) {
                  BoardScreen.markSeat(gameState.getFocusSeat(), (byte)1);
               }
            }
            overlay.setPhase(13);
            gameState.setBusy(true);
            gameState.beginRound();
            break;
         }
         this.showResult(true);
         return;
      case 4:
         // When the own seat leaves play in multiplayer, the slider dialog is closed if open and
         // the action commands are reset. The named seat is cleared in every case.
         if(event.getIndex() == gameState.getOwnSeat()) {
            if(isMultiplayer()) {
               if(canvas.getPanel() == resultPanel) {
                  canvas.closeDialog();
               }
               commands.setEnabled(5, canvas.getOptions().isAutoPlay());
               commands.setEnabled(9, true);
               commands.setEnabled(8, false);
            }
            gameState.setBusy(false);
            overlay.setPhase(15);
         }
         gameState.seats[event.getIndex()].clear();
         return;
      case 12:
         // In fast mode the queued animation is skipped instead of the pending state being
         // applied.
         if(fast) {
            renderer.skipAnimation();
            return;
         }
         gameState.applyPending();
         return;
      case 24:
         this.handlePayment(event);
         return;
      case 32:
         gameState.resetHand();
         renderer.repaint();
         overlay.setPhase(0);
         overlay.invalidate();
         return;
      case 31: {
         // count is offset by 2: a count of 5 gives hand type 3, while a count below 2, or a fifth
         // board card not yet dealt, gives -1.
         int seat = event.getIndex();
         int handType = event.count;
         handType -= 2;
         if(handType < 0 || gameState.getBoardCard(4) < 0) {
            handType = -1;
         }
         gameState.seats[seat].setHandType(handType);
         return;
      }
      case 44:
         this.markSeatLeft(event.getIndex());
         return;
      case 5:
         gameState.setButton(event.getIndex());
         return;
      case 43:
         messageBox.setText(ImageBank.messages[38]);
         messageBox.setHint(ImageBank.labels[134]);
         canvas.showDialog(messageBox, this, 22);
         return;
      case 25:
         // Only a change to the own seat's stack redraws the overlay.
         gameState.setStack(event.getIndex(), event.getAmount());
         if(event.getIndex() == gameState.getOwnSeat()) {
            overlay.invalidate();
            return;
         }
         break;
      case 27:
         gameState.addPayout(event.getIndex(), event.getAmount());
         return;
      case 6: {
         // Starts a new hand: counts it as practice or real, clears every per-hand flag and
         // baseline used by handleWin and recordResult, and shows the event text as a large
         // announcement.
         if(canvas.getPlayerInfo().isPractice()) {
            canvas.getStatistics().altHandCount++;
         } else {
            canvas.getStatistics().handCount++;
         }
         overlay.autoActing = false;
         playedCurrent = false;
         flagged = false;
         lastSelection = -1;
         refreshed = false;
         lastBalance = gameState.getStack(gameState.getOwnSeat());
         lastTickTime = 0L;
         handEnded = false;
         hasSplit = false;
         String text = event.getText();
         gameState.resetHand();
         gameState.announcement = text;
         gameState.showAnnouncement = true;
         textBuffer.setLength(0);
         textBuffer.append(event.getText());
         renderer.showMessage(textBuffer, Icons.largeFont, true);
         textBuffer.setLength(0);
         return;
      }
      case 36:
         // Subtype 0 assigns the seat; in multiplayer it also starts the turn timer and opens the
         // slider. Other subtypes finish the exchange. Open sessions then reopen the lobby once
         // the session is over, or wait for input in mode 4 or 2.
         if(event.getSubtype() == 0) {
            canvas.getPlayerInfo().setPractice(false);
            if(isMultiplayer()) {
               gameState.setSeat(event.getIndex());
               overlay.startTimer(event.getValue(), canvas.getTimeLimit(true));
               this.showResult(true);
            } else {
               gameState.setSeat(gameState.getDefaultSeat());
            }
            setMode(0);
            break;
         }
         gameState.finishExchange();
         if(canvas.getPlayerInfo().isOpen()) {
            if(canvas.getPlayerInfo().isSessionOver()) {
               canvas.getLobby().open();
               break;
            }
            if(canvas.getPlayerInfo().isHeadsUp()) {
               setMode(4);
            } else {
               setMode(2);
            }
            waitForInput();
            break;
         }
         // A finished exchange prompts for input unless phase 11 is already up; an unfinished one
         // returns to cursor selection in phase 20.
         if(gameState.isExchangeDone()) {
            if(11 != overlay.getPhase()) {
               setMode(2);
               waitForInput();
               break;
            }
         } else {
            setMode(2);
            overlay.setPhase(20);
         }
         return;
      case 8:
         this.handlePayment(event);
         return;
      case 45:
         if(event.getSubtype() == 0) {
            overlay.clearMessage();
         }
         break;
      case 42:
         onRefresh();
         return;
      case 41:
         if(event.getSubtype() == 1) {
            return;
         }
         break;
      case 10:
         return;
      case 15:
         this.handleStackChange(event);
         return;
      case 16:
         this.handleSeatOut(event);
         return;
      case 17:
         this.handleShowdown(event);
         return;
      case 20:
         this.handlePlayerJoined(event);
         return;
      case 21:
         gameState.updatePot(event.getAmount());
         return;
      case 2:
         switch(event.getSubtype()) {
         // Unlike event 1, the busy flag and the animation option are applied only when the round
         // has not started.
         case 0:
            gameState.newRound();
            overlay.setPhase(13);
            if(!gameState.hasStarted()) {
               gameState.setBusy(true);
               onToggle(canvas.getOptions().isAnimated());
            }
            break;
         case 1:
            if(!gameState.isWaitingForPlayers()) {
               this.retry();
            }
            break;
         default:
            break;
         }
         overlay.invalidate();
         return;
      case 13:
         this.handleSeatSelect(event);
         return;
      case 35:
         // From street 2 on, the own hand is scored and its type (bits 20 and up) stored in
         // handRank. When a winner slot exists, its full cardLabel text is shown.
         if(gameState.getStreet() > 1) {
            PlayerStats stats = gameState;
            int[] holeCards = new int[2];
            for(int i = 0; i < holeCards.length; i++) {
               holeCards[i] = stats.getHoleCard(i);
            }
            stats.handRank = evaluateHand(holeCards, stats.cards, stats.getStreet() + 1) >> 20;
            if(gameState.winnerSlot() >= 0) {
               textBuffer.setLength(0);
               textBuffer.append((Object)cardLabel(gameState.winnerSlot(), true));
               renderer.showMessage(textBuffer, Icons.smallFont, false);
               textBuffer.setLength(0);
            }
         }
         overlay.setHighlight(true);
         overlay.setPhase(14);
         return;
      case 40:
         if(event.getSubtype() == 0) {
            // Applies a rebuy. If the seat is then eliminated, the game is cleared and the message
            // shown depends on auto-rejoin.
            gameState.applyRebuy();
            if(gameState.isEliminated()) {
               this.onClear();
               if(canvas.getPlayerInfo().isAutoRejoin()) {
                  overlay.showMessage(ImageBank.messages[41]);
               } else {
                  overlay.showMessage(ImageBank.messages[42]);
               }
               overlay.invalidate();
               return;
            }
         }
         break;
      case 38:
         if(event.getSubtype() != 0) {
            overlay.setPhase(8);
            gameState.setBusy(false);
            return;
         }
         break;
      case 39:
         // Outside the own turn, the player becomes a spectator in an open session with
         // auto-rejoin on.
         if(!gameState.isMyTurn()) {
            canvas.closeDialog();
            gameState.setSpectating(true);
            canvas.getPlayerInfo().setOpen(true);
            this.onClear();
            canvas.getPlayerInfo().setAutoRejoin(true);
            overlay.showMessage(ImageBank.messages[41]);
            overlay.invalidate();
            return;
         }
         break;
      case 18: {
         StringBuffer chat = new StringBuffer();
         chat.append(event.text);
         renderer.showChat(chat);
         return;
      }
      case 19:
         // Closes the command menu and shows prompt 301, whose answer arrives in setAlignment or
         // setStyle, and starts the turn timer.
         deactivate();
         showPrompt(ImageBank.messages[60], 301);
         overlay.startTimer(event.getValue(), canvas.getTimeLimit(isMultiplayer()));
         return;
      case 11:
         handleBetRequest(event);
         return;
      case 9:
         // flagA keeps the announcement visible.
         if(!event.flagA) {
            gameState.showAnnouncement = false;
         }
         hintScreen.play(6);
         gameState.updateSeat(event.value, event.getIndex());
         overlay.invalidate();
         return;
      case 28:
         // Only the own seat moves the overlay to phase 12 and stops acting.
         if(event.getIndex() == gameState.getOwnSeat()) {
            overlay.setPhase(12);
            gameState.setActing(false);
            return;
         }
         break;
      case 23:
         this.handleTurnEnd(event);
         return;
      case 26:
         // Plays cue 0 only while the overlay is not in phase 0.
         if(overlay.getPhase() != 0) {
            hintScreen.play(0);
            return;
         }
         break;
      case 14:
         this.handleWin(event, fast);
         return;
      case 33: {
         // Moves the amount from the shared reserve to the seat's startTime.
         int seat = event.getIndex();
         long amount = event.getAmount();
         gameState.reserve -= amount;
         gameState.seats[seat].startTime += amount;
         return;
      }
      case 34:
         gameState.removeSeat(event.getIndex());
         overlay.invalidate();
         renderer.repaint();
         return;
      case 37:
         return;
      default:
         break;
      }
   }

   /**
    * Applies a seat's bet (amount) and payout (gain). Before street 1 it places both directly and
    * goes to phase 14. Later it sets the seat status to 5 when no bet stands and to 3 otherwise,
    * places the bet and plays cue 5. In both branches an emptied stack sets status 2 and, for the
    * own seat, phase 0.
    */
   private void handlePayment(Event event) {
      int seat = event.slot;
      long amount = event.amount;
      long gain = event.gain;
      overlay.dirty = true;
      renderer.clearSeat(seat);
      overlay.setHighlight(false);
      if(gameState.getStreet() < 1) {
         // A positive bet by the own seat while a bet stands keeps the overlay highlighted.
         if(amount > 0L && gameState.getCurrentBet() > 0L && seat == gameState.currentSeat) {
            overlay.setHighlight(true);
         }
         overlay.setPhase(14);
         if(amount > 0L) gameState.placeBet(seat, amount);
         if(gain > 0L) gameState.addPayout(seat, gain);
         if(gameState.getStack(seat) == 0L) {
            if(seat == gameState.currentSeat) overlay.setPhase(0);
            renderer.setSeatStatus(seat, 2);
         }
      } else {
         if(seat != gameState.currentSeat) {
            overlay.setPhase(14);
            if(seat == gameState.focusSeat) {
               ((BoardScreen)renderer).onFocusBet();
            }
         } else {
            overlay.setHighlight(true);
         }
         if(gameState.getCurrentBet() == 0L) {
            renderer.setSeatStatus(seat, 5);
         } else {
            renderer.setSeatStatus(seat, 3);
         }
         gameState.placeBet(seat, amount);
         hintScreen.play(5);
         // Once the stack is empty, the seat's startTime moves into contributed before the seat is
         // settled, so their sum is unchanged.
         if(gameState.getStack(seat) == 0L) {
            Seat seatState = gameState.seats[seat];
            seatState.contributed += seatState.startTime;
            seatState.startTime = 0L;
            gameState.settleSeat(seat);
            if(seat == gameState.currentSeat) overlay.setPhase(0);
            renderer.setSeatStatus(seat, 2);
         }
      }
   }

   /**
    * Stores the request limits, then either auto-acts or opens the bet slider. Auto-acting counts
    * an auto raise or call, calls onScore with 2 or 1, and returns. Otherwise it starts the turn
    * timer and opens the slider in phase 4. The raise limit becomes maxRaise plus lastBet, or the
    * seat's stack when that sum is negative. betMode is 1 with no standing bet, else 2.
    */
   private void handleBetRequest(Event event) {
      gameState.lastBet = event.bet;
      gameState.lastRaise = event.timeA;
      gameState.maxRaise = event.amountC;
      if(overlay.autoActing) {
         if(overlay.autoRaise) {
            canvas.getStatistics().autoRaiseCount++;
            this.onScore(2);
         } else {
            canvas.getStatistics().autoCallCount++;
            this.onScore(1);
         }
         overlay.setRaiseAllowed(gameState.getCurrentBet() > gameState.getBet(gameState.currentSeat));
         return;
      }
      hintScreen.play(0);
      gameState.lastAction = event.handRank;
      long startValue = event.time2;
      overlay.startTimer(startValue, canvas.getTimeLimit(isMultiplayer()));
      GameOverlay view = overlay;
      long limit = view.gameState.maxRaise + view.gameState.lastBet;
      if(view.gameState.lastBet == 0L) {
         view.gameState.betMode = 1;
      } else {
         view.gameState.betMode = 2;
      }
      if(limit < 0L) {
         limit = view.gameState.getStack(view.gameState.currentSeat);
      }
      view.gameState.maxRaise = limit;
      PieceRenderer pieces = view.pieceRenderer;
      // Large layouts stack one row per card counted by countCards. Small layouts use two rows and
      // sit two further rows up, plus 2. Both centre on x 88 of the 176-wide screen.
      if(pieces.piece.largeLayout) {
         pieces.yOffset = pieces.piece.countCards() * Layout.rowHeight;
         pieces.x = 88 - (Layout.largeWidth >> 1);
         pieces.y = 220 - pieces.yOffset;
      } else {
         pieces.yOffset = Layout.rowHeight << 1;
         pieces.x = 88 - (Layout.smallWidth >> 1);
         pieces.y = 220 - pieces.yOffset - 2 * Layout.rowHeight + 2;
      }
      // Only non-zero variants get the slider. Its stops are min (bet plus raise, capped by the
      // stack), every Board.steps value times unit that lies inside min to max, and max.
      if(pieces.piece.variant != 0) {
         int left = pieces.x;
         int top = pieces.y;
         Board.setFont(Icons.smallFont);
         long unit = pieces.piece.unit;
         long raise = pieces.piece.lastRaise;
         long stack = pieces.piece.getStack(pieces.piece.currentSeat);
         long bet = pieces.piece.lastBet;
         long min = Math.min(bet + raise, stack);
         long max = pieces.piece.maxRaise;
         int count = 1;
         int first;
         // first ends at the first step at or above min, and last at the last step at or below
         // max.
         for(first = 0; first < Board.steps.length && Board.steps[first] * unit < min; first++) {
         }
         int last;
         for(last = Board.steps.length - 1; last >= 0 && Board.steps[last] * unit > max; last--) {
         }
         // count adds one stop for min and one for max when they are not steps themselves. For
         // example, unit 10, min 30, max 200 and in-range steps of 50 and 100 give count 4 and
         // values {30, 50, 100, 200}. With no step in range, last is first minus one, so count is
         // 2 and the values are {min, max}. When max is not above min, or min is 0, the only stop
         // is max.
         if(max > min && min > 0L) {
            count = 1 + (last - first);
            if(Board.steps[first] * unit != min) {
               count++;
            }
            if(Board.steps[last] * unit != max) {
               count++;
            }
         }
         long[] values = new long[count];
         int index = 0;
         if(count > 1 && Board.steps[first] * unit != min) {
            index++;
            values[0] = min;
         }
         while(count > 1 && first <= last) {
            values[index++] = Board.steps[first++] * unit;
         }
         // The last stop is always max, overwriting a step that already equals it.
         values[count - 1] = max;
         if(pieces.piece.largeLayout) {
            Board.setImage(GfxCache.wizGfx, 28, 29);
            Board.init(values, bet + raise, left + 1 + Layout.largeSliderX, top + Layout.largeSliderY, Layout.largeSliderWidth, Layout.sliderHeight, ColorLoader.colors[17], ColorLoader.colors[1], ColorLoader.colors[17], true);
         } else {
            Board.setImage(GfxCache.wizGfx, 10, 13);
            Board.init(values, bet + raise, left, top + Layout.smallSliderY + Layout.rowHeight, Layout.smallWidth / 3, Layout.sliderHeight, ColorLoader.colors[17], ColorLoader.colors[1], ColorLoader.colors[17], false);
         }
         Board.setColor((int)pieces.piece.chipStyle);
         Board.setState(0);
      }
      // pieceRenderer mode 1 in phase 4 is what lets onDelay tick the slider.
      view.pieceRenderer.mode = 1;
      view.setPhase(4);
   }

   /**
    * In multiplayer, choosing a seat other than the dealer's or one's own selects it. In cursor
    * mode with phase 11 after the round, it also moves the cursor there and goes to phase 20; in
    * other modes it clears targets and marks when the state needs a reset. Choosing the dealer's
    * or one's own seat asks the client for a seat action unless the game is finished. Offline,
    * choosing one's own seat leaves the game.
    */
   private void handleSeatSelect(Event event) {
      int seat = event.slot;
      if(isMultiplayer()) {
         if(seat != gameState.dealerSeat && seat != gameState.currentSeat) {
            gameState.selectSeat(seat);
            switch(mode) {
            case 2:
               if(overlay.phase == 11 && gameState.isRoundOver()) {
                  gameState.cursorIndex = seat;
                  overlay.setPhase(20);
               }
               break;
            default:
               if(gameState.needsReset()) {
                  gameState.clearTargets();
                  gameState.clearMarks();
                  renderer.resetSeats();
               }
               break;
            }
            renderer.repaint();
            overlay.dirty = true;
            return;
         }
         if(!gameState.finished) {
            canvas.requestSeatAction();
            return;
         }
      } else {
         if(seat == gameState.currentSeat) {
            canvas.leaveGame();
            return;
         }
         gameState.selectSeat(seat);
      }
   }

   /**
    * Adds one payout to the seat and to lastTickTime. The end-of-hand work runs only once the
    * payouts reach the total pot. From then on it runs for every further win event until event 6
    * resets handEnded. It closes dialog 304, sets flagged, records the result once, moves or
    * collects the winnings, shows the winner text and card highlights, ends the hand and stores
    * the history.
    */
   private void handleWin(Event event, boolean fast) {
      gameState.lastSelection = -1;
      int seat = event.slot;
      // A seat of -1 means no particular winner; handType is then -1 and the generic win message
      // is used.
      int handType = seat != -1 ? gameState.seats[seat].selection : -1;
      long amount = event.amount;
      boolean split = event.flagB;
      if(!hasSplit && split) {
         hasSplit = split;
      }
      if(seat != -1) {
         gameState.seats[seat].winnings += amount;
      }
      lastTickTime += amount;
      tempBuffer.setLength(0);
      tempBuffer.append((Object)ImageBank.messages[64]);
      GameOverlay.formatNumber(gameState.jackpot, tempBuffer);
      if(lastTickTime >= gameState.getTotalPot()) {
         handEnded = true;
      }
      if(seat == gameState.currentSeat) {
         playedCurrent = true;
      }
      if(handEnded) {
         checkSpecialHand();
         // flagged needs three things: the own seat still playing, a payout to it this hand, and a
         // final total (stack plus winnings plus jackpot) above the starting stack. A start of
         // 500, a stack of 480 and winnings of 60 give 540, so it is set.
         if(gameState.isPlaying(gameState.currentSeat) && lastBalance < gameState.getStack(gameState.currentSeat) + gameState.getWinnings(gameState.currentSeat) + gameState.jackpot && playedCurrent) {
            flagged = true;
            hintScreen.play(3);
         }
         if(!refreshed) {
            recordResult();
            refreshed = true;
         }
         // Fast mode animates chips to each of seats 0 to 9 that has winnings; otherwise
         // collectWinnings is called once for each such seat.
         for(int i = 0; i < 10; i++) {
            if(gameState.getWinnings(i) > 0L) {
               if(fast) {
                  renderer.moveChips(i);
                  renderer.flashSeat(i);
                  renderer.showWinnings(i, gameState.getWinnings(i));
               } else {
                  gameState.collectWinnings();
               }
            }
         }
         // Without a hand type, the message is 48 for the own seat or 49 naming the player. A
         // split uses 72. When all five board cards and the seat's second card are known, message
         // 51 or 50 adds the short hand label, and the winning cards are marked.
         if(handType == -1) {
            if(seat == gameState.currentSeat) {
               textBuffer.append((Object)MessageFormatter.format(ImageBank.messages[48], new StringBuffer[] {
                  ImageBank.labels[116], GameOverlay.formatNumber(amount, new StringBuffer(15))
               }));
            } else {
               textBuffer.append((Object)MessageFormatter.format(ImageBank.messages[49], new StringBuffer[] {
                  gameState.getPlayerName(seat), GameOverlay.formatNumber(amount, new StringBuffer(15))
               }));
            }
         } else if(hasSplit) {
            textBuffer.append((Object)ImageBank.messages[72]);
         } else if(gameState.cards[4] >= 0 && gameState.getCard(seat, 1) >= 0) {
            if(seat == gameState.currentSeat) {
               textBuffer.append((Object)MessageFormatter.format(ImageBank.messages[51], new StringBuffer[] {
                  ImageBank.labels[116], GameOverlay.formatNumber(amount, new StringBuffer(15)), cardLabel(handType, false)
               }));
            } else {
               textBuffer.append((Object)MessageFormatter.format(ImageBank.messages[50], new StringBuffer[] {
                  gameState.getPlayerName(seat), GameOverlay.formatNumber(amount, new StringBuffer(15)), cardLabel(handType, false)
               }));
            }
            int[] holeCards = {
               gameState.getCard(seat, 0), gameState.getCard(seat, 1)
            };
            int[] board = gameState.cards;
            // The winning five come back as card values, so board and hole cards are matched by
            // value.
            byte[] best = pick_cards(holeCards, board, evaluateHand(holeCards, board, 5));
            // mark which board cards belong to the winning five
            for(int i = 0; i < 5; i++) {
               boolean used = false;
               for(int j = 0; j < 5; j++) {
                  used |= board[i] == best[j];
               }
               gameState.cardKept[i] = used;
            }
            // Only the winning seat's hole cards can be marked kept; the two for every other seat
            // are cleared.
            for(int i = 0; i < 2; i++) {
               for(int other = 0; other < 10; other++) {
                  if(other == seat) {
                     boolean used = false;
                     for(int j = 0; j < 5; j++) {
                        used |= holeCards[i] == best[j];
                     }
                     gameState.setHoleCardKept(seat, i, used);
                  } else {
                     gameState.setHoleCardKept(other, i, false);
                  }
               }
            }
         }
         if(overlay.canShowText()) {
            overlay.textLabel.show(textBuffer, 5000L);
            overlay.setPhase(18);
         }
         gameState.endHand();
         StringBuffer history;
         // The history is handed over only when it has changed, closed with message 31 unless
         // already closed; otherwise null is added.
         if(gameState.historyDirty) {
            gameState.historyDirty = false;
            if(!gameState.historyClosed) {
               gameState.history.append((Object)ImageBank.messages[31]);
            }
            history = gameState.history;
         } else {
            history = null;
         }
         screenSwitcher.add(history);
      }
   }

   /**
    * State 2 marks the seat. In cursor mode, a non-dealer seat also moves the cursor off it.
    */
   private void markSeatLeft(int seat) {
      gameState.seats[seat].state = 2;
      if(mode == 2 && seat != gameState.dealerSeat) {
         onSeatChanged(seat);
      }
      renderer.repaint();
      overlay.dirty = true;
   }

   /**
    * Closes the open dialog only when its id is 304.
    */
   protected final void checkSpecialHand() {
      BoxWidget dialog = canvas.getPanel();
      if(dialog != null && dialog.id == 304) canvas.closeDialog();
   }

   /**
    * An amount of -1 means the seat matches the current bet. On street 1, while the leader has
    * paid under one unit, the seat pays up to one unit; otherwise it pays up to the leader's
    * contribution, limited to its startTime. For example, a leader who paid 40, a seat that paid
    * 10 and a startTime of 20 give toCall 30, so all 20 move and startTime becomes 0. Any other
    * amount marks the seat done with status 2.
    */
   private void handleStackChange(Event event) {
      int seat = event.slot;
      long amount = event.amount;
      renderer.clearSeat(seat);
      if(amount == -1L) {
         Seat seatState = gameState.seats[seat];
         int street = gameState.getStreet();
         long unit = gameState.unit;
         long leaderPaid = gameState.seats[gameState.leaderSeat].contributed;
         long toCall;
         if(street == 1 && leaderPaid < unit) {
            toCall = unit - seatState.contributed;
         } else {
            toCall = leaderPaid - seatState.contributed;
         }
         if(toCall <= seatState.startTime) {
            seatState.contributed += toCall;
            seatState.startTime -= toCall;
         } else {
            seatState.contributed += seatState.startTime;
            seatState.startTime = 0L;
         }
         hintScreen.play(1);
         if(gameState.getStack(seat) == 0L) {
            renderer.setSeatStatus(seat, 2);
         } else {
            renderer.setSeatStatus(seat, 4);
         }
         if(seat == gameState.focusSeat) {
            ((BoardScreen)renderer).onFocusBet();
         }
      } else {
         Seat seatState = gameState.seats[seat];
         seatState.done = true;
         // A current seat of -1 means none is set; phase 0 follows only when that seat is done.
         if(gameState.currentSeat > -1 && gameState.isSeatDone(gameState.currentSeat)) {
            overlay.setPhase(0);
         }
         renderer.setSeatStatus(seat, 2);
      }
   }

   /**
    * For the own seat, closes the dialog when it is the menu prompt 302 or the overlay is in phase
    * 12. Status 1 marks the seat in every case.
    */
   private void handleSeatOut(Event event) {
      int seat = event.slot;
      renderer.clearSeat(seat);
      hintScreen.play(4);
      if(seat == gameState.currentSeat) {
         BoxWidget dialog = canvas.getPanel();
         boolean raisePrompt = false;
         if(dialog != null && dialog instanceof MenuScreen2) {
            raisePrompt = dialog.id == 302;
         }
         if(raisePrompt || overlay.phase == 12) {
            canvas.closeDialog();
         }
      } else if(seat == gameState.focusSeat) {
         ((BoardScreen)renderer).onFocusOut();
      }
      renderer.setSeatStatus(seat, 1);
   }

   /**
    * For the own seat, records the result at once with lastSelection set to the current street,
    * and sets refreshed so that handleWin does not record it again.
    */
   private void handleShowdown(Event event) {
      int seat = event.slot;
      if(seat == gameState.currentSeat) {
         lastSelection = gameState.getStreet();
         recordResult();
         refreshed = true;
         renderer.resetSeats();
      }
      renderer.clearSeat(seat);
      Seat seatState = gameState.seats[seat];
      boolean own = seat == gameState.currentSeat;
      // The own seat keeps its cards but drops their marks. Other seats get -2, the value
      // recordResult treats as an unknown card.
      for(int i = 0; i < 2; i++) {
         if(own) {
            seatState.cardMarked[i] = false;
         } else {
            seatState.holeCards[i] = -2;
         }
      }
      hintScreen.play(2);
      if(seat != gameState.currentSeat && seat == gameState.focusSeat) {
         ((BoardScreen)renderer).onFocusShown();
      }
      renderer.setSeatStatus(seat, 0);
   }

   /**
    * A joiner is another player when its token differs from our userId. In cursor mode that moves
    * the cursor; at a heads-up table the joiner becomes the focus seat. The seat is filled in
    * either case.
    */
   private void handlePlayerJoined(Event event) {
      long token = event.token;
      int seat = event.slot;
      StringBuffer name = new StringBuffer(event.playerName);
      boolean other = token != canvas.getPlayerInfo().userId;
      if(other) {
         if(mode == 2) {
            onSeatChanged(seat);
         } else if(canvas.getPlayerInfo().isHeadsUp()) {
            gameState.focusSeat = seat;
            BoardScreen.markSeat(seat, (byte)1);
         }
      }
      gameState.seatPlayer(seat, name, event.amount, event.time2, event.flag);
   }

   /**
    * For the own seat, a finished game calls onLose. Otherwise, in multiplayer, it closes any
    * dialog other than the slider and enables command 8 only with chips left. An empty stack then
    * clears marks and reopens the slider in multiplayer, or goes to phase 0 offline. Chips left
    * lead to phase 8 and carry out a deferred action. endTurn runs for every seat.
    */
   private void handleTurnEnd(Event event) {
      int seat = event.slot;
      if(seat == gameState.currentSeat) {
         if(gameState.finished) {
            onLose();
         } else {
            if(isMultiplayer()) {
               if(canvas.getPanel() != resultPanel) {
                  canvas.closeDialog();
               }
               gameState.handOver = false;
               commands.setEnabled(5, false);
               commands.setEnabled(9, false);
               if(gameState.getStack(seat) > 0L) {
                  commands.setEnabled(8, true);
               } else {
                  commands.setEnabled(8, false);
               }
            }
            if(gameState.getStack(seat) == 0L) {
               if(isMultiplayer()) {
                  gameState.clearMarks();
                  gameState.clearTargets();
                  showResult(false);
               } else {
                  overlay.setPhase(0);
               }
            } else {
               overlay.setPhase(8);
               if(deferredAction) {
                  deferredAction = false;
                  this.showResult(false);
               }
            }
         }
      }
      gameState.endTurn(seat);
   }

   /**
    * Moves the cursor on when the changed seat is under it, and prompts for input unless the round
    * is over or phase 11 is already showing.
    */
   private void onSeatChanged(int seat) {
      if(gameState.cursorIndex == seat) {
         gameState.advanceCursor();
      }
      if(!gameState.isRoundOver() && overlay.phase != 11) {
         waitForInput();
      }
   }

   /**
    * Pairs phase 11 with prompt 303: setAlignment on 303 may exit to the lobby, and setStyle on
    * 303 stays in the game.
    */
   private void waitForInput() {
      overlay.setPhase(11);
      showPrompt(ImageBank.messages[66], 303);
   }

   public final boolean isMultiplayer() {
      return canvas.getPlayerInfo().multiplayer;
   }

   /**
    * The abstract hooks below are supplied by subclasses and called from events, keys and dialog
    * results.
    */
   public abstract void onPhase(int seat);

   public abstract void onStart();

   public abstract void onHint();

   public abstract void onToggle(boolean value);

   public abstract void onReset();

   public abstract void onLose();

   public abstract void onText(String text);

   public abstract void onClear();

   public abstract void onTimeSet(long value);

   public abstract void onTimeAdd(long value);

   public abstract void onScore(int count);

   public abstract void onFlag(boolean value);

   public abstract void onBoolean(boolean value);

   public abstract void onWin();

   public abstract void onDone(boolean value);

   public abstract void onRefresh();

   /**
    * Routes a key by mode. Mode 0 toggles the command menu with keys 20 and 21 when no input is
    * pending. While the menu is open it maps the key to an item and returns before
    * overlay.handleKey. Modes 1 and 3 page the renderer or pass the key to the overlay. Mode 2
    * moves the cursor among ten positions, skipping kept ones, or picks one through onPhase.
    */
   public final void handleKey(int key) {
      switch(mode) {
      case 0:
         if(overlay.phase == 11) {
            onClear();
            if(canvas.getPlayerInfo().autoRejoin) {
               overlay.showMessage(ImageBank.messages[41]);
            } else {
               overlay.showMessage(ImageBank.messages[42]);
            }
         }
         if(active) {
            if(key == 21 && !gameState.pendingInput) {
               active = false;
               renderer.repaint();
               overlay.dirty = true;
               return;
            }
         } else if(key == 20 && !gameState.pendingInput) {
            commands.reset();
            active = true;
            renderer.repaint();
            overlay.dirty = true;
            return;
         }
         if(active) {
            // Key 20 inside the open menu acts as key 8.
            if(key == 20) {
               key = 8;
            }
            int item = commands.keyToItem(key);
            boolean checked = commands.isChecked(item);
            switch(item) {
            // While the seat is playing, command 7 defers the slider to handleTurnEnd via
            // deferredAction; otherwise the slider opens at once.
            case 7:
               active = false;
               if(gameState.isPlaying(gameState.currentSeat)) {
                  onReset();
                  deferredAction = true;
               } else {
                  showResult(false);
               }
               break;
            case 10:
               // In multiplayer, a finished game ends now; otherwise confirmation 305 opens with
               // message 45 or 44 chosen by isAhead. Offline play calls onHint.
               active = false;
               if(isMultiplayer()) {
                  if(gameState.finished) {
                     finishGame();
                  } else {
                     if(gameState.isAhead()) {
                        menu.setText(ImageBank.messages[45]);
                     } else {
                        menu.setText(ImageBank.messages[44]);
                     }
                     canvas.showDialog(menu, this, 305);
                  }
               } else {
                  onHint();
               }
               break;
            case 8:
               overlay.setPhase(13);
               if(!gameState.needsShowdown) {
                  gameState.needsShowdown = true;
                  onToggle(canvas.getOptions().flags[6]);
               }
               active = false;
               break;
            case 5:
               active = false;
               setMode(1);
               canvas.getStatistics().actionCount++;
               break;
            case 9:
               onReset();
               active = false;
               deferredAction = false;
               break;
            // The toggles copy the item's checked state into an option flag: 30 to flag 2, 39 to
            // 3, 36 to 1, 31 to 0 plus sound, 33 to 5 and 37 to 4.
            case 30:
               canvas.getOptions().flags[2] = checked;
               if(gameState.isPlaying(gameState.currentSeat)) {
                  canvas.setAutoPlay(checked);
               }
               break;
            case 39:
               canvas.getOptions().flags[3] = checked;
               onDone(checked);
               break;
            case 36:
               canvas.getOptions().flags[1] = checked;
               break;
            case 31:
               hintScreen.setEnabled(checked);
               canvas.getOptions().flags[0] = checked;
               break;
            case 33:
               canvas.getOptions().flags[5] = checked;
               onBoolean(checked);
               break;
            case 53:
               active = false;
               renderer.showHistory(screenSwitcher);
               setMode(3);
               break;
            case 34:
               overlay.visible = checked;
               break;
            case 37:
               canvas.getOptions().flags[4] = checked;
               // falls through to save the options
            case 1000:
               canvas.getOptions().save();
               break;
            default:
               break;
            }
            renderer.repaint();
            overlay.dirty = true;
            return;
         }
         break;
      case 3:
      case 1:
         switch(key) {
         case 6:
         case 56:
            renderer.pageDown();
            return;
         case 1:
         case 50:
            renderer.pageUp();
            return;
         default:
            overlay.handleKey(key);
            renderer.repaint();
            overlay.dirty = true;
            return;
         }
      case 2:
         if(key == 21 && (overlay.phase == 20 || overlay.phase == 11)) {
            onClear();
            overlay.showMessage(ImageBank.messages[42]);
         }
         // Cursor keys are ignored once the exchange is done or the state is locked.
         if(!gameState.isExchangeDone() && !gameState.locked) switch(key) {
         case 2:
         case 52:
            if(gameState.isExchangeDone()) {
               gameState.finishExchange();
               break;
            } else {
               // Moving back wraps from 0 to 9 and keeps moving past kept positions.
               gameState.cursorIndex--;
               if(gameState.cursorIndex < 0) {
                  gameState.cursorIndex = 9;
               }
               while(gameState.isCardKept(gameState.cursorIndex)) {
                  gameState.cursorIndex--;
                  if(gameState.cursorIndex < 0) {
                     gameState.cursorIndex = 9;
                  }
               }
               break;
            }
         case 8:
         case 20:
         case 53:
            // Picking a position enters phase 22 and hands the index to onPhase.
            overlay.setPhase(22);
            onPhase(gameState.cursorIndex);
            break;
         case 5:
         case 54:
            gameState.advanceCursor();
            break;
         default:
            break;
         }
         break;
      default:
         break;
      }
      overlay.handleKey(key);
      renderer.repaint();
      overlay.dirty = true;
   }

   /**
    * All prompts share one secondary menu, so a new prompt replaces the text of any open one.
    */
   public final void showPrompt(StringBuffer text, int id) {
      secondaryMenu.setText(text);
      canvas.showDialog(secondaryMenu, this, id);
   }

   private void deactivate() {
      active = false;
   }

   /**
    * In modes 1 and 3 advances the scrolling view; otherwise it moves the bet slider while that is
    * active (phase 4 with pieceRenderer mode 1).
    */
   public final void onDelay(int key) {
      if(mode == 1 || mode == 3) {
         renderer.advance();
      } else {
         GameOverlay view = overlay;
         if(view.phase == 4 && view.pieceRenderer.mode == 1) {
            Board.tick();
         }
      }
   }

   /**
    * Maps a hand type of 0 to 9, as given by evaluateHand >> 20, to one of two message texts: the
    * first when full, the second otherwise. Any other value, including -1, gives null.
    */
   public static StringBuffer cardLabel(int handType, boolean full) {
      switch(handType) {
      case 8:
         if(full) {
            return ImageBank.messages[23];
         }
         return ImageBank.messages[35];
      case 6:
         if(full) {
            return ImageBank.messages[18];
         }
         return ImageBank.messages[28];
      case 1:
         if(full) {
            return ImageBank.messages[20];
         }
         return ImageBank.messages[32];
      case 4:
         if(full) {
            return ImageBank.messages[22];
         }
         return ImageBank.messages[34];
      case 7:
         if(full) {
            return ImageBank.messages[17];
         }
         return ImageBank.messages[27];
      case 5:
         if(full) {
            return ImageBank.messages[16];
         }
         return ImageBank.messages[26];
      case 3:
         if(full) {
            return ImageBank.messages[24];
         }
         return ImageBank.messages[36];
      case 2:
         if(full) {
            return ImageBank.messages[25];
         }
         return ImageBank.messages[37];
      case 9:
         if(full) {
            return ImageBank.messages[21];
         }
         return ImageBank.messages[33];
      case 0:
         if(full) {
            return ImageBank.messages[19];
         }
         return ImageBank.messages[29];
      default:
         return null;
      }
   }

   /**
    * Reports the hand to the score record. The hand counts as complete only when both own hole
    * cards are known (not -2) and at least three board cards are; then its score and best five
    * cards are passed with complete true. Otherwise a bare record is sent only if the seat is
    * still playing. guest is 0 for logged-in players and 1 otherwise.
    */
   private void recordResult() {
      boolean complete = true;
      for(int i = 0; i < 2; i++) {
         if(gameState.getHoleCard(i) == -2) {
            complete = false;
         }
      }
      int[] board = gameState.cards;
      int shown = 0;
      for(int i = 0; i < 5; i++) {
         if(board[i] != -2) {
            shown++;
         }
      }
      if(shown < 3) {
         complete = false;
      }
      int guest = canvas.getPlayerInfo().loggedIn ? 0 : 1;
      if(complete) {
         int[] holeCards = new int[2];
         for(int i = 0; i < holeCards.length; i++) {
            holeCards[i] = gameState.getHoleCard(i);
         }
         int rank = evaluateHand(holeCards, board, gameState.getStreet() + 1);
         byte[] best = pick_cards(holeCards, board, rank);
         soundPlayer.record(true, rank, best, isMultiplayer(), flagged, lastSelection, guest);
         return;
      }
      if(gameState.isPlaying(gameState.currentSeat)) {
         soundPlayer.record(false, 0, null, isMultiplayer(), flagged, lastSelection, guest);
      }
   }

   // Scores the best hand from two hole cards and the board; the hand type is in bits 20 and up.
   public static int evaluateHand(int[] hole, int[] board, int shown) {
      // Cards are 0 to 51, with suit card / 13 and rank card % 13. Placeholders 54 to 58 land in
      // suit slot 4, which the flush test ignores, and stay out of the rank counts. The type in
      // bits 20 and up runs from 0 to 9, and ranks fill 4-bit fields from bit 16 downward, highest
      // first.
      int[] cards = new int[7];
      int[] rankCounts = new int[13];
      int[] groupCounts = new int[5];
      int[] suitCounts = new int[5];
      int[] runs = new int[13];
      for(int i = 0; i < 5; i++) {
         cards[i] = board[i];
      }
      // board cards not yet dealt get values outside the deck
      for(int i = shown; i < 5; i++) {
         cards[i] = i + 54;
      }
      cards[5] = hole[0];
      cards[6] = hole[1];
      for(int i = 0; i < 13; i++) {
         rankCounts[i] = 0;
      }
      for(int i = 0; i < 5; i++) {
         groupCounts[i] = 0;
      }
      for(int i = 0; i < 4; i++) {
         suitCounts[i] = 0;
      }
      for(int i = 0; i < 7; i++) {
         suitCounts[cards[i] / 13]++;
      }
      int result;
      // With no suit holding five or more cards no flush type is possible, so rank counts decide.
      if(suitCounts[0] <= 4 && suitCounts[1] <= 4 && suitCounts[2] <= 4 && suitCounts[3] <= 4) {
         for(int i = 0; i < 7; i++) {
            if(cards[i] < 52) {
               rankCounts[cards[i] % 13]++;
            }
         }
         for(int i = 0; i < 13; i++) {
            // groupCounts[n] counts the ranks seen exactly n times.
            groupCounts[rankCounts[i]]++;
         }
         if(groupCounts[4] > 0) {
            int quad;
            for(quad = 0; quad < 13 && rankCounts[quad] < 4; quad++) {
            }
            // Type 7: 7340032 is 7 << 20, and 69904 is 0x11110, repeating the rank of the four in
            // the fields at bits 16 to 4. The highest remaining rank fills the low field.
            int value = 7340032 + quad * 69904;
            rankCounts[quad] = 0;
            int kicker;
            for(kicker = 12; kicker >= 0 && rankCounts[kicker] == 0; kicker--) {
            }
            result = value + kicker;
         } else {
            int run = 0;
            int longest = 0;
            for(int i = 0; i < 13; i++) {
               // runs[i] counts the linked present ranks ending at i. (i + 12) % 13 makes rank 12
               // the predecessor of rank 0, so 12, 0, 1, 2, 3 reaches a run of 4 at rank 3. A run
               // of 4 links spans five ranks.
               if(rankCounts[i] > 0 && rankCounts[(i + 12) % 13] > 0) {
                  run++;
               } else {
                  run = 0;
               }
               runs[i] = run;
               if(run > longest) {
                  longest = run;
               }
            }
            if(longest > 3) {
               int top;
               for(top = 12; top >= 0 && runs[top] < 4; top--) {
               }
               // Type 4 (4194304 is 4 << 20), with the top rank of the highest five-rank run at
               // bit 16.
               result = 4194304 + (top << 16);
            } else if(groupCounts[3] > 0) {
               int trips;
               for(trips = 12; trips >= 0 && rankCounts[trips] < 3; trips--) {
               }
               // Type 3 (3145728 is 3 << 20), with the rank in the fields at bits 16, 12 and 8
               // (69888 is 0x11100).
               result = 3145728 + trips * 69888;
               int shift = 4;
               rankCounts[trips] = 0;
               for(int i = 12; i >= 0 && shift >= 0; i--) {
                  // A second rank seen two or more times adds another 3 << 20, making type 6, and
                  // fills the last two fields (17 is 0x11). shift then drops to -4, so neither
                  // loop adds more. Three of rank 5 and two of rank 2 give 6 << 20 plus 0x55522.
                  if(rankCounts[i] > 1) {
                     result += 3145728 + i * 17;
                     shift -= 8;
                     rankCounts[i] = 0;
                  }
               }
               // Without a pair, the two highest other ranks fill bits 4 and 0.
               for(int i = 12; i >= 0 && shift >= 0; i--) {
                  if(rankCounts[i] > 0) {
                     result += i << shift;
                     shift -= 4;
                  }
               }
            } else if(groupCounts[2] > 0) {
               // Each pair from the top adds 1 << 20 and its rank twice. The loop stops when shift
               // reaches 0, so at most two pairs count (type 2), and a third pair's rank can only
               // come back as a single in the kicker loop. One pair leaves three kickers at bits
               // 8, 4 and 0.
               int shift = 16;
               result = 0;
               for(int i = 12; i >= 0 && shift > 0; i--) {
                  if(rankCounts[i] == 2) {
                     int value = result + (1048576 + (i << shift));
                     shift -= 4;
                     result = value + (i << shift);
                     shift -= 4;
                     rankCounts[i] = 0;
                  }
               }
               for(int i = 12; i >= 0 && shift >= 0; i--) {
                  if(rankCounts[i] > 0) {
                     result += i << shift;
                     shift -= 4;
                  }
               }
            } else {
               // Type 0 holds the five highest ranks at bits 16 down to 0.
               result = 0;
               int shift = 16;
               for(int i = 12; i >= 0 && shift >= 0; i--) {
                  if(rankCounts[i] > 0) {
                     result += i << shift;
                     shift -= 4;
                  }
               }
            }
         }
      } else {
         // The suit with the most cards is the one holding five or more; only its ranks are
         // marked.
         int most = 0;
         int suit = 0;
         for(int i = 0; i < 4; i++) {
            if(suitCounts[i] > most) {
               most = suitCounts[i];
               suit = i;
            }
         }
         for(int i = 0; i < 7; i++) {
            if(cards[i] / 13 == suit) {
               rankCounts[cards[i] % 13] = 1;
            }
         }
         int run = 0;
         int longest = 0;
         for(int i = 0; i < 13; i++) {
            if(rankCounts[i] > 0 && rankCounts[(i + 12) % 13] > 0) {
               run++;
            } else {
               run = 0;
            }
            runs[i] = run;
            if(run > longest) {
               longest = run;
            }
         }
         // A run within the suit gives type 8 with its top rank. When the run ends at rank 12 it
         // gives type 9 instead (9437184 is 9 << 20), with no rank field.
         if(longest > 3) {
            int top;
            for(top = 12; top >= 0 && runs[top] < 4; top--) {
            }
            if(top == 12) {
               result = 9437184;
            } else {
               result = 8388608 + (top << 16);
            }
         } else {
            // Type 5 (5242880 is 5 << 20) with the suit's five highest ranks; the shift bound
            // leaves out a sixth or seventh card.
            result = 5242880;
            int shift = 16;
            for(int i = 12; i >= 0 && shift >= 0; i--) {
               if(rankCounts[i] > 0) {
                  result += i << shift;
                  shift -= 4;
               }
            }
         }
      }
      return result;
   }

   // Picks the five cards that make up a hand scored by evaluateHand.
   private static byte[] pick_cards(int[] hole, int[] board, int value) {
      // The seven cards are first sorted by rank, highest first, so each scan meets higher cards
      // before lower ones. rank starts as the field at bit 16 of the score, and the type in bits
      // 20 and up chooses the rule.
      byte[] best = new byte[5];
      int[] cards = new int[7];
      int[] suitCounts = new int[4];
      int suit = 0;
      for(int i = 0; i < 5; i++) {
         cards[i] = board[i];
      }
      cards[5] = hole[0];
      cards[6] = hole[1];
      for(int i = 0; i < 6; i++) {
         for(int j = i + 1; j < 7; j++) {
            if(cards[i] % 13 < cards[j] % 13) {
               int swap = cards[i];
               cards[i] = cards[j];
               cards[j] = swap;
            }
         }
      }
      for(int i = 0; i < 7; i++) {
         suitCounts[cards[i] / 13]++;
      }
      int most = 0;
      for(int i = 0; i < 4; i++) {
         if(suitCounts[i] > most) {
            most = suitCounts[i];
            suit = i;
         }
      }
      int rank = value >> 16 & 0xf;
      switch(value >> 20) {
      case 4: {
         // Takes one card per rank, walking down from the top rank, and (rank + 12) % 13 steps
         // from 0 to 12. The outer loop rescans when the next rank sits earlier in the sorted
         // order, as rank 12 does after rank 0.
         int count = 0;
         while(count < 5) {
            for(int i = 0; i < 7; i++) {
               if(cards[i] % 13 == rank && count < 5) {
                  best[count++] = (byte)cards[i];
                  rank = (rank + 12) % 13;
               }
            }
         }
         break;
      }
      case 5:
      case 9: {
         // Types 5 and 9 take the first five cards of the fullest suit, which the sort makes its
         // five highest; for type 9 these form the run ending at rank 12.
         int count = 0;
         for(int i = 0; i < 7; i++) {
            if(cards[i] / 13 == suit && count < 5) {
               best[count++] = (byte)cards[i];
            }
         }
         break;
      }
      case 8: {
         // The same walk as type 4, restricted to the fullest suit.
         int count = 0;
         while(count < 5) {
            for(int i = 0; i < 7; i++) {
               if(cards[i] / 13 == suit && cards[i] % 13 == rank && count < 5) {
                  best[count++] = (byte)cards[i];
                  rank = (rank + 12) % 13;
               }
            }
         }
         break;
      }
      default: {
         // After each card taken, the next 4-bit field (bits 12, 8, 4, 0) names the rank to find
         // next, so a repeated rank picks several cards. A pair of 7 with kickers 12, 9 and 4 has
         // fields 7, 7, 12, 9, 4; both 7s come first, then a rescan finds 12, then 9 and 4.
         int count = 0;
         int shift = 12;
         while(count < 5) {
            for(int i = 0; i < 7; i++) {
               if(cards[i] % 13 == rank && count < 5) {
                  best[count++] = (byte)cards[i];
                  rank = value >> shift & 0xf;
                  shift -= 4;
               }
            }
         }
         break;
      }
      }
      return best;
   }

   /**
    * Result handler keyed by dialog id; unless keepOpen is set, the dialog closes, and the screen
    * is always redrawn. Id 22 leaves the game and 302 returns to the bet slider. 303 exits to the
    * lobby at heads-up tables or with auto-rejoin, and 301 ends the prompt with onFlag(false). For
    * 21, an out-of-range slider is nudged back with the dialog kept open; otherwise it goes to
    * phase 0 or 8.
    */
   public void setAlignment(int id) {
      boolean keepOpen = false;
      switch(id) {
      case 22:
         canvas.leaveGame();
         break;
      case 2:
         keepOpen = true;
         break;
      case 302:
         overlay.setPhase(4);
         overlay.pieceRenderer.mode = 1;
         break;
      case 303:
         if(canvas.getPlayerInfo().isHeadsUp() || canvas.getPlayerInfo().autoRejoin) {
            canvas.prepareExit();
            onClear();
            if(canvas.getPlayerInfo().autoRejoin) {
               canvas.exitToLobby();
            }
         }
         break;
      case 21: {
         long stack = gameState.getStack(gameState.currentSeat);
         if(Board.getState() == 1) {
            if(Board.getPosition() < Board.getMin()) {
               Board.stepUp();
            } else if(Board.getPosition() > Board.getMax()) {
               Board.stepDown();
            } else {
               resultPanel.hint = ImageBank.labels[6];
               Board.setState(0);
            }
            keepOpen = true;
            break;
         }
         if(stack == 0L) {
            overlay.setPhase(0);
         } else {
            overlay.setPhase(8);
         }
         break;
      }
      case 301:
         overlay.setPhase(0);
         onFlag(false);
         gameState.handOver = false;
         break;
      default:
         break;
      }
      if(!keepOpen) {
         canvas.closeDialog();
      }
      renderer.repaint();
      overlay.dirty = true;
   }

   /**
    * Disables command 7 and marks the game finished. It then calls onReset while playing or onLose
    * on the own turn; otherwise it clears and shows the auto-rejoin message.
    */
   private void finishGame() {
      commands.setEnabled(7, false);
      gameState.finished = true;
      if(gameState.isPlaying(gameState.currentSeat)) {
         onReset();
      } else if(gameState.isMyTurn()) {
         onLose();
      } else {
         onClear();
         if(canvas.getPlayerInfo().autoRejoin) {
            overlay.showMessage(ImageBank.messages[41]);
         } else {
            overlay.showMessage(ImageBank.messages[42]);
         }
      }
   }

   /**
    * Second result handler keyed by dialog id, always redrawing afterwards. 301 calls
    * onFlag(true), 303 stays in the game, 302 calls onScore(1) and allows raising again, and 305
    * finishes the game. For 21, a slider in state 1 is first moved back into range; a value of 0
    * ends the turn through finishTurn, and any other value goes to onTimeSet and closes the slider
    * dialog.
    */
   public void setStyle(int id) {
      switch(id) {
      case 301:
         onFlag(true);
         overlay.setPhase(0);
         gameState.handOver = false;
         canvas.closeDialog();
         break;
      case 303:
         canvas.stayInGame();
         overlay.setPhase(0);
         canvas.closeDialog();
         break;
      case 302:
         onScore(1);
         overlay.pieceRenderer.reset();
         canvas.closeDialog();
         overlay.setRaiseAllowed(true);
         break;
      case 21:
         if(Board.getState() == 1) {
            if(Board.getPosition() < Board.getMin()) {
               Board.stepUp();
            } else if(Board.getPosition() > Board.getMax()) {
               Board.stepDown();
            } else if(Board.getValue() == 0L) {
               finishTurn();
            } else {
               overlay.setPhase(0);
               onTimeSet(Board.getValue());
               gameState.handOver = false;
               if(canvas.getPanel() == resultPanel) {
                  canvas.closeDialog();
               }
            }
         } else if(Board.getValue() == 0L) {
            finishTurn();
         } else {
            overlay.setPhase(0);
            onTimeSet(Board.getValue());
            gameState.handOver = false;
            if(canvas.getPanel() == resultPanel) {
               canvas.closeDialog();
            }
         }
         break;
      case 305:
         this.finishGame();
         canvas.closeDialog();
         break;
      default:
         break;
      }
      renderer.repaint();
      overlay.dirty = true;
   }

   public final void stop() {
      canvas.closeDialog();
   }
}
