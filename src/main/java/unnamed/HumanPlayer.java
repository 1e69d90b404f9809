/*
 * Runs an offline poker table against computer seats on top of GamePlayController: it seats
 * players, draws cards for the button, then drives every hand through blinds, dealing, betting
 * streets, showdown and pot payout. The periodic update method is a state machine keyed on state
 * and, during play, on boardSize; each step reports table changes to the canvas as Event objects
 * acquired by numeric kind and schedules the next step through markPlayed. Computer seats choose
 * actions in decideAction and human input arrives through onScore, onTimeAdd and the handle
 * methods, and both paths act through placeBet, check and updateHint, which end a turn by clearing
 * actingSeat. waitForInput saves the whole table to the OFFLINEPOKERGAME record and setupGame
 * reads it back in the same field order, rebuilding the deck from the cards still out.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class HumanPlayer
extends GamePlayController
implements ScreenListener {

    /**
     * Seat names shown when a computer player sits down, indexed by seat; static, so the last
     * constructed table's labels are the ones every instance sees. The constructor fills only slot
     * 1 for heads-up and slots 1 to 9 otherwise, so slot 0 is never assigned here.
     */
    private static StringBuffer[] seatLabels = new StringBuffer[10];
    /**
     * Phase of the table read by update: 0 waits for the human to sit, 1 seats computer players, 2
     * draws for the button, 3 plays hands, 4 announces the finished table, 6 waits on the level-up
     * dialog; any other value, such as 5, does nothing in update.
     */
    private int state;
    /**
     * Difficulty 0 to 3 passed to the constructor; it picks the heads-up seat label, the
     * buyInTable row, the startLevels entry and the opponentTypes pattern, and is written into the
     * save record.
     */
    private int mode2;
    private boolean tutorialShown;
    /**
     * Taken from settings flag 3 at construction and later from onDone; when true the human's turn
     * gets a 15 s timeout event and an automatic move after 25 s instead of an almost unbounded
     * wait.
     */
    private boolean focusLost;
    private long buyIn;
    /**
     * Heads-up starting stacks: row is mode2, column is seat 0 or 1. For example mode2 2 gives
     * seat 0 180000 and seat 1 360000.
     */
    private long[][] buyInTable = {{20000L, 40000L}, {60000L, 120000L}, {180000L, 360000L}, {540000L, 1080000L}};

    /**
     * Seeded from the clock; every draw masks nextInt with 0xFFFFFFF so the value is non-negative
     * before the modulo.
     */
    private Random random;
    /**
     * update runs a step of play only once currentTime passes this; markPlayed sets it, and the
     * human action callbacks set it to 0 so the next update proceeds at once.
     */
    private long nextActionTime;
    private long currentTime;
    /**
     * When non-zero and passed, update sends the timeout event 26 once and clears it.
     */
    private long timeoutDeadline;
    /**
     * Only the first deckSize entries are cards still available; drawCardByte removes from this
     * prefix.
     */
    private byte[] deck = new byte[52];
    private int deckSize;

    /**
     * Indexed by level 0 to 10; the posting in hand phase 0 and the minimum raise both use
     * levelBets, and level 0 holds zeros so a game never plays at it past the first level check.
     */
    private static final int[] levelBets =   {0, 1000, 2000, 3000, 5000, 7000, 10000, 20000, 30000, 50000, 100000};
    private static final int[] levelBlinds = {0,  500, 1000, 1500, 2500, 3500,  5000, 10000, 15000, 25000,  50000};
    /**
     * Heads-up level per mode2 before the first hand's level increase; for mode2 1 the start is 2,
     * so the first hand plays at level 3.
     */
    private static final int[] startLevels = {0, 2, 5, 7};
    /**
     * Counted up by startNewHand; the level rises whenever it is a multiple of 20 heads-up or 10
     * at a full table at the start of a hand, and it labels each hand as Offline-n.
     */
    private int handCount;
    /**
     * Hand phase rather than a card count: -1 starts a hand, 0 posts and deals, 1 is preflop
     * betting, 2 flop, 3 turn, 4 river, 5 showdown. Helpers that loop i < boardSize therefore read
     * that many leading board cards, while evaluateHand is handed boardSize + 1.
     */
    private int boardSize;
    private int level;
    /**
     * Seats still holding chips; showdownResults lowers it for each seat that busts, and at 1 the
     * table is over.
     */
    private int playerCount;
    /**
     * buttonSeat is chosen by the card draw and moved by advanceButton; in phase 0 the seat in
     * bigBlindSeat posts levelBlinds and the seat in smallBlindSeat posts the larger levelBets
     * amount.
     */
    private int buttonSeat;
    private int bigBlindSeat;
    private byte smallBlindSeat;
    /**
     * A seat is in the hand when either seatActive (can still act, has chips) or seatAllIn (no
     * chips left) is set; placeBet moves a seat from the first to the second when its stack
     * reaches zero.
     */
    private boolean[] seatActive = new boolean[10];
    private boolean[] seatAllIn = new boolean[10];
    /**
     * Cards are 0 to 51 with rank card % 13 indexing rankSymbols and suit card / 13 indexing
     * suitSymbols; -2 marks an empty slot in boardCards and holeCards.
     */
    private int[] boardCards = new int[5];
    private int[][] holeCards = new int[10][2];
    /**
     * stacks are live chips, startingStacks a snapshot taken in startNewHand, roundBets the chips
     * put in on the current street and reset at each new street, totalBets the chips put in over
     * the whole hand for side-pot sizing.
     */
    private long[] stacks = new long[10];
    private long[] startingStacks = new long[10];
    private long[] roundBets = new long[10];
    private long[] totalBets = new long[10];
    /**
     * Highest roundBets amount on this street; a seat is matched when its roundBets equals it.
     */
    private long currentBet;
    private long pot;
    /**
     * Minimum raise, set to levelBets of the current level on every betting step.
     */
    private long raiseSize;
    /**
     * totalBets of the best non-all-in hand revealed so far; a later hand that is worse and has
     * put in no more than this is mucked at showdown.
     */
    private long sidePotCap;
    /**
     * lastActor is the last seat whose placeBet was not an exact call, and it is where showdown
     * starts revealing; lastActed is the last seat to act in any way, and -1 means the street
     * starts after the button.
     */
    private int lastActor;
    private int lastActed;
    /**
     * Seat on turn, or -1 when update must choose the next seat; every action method resets it to
     * -1.
     */
    private byte actingSeat;
    private boolean[] seatActed = new boolean[10];
    /**
     * Packed evaluateHand result per seat; higher values win, since revealHand and
     * distributeSidePots both rank by larger numbers, and the value shifted right by 20 is the
     * hand category.
     */
    private int[] handRank = new int[10];
    private int bestRank;
    private boolean[] seatRevealed = new boolean[10];
    /**
     * Level-up dialog; its choice 2 in handleChoice resumes the hand that was held in state 6.
     */
    private BoxWidget infoDialog;
    /**
     * While set, markPlayed shortens every delay to 50 ms; it is cleared at each hand start and at
     * each showdown step.
     */
    private boolean fastForward;
    /**
     * Starting hands grouped strongest first, written high rank then low rank, with a trailing s
     * meaning both cards must share a suit; preflopIndex returns the group index plus 1, or 10 for
     * a hand in no group.
     */
    private static final String[] premiumHands = {"AA,KK", "QQ,JJ,AK", "TT,99,88,77", "AQs,AJs,ATs,KQs,KJs", "66,55,44,33,22",
            "A9s,A8s,A7s,A6s,A5s,A4s,A3s,A2s,QJs,JTs,T9s,98s,J9s,QTs", "AQ,AJ,AT,KQ,KTs",
            "KJ,KT,A9,A8,A7,A6,A5,A4,A3,A2,QJ,QT,K9s",
            "J6,T6,96,J5,T5,95,85,75,J4,T4,94,84,74,64,54,J3,T3,93,83,73,63,53,43,J2,T2,92,82,76,62,52,42,32"};
    public static final char[] rankSymbols = {'2', '3', '4', '5', '6', '7', '8', '9', 'T', 'J', 'Q', 'K', 'A'};
    public static final char[] suitSymbols = {'c', 'd', 'h', 's'};
    /**
     * Amount by which the latest bet went past currentBet; placeBet sets it and it is saved and
     * restored with the table.
     */
    private long raiseIncrement;
    /**
     * Per-seat play style set by resetFlag: 0 ignores the computed chances and uses fixed odds, 1
     * uses them with a random adjustment, 2 uses them as they are.
     */
    private int[] opponentTypes = new int[10];
    /**
     * Preflop chances used when nobody has raised and the pot holds only the two posted amounts:
     * index [preflop group 1..10][pot-to-stack bucket 0..2][1 if fewer than five active seats sit
     * between the actor and the button, else 0][0 = raise percent, 1 = call percent], the rest of
     * 100 being fold or check.
     */
    private static final int[][][][] actionTableA = {{{{90, 10}, {95, 5}}, {{90, 10}, {95, 5}}, {{100, 0}, {100, 0}}},
            {{{95, 5}, {100, 0}}, {{100, 0}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{50, 50}, {90, 10}}, {{95, 5}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{80, 20}, {95, 5}}, {{90, 10}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{10, 90}, {50, 50}}, {{70, 30}, {80, 20}}, {{100, 0}, {100, 0}}},
            {{{30, 70}, {70, 30}}, {{30, 50}, {90, 0}}, {{60, 0}, {100, 0}}},
            {{{30, 70}, {70, 30}}, {{30, 50}, {40, 0}}, {{0, 0}, {20, 0}}},
            {{{80, 20}, {100, 0}}, {{100, 0}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{0, 0}, {20, 0}}, {{20, 0}, {40, 0}}, {{40, 0}, {100, 0}}},
            {{{0, 0}, {1, 0}}, {{0, 0}, {3, 0}}, {{0, 0}, {0, 0}}},
            {{{0, 0}, {0, 0}}, {{0, 0}, {5, 0}}, {{0, 0}, {10, 0}}}};
    /**
     * Same layout as actionTableA, used preflop when the bet is still no larger than raiseSize but
     * the pot already holds more than the two posted amounts.
     */
    private static final int[][][][] actionTableB = {{{{90, 10}, {95, 5}}, {{90, 10}, {95, 5}}, {{100, 0}, {100, 0}}},
            {{{95, 5}, {100, 0}}, {{100, 0}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{50, 50}, {90, 10}}, {{95, 5}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{80, 20}, {95, 5}}, {{90, 10}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{10, 90}, {10, 90}}, {{0, 100}, {20, 80}}, {{100, 0}, {100, 0}}},
            {{{10, 90}, {10, 90}}, {{0, 80}, {20, 80}}, {{50, 0}, {50, 0}}},
            {{{0, 100}, {0, 100}}, {{0, 80}, {0, 100}}, {{0, 0}, {0, 0}}},
            {{{80, 20}, {100, 0}}, {{100, 0}, {100, 0}}, {{100, 0}, {100, 0}}},
            {{{100, 0}, {100, 0}}, {{0, 0}, {40, 0}}, {{0, 0}, {40, 0}}},
            {{{0, 0}, {0, 0}}, {{0, 0}, {0, 0}}, {{0, 0}, {0, 0}}},
            {{{0, 0}, {0, 0}}, {{0, 0}, {0, 0}}, {{0, 0}, {0, 0}}}};

    /**
     * Preflop raises over a live bet in this hand, counted by placeBet and reset in startNewHand;
     * decideAction tightens several groups once it reaches 2.
     */
    private int raiseCount;
    private int lastRaiserSeat;
    /**
     * previousActor is the lastActor before the most recent bet or raise, letting decideAction
     * check the stacks of the last two aggressors.
     */
    private int previousActor;
    /**
     * Pot size taken just before the latest call or opening bet; a raise over a live bet leaves it
     * unchanged. decideAction measures stack depth against it.
     */
    private long lastRaiseSize;
    /**
     * End-of-table dialog with both soft labels; showing it moves the table to state 5.
     */
    private BoxWidget statusDialog;
    /**
     * Seats already taken, so the seating phase never picks the same seat twice.
     */
    private boolean[] seatDealt = new boolean[10];

    private PlatformDetector session;
    private HighScores uiHelper;
    /**
     * Set by onHint; update honours it at the next point where the table can be saved, through
     * waitForInput.
     */
    private boolean exitRequested = false;

    public HumanPlayer(int aDifficulty, PokerGameCanvas aCanvas, Graphics aGraphics,
            HandHistoryStore aHistory, HighScores aHighScores, PlatformDetector aPlatform) {
        // The superclass receives the canvas, graphics, history and platform; canvas, graphics,
        // gameState, overlay and animator used below come from there.
        super(aCanvas, aGraphics, aHistory, aHighScores, aPlatform);
        this.uiHelper = aHighScores;
        // Settings flag 3 seeds focusLost before the game starts.
        GameSettings settings = aCanvas.getFlags();
        this.focusLost = settings.flags[3];
        this.mode2 = aDifficulty;
        this.buyIn = 100000L;
        // Seeding with the current time gives a different shuffle and different computer decisions
        // each run.
        this.random = new Random(System.currentTimeMillis());

        this.statusDialog = new BoxWidget(ScreenMetrics.boxX, ScreenMetrics.boxY,
                ScreenMetrics.boxWidth, ScreenMetrics.boxHeight,
                ScreenMetrics.padding, ScreenMetrics.bottomOffset, ColorLoader.colors[7],
                ColorLoader.colors[8], Icons.smallFontAlt, this.graphics);
        // Both dialogs share the screen box metrics and colours; only their labels differ.
        this.statusDialog.rightLabel = ImageBank.dialogs[133];
        this.statusDialog.leftLabel = ImageBank.dialogs[138];

        this.infoDialog = new BoxWidget(ScreenMetrics.boxX, ScreenMetrics.boxY, ScreenMetrics.boxWidth,
                ScreenMetrics.boxHeight, ScreenMetrics.padding, ScreenMetrics.bottomOffset,
                ColorLoader.colors[7], ColorLoader.colors[8],
                Icons.smallFontAlt, this.graphics);
        this.infoDialog.leftLabel = ImageBank.dialogs[134];
        this.infoDialog.rightLabel = null;

        // Heads-up names only the single opponent in seat 1 after the difficulty: mode2 0 uses
        // message 6, 1 uses 7, 2 uses 5 and 3 uses 2.
        if (this.canvas.getPlayerInfo().isHeadsUp()) {
            seatLabels[1] = ImageBank.messages[6];
            if (this.mode2 == 1) {
                seatLabels[1] = ImageBank.messages[7];
            }
            if (this.mode2 == 2) {
                seatLabels[1] = ImageBank.messages[5];
            }
            if (this.mode2 == 3) {
                seatLabels[1] = ImageBank.messages[2];
            }
        } else {
            seatLabels[1] = ImageBank.messages[1];
            seatLabels[2] = ImageBank.messages[2];
            seatLabels[3] = ImageBank.messages[3];
            seatLabels[4] = ImageBank.messages[4];
            seatLabels[5] = ImageBank.messages[5];
            seatLabels[6] = ImageBank.messages[6];
            seatLabels[7] = ImageBank.messages[7];
            seatLabels[8] = ImageBank.messages[8];
            seatLabels[9] = ImageBank.messages[9];
        }
        // Empty hole cards let the draw for the button find the next seat with no card and stop
        // once the last seat has one.
        for (int i = 0; i < 10; ++i) {
            this.holeCards[i][0] = -2;
            this.holeCards[i][1] = -2;
        }
        // Must follow the mode2 assignment, since the opponent styles are derived from it.
        this.resetFlag();
        this.state = 0;
        this.session = aPlatform;
    }

    /**
     * Extends the superclass setup with the level's starting chips and, for a resumed game,
     * restores every saved field.
     */
    public final void setupGame(PlayerStats aGameState, PlayerInfo aPlayerInfo) {
        super.setupGame(aGameState, aPlayerInfo);
        // On a new table level is still 0 here, so this only applies when setupGame runs after
        // play has raised the level.
        if (this.level >= 1) {
            aGameState.startingChips = levelBets[this.level];
        }
        // The reads below must match the writes in waitForInput field for field and type for type;
        // adding or reordering a field in one without the other shifts every later value.
        if (aPlayerInfo.resumeOfflineGame) {
            // A failed read leaves the fields read so far in place and falls through to deleting
            // the record.
            byte[] record = SaveStore.loadRecord("OFFLINEPOKERGAME");
            DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(record));
            try {
                this.mode2 = dataInputStream.readByte();
                this.tutorialShown = dataInputStream.readBoolean();
                this.state = dataInputStream.readByte();
                this.handCount = dataInputStream.readShort();
                this.boardSize = dataInputStream.readByte();
                this.level = dataInputStream.readByte();
                this.playerCount = dataInputStream.readByte();
                this.buttonSeat = dataInputStream.readByte();
                this.bigBlindSeat = dataInputStream.readByte();
                this.smallBlindSeat = dataInputStream.readByte();
                // Each boolean[10] was stored as one short by writeFlags.
                HumanPlayer.readFlags(dataInputStream, this.seatActive);
                HumanPlayer.readFlags(dataInputStream, this.seatAllIn);
                for (int i = 0; i < 5; ++i) {
                    this.boardCards[i] = dataInputStream.readByte();
                }
                for (int i = 0; i < 10; ++i) {
                    this.holeCards[i][0] = dataInputStream.readByte();
                    this.holeCards[i][1] = dataInputStream.readByte();
                    this.stacks[i] = dataInputStream.readLong();
                    this.startingStacks[i] = dataInputStream.readLong();
                    this.roundBets[i] = dataInputStream.readLong();
                    this.totalBets[i] = dataInputStream.readLong();
                    this.handRank[i] = dataInputStream.readInt();
                }
                this.currentBet = dataInputStream.readLong();
                this.pot = dataInputStream.readLong();
                this.raiseSize = dataInputStream.readLong();
                this.lastActed = dataInputStream.readByte();
                this.lastActor = dataInputStream.readByte();
                HumanPlayer.readFlags(dataInputStream, this.seatActed);
                this.bestRank = dataInputStream.readInt();
                this.sidePotCap = dataInputStream.readLong();
                HumanPlayer.readFlags(dataInputStream, this.seatRevealed);
                this.raiseIncrement = dataInputStream.readLong();
                this.raiseCount = dataInputStream.readByte();
                this.lastRaiserSeat = dataInputStream.readByte();
                this.previousActor = dataInputStream.readByte();
                this.lastRaiseSize = dataInputStream.readLong();
                // Opponent styles are not saved; they are rebuilt from the restored mode2.
                this.resetFlag();
                // Refills deck so deck[c] == c, which lets the loop below blank out each dealt
                // card by using the card value as its index.
                this.updateSound();
                // take the cards already in play out of the fresh deck
                for (int i = 0; i < 10; ++i) {
                    if (this.holeCards[i][0] != -2) {
                        this.deck[this.holeCards[i][0]] = -2;
                    }
                    if (this.holeCards[i][1] == -2) continue;
                    this.deck[this.holeCards[i][1]] = -2;
                }
                for (int i = 0; i < 5; ++i) {
                    if (this.boardCards[i] != -2) {
                        this.deck[this.boardCards[i]] = -2;
                    }
                }
                // Compacts the remaining cards to the front; for example with cards 5 and 40 out,
                // deckSize becomes 50 and neither card can be drawn again.
                this.deckSize = 0;
                for (int i = 0; i < 52; ++i) {
                    if (this.deck[i] == -2) continue;
                    this.deck[this.deckSize++] = this.deck[i];
                }
                // With no seat on turn, the next update chooses the acting seat again from the
                // restored lastActed and seatActed, as if the previous action had just ended.
                this.actingSeat = -1;
                this.nextActionTime = System.currentTimeMillis();
            }
            catch (IOException iOException) {
            }
            // The record is deleted after any resume attempt, so a saved table can be resumed only
            // once.
            try {
                RecordStore.deleteRecordStore("OFFLINEPOKERGAME");
                return;
            }
            catch (Exception exception) {
                return;
            }
        }
    }

    /**
     * The ScreenListener callbacks with empty bodies take no action at this table.
     */
    public final void onTick() {
    }

    public final void onTimeSet(long aTimerValue) {
    }

    public final void onLose() {
    }

    public final void onToggle(boolean aToggleState) {
    }

    public final void onReset() {
    }

    public final void onText(String aTextMessage) {
    }

    public final void onFlag(boolean aFlagState) {
    }

    public final void onWin() {
    }

    public final void onBoolean(boolean aBooleanFlag) {
    }

    public final void onRefresh() {
    }

    public final void onStart() {
    }

    /**
     * Seats the human at seat: records it as gameState.activeSlot, sends events 1, 25 and 4,
     * then after 2 s moves to state 1 where computer players fill the other seats.
     */
    public final void onPhase(int seat) {
        this.seatDealt[seat] = true;
        PlayerStats stats = this.gameState;
        stats.activeSlot = seat;
        Event event0 = Event.acquire(1);
        event0.kind = 0;
        this.canvas.showMessage(event0);
        Event event = Event.acquire(25);
        event.kind = 0;
        if (this.canvas.getPlayerInfo().isHeadsUp()) {
            // Heads-up buy-in depends on the chosen seat, for example mode2 1 at seat 0 gets
            // 60000; a full table gives every seat buyIn.
            event.deadline = this.buyInTable[this.mode2][seat];
        } else {
            event.deadline = this.buyIn;
        }
        event.slot = seat;
        this.canvas.showMessage(event);
        Event event2 = Event.acquire(4);
        event2.slot = seat;
        this.canvas.showMessage(event2);
        this.nextActionTime = System.currentTimeMillis() + 2000L;
        this.state = 1;
    }

    /**
     * Only flags the request; update reaches waitForInput at the next safe point instead of
     * leaving mid-step.
     */
    public final void onHint() {
        this.exitRequested = true;
    }

    /**
     * Leaves the table and opens the menu. During hand play (state 3) the complete table is first
     * written to the OFFLINEPOKERGAME record in the exact order setupGame reads it, and gameState
     * is saved too; in any other state nothing is stored. Afterwards state is 5, which update does
     * not advance.
     */
    private void waitForInput() {
        if (this.state == 3) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(bytes);
            try {
                dataOutputStream.writeByte(this.mode2);
                dataOutputStream.writeBoolean(this.tutorialShown);
                dataOutputStream.writeByte(this.state);
                dataOutputStream.writeShort(this.handCount);
                dataOutputStream.writeByte(this.boardSize);
                dataOutputStream.writeByte(this.level);
                dataOutputStream.writeByte(this.playerCount);
                dataOutputStream.writeByte(this.buttonSeat);
                dataOutputStream.writeByte(this.bigBlindSeat);
                dataOutputStream.writeByte(this.smallBlindSeat);
                HumanPlayer.writeFlags(dataOutputStream, this.seatActive);
                HumanPlayer.writeFlags(dataOutputStream, this.seatAllIn);
                for (int i = 0; i < 5; ++i) {
                    dataOutputStream.writeByte(this.boardCards[i]);
                }
                for (int i = 0; i < 10; ++i) {
                    dataOutputStream.writeByte(this.holeCards[i][0]);
                    dataOutputStream.writeByte(this.holeCards[i][1]);
                    dataOutputStream.writeLong(this.stacks[i]);
                    dataOutputStream.writeLong(this.startingStacks[i]);
                    dataOutputStream.writeLong(this.roundBets[i]);
                    dataOutputStream.writeLong(this.totalBets[i]);
                    dataOutputStream.writeInt(this.handRank[i]);
                }
                dataOutputStream.writeLong(this.currentBet);
                dataOutputStream.writeLong(this.pot);
                dataOutputStream.writeLong(this.raiseSize);
                dataOutputStream.writeByte(this.lastActed);
                dataOutputStream.writeByte(this.lastActor);
                HumanPlayer.writeFlags(dataOutputStream, this.seatActed);
                dataOutputStream.writeInt(this.bestRank);
                dataOutputStream.writeLong(this.sidePotCap);
                HumanPlayer.writeFlags(dataOutputStream, this.seatRevealed);
                dataOutputStream.writeLong(this.raiseIncrement);
                dataOutputStream.writeByte(this.raiseCount);
                dataOutputStream.writeByte(this.lastRaiserSeat);
                dataOutputStream.writeByte(this.previousActor);
                dataOutputStream.writeLong(this.lastRaiseSize);
                // Written only when every write succeeded; an IOException skips both saves but
                // still marks the mode played and opens the menu.
                SaveStore.saveRecord("OFFLINEPOKERGAME", bytes.toByteArray());
                this.gameState.save();
            }
            catch (IOException iOException) {
            }
            this.canvas.markPlayed(this.mode2);
        }
        this.state = 5;
        this.canvas.openMenu();
    }

    /**
     * Human bet or raise from the canvas: only while the human's seat is on turn, it bets
     * gameState.pot plus amount, and placeBet caps that at the stack.
     */
    public final void onTimeAdd(long amount) {
        PlayerStats stats = this.gameState;
        if (stats.activeSlot == this.actingSeat) {
            stats = this.gameState;
            this.placeBet(this.actingSeat, stats.pot + amount);
            // Clearing the wait lets the next update pick the following seat straight away.
            this.nextActionTime = 0L;
        }
    }

    /**
     * Human action from the canvas while on turn: event 1 folds; event 4 checks when the overlay
     * is dismissible and folds otherwise; any other event calls the difference when behind the bet
     * and checks when already matched.
     */
    public final void onScore(int aScoreEvent) {
        PlayerStats stats = this.gameState;
        if (stats.activeSlot == this.actingSeat) {
            if (aScoreEvent == 1) {
                this.updateHint(this.actingSeat);
            } else if (aScoreEvent == 4) {
                GameOverlay view = this.overlay;
                if (!view.dismissible) {
                    this.updateHint(this.actingSeat);
                } else {
                    this.check(this.actingSeat);
                }
            } else if (this.currentBet > this.roundBets[this.actingSeat]) {
                this.placeBet(this.actingSeat, this.currentBet - this.roundBets[this.actingSeat]);
            } else {
                this.check(this.actingSeat);
            }
            this.nextActionTime = 0L;
        }
    }

    /**
     * Records the new focus state; when focus is back and the human is on turn, the turn gets a
     * 1000000 ms wait and the timeout is cancelled so no automatic move happens.
     */
    public final void onDone(boolean aGoBack) {
        this.focusLost = aGoBack;
        if (!aGoBack) {
            PlayerStats stats = this.gameState;
            stats.paused = false;
            stats = this.gameState;
            if (this.actingSeat == stats.activeSlot) {
                this.markPlayed(1000000);
                this.timeoutDeadline = 0L;
            }
        }
    }

    // packs ten flags into one short, first flag in the highest bit
    private static void writeFlags(DataOutputStream dataOutputStream, boolean[] flags) throws IOException {
        // For example seatActive true only at seat 0 gives 0b1000000000, that is 512; ten bits
        // always fit in a short.
        int bits = 0;
        for (int i = 0; i < 10; ++i) {
            bits = bits << 1 | (flags[i] ? 1 : 0);
        }
        dataOutputStream.writeShort(bits);
    }

    /**
     * Inverse of writeFlags: bits are taken from the lowest upward into seats 9 down to 0, so 512
     * sets only seat 0.
     */
    private static void readFlags(DataInputStream dataInputStream, boolean[] flags) throws IOException {
        int bits = dataInputStream.readShort();
        for (int i = 9; i >= 0; --i) {
            flags[i] = (bits & 1) > 0;
            bits >>= 1;
        }
    }

    /**
     * Makes every later delay 50 ms until the next hand or showdown step clears it.
     */
    public final void retry() {
        this.fastForward = true;
    }

    /**
     * Maps mode2 to styles: 0 all seats style 0, 1 all style 1, 2 even seats style 1 and odd seats
     * style 2, 3 all style 2; other values leave the array as it was.
     */
    private void resetFlag() {
        if (this.mode2 == 0) {
            for (int i = 0; i < 10; ++i) {
                this.opponentTypes[i] = 0;
            }
        } else if (this.mode2 == 1) {
            for (int i = 0; i < 10; ++i) {
                this.opponentTypes[i] = 1;
            }
        } else if (this.mode2 == 2) {
            for (int i = 0; i < 10; ++i) {
                if ((i & 1) == 0) {
                    this.opponentTypes[i] = 1;
                    continue;
                }
                this.opponentTypes[i] = 2;
            }
        } else if (this.mode2 == 3) {
            for (int i = 0; i < 10; ++i) {
                this.opponentTypes[i] = 2;
            }
        }
    }

    /**
     * Counts seats with chips or all-in and reports whether at most five remain; decideAction
     * plays some preflop groups differently on such a short table.
     */
    private boolean fewPlayersLeft() {
        int count = 0;
        for (int i = 0; i < 10; ++i) {
            if (this.stacks[i] <= 0L && !this.seatAllIn[i]) continue;
            ++count;
        }
        if (count <= 5) {
            return true;
        }
        return false;
    }

    /**
     * Picks a bet near pot size rounded to the nearest 1000. On the river a roll of 0 to 50 gives
     * 40% to 90% of the pot and higher rolls fold into 90% to 99%; on other streets it is 80% to
     * 119%. For example pot 25000 at 70% gives 17500, rounded to 18000.
     */
    private long randomBetAmount() {
        int roll;
        long amount;
        if (this.boardSize == 4) {
            roll = (this.random.nextInt() & 0xFFFFFFF) % 100;
            if (roll > 50) {
                roll = 50 + roll % 10;
            }
            amount = this.pot * (roll + 40) / 100L;
        } else {
            amount = this.pot * (80 + (this.random.nextInt() & 0xFFFFFFF) % 40) / 100L;
        }
        return 1000L * ((amount + 500L) / 1000L);
    }

    /**
     * Finds the highest rank among the first boardSize board cards, skipping empty slots, and
     * reports whether either hole card has that rank; an empty board counts as rank 0, so a deuce
     * in the hand matches it.
     */
    private boolean holdsTopBoardCard(int[] hole) {
        int topRank = 0;
        for (int i = 0; i < this.boardSize; ++i) {
            if (this.boardCards[i] < 0 || this.boardCards[i] % 13 <= topRank) continue;
            topRank = this.boardCards[i] % 13;
        }
        if (topRank == hole[0] % 13 || topRank == hole[1] % 13) {
            return true;
        }
        return false;
    }

    /**
     * Despite the name, reports whether four cards share a rank. Ranks of both hole cards and
     * boardSize board cards are sorted high to low, and each window of four neighbours is checked
     * for three equal steps; for example hole 7 7 with board 7 7 K sorts to K 7 7 7 7 and the
     * window at 1 matches.
     */
    private boolean hasTrips(int[] hole) {
        boolean found = false;
        int[] ranks = new int[7];
        ranks[0] = hole[0] % 13;
        ranks[1] = hole[1] % 13;
        for (int i = 0; i < this.boardSize; ++i) {
            ranks[i + 2] = this.boardCards[i] % 13;
        }
        for (int i = 0; i < this.boardSize + 1; ++i) {
            for (int j = i + 1; j < this.boardSize + 2; ++j) {
                if (ranks[i] >= ranks[j]) continue;
                int tmp = ranks[i];
                ranks[i] = ranks[j];
                ranks[j] = tmp;
            }
        }
        for (int i = 0; i < this.boardSize - 1; ++i) {
            int same = 0;
            for (int j = i; j < i + 3; ++j) {
                if (ranks[j] != ranks[j + 1]) continue;
                ++same;
            }
            found = found || same == 3;
        }
        return found;
    }

    /**
     * Marks present ranks at index 1 + rank, copying the ace to index 0 so it can also play low,
     * then reports whether some run of five ranks has four present and exactly one interior rank
     * missing. For example 5 6 8 9 fills indexes 6, 7, 9 and 10 with 8 empty, which the middle-gap
     * loop finds; five consecutive ranks with no gap do not match any loop.
     */
    private boolean hasStraight(int[] hole) {
        boolean found = false;
        boolean[] present = new boolean[14];
        present[1 + hole[0] % 13] = true;
        present[1 + hole[1] % 13] = true;
        for (int i = 0; i < this.boardSize; ++i) {
            present[1 + this.boardCards[i] % 13] = true;
        }
        present[0] = present[13];
        for (int i = 1; i <= 10; ++i) {
            if (present[i] || !present[i - 1] || !present[i + 1] || !present[i + 2] || !present[i + 3]) continue;
            found = true;
        }
        for (int i = 2; i <= 11; ++i) {
            if (present[i] || !present[i - 2] || !present[i - 1] || !present[i + 1] || !present[i + 2]) continue;
            found = true;
        }
        for (int i = 3; i <= 12; ++i) {
            if (present[i] || !present[i - 3] || !present[i - 2] || !present[i - 1] || !present[i + 1]) continue;
            found = true;
        }
        return found;
    }

    /**
     * Reports whether both hole ranks are above every one of the first boardSize board ranks.
     */
    private boolean holeAboveBoard(int[] hole) {
        int topRank = 0;
        for (int i = 0; i < this.boardSize; ++i) {
            if (this.boardCards[i] % 13 <= topRank) continue;
            topRank = this.boardCards[i] % 13;
        }
        if (hole[0] % 13 > topRank && hole[1] % 13 > topRank) {
            return true;
        }
        return false;
    }

    /**
     * Same test as holeAboveBoard but true when either hole rank is above the board.
     */
    private boolean hasCardAboveBoard(int[] hole) {
        int topRank = 0;
        for (int i = 0; i < this.boardSize; ++i) {
            if (this.boardCards[i] % 13 <= topRank) continue;
            topRank = this.boardCards[i] % 13;
        }
        if (hole[0] % 13 > topRank || hole[1] % 13 > topRank) {
            return true;
        }
        return false;
    }

    /**
     * Returns 2 for a pocket pair before counting anything else. Otherwise counts ranks over hole
     * and board cards, takes the highest rank seen exactly twice, and returns 1 if a hole card
     * makes that pair, 0 if the pair is on the board alone, -1 if no rank appears twice. For
     * example hole A K with board K 7 gives 1.
     */
    private int pairStrength(int[] hole) {
        int[] counts = new int[13];
        if (hole[0] % 13 == hole[1] % 13) {
            return 2;
        }
        ++counts[hole[0] % 13];
        ++counts[hole[1] % 13];
        for (int i = 0; i < this.boardSize; ++i) {
            ++counts[this.boardCards[i] % 13];
        }
        int pairRank = -1;
        for (int i = 0; i < 13; ++i) {
            if (counts[i] != 2) continue;
            pairRank = i;
        }
        if (pairRank < 0) {
            return -1;
        }
        if (hole[0] % 13 == pairRank || hole[1] % 13 == pairRank) {
            return 1;
        }
        return 0;
    }

    /**
     * Maps two hole cards to their premiumHands group, 1 strongest to 10 for none. The high and
     * low rank symbols are searched as adjacent characters; a following s rejects cards of
     * different suits. For example A and K of hearts are found in group index 1 and return 2, and
     * 7 2 offsuit matches nothing and returns 10.
     */
    private static int preflopIndex(int[] hole) {
        int group = 0;
        boolean found = false;
        char high = hole[0] % 13 < hole[1] % 13 ? rankSymbols[hole[1] % 13] : rankSymbols[hole[0] % 13];
        char low = hole[0] % 13 < hole[1] % 13 ? rankSymbols[hole[0] % 13] : rankSymbols[hole[1] % 13];
        while (group < premiumHands.length && !found) {
            for (int i = 0; i < premiumHands[group].length() - 1; ++i) {
                if (premiumHands[group].charAt(i) != high || premiumHands[group].charAt(i + 1) != low || premiumHands[group].length() > i + 2 && premiumHands[group].charAt(i + 2) == 's' && hole[0] / 13 != hole[1] / 13) continue;
                found = true;
                i = premiumHands[group].length();
            }
            if (found) continue;
            ++group;
        }
        return group + 1;
    }

    /**
     * Scores drawing and pairing strength for decideAction. Exactly four cards of one suit among
     * hole and board start at 9 and add one bonus: four of a rank 6, an interior straight draw 3,
     * any pair 5, both cards over the board 4, one over 1. Without that, the first match of four
     * of a rank 8, interior draw 4, a pair using a hole card 5, two overcards 4 or one overcard 3
     * sets the score. For example four hearts with a hole card paired gives 14.
     */
    private int postflopScore(int[] hole) {
        boolean fourFlush;
        int score = 0;
        int pairKind = this.pairStrength(hole);
        int[] suitCounts = new int[4];
        ++suitCounts[hole[0] / 13];
        ++suitCounts[hole[1] / 13];
        for (int i = 0; i < this.boardSize; ++i) {
            ++suitCounts[this.boardCards[i] / 13];
        }
        fourFlush = suitCounts[0] == 4 || suitCounts[1] == 4 || suitCounts[2] == 4 || suitCounts[3] == 4;
        if (fourFlush) {
            score += 9;
            if (this.hasTrips(hole)) {
                score += 6;
            } else if (this.hasStraight(hole)) {
                score += 3;
            } else if (pairKind >= 0) {
                score += 5;
            } else if (this.holeAboveBoard(hole)) {
                score += 4;
            } else if (this.hasCardAboveBoard(hole)) {
                ++score;
            }
        } else if (this.hasTrips(hole)) {
            score = 8;
        } else if (this.hasStraight(hole)) {
            score = 4;
        } else if (pairKind == 1) {
            score = 5;
        } else if (this.holeAboveBoard(hole)) {
            score = 4;
        } else if (this.hasCardAboveBoard(hole)) {
            score = 3;
        } else if (pairKind == 2) {
            score = 2;
        }
        return score;
    }

    /**
     * Grades how much the hole cards themselves contribute, 1 strongest to 10 weakest, using
     * evaluateHand's result: the category above bit 20 and five 4-bit rank fields below it,
     * highest field first. Checks run in order and later ones overwrite earlier ones: a suit with
     * exactly four cards, category 3, category 4, then category 1 or 2. A score of 7 or more
     * from postflopScore caps the result at 6.
     */
    private int holeRank(int[] hole, int score) {
        int flushRank = 0;
        int grade = 10;
        int handValue = GamePlayController.evaluateHand(hole, this.boardCards, this.boardSize + 1);
        int category = handValue >> 20;
        int[] suitCounts = new int[4];
        for (int i = 0; i < this.boardSize; ++i) {
            ++suitCounts[this.boardCards[i] / 13];
        }
        ++suitCounts[hole[0] / 13];
        ++suitCounts[hole[1] / 13];
        int flushSuit = -1;
        for (int i = 0; i < 4; ++i) {
            if (suitCounts[i] != 4) continue;
            flushSuit = i;
        }
        // For the four-card suit, two hole cards of it give 1; one gives 3, 7 or 8 depending on
        // whether its rank equals the first two, the middle two or the last rank field.
        if (flushSuit >= 0) {
            int held = 0;
            if (hole[0] / 13 == flushSuit) {
                ++held;
                flushRank = hole[0] % 13;
            }
            if (hole[1] / 13 == flushSuit) {
                ++held;
                flushRank = hole[1] % 13;
            }
            if (held == 2) {
                grade = 1;
            } else if (held == 1) {
                if (flushRank == (handValue >> 16 & 0xF) || flushRank == (handValue >> 12 & 0xF)) {
                    grade = 3;
                } else if (flushRank == (handValue >> 8 & 0xF) || flushRank == (handValue >> 4 & 0xF)) {
                    grade = 7;
                } else if (flushRank == (handValue & 0xF)) {
                    grade = 8;
                }
            }
        }
        // Category 3: both hole ranks equal to the top rank field give 1, one gives 3.
        if (category == 3) {
            int matches = 0;
            if (hole[0] % 13 == (handValue >> 16 & 0xF)) {
                ++matches;
            }
            if (hole[1] % 13 == (handValue >> 16 & 0xF)) {
                ++matches;
            }
            if (matches == 2) {
                grade = 1;
            } else if (matches == 1) {
                grade = 3;
            }
        }
        // Category 4: two different hole ranks both within the top rank field and the four ranks
        // below give 1, one of them gives 3.
        if (category == 4) {
            if (hole[0] % 13 != hole[1] % 13 && hole[0] % 13 <= (handValue >> 16 & 0xF) && hole[0] % 13 >= (handValue >> 16 & 0xF) - 4 && hole[1] % 13 <= (handValue >> 16 & 0xF) && hole[1] % 13 >= (handValue >> 16 & 0xF) - 4) {
                grade = 1;
            } else if (hole[0] % 13 <= (handValue >> 16 & 0xF) && hole[0] % 13 >= (handValue >> 16 & 0xF) - 4 || hole[1] % 13 <= (handValue >> 16 & 0xF) && hole[1] % 13 >= (handValue >> 16 & 0xF) - 4) {
                grade = 3;
            }
        }
        // Category 1 checks, in order: a paired hole card with a strong draw score is 4, a pocket
        // pair above every board card 5, holding the top board rank 7, pairing a lower board card
        // 8, a pocket pair below every board card 9.
        if (category == 1) {
            if (score >= 7 && this.pairStrength(hole) >= 1) {
                grade = 4;
            } else {
                boolean pocketPair = hole[0] % 13 == hole[1] % 13;
                int topBoardRank = 0;
                for (int i = 0; i < this.boardSize; ++i) {
                    if (this.boardCards[i] < 0 || this.boardCards[i] % 13 <= topBoardRank) continue;
                    topBoardRank = this.boardCards[i] % 13;
                }
                if (pocketPair && topBoardRank < hole[0] % 13) {
                    grade = 5;
                } else if (this.holdsTopBoardCard(hole)) {
                    grade = 7;
                } else if (this.pairStrength(hole) == 1) {
                    grade = 8;
                } else if (hole[0] % 13 == hole[1] % 13) {
                    int lowBoardRank = 12;
                    for (int i = 0; i < this.boardSize; ++i) {
                        if (this.boardCards[i] % 13 >= lowBoardRank) continue;
                        lowBoardRank = this.boardCards[i] % 13;
                    }
                    if (lowBoardRank > hole[0] % 13) {
                        grade = 9;
                    }
                }
            }
        } else if (category == 2) {
            int matches = 0;
            for (int i = 0; i < 2; ++i) {
                if (hole[i] % 13 == (handValue >> 16 & 0xF)) {
                    ++matches;
                }
                if (hole[i] % 13 != (handValue >> 12 & 0xF)) continue;
                ++matches;
            }
            if (matches == 2) {
                grade = 2;
            } else if (matches == 1) {
                grade = 8;
            }
        }
        if (score >= 7 && grade > 6) {
            grade = 6;
        }
        return grade;
    }

    /**
     * A seat counts as in the hand while it can act or is all-in; folded and bust seats are
     * excluded.
     */
    public final int countSeatsInHand() {
        int count = 0;
        for (int i = 0; i < 10; ++i) {
            if (!this.seatAllIn[i] && !this.seatActive[i]) continue;
            ++count;
        }
        return count;
    }

    // picks an action for a computer seat: 2 = call, 3 = bet or raise, 4 = fold or check
    private void decideAction(byte by) {
        // Sets l as the raise chance and l2 as the call chance in percent, the remainder meaning
        // fold or check, from preflop tables or postflop grades; both are clamped to 0..100, a
        // roll of 0..99 picks the move, opponentTypes can replace or adjust it, and the move is
        // applied through placeBet, check or updateHint, each of which clears actingSeat.
        int n;
        int n2 = 0;
        long l = 0L;
        long l2 = 0L;
        // Preflop: n4 counts active seats after this one up to and including the button; for
        // example seat 3 with button 6 and seats 4 to 6 active gives 3.
        if (this.boardSize == 1) {
            int n4 = 0;
            int n3 = by;
            while (n3 != this.buttonSeat) {
                n3 = (n3 + 1) % 10;
                if (this.seatActive[n3]) {
                    ++n4;
                }
            }
            // Pot as a percentage of this seat's stack; the seat is on turn only while seatActive,
            // which placeBet clears when the stack hits zero, so the divisor is positive.
            long l4 = 100L * this.pot / this.stacks[by];
            int n5 = HumanPlayer.preflopIndex(this.holeCards[by]);
            // Unraised pot holding only the two posted amounts: table A with buckets below 3%,
            // below 10% and above. For example pot 1500 against a 100000 stack gives 1, bucket 0.
            if (this.currentBet <= this.raiseSize && this.pot == this.roundBets[this.smallBlindSeat] + this.roundBets[this.bigBlindSeat]) {
                int n6 = l4 < 3L ? 0 : (l4 < 10L ? 1 : 2);
                int n7 = n4 < 5 ? 1 : 0;
                l = actionTableA[n5][n6][n7][0];
                l2 = actionTableA[n5][n6][n7][1];
            } else if (this.currentBet <= this.raiseSize) {
                int n8 = l4 < 5L ? 0 : (l4 < 10L ? 1 : 2);
                int n9 = n4 < 5 ? 1 : 0;
                l = actionTableB[n5][n8][n9][0];
                l2 = actionTableB[n5][n8][n9][1];
            } else {
                long l5;
                long l6;
                boolean bl = this.fewPlayersLeft();
                // Facing a raise: l5 is the smaller of the raiser's and this seat's stack plus the
                // bet, as a percentage of the bet, and l6 compares the bet plus lastRaiseSize with
                // the bet, using the stacks instead when l5 is below 200. For example stacks 50000
                // and bet 5000 give l5 1100, and lastRaiseSize 3000 then gives l6 160.
                l6 = (l5 = 100L * (Math.min(this.stacks[this.lastActor], this.stacks[by]) + this.currentBet) / this.currentBet) >= 200L ? 100L * (this.currentBet + this.lastRaiseSize) / this.currentBet : 100L * (Math.min(this.stacks[this.lastActor], this.stacks[by]) + this.currentBet + this.lastRaiseSize) / (Math.min(this.stacks[this.lastActor], this.stacks[by]) + this.currentBet);
                int n10 = 0;
                // n10 counts seats already matching the raise, not counting the raiser.
                for (int i = 0; i < 10; ++i) {
                    if (this.roundBets[i] != this.currentBet || i == this.lastActor) continue;
                    ++n10;
                }
                // A large l6 makes the blinds and groups up to 6, 8 and 9 call; anything else
                // keeps zero chances and folds.
                if (l6 > 200L) {
                    if (by == this.smallBlindSeat || by == this.bigBlindSeat) {
                        l = 0L;
                        l2 = 100L;
                    } else if (n5 <= 6 || n5 == 8 || n5 == 9) {
                        l = 0L;
                        l2 = 100L;
                    }
                } else if (l6 < 120L && !bl && l5 < 1000L && (n5 >= 5 || n5 <= 2)) {
                    if (n5 < 5) {
                        l = 0L;
                        l2 = 100L;
                    } else {
                        l = 0L;
                        l2 = 0L;
                    }
                } else {
                    // Otherwise each group has its own rule: group 1 always raises, groups 3 and 4
                    // raise with a chance of 20000 / (l6 - 100) when deep and no second raise has
                    // come, groups 8 and 9 use 3000 / (l6 - 100), and groups 10 and 11 fold. For
                    // example l6 150 in group 8 gives a 60% raise.
                    switch (n5) {
                        case 1: {
                            if (this.stacks[by] - this.currentBet < this.lastRaiseSize + this.currentBet * (long)(n10 + 2)) {
                                l = 100L;
                                l2 = 20L;
                                break;
                            }
                            l = 100L;
                            break;
                        }
                        case 2: {
                            // Group 2 raises unless two raises are in, both recent aggressors are
                            // short against lastRaiseSize and the table is not short; then it
                            // raises 70% and folds the rest.
                            if (this.raiseCount < 2 || !(this.stacks[this.previousActor] < 10L * this.lastRaiseSize) || !(this.stacks[this.lastActor] < 10L * this.lastRaiseSize) || bl) {
                                l = 100L;
                                break;
                            }
                            l = 70L;
                            l2 = 0L;
                            break;
                        }
                        case 3: 
                        case 4: {
                            if (this.raiseCount < 2) {
                                if (!(this.stacks[by] < 10L * this.lastRaiseSize)) {
                                    if (l5 > 1000L && !bl) {
                                        l = 10L;
                                        l2 = 90L;
                                        break;
                                    }
                                    if (l5 > 1000L && bl) {
                                        l = 60L;
                                        l2 = 40L;
                                        break;
                                    }
                                    if (l6 > 100L) {
                                        l = 20000L / (l6 - 100L);
                                    }
                                } else {
                                    l = 100L;
                                }
                                break;
                            }
                            if (this.stacks[by] < 10L * this.lastRaiseSize) {
                                l = 100L;
                                break;
                            }
                            if (this.stacks[this.previousActor] < 10L * this.lastRaiseSize && this.stacks[this.lastActor] < 10L * this.lastRaiseSize) {
                                if (bl) {
                                    l = 60L;
                                    l2 = 0L;
                                    break;
                                }
                                l = 10L;
                                l2 = 0L;
                                break;
                            }
                            if (bl) {
                                l = 100L;
                                break;
                            }
                            l = 10L;
                            l2 = 0L;
                            break;
                        }
                        case 5: 
                        case 6: {
                            // Groups 5 and 6 fold on a short table or after two raises; otherwise
                            // they call 10% to 95% depending on depth l5 and ratio l6.
                            if (this.raiseCount < 2) {
                                if (!bl) {
                                    if (l5 > 1000L) {
                                        if (l6 > 130L) {
                                            l = 5L;
                                            l2 = 95L;
                                            break;
                                        }
                                        l = 0L;
                                        l2 = 50L;
                                        break;
                                    }
                                    if (l6 > 140L) {
                                        l = 0L;
                                        l2 = 40L;
                                        break;
                                    }
                                    l = 0L;
                                    l2 = 10L;
                                }
                                break;
                            }
                            l = 0L;
                            l2 = 0L;
                            break;
                        }
                        case 7: {
                            if (l6 > 140L && l5 > 1000L) {
                                l = 0L;
                                l2 = 100L;
                                break;
                            }
                            l = 0L;
                            l2 = 0L;
                            break;
                        }
                        case 8: {
                            if (this.stacks[by] < 10L * this.raiseSize) {
                                l = 100L;
                                break;
                            }
                            if (this.raiseCount < 2) {
                                if (this.stacks[this.lastActor] < 10L * this.raiseSize) {
                                    l = 0L;
                                    l2 = 100L;
                                    break;
                                }
                                if (bl) {
                                    if (l5 < 1000L) {
                                        l = 100L;
                                        break;
                                    }
                                    l = 50L;
                                    l2 = 50L;
                                    break;
                                }
                                if (l6 > 100L) {
                                    l = 3000L / (l6 - 100L);
                                    l2 = 0L;
                                }
                                break;
                            }
                            if (bl) {
                                l = 20L;
                                l2 = 0L;
                                break;
                            }
                            l = 0L;
                            l2 = 0L;
                            break;
                        }
                        case 9: {
                            if (bl) {
                                if (l6 > 100L) {
                                    l = 3000L / (l6 - 100L);
                                    l2 = 0L;
                                }
                                break;
                            }
                            l = 0L;
                            l2 = 0L;
                            break;
                        }
                        case 10: 
                        case 11: {
                            l = 0L;
                            l2 = 0L;
                        }
                    }
                }
            }
        } else {
            // Postflop: l7 is the smaller of the raiser's and own stack as a percentage of the
            // bet; l8 is usually the bet plus pot over the bet, for example bet 10000 into 30000
            // gives 400. Both stay 0 when nothing has been bet.
            long l7 = 0L;
            long l8 = 0L;
            int n11 = this.postflopScore(this.holeCards[by]);
            if (this.currentBet > 0L) {
                if ((l7 = 100L * Math.min(this.stacks[this.lastActor], this.stacks[by]) / this.currentBet) < 150L && this.boardSize == 2) {
                    l8 = 100L * (Math.min(this.stacks[this.lastActor], this.stacks[by]) + this.lastRaiseSize) / (Math.min(this.stacks[this.lastActor], this.stacks[by]) + this.currentBet);
                } else {
                    l8 = 100L * (this.currentBet + this.pot) / this.currentBet;
                }
            }
            // n12 is the number of opponents still in the hand and n13 the seats in the hand that
            // already acted this street; 0 means this seat opens the street.
            int n12 = this.countSeatsInHand() - 1;
            int n13 = 0;
            for (int i = 0; i < 10; ++i) {
                if ((this.seatActive[i] || this.seatAllIn[i]) && this.seatActed[i]) {
                    ++n13;
                }
            }
            long l9 = this.holeRank(this.holeCards[by], n11);
            // Flop: a graded hand of 8 or better facing more than its stack raises, a score above
            // 10 raises, and a draw calls when l8 reaches 10000 / (4 * score); for example score 9
            // needs 277, so odds of 400 call.
            if (this.boardSize == 2) {
                if (this.lastRaiseSize > this.stacks[by] && l9 <= 8L) {
                    l = 100L;
                } else if (n11 > 10) {
                    l = 100L;
                } else if (n11 > 0 && l8 >= (long)(10000 / (n11 * 4))) {
                    l = 0L;
                    l2 = 100L;
                } else if (n13 == 0) {
                    if (by == this.lastRaiserSeat) {
                        if (l9 <= 3L) {
                            l = 60L;
                            l2 = 40L;
                        } else if (l9 <= 9L) {
                            l = 90L;
                            l2 = 10L;
                        } else {
                            // Formulas of the form 100 / (n12 + 1) plus or minus a constant can
                            // leave the range; for example three opponents minus 30 gives -5 and
                            // 105, clamped later to 0 and 100.
                            l = (long)(100 / (n12 + 1) + 10);
                            l2 = 100L - l;
                        }
                    } else if (l9 <= 3L) {
                        l = 30L;
                        l2 = 70L;
                    } else if (l9 != 4L && l9 != 6L) {
                        if (l9 != 5L && l9 != 7L) {
                            if (l9 < 10L) {
                                l = (long)(100 / (n12 + 1) + 10);
                                l2 = 100L - l;
                            } else {
                                l = (long)(100 / (n12 + 1) - 30);
                                l2 = 100L - l;
                            }
                        } else {
                            l = 50L;
                            l2 = 50L;
                        }
                    } else {
                        l = 90L;
                        l2 = 10L;
                    }
                } else if (this.currentBet <= this.raiseSize) {
                    if (by == this.lastRaiserSeat) {
                        if (l9 <= 8L) {
                            l = 90L;
                            l2 = 10L;
                        } else if (l9 == 9L) {
                            l = 20L;
                            l2 = 80L;
                        } else {
                            l = (long)(100 / (n12 + 1) + 10);
                            l2 = 100L - l;
                        }
                    } else if (l9 <= 3L) {
                        l = 100L;
                    } else if (l9 != 4L && l9 != 6L) {
                        if (l9 != 5L && l9 != 7L) {
                            if (l9 <= 9L) {
                                l = (long)(100 / (n12 + 1) + 10);
                                l2 = 100L - l;
                            } else {
                                l = (long)(100 / (n12 + 1) - 20);
                                l2 = 100L - l;
                            }
                        } else {
                            l = 50L;
                            l2 = 50L;
                        }
                    } else {
                        l = 80L;
                        l2 = 20L;
                    }
                } else {
                    switch ((int)l9) {
                        case 1: 
                        case 2: 
                        case 3: {
                            l = 80L;
                            l2 = 20L;
                            break;
                        }
                        case 4: {
                            l = 100L;
                            break;
                        }
                        case 5: {
                            l = 100L;
                            break;
                        }
                        case 6: {
                            if (l8 > 200L) {
                                if (l7 > 400L) {
                                    l = 50L;
                                    l2 = 50L;
                                    break;
                                }
                                l = 20L;
                                l2 = 80L;
                                break;
                            }
                            if (l7 > 400L) {
                                l = 0L;
                                l2 = 50L;
                                break;
                            }
                            l = 0L;
                            l2 = 0L;
                            break;
                        }
                        case 7: {
                            l = 30L;
                            l2 = 70L;
                            break;
                        }
                        case 8: {
                            if (l7 > 800L) {
                                l = 10L;
                                l2 = 80L;
                                break;
                            }
                            l = 5L;
                            l2 = 20L;
                            break;
                        }
                        case 9: {
                            l = 5L;
                            l2 = 0L;
                            break;
                        }
                        case 10: {
                            l = 0L;
                            l2 = 10L;
                        }
                    }
                }
            } else if (this.boardSize == 3) {
                // Turn: board suits and ranks are counted from the first boardSize cards. A suit
                // filling four counted cards, or four consecutive board ranks, downgrades middling
                // grades to 9 and rewrites grade and score for categories 3 and 2; inside the rank
                // loop the score is then capped at 9.
                int[] arrn2 = new int[4];
                int[] arrn3 = new int[14];
                n = GamePlayController.evaluateHand(this.holeCards[by], this.boardCards, this.boardSize + 1);
                int n14 = n >> 20;
                for (int i = 0; i < this.boardSize; ++i) {
                    int n15 = this.boardCards[i] / 13;
                    arrn2[n15] = arrn2[n15] + 1;
                    n15 = 1 + this.boardCards[i] % 13;
                    arrn3[n15] = arrn3[n15] + 1;
                }
                arrn3[0] = arrn3[13];
                int n16 = 0;
                for (int i = 0; i < 4; ++i) {
                    if (arrn2[i] <= n16) continue;
                    n16 = arrn2[i];
                }
                if (n16 == 4) {
                    if (l9 >= 4L && l9 <= 8L) {
                        l9 = 9L;
                    }
                    if (n14 == 3) {
                        l9 = 6L;
                        n11 = 10;
                    } else if (n14 == 2) {
                        l9 = 8L;
                        n11 = 4;
                    }
                }
                for (int i = 0; i < 11; ++i) {
                    if (arrn3[i] <= 0 || arrn3[i + 1] <= 0 || arrn3[i + 2] <= 0 || arrn3[i + 3] <= 0) continue;
                    if (l9 >= 5L && l9 <= 8L) {
                        l9 = 9L;
                    }
                    if (n14 == 3) {
                        l9 = 6L;
                        n11 = 10;
                    } else if (n14 == 2) {
                        l9 = 8L;
                        n11 = 4;
                    }
                    if (n11 < 9) continue;
                    n11 = 9;
                }
                // Draw calls now need l8 of at least 4600 / score, for example 511 for score 9.
                if (this.lastRaiseSize > this.stacks[by] && l9 <= 7L) {
                    l = 100L;
                } else if (n11 > 12) {
                    l = 100L;
                } else if (n11 > 0 && l8 >= (long)(4600 / n11)) {
                    l = 0L;
                    l2 = 100L;
                } else if (n13 == 0) {
                    if (by == this.lastRaiserSeat) {
                        if (l9 <= 3L) {
                            l = 80L;
                            l2 = 20L;
                        } else if (l9 <= 7L) {
                            l = 50L;
                            l2 = 50L;
                        } else if (l9 <= 9L) {
                            l = 20L;
                            l2 = 80L;
                        } else {
                            l = (long)(100 / n12 - 30);
                            l2 = 100L - l;
                        }
                    } else if (l9 <= 3L) {
                        l = 60L;
                        l2 = 40L;
                    } else if (l9 != 4L && l9 != 6L) {
                        if (l9 != 5L && l9 != 7L) {
                            if (l9 < 10L) {
                                l = (long)(100 / n12 - 30);
                                l2 = 100L - l;
                            } else {
                                l = (long)(100 / n12 - 50);
                                l2 = 100L - l;
                            }
                        } else {
                            l = 50L;
                            l2 = 50L;
                        }
                    } else {
                        l = 20L;
                        l2 = 80L;
                    }
                } else if (this.currentBet <= this.raiseSize) {
                    if (by == this.lastRaiserSeat) {
                        if (l9 <= 3L) {
                            l = 90L;
                            l2 = 10L;
                        } else if (l9 == 4L || l9 == 6L) {
                            l = 20L;
                            l2 = 80L;
                        } else if (l9 == 5L || l9 == 7L) {
                            l = 70L;
                            l2 = 30L;
                        } else if (l9 <= 9L) {
                            l = (long)(100 / n12 - 20);
                            l2 = 100L - l;
                        } else {
                            l = (long)(100 / n12 - 20);
                            l2 = 100L - l;
                        }
                    } else if (l9 <= 3L) {
                        l = 100L;
                    } else if (l9 == 4L || l9 == 6L) {
                        l = 10L;
                        l2 = 90L;
                    } else if (l9 == 5L || l9 == 7L) {
                        l = 50L;
                        l2 = 50L;
                    } else if (l9 <= 9L) {
                        l = (long)(100 / n12 + 10);
                        l2 = 100L - l;
                    } else {
                        l = (long)(100 / n12 - 30);
                        l2 = 100L - l;
                    }
                } else {
                    switch ((int)l9) {
                        case 1: 
                        case 2: 
                        case 3: {
                            l = 90L;
                            l2 = 10L;
                            break;
                        }
                        case 4: {
                            l = 100L;
                            break;
                        }
                        case 5: {
                            l = 50L;
                            l2 = 50L;
                            break;
                        }
                        case 6: {
                            if (l8 > 200L) {
                                if (l7 > 400L) {
                                    l = 50L;
                                    l2 = 50L;
                                    break;
                                }
                                l = 20L;
                                l2 = 80L;
                                break;
                            }
                            if (l7 > 400L) {
                                l = 0L;
                                l2 = 50L;
                                break;
                            }
                            l = 0L;
                            l2 = 0L;
                            break;
                        }
                        case 7: {
                            l = 30L;
                            l2 = 70L;
                            break;
                        }
                        case 8: {
                            if (l7 > 800L) {
                                l = 10L;
                                l2 = 80L;
                                break;
                            }
                            l = 5L;
                            l2 = 20L;
                            break;
                        }
                        case 9: {
                            l = 0L;
                            l2 = 0L;
                            break;
                        }
                        case 10: {
                            l = 5L;
                            l2 = 0L;
                        }
                    }
                }
            } else if (this.boardSize == 4) {
                // River: the same board checks adjust the grade, grade 4 becomes 10 and grade 6
                // becomes 7 when the top board rank is held and 8 otherwise; with no cards to come
                // there is no draw-call rule.
                int[] arrn2 = new int[4];
                int[] arrn4 = new int[14];
                n = GamePlayController.evaluateHand(this.holeCards[by], this.boardCards, this.boardSize + 1);
                int n17 = n >> 20;
                for (int i = 0; i < this.boardSize; ++i) {
                    int n18 = this.boardCards[i] / 13;
                    arrn2[n18] = arrn2[n18] + 1;
                    n18 = 1 + this.boardCards[i] % 13;
                    arrn4[n18] = arrn4[n18] + 1;
                }
                arrn4[0] = arrn4[13];
                int n19 = 0;
                for (int i = 0; i < 4; ++i) {
                    if (arrn2[i] <= n19) continue;
                    n19 = arrn2[i];
                }
                if (n19 == 4) {
                    if (l9 >= 4L && l9 <= 8L) {
                        l9 = 9L;
                    }
                    if (n17 == 3) {
                        l9 = 8L;
                    } else if (n17 == 2) {
                        l9 = 9L;
                    }
                }
                for (int i = 0; i < 11; ++i) {
                    if (arrn4[i] <= 0 || arrn4[i + 1] <= 0 || arrn4[i + 2] <= 0 || arrn4[i + 3] <= 0) continue;
                    if (l9 >= 5L && l9 <= 8L) {
                        l9 = 9L;
                    }
                    if (n17 == 3) {
                        l9 = 8L;
                        continue;
                    }
                    if (n17 != 2) continue;
                    l9 = 9L;
                }
                if (l9 == 4L) {
                    l9 = 10L;
                }
                if (l9 == 6L) {
                    if (this.holdsTopBoardCard(this.holeCards[by])) {
                        l9 = 7L;
                    } else {
                        l9 = 8L;
                    }
                }
                if (n13 == 0) {
                    if (by == this.lastRaiserSeat) {
                        if (l9 <= 3L) {
                            l = 95L;
                            l2 = 5L;
                        } else if (l9 == 5L || l9 == 7L) {
                            l = 50L;
                            l2 = 50L;
                        } else if (l9 <= 9L) {
                            l = (long)(100 / (n12 + 1) - 30);
                            l2 = 100L - l;
                        } else {
                            l = (long)(100 / (n12 + 1) - 30);
                            l2 = 100L - l;
                        }
                    } else if (l9 <= 3L) {
                        l = 60L;
                        l2 = 40L;
                    } else if (l9 == 5L || l9 == 7L) {
                        l = 50L;
                        l2 = 50L;
                    } else if (l9 <= 9L) {
                        l = (long)(100 / (n12 + 1) - 30);
                        l2 = 100L - l;
                    } else {
                        l = (long)(100 / (n12 + 1) - 30);
                        l2 = 100L - l;
                    }
                } else if (this.currentBet <= this.raiseSize) {
                    if (by == this.lastRaiserSeat) {
                        if (l9 <= 3L) {
                            l = 100L;
                            l2 = 0L;
                        } else if (l9 == 5L || l9 == 7L) {
                            l = 70L;
                            l2 = 30L;
                        } else if (l9 <= 9L) {
                            l = (long)(100 / (n12 + 1) - 30);
                            l2 = 100L - l;
                        } else {
                            l = (long)(100 / (n12 + 1) - 30);
                            l2 = 100L - l;
                        }
                    } else if (l9 <= 3L) {
                        l = 100L;
                        l2 = 0L;
                    } else if (l9 == 5L || l9 == 7L) {
                        l = 40L;
                        l2 = 60L;
                    } else if (l9 <= 9L) {
                        l = (long)(100 / (n12 + 1) - 30);
                        l2 = 100L - l;
                    } else {
                        l = (long)(100 / (n12 + 1) - 30);
                        l2 = 100L - l;
                    }
                } else {
                    // Facing a bet the call chance falls as the odds figure rises; for example
                    // grade 7 with l8 300 gives 100 / 200, which is 0 in integer division, so it
                    // folds.
                    switch ((int)l9) {
                        case 1: 
                        case 2: 
                        case 3: {
                            l = 100L;
                            l2 = 0L;
                            break;
                        }
                        case 5: {
                            if (l8 > 100L) {
                                l = 30L / (l8 - 100L);
                            }
                            l2 = 100L - l;
                            break;
                        }
                        case 7: {
                            if (l8 > 100L) {
                                l2 = 100L / (l8 - 100L);
                            }
                            l = 0L;
                            break;
                        }
                        case 8: {
                            if (l8 > 100L) {
                                l2 = 50L / (l8 - 100L);
                            }
                            l = 0L;
                            break;
                        }
                        case 9: {
                            if (l8 > 100L) {
                                l2 = 20L / (l8 - 100L);
                            }
                            l = 0L;
                            break;
                        }
                        case 10: {
                            if (l8 > 100L) {
                                l2 = 13L / (l8 - 100L);
                            }
                            l = 0L;
                        }
                    }
                }
            }
        }
        if (l > 100L) {
            l = 100L;
        } else if (l < 0L) {
            l = 0L;
        }
        if (l2 > 100L) {
            l2 = 100L;
        } else if (l2 < 0L) {
            l2 = 0L;
        }
        // One roll of 0..99 is compared with the clamped chances.
        n = (this.random.nextInt() & 0xFFFFFFF) % 100;
        int n20 = 0;
        // Style 0 ignores l and l2: facing a bet it raises on 0..9, folds on 10..69, and otherwise
        // calls unless the call needs its whole stack, in which case only rolls of 80 and up call;
        // with nothing to call it bets 20% of the time.
        if (this.opponentTypes[by] == 0) {
            if (this.roundBets[by] < this.currentBet) {
                if (n < 10) {
                    n20 = 3;
                } else if (n < 70) {
                    n20 = 4;
                } else if (this.currentBet - this.roundBets[by] >= this.stacks[by]) {
                    n20 = n >= 80 ? 2 : 4;
                } else {
                    n20 = 2;
                }
            } else {
                n20 = n < 20 ? 3 : 4;
            }
        } else {
            // Rolls below l raise, below l + l2 call, the rest fold or check; for example l 20 and
            // l2 50 turn a roll of 45 into a call.
            n20 = n < l ? 3 : (n < l + l2 ? 2 : 4);
            // Style 1 rolls again to shift the choice: facing a bet, 40% of raises become calls,
            // 15% of calls raise and 15% fold, 30% of folds call and 5% raise; when unbet, 10% of
            // checks or calls become bets and 40% of bets become checks.
            if (this.opponentTypes[by] == 1) {
                int n21 = (this.random.nextInt() & 0xFFFFFFF) % 100;
                if (this.roundBets[by] < this.currentBet) {
                    if (n20 == 3 && n21 < 40) {
                        n20 = 2;
                    } else if (n20 == 2) {
                        if (n21 < 15) {
                            n20 = 3;
                        } else if (n21 < 30) {
                            n20 = 4;
                        }
                    } else if (n20 == 4) {
                        if (n21 < 30) {
                            n20 = 2;
                        } else if (n21 < 35) {
                            n20 = 3;
                        }
                    }
                } else if (n20 == 2 || n20 == 4) {
                    if (n21 < 10) {
                        n20 = 3;
                    }
                } else if (n20 == 3 && n21 < 40) {
                    n20 = 2;
                }
            }
        }
        // With no bet out only a raise choice bets; a call or fold choice checks.
        if (this.currentBet == 0L) {
            if (n20 != 4 && n20 != 2) {
                this.placeBet(by, this.randomBetAmount());
            } else {
                this.check(by);
            }
        } else if (n20 == 4) {
            if (this.currentBet > this.roundBets[by]) {
                this.updateHint(by);
            } else {
                this.check(by);
            }
        } else if (n20 == 2) {
            if (this.currentBet > this.roundBets[by]) {
                this.placeBet(by, this.currentBet - this.roundBets[by]);
            } else {
                this.check(by);
            }
        } else if (n20 == 3) {
            long l10;
            if ((l10 = this.currentBet - this.roundBets[by] + this.randomBetAmount()) > 7L * this.stacks[by] / 10L) {
                l10 = this.stacks[by];
            }
            this.placeBet(by, l10);
        } else if (n20 == 4) {
            this.placeBet(by, this.stacks[by]);
        }
    }

    /**
     * Puts all 52 cards back in order; dealt cards are not excluded, so it is called only before a
     * new deal or before the resume loop removes cards already out.
     */
    private void updateSound() {
        for (int i = 0; i < 52; ++i) {
            this.deck[i] = (byte)i;
        }
        this.deckSize = 52;
    }

    /**
     * Takes a random card from the first deckSize entries and moves the last one into its place;
     * for example from 52 cards picking index 10 copies deck[51] there and leaves 51. deckSize
     * must be positive, since the modulo by zero would throw.
     */
    private byte drawCardByte() {
        int index = (this.random.nextInt() & 0xFFFFFFF) % this.deckSize;
        byte card = this.deck[index];
        this.deck[index] = this.deck[--this.deckSize];
        return card;
    }

    private void clearActed() {
        for (int i = 0; i < 10; ++i) {
            this.seatActed[i] = false;
        }
    }

    /**
     * Moves the small blind to the next seat with chips. With three or more players the button
     * takes the old bigBlindSeat and bigBlindSeat the old smallBlindSeat; for example button 2,
     * big 3, small 4 becomes button 3, big 4, small 5. playerCount is already lowered for busted
     * seats when this runs.
     */
    private void advanceButton() {
        byte oldSmallBlind = this.smallBlindSeat;
        this.smallBlindSeat = (byte)((this.smallBlindSeat + 1) % 10);
        while (this.stacks[this.smallBlindSeat] == 0L) {
            this.smallBlindSeat = (byte)((this.smallBlindSeat + 1) % 10);
        }
        if (this.playerCount >= 3) {
            this.buttonSeat = this.bigBlindSeat;
            this.bigBlindSeat = oldSmallBlind;
            return;
        }
        // Two players left: if the button seat has busted and held neither blind, the button goes
        // to the new small blind and the old small blind posts bigBlindSeat's amount; otherwise
        // the next funded seat after the small blind takes both button and bigBlindSeat.
        if (this.stacks[this.buttonSeat] == 0L && this.buttonSeat != this.bigBlindSeat && this.buttonSeat != oldSmallBlind) {
            this.buttonSeat = this.smallBlindSeat;
            this.bigBlindSeat = oldSmallBlind;
            return;
        }
        this.buttonSeat = (byte)((this.smallBlindSeat + 1) % 10);
        while (this.stacks[this.buttonSeat] == 0L) {
            this.buttonSeat = (byte)((this.buttonSeat + 1) % 10);
        }
        this.bigBlindSeat = this.buttonSeat;
    }

    /**
     * Resets per-hand state; seats with chips rejoin, busted seats stay out, and the stacks are
     * snapshotted before any posting.
     */
    private void startNewHand() {
        for (int i = 0; i < 10; ++i) {
            this.roundBets[i] = 0L;
            this.totalBets[i] = 0L;
            this.seatActive[i] = this.stacks[i] > 0L;
            this.seatAllIn[i] = false;
            this.seatRevealed[i] = false;
            this.handRank[i] = 0;
            this.startingStacks[i] = this.stacks[i];
        }
        this.currentBet = 0L;
        this.pot = 0L;
        this.updateSound();
        this.bestRank = 0;
        this.sidePotCap = 0L;
        PlayerStats stats = this.gameState;
        stats.startingChips = levelBets[this.level];
        this.raiseCount = 0;
        ++this.handCount;
    }

    /**
     * Schedules the next step delay ms after currentTime, which is refreshed only at the start of
     * update, so calls from callbacks count from the last update.
     */
    private void markPlayed(int delay) {
        if (this.fastForward) {
            this.nextActionTime = this.currentTime + 50L;
            return;
        }
        this.nextActionTime = this.currentTime + delay;
    }

    /**
     * Drives the table one step per call when its time has come, switching on state; most branches
     * return right after scheduling the next step with markPlayed.
     */
    public final void update(boolean aVisible) {
        super.update(aVisible);
        this.currentTime = System.currentTimeMillis();
        switch (this.state) {
            // Waiting for onPhase to seat the human; only an exit request is handled.
            case 0:
                if (this.exitRequested) {
                    this.waitForInput();
                }
                return;
            case 1:
                if (this.exitRequested) {
                    this.waitForInput();
                    return;
                }
                // Once all seats are filled the deck is rebuilt and the button draw starts after
                // 2.5 s.
                if (this.gameState.isReady()) {
                    this.markPlayed(2500);
                    this.updateSound();
                    this.state = 2;
                    return;
                }
                if (this.currentTime >= this.nextActionTime) {
                    byte seat = -1;
                    // Heads-up always seats the computer at seat 1; otherwise random seats are
                    // tried until one is neither taken nor occupied by the player.
                    if (this.canvas.getPlayerInfo().isHeadsUp()) {
                        seat = 1;
                        this.gameState.selectSeat(1);
                    } else {
                        // pick a random free seat for the next computer player
                        while (seat < 0) {
                            seat = (byte)((this.random.nextInt() & 0xFFFFFFF) % 10);
                            if (!this.seatDealt[seat] && !this.gameState.isOccupied(seat)) {
                                continue;
                            }
                            seat = -1;
                        }
                    }
                    // Announces the new computer player with events 20, 25 and 4, giving name,
                    // chips and seat.
                    this.seatDealt[seat] = true;
                    Event event = Event.acquire(20);
                    event.setId((long)seat);
                    event.setSeat(seat);
                    event.setName(seatLabels[seat == 0 ? this.gameState.activeSlot : seat].toString());
                    event.setAmount(0L);
                    event.setTimestamp(0L);
                    this.canvas.showMessage(event);
                    Event event2 = Event.acquire(25);
                    event2.setSeat(seat);
                    if (this.canvas.getPlayerInfo().isHeadsUp()) {
                        event2.setAmount(this.buyInTable[this.mode2][1]);
                    } else {
                        event2.setAmount(this.buyIn);
                    }
                    this.canvas.showMessage(event2);
                    Event event3 = Event.acquire(4);
                    event3.setSeat(seat);
                    this.canvas.showMessage(event3);
                    // Slow devices get 1.5 s between arrivals instead of 0.5 s.
                    if (this.session.isSlowDevice()) {
                        this.markPlayed(1500);
                        break;
                    }
                    this.markPlayed(500);
                    return;
                }
                break;
            case 2: {
                if (this.exitRequested) {
                    this.waitForInput();
                    return;
                }
                // lastSeat is the last seat that must receive a draw card and seatCount the number of seats, 2
                // heads-up and 10 otherwise.
                int lastSeat = 9;
                int seatCount = 10;
                if (this.canvas.getPlayerInfo().isHeadsUp()) {
                    lastSeat = 1;
                    seatCount = 2;
                }
                // deal one card to each seat to choose the dealer
                if (this.holeCards[lastSeat][0] == -2) {
                    // One card per update every 250 ms, always to the lowest seat still without
                    // one.
                    if (this.currentTime > this.nextActionTime) {
                        int i;
                        for (i = 0; this.holeCards[i][0] != -2; ++i) {
                        }
                        this.holeCards[i][0] = this.drawCardByte();
                        Event event = Event.acquire(9);
                        event.setCard((byte)this.holeCards[i][0]);
                        event.setSeat((byte)i);
                        this.canvas.showMessage(event);
                        this.markPlayed(250);
                        return;
                    }
                    break;
                }
                // The highest card wins the button, compared as rank * 4 + suit; for example card
                // 25 scores 49. Empty seats hold -2, which scores -8 and can never beat the
                // starting -1.
                int bestScore = -1;
                this.buttonSeat = -1;
                for (int i = 0; i < 10; ++i) {
                    int card = this.holeCards[i][0];
                    if (bestScore < (card % 13 << 2) + card / 13) {
                        bestScore = (card % 13 << 2) + card / 13;
                        this.buttonSeat = i;
                    }
                }
                Event event = Event.acquire(5);
                event.setSeat((byte)this.buttonSeat);
                this.canvas.showMessage(event);
                // Heads-up: the other seat is smallBlindSeat, the button also holds bigBlindSeat,
                // stacks come from buyInTable and the level from startLevels.
                if (this.canvas.getPlayerInfo().isHeadsUp()) {
                    this.smallBlindSeat = (byte)((this.buttonSeat + 1) % 2);
                    this.bigBlindSeat = this.buttonSeat;
                    for (int i = 0; i < seatCount; ++i) {
                        this.stacks[i] = this.buyInTable[this.mode2][i];
                    }
                    this.level = startLevels[this.mode2];
                } else {
                    // Full table: the two seats after the button take bigBlindSeat and
                    // smallBlindSeat, every seat gets buyIn and the level starts at 0.
                    this.bigBlindSeat = (byte)((this.buttonSeat + 1) % 10);
                    this.smallBlindSeat = (byte)((this.bigBlindSeat + 1) % 10);
                    for (int i = 0; i < seatCount; ++i) {
                        this.stacks[i] = this.buyIn;
                    }
                    this.level = 0;
                }
                // Hands start on the next update with handCount 0.
                this.boardSize = -1;
                this.handCount = 0;
                this.playerCount = seatCount;
                this.state = 3;
                return;
            }
            case 3:
                if (this.nextActionTime < this.currentTime) {
                    switch (this.boardSize) {
                        // Start of a hand. handCount is still the previous hand's number, so the
                        // very first hand always raises the level; for example heads-up hand 0 and
                        // hand 20 both raise it.
                        case -1: {
                            this.fastForward = false;
                            this.markPlayed(750);
                            int levelRaised = 0;
                            if (this.level < 10 && (this.canvas.getPlayerInfo().isHeadsUp() && this.handCount % 20 == 0 || this.canvas.getPlayerInfo().isFullTable() && this.handCount % 10 == 0)) {
                                ++this.level;
                                levelRaised = 1;
                                StringBuffer buffer = new StringBuffer();
                                buffer.append((Object)ImageBank.messages[10]);
                                buffer.append(' ');
                                buffer.append(this.level);
                                buffer.append(", $");
                                buffer.append(levelBlinds[this.level] / 100);
                                buffer.append('-');
                                buffer.append(levelBets[this.level] / 100);
                                StringBuffer[] buffers = {GameOverlay.formatMoney(levelBlinds[this.level], new StringBuffer(15)),
                                        GameOverlay.formatMoney(levelBets[this.level], new StringBuffer(15))};
                                this.infoDialog.setText(TextFormat.format(ImageBank.messages[0], buffers));
                                // The level dialog holds the table in state 6; handleChoice 2
                                // later sends the hand label and sets boardSize 0, the same steps
                                // done below when no dialog appears.
                                this.canvas.showDialog(this.infoDialog, this, 2);
                                this.state = 6;
                            }
                            // Clearing cards before startNewHand keeps the -2 empty markers valid
                            // for the resume and showdown code.
                            for (int i = 0; i < 10; ++i) {
                                this.holeCards[i][0] = -2;
                                this.holeCards[i][1] = -2;
                            }
                            for (int i = 0; i < 5; ++i) {
                                this.boardCards[i] = -2;
                            }
                            this.startNewHand();
                            if (levelRaised == 0) {
                                Event event = Event.acquire(6);
                                event.setText(new StringBuffer().append("Offline-").append(this.handCount).toString());
                                this.canvas.showMessage(event);
                                this.boardSize = 0;
                                return;
                            }
                            break;
                        }
                        // Posts both amounts and then sets currentBet to levelBets; lastActed ends
                        // on smallBlindSeat, the second poster, so preflop action begins after it.
                        case 0: {
                            if (this.seatActive[this.bigBlindSeat]) {
                                this.placeBet(this.bigBlindSeat, levelBlinds[this.level]);
                            }
                            if (this.seatActive[this.smallBlindSeat]) {
                                this.placeBet(this.smallBlindSeat, levelBets[this.level]);
                            }
                            this.currentBet = levelBets[this.level];
                            this.boardSize = 1;
                            this.clearActed();
                            int seat = this.buttonSeat;
                            // Deals one card per pass clockwise from the seat after the button,
                            // two passes; only the human's own cards are sent face up, the rest as
                            // -1.
                            for (int i = 0; i < 2; ++i) {
                                for (int j = 0; j < 10; ++j) {
                                    seat = (seat + 1) % 10;
                                    if (this.seatActive[seat] || this.seatAllIn[seat]) {
                                        this.holeCards[seat][i] = this.drawCardByte();
                                        Event event = Event.acquire(9);
                                        if (seat == this.gameState.getOwnSeat()) {
                                            event.setCard((byte)this.holeCards[seat][i]);
                                        } else {
                                            event.setCard((byte)-1);
                                        }
                                        event.setSeat((byte)seat);
                                        this.canvas.showMessage(event);
                                    }
                                }
                            }
                            this.lastActor = (byte)((this.buttonSeat + 1) % 10);
                            this.markPlayed(4000);
                            return;
                        }
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            // Betting streets share one path: choose a seat to act, otherwise
                            // close the street or the hand.
                            this.raiseSize = levelBets[this.level];
                            if (this.actingSeat < 0) {
                                int seatsInHand = 0;
                                int seatsToAct = 0;
                                // seatsInHand counts seats in the hand and seatsToAct those that can still act.
                                for (int i = 0; i < 10; ++i) {
                                    if (this.seatAllIn[i] || this.seatActive[i]) {
                                        ++seatsInHand;
                                        if (this.seatActive[i]) {
                                            ++seatsToAct;
                                        }
                                    }
                                }
                                if (this.lastActed < 0) {
                                    this.lastActed = this.buttonSeat;
                                }
                                // Skips seats that cannot act or have acted and already match the
                                // bet; i reaching 10 means nobody is left to act.
                                this.actingSeat = (byte)((this.lastActed + 1) % 10);
                                int i;
                                for (i = 0; (!this.seatActive[this.actingSeat] || this.seatActed[this.actingSeat] && this.roundBets[this.actingSeat] == this.currentBet) && i < 10; ++i) {
                                    this.actingSeat = (byte)((this.actingSeat + 1) % 10);
                                }
                                // A turn is given only when two seats can still bet, or a bet is
                                // live and at least two seats remain; for example one active seat
                                // facing an all-in must still answer it.
                                if (i < 10 && (seatsToAct >= 2 || this.currentBet != 0L && seatsInHand >= 2)) {
                                    Event event = Event.acquire(34);
                                    event.setSeat(this.actingSeat);
                                    this.canvas.showMessage(event);
                                    if (this.actingSeat == this.gameState.getOwnSeat()) {
                                        // Offers the human the amount to call, raiseSize as the
                                        // minimum and the rest of the stack as the maximum.
                                        long toCall = this.currentBet - this.roundBets[this.actingSeat];
                                        long minRaise = this.raiseSize;
                                        Event event2 = Event.acquire(11);
                                        event2.setToCall(toCall);
                                        event2.setMinBet(minRaise);
                                        event2.setMaxRaise(this.stacks[this.actingSeat] - toCall);
                                        event2.setTimestamp(System.currentTimeMillis());
                                        // bit mask of the actions offered to the player
                                        int actionMask = 1;
                                        if (minRaise > 0L && toCall < this.stacks[this.actingSeat]) {
                                            if (toCall + minRaise >= this.stacks[this.actingSeat]) {
                                                if (toCall == 0L) {
                                                    actionMask += 128;
                                                } else {
                                                    actionMask += 512;
                                                }
                                            } else if (toCall == 0L) {
                                                actionMask += 8;
                                            } else {
                                                actionMask += 16;
                                            }
                                        }
                                        if (toCall >= this.stacks[this.actingSeat]) {
                                            actionMask += 64;
                                        } else if (toCall == 0L) {
                                            actionMask += 2;
                                        } else {
                                            actionMask += 4;
                                        }
                                        event2.setFlags(actionMask);
                                        this.canvas.showMessage(event2);
                                        this.canvas.startTimer(22000);
                                        // Without focus the human gets a timeout event at 15 s and
                                        // an automatic move at 25 s; with focus the wait is about
                                        // 10000 s.
                                        if (this.focusLost) {
                                            this.markPlayed(25000);
                                            this.timeoutDeadline = this.currentTime + 15000L;
                                        } else {
                                            this.markPlayed(10000000);
                                        }
                                    } else {
                                        // Computer seats wait 900 to 1411 ms before deciding.
                                        this.markPlayed(900 + (this.random.nextInt() & 0x1FF));
                                    }
                                } else if (seatsInHand == 1) {
                                    Event event = Event.acquire(12);
                                    event.setAmount(this.pot);
                                    this.canvas.showMessage(event);
                                    this.awardPot();
                                    this.showdownResults();
                                    this.markPlayed(4000);
                                } else {
                                    ++this.boardSize;
                                    this.clearActed();
                                    for (int j = 0; j < 10; ++j) {
                                        this.roundBets[j] = 0L;
                                    }
                                    this.currentBet = 0L;
                                    this.lastActed = -1;
                                    this.actingSeat = -1;
                                    Event event = Event.acquire(12);
                                    event.setAmount(this.pot);
                                    this.canvas.showMessage(event);
                                    if (this.boardSize == 2) {
                                        for (int j = 0; j < 3; ++j) {
                                            this.boardCards[j] = this.drawCardByte();
                                            Event event2 = Event.acquire(9);
                                            event2.setCard((byte)this.boardCards[j]);
                                            event2.setSeat(-1);
                                            this.canvas.showMessage(event2);
                                        }
                                        if (this.gameState.showsBoardHint()) {
                                            Event event2 = Event.acquire(35);
                                            this.canvas.showMessage(event2);
                                        }
                                    } else if (this.boardSize == 3) {
                                        this.boardCards[3] = this.drawCardByte();
                                        Event event2 = Event.acquire(9);
                                        event2.setCard((byte)this.boardCards[3]);
                                        event2.setSeat(-1);
                                        this.canvas.showMessage(event2);
                                        if (this.gameState.showsBoardHint()) {
                                            Event event3 = Event.acquire(35);
                                            this.canvas.showMessage(event3);
                                        }
                                    } else if (this.boardSize == 4) {
                                        this.boardCards[4] = this.drawCardByte();
                                        Event event2 = Event.acquire(9);
                                        event2.setCard((byte)this.boardCards[4]);
                                        event2.setSeat(-1);
                                        this.canvas.showMessage(event2);
                                        if (this.gameState.showsBoardHint()) {
                                            Event event3 = Event.acquire(35);
                                            this.canvas.showMessage(event3);
                                        }
                                    }
                                    this.markPlayed(2500);
                                }
                            } else if (this.actingSeat == this.gameState.getOwnSeat()) {
                                if (this.roundBets[this.actingSeat] == this.currentBet) {
                                    this.check(this.actingSeat);
                                } else {
                                    this.updateHint(this.actingSeat);
                                }
                            } else if (!this.exitRequested) {
                                this.decideAction(this.actingSeat);
                            }
                            if (this.exitRequested) {
                                this.waitForInput();
                                return;
                            }
                            break;
                        // Showdown, one seat per step starting at lastActor: a hand worse than the
                        // best shown and covered by its pot level is mucked, else revealed, every
                        // 2.5 s, until no unrevealed seat in the hand is left.
                        case 5: {
                            this.fastForward = false;
                            int skipped = 0;
                            int k;
                            for (k = this.lastActor; (!this.seatActive[k] && !this.seatAllIn[k] || this.seatRevealed[k]) && skipped < 10; k = (byte)((k + 1) % 10), ++skipped) {
                            }
                            if (skipped < 10) {
                                this.handRank[k] = GamePlayController.evaluateHand(this.holeCards[k], this.boardCards, 5);
                                // Mucking sets seatRevealed too, so the seat is skipped on later
                                // steps; its rank stays set but distributeSidePots scores
                                // unrevealed seats as 0.
                                if (this.handRank[k] < this.bestRank && this.totalBets[k] <= this.sidePotCap) {
                                    this.updateHint(k);
                                    this.seatRevealed[k] = true;
                                } else {
                                    this.revealHand(k);
                                }
                                this.markPlayed(2500);
                            } else {
                                // With every seat shown or mucked the pots are paid and
                                // eliminations handled.
                                this.distributeSidePots();
                                this.showdownResults();
                                this.markPlayed(4000);
                            }
                            if (this.exitRequested) {
                                this.waitForInput();
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    return;
                }
                // Reached only while waiting; the expired deadline sends one timeout event 26.
                if (this.timeoutDeadline != 0L && this.timeoutDeadline < this.currentTime) {
                    this.timeoutDeadline = 0L;
                    Event event = Event.acquire(26);
                    this.canvas.showMessage(event);
                    return;
                }
                if (this.exitRequested && this.actingSeat == this.gameState.getOwnSeat()) {
                    this.waitForInput();
                    return;
                }
                break;
            // The lowest seat with chips is taken as the winner; the human's win is recorded in
            // the high scores before the final dialog.
            case 4:
                if (this.nextActionTime < this.currentTime) {
                    byte winner;
                    for (winner = 0; this.stacks[winner] == 0L; ++winner) {
                    }
                    if (winner == this.gameState.getOwnSeat()) {
                        this.statusDialog.setText(ImageBank.messages[12]);
                        HighScores.record(1, this.mode2, this.canvas.getPlayerInfo().getScoreKey());
                    } else {
                        this.statusDialog.setText(ImageBank.messages[11]);
                    }
                    this.canvas.showDialog(this.statusDialog, this, 1);
                    this.state = 5;
                }
                break;
            case 6:
                return;
            default:
                break;
        }
    }

    /**
     * Puts up to amount chips from seat into the pot, capped at its stack. An exact call (amount plus
     * roundBets equal to currentBet, using the uncapped amount) sends event 15; anything else sends
     * event 8 and makes seat the lastActor. For example currentBet 2000, roundBets 500 and amount 1500 is
     * a call.
     */
    private void placeBet(int seat, long amount) {
        long paid;
        if (amount < this.stacks[seat]) {
            paid = amount;
        } else {
            paid = this.stacks[seat];
        }
        if (amount + this.roundBets[seat] == this.currentBet) {
            Event event = Event.acquire(15);
            event.slot = seat;
            event.deadline = -1L;
            this.canvas.showMessage(event);
        } else {
            this.previousActor = this.lastActor;
            this.lastActor = seat;
            Event event = Event.acquire(8);
            event.deadline = paid;
            event.slot = seat;
            this.canvas.showMessage(event);
        }
        // Betting past currentBet records the excess; a raise over a live preflop bet counts
        // toward raiseCount and names the raiser, while an opening bet or a call stores the pot
        // before these chips in lastRaiseSize.
        if (this.roundBets[seat] + paid > this.currentBet) {
            this.raiseIncrement = this.roundBets[seat] + paid - this.currentBet;
            if (this.boardSize >= 1 && this.currentBet > 0L) {
                if (this.boardSize == 1) {
                    ++this.raiseCount;
                    this.lastRaiserSeat = seat;
                }
            } else {
                this.lastRaiseSize = this.pot;
            }
        } else {
            this.lastRaiseSize = this.pot;
        }
        this.roundBets[seat] += paid;
        this.pot += paid;
        if (this.roundBets[seat] > this.currentBet) {
            this.currentBet = this.roundBets[seat];
        }
        this.totalBets[seat] += paid;
        this.stacks[seat] -= paid;
        // An emptied stack moves the seat to all-in, so it is skipped when choosing who acts but
        // still counts as in the hand.
        if (this.stacks[seat] == 0L) {
            this.seatActive[seat] = false;
            this.seatAllIn[seat] = true;
        }
        // Ending the turn: the next update picks the seat after this one.
        this.lastActed = seat;
        this.actingSeat = -1;
        this.seatActed[seat] = true;
    }

    /**
     * Checking moves no chips; it only marks the seat as having acted so the street can close.
     */
    private void check(byte seat) {
        Event event = Event.acquire(16);
        event.slot = seat;
        this.canvas.showMessage(event);
        this.lastActed = seat;
        this.actingSeat = -1;
        this.seatActed[seat] = true;
    }

    /**
     * Folds seat: it can no longer act and is not counted in the hand, while the chips it put in
     * stay in pot and totalBets.
     */
    private void updateHint(int seat) {
        Event event = Event.acquire(17);
        event.slot = seat;
        this.canvas.showMessage(event);
        this.seatActive[seat] = false;
        this.lastActed = seat;
        this.actingSeat = -1;
        this.seatActed[seat] = true;
    }

    /**
     * Shows the seat's two cards with event 9; a non-all-in seat with the best rank so far sets
     * bestRank and sidePotCap.
     */
    private void revealHand(int seat) {
        this.seatRevealed[seat] = true;
        if (this.handRank[seat] > this.bestRank && !this.seatAllIn[seat]) {
            this.bestRank = this.handRank[seat];
            this.sidePotCap = this.totalBets[seat];
        }
        Event event = Event.acquire(9);
        event.card = (byte)this.holeCards[seat][0];
        event.slot = seat;
        this.canvas.showMessage(event);
        Event event2 = Event.acquire(9);
        event2.card = (byte)this.holeCards[seat][1];
        event2.slot = seat;
        this.canvas.showMessage(event2);
    }

    /**
     * Gives the whole pot to the first seat still in the hand counting from seat 0; at least one
     * such seat must exist or the loop never ends.
     */
    private void awardPot() {
        int i;
        for (i = 0; !this.seatActive[i] && !this.seatAllIn[i]; i = (i + 1) % 10) {
        }
        this.stacks[i] += this.pot;
        Event event = Event.acquire(14);
        event.deadline = this.pot;
        event.slot = (byte)i;
        event.detail = -1;
        this.canvas.showMessage(event);
    }

    /**
     * Pays the pot at showdown in layers. Each seat can win at most the sum over all seats of the
     * smaller of its own and that seat's totalBets; for example bets 1000, 3000 and 3000 allow
     * 3000, 7000 and 7000.
     */
    private void distributeSidePots() {
        long chipUnit = this.gameState.chipUnit;
        long[] limits = new long[10];
        long[] payouts = new long[10];
        int[][] ranking = new int[10][2];
        // the most each seat can win from every other seat
        for (int i = 0; i < 10; ++i) {
            limits[i] = 0L;
            for (int j = 0; j < 10; ++j) {
                if (this.totalBets[i] < this.totalBets[j]) {
                    limits[i] += this.totalBets[i];
                } else {
                    limits[i] += this.totalBets[j];
                }
            }
        }
        // Ranking list in seat order from the seat after the button; mucked or folded seats score
        // 0.
        long remaining = this.pot;
        int seat = (this.buttonSeat + 1) % 10;
        for (int i = 0; i < 10; ++i) {
            if (this.seatRevealed[seat]) {
                ranking[i][0] = this.handRank[seat];
            } else {
                ranking[i][0] = 0;
            }
            ranking[i][1] = seat;
            seat = (seat + 1) % 10;
        }
        long layer;
        // Each layer sorts ranks high to low, takes every seat tied at the top, and pays the least
        // of the remaining pot and those seats' limits, split in chipUnit multiples with any
        // remainder going to the first seat of the sorted list. For example 7000 shared by two
        // with chipUnit 1000 gives 3000 each plus 1000 to the first.
        for (; remaining > 0L; remaining -= layer) {
            for (int i = 0; i < 9; ++i) {
                for (int j = i + 1; j < 10; ++j) {
                    if (ranking[i][0] < ranking[j][0]) {
                        int tmpRank = ranking[i][0];
                        ranking[i][0] = ranking[j][0];
                        ranking[j][0] = tmpRank;
                        int tmpSeat = ranking[i][1];
                        ranking[i][1] = ranking[j][1];
                        ranking[j][1] = tmpSeat;
                    }
                }
            }
            int topRank = ranking[0][0];
            int winners = 0;
            layer = remaining;
            for (; winners < 10 && ranking[winners][0] == topRank; ++winners) {
                if (limits[ranking[winners][1]] < layer) {
                    layer = limits[ranking[winners][1]];
                }
            }
            if (winners > 1) {
                this.splitPot = true;
            }
            int remainder = (int)layer;
            for (int i = 0; i < winners; ++i) {
                payouts[ranking[i][1]] += chipUnit * (layer / (winners * chipUnit));
                remainder = (int)(remainder - chipUnit * (layer / (winners * chipUnit)));
            }
            for (; remainder > 0; remainder = (int)(remainder - chipUnit)) {
                payouts[ranking[0][1]] += chipUnit;
            }
            // Every seat's limit shrinks by the layer paid; seats whose limit is used up drop to
            // rank 0 so lower hands win the next layer.
            for (int i = 0; i < 10; ++i) {
                limits[ranking[i][1]] -= layer;
                if (limits[ranking[i][1]] <= 0L) {
                    ranking[i][0] = 0;
                }
            }
        }
        // Payouts are shown from the seat after the button, each with a result event 31 whose
        // detail is the hand category plus 2.
        int payoutSeat = (this.buttonSeat + 1) % 10;
        for (int i = 0; i < 10; ++i) {
            if (payouts[payoutSeat] > 0L) {
                Event event = Event.acquire(31);
                event.slot = (byte)payoutSeat;
                event.detail = (byte)((this.handRank[payoutSeat] >> 20) + 2);
                this.canvas.showMessage(event);
                this.stacks[payoutSeat] += payouts[payoutSeat];
                Event event2 = Event.acquire(14);
                event2.deadline = payouts[payoutSeat];
                event2.slot = (byte)payoutSeat;
                this.canvas.showMessage(event2);
            }
            payoutSeat = (payoutSeat + 1) % 10;
        }
    }

    /**
     * Handles eliminations after a hand, moves the button, and decides whether the next hand
     * starts, the human's run ends, or the table is finished.
     */
    private void showdownResults() {
        int humanBusted = 0;
        byte[][] order = new byte[10][2];
        // Seats are ordered by their starting stack, so busted seats are processed in that
        // order.
        for (byte i = 0; i < 10; ++i) {
            order[i][0] = (byte)this.startingStacks[i];
            order[i][1] = i;
        }
        for (byte i = 0; i < 9; ++i) {
            for (byte j = (byte)(i + 1); j < 10; ++j) {
                if (this.startingStacks[order[i][1]] > this.startingStacks[order[j][1]]) {
                    byte tmpStack = order[i][0];
                    order[i][0] = order[j][0];
                    order[j][0] = tmpStack;
                    byte tmpSeat = order[i][1];
                    order[i][1] = order[j][1];
                    order[j][1] = tmpSeat;
                }
            }
        }
        for (byte i = 0; i < 10; ++i) {
            // A seat that is now bust, occupied and playing leaves the table; the human's high
            // score is recorded with the player count before the decrease as its place, for
            // example 4 when four were left.
            if (this.stacks[order[i][1]] == 0L && this.gameState.isOccupied(order[i][1]) && this.gameState.isPlaying(order[i][1])) {
                StringBuffer buffer = new StringBuffer(2);
                buffer.append(this.playerCount);
                if (order[i][1] == this.gameState.activeSlot) {
                    HighScores.record(this.playerCount, this.mode2, this.canvas.getPlayerInfo().scoreKey);
                }
                Event event = Event.acquire(23);
                event.slot = order[i][1];
                this.canvas.showMessage(event);
                if (order[i][1] == this.gameState.activeSlot) {
                    humanBusted = 1;
                } else {
                    Event event2 = Event.acquire(13);
                    event2.slot = order[i][1];
                    this.canvas.showMessage(event2);
                }
                --this.playerCount;
            }
        }
        // With players remaining the button moves; if the human just busted the table stops with
        // the losing dialog, otherwise boardSize -1 starts the next hand.
        if (this.playerCount > 1) {
            this.advanceButton();
            Event event = Event.acquire(5);
            event.slot = (byte)this.buttonSeat;
            this.canvas.showMessage(event);
            if (humanBusted != 0) {
                this.animator.stop();
                this.state = 5;
                this.statusDialog.setText(ImageBank.messages[11]);
                this.canvas.showDialog(this.statusDialog, this, 1);
                return;
            }
            this.boardSize = -1;
            return;
        }
        // One player left: state 4 announces the winner on the next due update.
        this.animator.stop();
        this.state = 4;
    }

    /**
     * Command 1 closes the dialog and leaves through waitForInput, saving the table if hands are
     * in play; 304 closes the table and resets the overlay. Every command is then passed to the
     * superclass.
     */
    public final void handleCommand(int command) {
        if (command == 1) {
            this.canvas.closeDialog();
            this.waitForInput();
        } else if (command == 304) {
            this.closeTable();
            this.overlay.setMode(0);
        }
        super.handleCommand(command);
    }

    /**
     * Choice 1 restarts offline play, one difficulty higher when the human holds the remaining
     * chips and mode2 is below 3; choice 2 resumes after the level dialog; choice 304
     * fast-forwards and closes. The superclass is called afterwards except for choice 1, which
     * returns first.
     */
    public final void handleChoice(int choice) {
        if (choice == 1) {
            this.canvas.closeDialog();
            int i;
            // The lowest seat with chips is taken as the winner, as in state 4.
            for (i = 0; this.stacks[i] == 0L; ++i) {
            }
            if (i == this.gameState.activeSlot && this.mode2 + 1 < 4) {
                this.canvas.restartOffline(this.mode2 + 1);
                return;
            }
            this.canvas.restartOffline(this.mode2);
            return;
        }
        if (choice == 2) {
            this.canvas.closeDialog();
            // Resuming repeats what a hand start does when no dialog appears: label the hand and
            // go straight to posting and dealing.
            this.state = 3;
            Event event = Event.acquire(6);
            event.text = new StringBuffer().append("Offline-").append(this.handCount).toString();
            this.canvas.showMessage(event);
            this.boardSize = 0;
        } else if (choice == 304) {
            this.fastForward = true;
            this.closeTable();
            this.overlay.setMode(0);
        }
        super.handleChoice(choice);
    }
}
