/*
 * Runs an offline Texas hold'em table against computer seats. It covers seating, a high-card draw
 * for the dealer, blinds, dealing, betting streets, the showdown, side-pot payout and elimination.
 * The host calls update every frame, which advances phase and, inside a hand, street. Waits
 * between steps compare the clock with nextActionTime, which setState schedules. Player input
 * arrives through onScoreSet, onDifficulty and the menu callbacks, while computer seats act
 * through decideAction. Every move ends in placeBet, check or selectTile, which clear actingSeat
 * so the next update picks the next actor, and the UI hears of each event only through Packets
 * queued on the host. sendScore writes a mid-hand snapshot that setup reads back field for field.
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

public final class GameScene extends GameScreen2 {
	/**
	 * Per-seat display names. The array is static, so every instance shares what the latest
	 * constructor wrote; heads-up fills only index 1, chosen by difficulty.
	 */
	private static String[] labels = new String[10];

	/**
	 * Top-level state for update: 0 waits for the player to sit, 1 seats computer players, 2 draws
	 * for dealer, 3 plays hands, 4 shows the final result, 5 idles, and 6 idles while the
	 * blind-level dialog is open.
	 */
	private int phase;

	/**
	 * Indexes stakeTable rows and bonusLevels and picks the aiStyle pattern in endLevel; onMenuId
	 * treats 3 as the highest value.
	 */
	private int difficulty;

	private boolean flagSaved;

	/**
	 * When true, the player's turn gets a 15 s timeout packet and resolves itself after 25 s;
	 * onFlag can change it mid-game.
	 */
	private boolean autoPlay;

	/**
	 * Chips every seat starts with outside heads-up.
	 */
	private long startingStack;

	/**
	 * Heads-up starting stacks indexed [difficulty][seat], so heads-up seats must be 0 or 1.
	 */
	private long[][] stakeTable;

	private Random random;

	/**
	 * Wall-clock millis before which timed phases do nothing; zeroing it makes the next update act
	 * at once.
	 */
	private long nextActionTime;

	/**
	 * Sampled at the start of each update; setState schedules from it, so calls made outside
	 * update use the previous frame's time.
	 */
	private long currentTime;

	/**
	 * Nonzero only while an autoPlay turn is pending; once passed, update enqueues one timeout
	 * packet and clears it.
	 */
	private long timeoutDeadline;

	/**
	 * Undealt cards occupy deck[0..deckSize). A card is 0..51 with suit card / 13 and rank card %
	 * 13, which indexes rankChars.
	 */
	private byte[] deck = new byte[52];

	private int deckSize;

	/**
	 * Per blindLevel, the amount smallBlindSeat posts; it also becomes currentBet, blindAmount and
	 * board.elapsedTime.
	 */
	private static final int[] roundLimits = new int[] {
			0, 1000, 2000, 3000, 5000, 7000, 10000, 20000, 30000, 50000, 100000 };

	/**
	 * Per blindLevel, the amount bigBlindSeat posts, half the matching roundLimits entry.
	 */
	private static final int[] blindScale = new int[] {
			0, 500, 1000, 1500, 2500, 3500, 5000, 10000, 15000, 25000, 50000 };

	/**
	 * Starting blindLevel for heads-up, indexed by difficulty.
	 */
	private static final int[] bonusLevels = new int[] {
			0, 2, 5, 7 };

	/**
	 * Hands started since the dealer draw; startNewHand increments it only after the blind-level
	 * test has read it.
	 */
	private int handCount;

	/**
	 * Step within a hand: -1 starts a hand, 0 posts blinds and deals, 1 is preflop betting, 2 to 4
	 * follow the flop, turn and river cards, and 5 is the showdown.
	 */
	private int street;

	/**
	 * Index 0..10 into roundLimits and blindScale.
	 */
	private int blindLevel;

	/**
	 * Seats still holding chips; endRound decrements it once per eliminated seat and ends the game
	 * at 1.
	 */
	private int seatCount;

	private int dealerSeat;

	private int bigBlindSeat;

	private byte smallBlindSeat;

	/**
	 * True while a seat can still act this hand; folding or going all in clears it.
	 */
	private boolean[] inHand = new boolean[10];

	/**
	 * Seats whose chips are all in the pot; they still contest the showdown but are skipped when
	 * choosing who acts.
	 */
	private boolean[] allIn = new boolean[10];

	/**
	 * -2 marks a board card not yet dealt.
	 */
	private int[] communityCards = new int[5];

	/**
	 * -2 marks no card, which setup and the phase-2 draw rely on to find empty slots.
	 */
	private int[][] holeCards = new int[10][2];

	private long[] chips = new long[10];

	/**
	 * Stacks at the start of the hand; endRound orders eliminations by it.
	 */
	private long[] startChips = new long[10];

	/**
	 * Chips put in on the current street; cleared when the street advances.
	 */
	private long[] roundBets = new long[10];

	/**
	 * Chips put in over the whole hand; distributeSidePots derives each seat's winnable cap from
	 * these.
	 */
	private long[] totalBets = new long[10];

	/**
	 * Highest roundBets on this street; a seat is settled once it has acted and matches it.
	 */
	private long currentBet;

	private long potTotal;

	/**
	 * Refreshed from roundLimits on each betting pass; decideAction treats bets no larger than it
	 * like an unraised pot.
	 */
	private long blindAmount;

	/**
	 * totalBets of the seat holding bestStrength at the showdown; weaker hands that put in no more
	 * than this are mucked.
	 */
	private long allInContribution;

	/**
	 * Last seat whose bet was not an exact call, blinds included; the showdown starts from it.
	 */
	private int lastRaiser;

	/**
	 * The next actor is searched for from the seat after this one; -1 means start after the
	 * dealer.
	 */
	private int lastActor;

	/**
	 * Seat whose move is awaited, or -1 when update must choose the next actor.
	 */
	private byte actingSeat;

	private boolean[] hasActed = new boolean[10];

	/**
	 * Values from DeviceProfile.evaluateHand; handStrength >> 20 is the category sent with
	 * winnings.
	 */
	private int[] handStrength = new int[10];

	/**
	 * Highest strength shown at this showdown by a seat that is not all in.
	 */
	private int bestStrength;

	/**
	 * True once a seat has shown or mucked at the showdown; only pending seats compete in
	 * distributeSidePots.
	 */
	private boolean[] showdownPending = new boolean[10];

	private TextFieldItem messageForm;

	/**
	 * Shortens every setState delay to 50 ms until a new hand or showdown step clears it.
	 */
	private boolean skipRequested;

	/**
	 * Nine tiers of starting hands, strongest first. Each hand is written as high rank then low
	 * rank, and a trailing s demands matching suits; preflopTier returns the tier's position plus
	 * 1, or 10 when nothing matches.
	 */
	private static final String[] preflopRanges = new String[] {
			"AA,KK", "QQ,JJ,AK", "TT,99,88,77", "AQs,AJs,ATs,KQs,KJs",
			"66,55,44,33,22", "A9s,A8s,A7s,A6s,A5s,A4s,A3s,A2s,QJs,JTs,T9s,98s,J9s,QTs",
			"AQ,AJ,AT,KQ,KTs", "KJ,KT,A9,A8,A7,A6,A5,A4,A3,A2,QJ,QT,K9s",
			"J6,T6,96,J5,T5,95,85,75,J4,T4,94,84,74,64,54,J3,T3,93,83,73,63,53,43,J2,T2,92,82,76,62,52,42,32" };

	public static final char[] rankChars = new char[] {
			'2', '3', '4', '5', '6', '7', '8', '9', 'T', 'J', 'Q', 'K', 'A' };

	public static final char[] suitChars = new char[] {
			'c', 'd', 'h', 's' };

	/**
	 * How far the latest bet went above the bet it faced.
	 */
	private long sidePot;

	/**
	 * Per-seat play style set by endLevel: 0 ignores the strategy tables, 1 follows them with
	 * random changes, 2 follows them as computed.
	 */
	private int[] aiStyle;

	// Preflop odds by [tier][pot-to-stack band][players-to-act band]: { raise %, call % }
	private static final int[][][][] strategyTable = {
			{ { { 90, 10 }, { 95, 5 } }, { { 90, 10 }, { 95, 5 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 95, 5 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 50, 50 }, { 90, 10 } }, { { 95, 5 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 80, 20 }, { 95, 5 } }, { { 90, 10 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 10, 90 }, { 50, 50 } }, { { 70, 30 }, { 80, 20 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 30, 70 }, { 70, 30 } }, { { 30, 50 }, { 90, 0 } }, { { 60, 0 }, { 100, 0 } } },
			{ { { 30, 70 }, { 70, 30 } }, { { 30, 50 }, { 40, 0 } }, { { 0, 0 }, { 20, 0 } } },
			{ { { 80, 20 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 0, 0 }, { 20, 0 } }, { { 20, 0 }, { 40, 0 } }, { { 40, 0 }, { 100, 0 } } },
			{ { { 0, 0 }, { 1, 0 } }, { { 0, 0 }, { 3, 0 } }, { { 0, 0 }, { 0, 0 } } },
			{ { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 5, 0 } }, { { 0, 0 }, { 10, 0 } } }
	};

	// Same layout as strategyTable, used once the pot holds more than the blinds
	private static final int[][][][] strategyTableLoose = {
			{ { { 90, 10 }, { 95, 5 } }, { { 90, 10 }, { 95, 5 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 95, 5 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 50, 50 }, { 90, 10 } }, { { 95, 5 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 80, 20 }, { 95, 5 } }, { { 90, 10 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 10, 90 }, { 10, 90 } }, { { 0, 100 }, { 20, 80 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 10, 90 }, { 10, 90 } }, { { 0, 80 }, { 20, 80 } }, { { 50, 0 }, { 50, 0 } } },
			{ { { 0, 100 }, { 0, 100 } }, { { 0, 80 }, { 0, 100 } }, { { 0, 0 }, { 0, 0 } } },
			{ { { 80, 20 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } }, { { 100, 0 }, { 100, 0 } } },
			{ { { 100, 0 }, { 100, 0 } }, { { 0, 0 }, { 40, 0 } }, { { 0, 0 }, { 40, 0 } } },
			{ { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 } } },
			{ { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 } }, { { 0, 0 }, { 0, 0 } } }
	};

	/**
	 * Raises over a live bet during preflop betting; reset by startNewHand.
	 */
	private int raisesThisRound;

	/**
	 * Last seat to raise over a live bet preflop; later streets give that seat its own betting
	 * odds.
	 */
	private int lastRaiseSeat;

	/**
	 * Seat that was lastRaiser before the most recent raise; preflop rules test its stack.
	 */
	private int previousRaiser;

	/**
	 * Pot size placeBet records before calls, opening bets and blinds; raises leave it alone, so
	 * it holds the pot from before the last such move.
	 */
	private long potBeforeRaise;

	private TextFieldItem showdownForm;

	/**
	 * Seats already taken, so phase 1 never seats two players in one place.
	 */
	private boolean[] seatedPlayers = new boolean[10];

	private DeviceProfile settings2;

	private HighScores statsRecorder;

	private final RecordStorage storage;

	private InputCanvas canvas;

	/**
	 * Set by onRedraw; update then calls sendScore at a point where no move is half done.
	 */
	private boolean exitRequested = false;

	/**
	 * Builds the scene in phase 0. endLevel needs difficulty set first, and hole cards start at -2
	 * so later code sees every seat empty.
	 */
	public GameScene(int difficulty, PokerGameScreen host, Graphics graphics, HandHistoryStore formatter,
			HighScores statsRecorder, DeviceProfile settings2, InputCanvas canvas, RecordStorage storage,
			boolean flag) {
		super(host, graphics, formatter, statsRecorder, settings2, canvas, flag);

		this.stakeTable = new long[][] {
				{
						20000, 40000 },
				{
						60000, 120000 },
				{
						180000, 360000 },
				{
						540000, 1080000 }
		};

		this.aiStyle = new int[10];

		this.canvas = canvas;

		this.settings2 = settings2;

		this.statsRecorder = statsRecorder;

		this.storage = storage;

		// Initial autoPlay comes from the host's settings flags.
		this.autoPlay = host.getSettings().flags[3];

		this.difficulty = difficulty;

		this.startingStack = 100000L;

		this.random = new Random(System.currentTimeMillis());

		// showdownForm is the two-button end-of-game dialog; messageForm is the one-button
		// blind-level announcement.
		this.showdownForm = this.createButton();

		this.showdownForm.setRightButtonText(Strings.sharedTexts[133]);

		this.showdownForm.setLeftButtonText(Strings.sharedTexts[138]);

		this.messageForm = this.createButton();

		this.messageForm.setLeftButtonText(Strings.sharedTexts[134]);

		this.messageForm.setRightButtonText((String) null);

		// Heads-up names the single opponent at seat 1 by difficulty; a full table names seats 1
		// to 9.
		if (this.host.getSession().isHeadsUp()) {
			labels[1] = Strings.offlineTableTexts[6];

			if (this.difficulty == 1) {
				labels[1] = Strings.offlineTableTexts[7];
			}

			if (this.difficulty == 2) {
				labels[1] = Strings.offlineTableTexts[5];
			}

			if (this.difficulty == 3) {
				labels[1] = Strings.offlineTableTexts[2];
			}
		} else {
			labels[1] = Strings.offlineTableTexts[1];

			labels[2] = Strings.offlineTableTexts[2];

			labels[3] = Strings.offlineTableTexts[3];

			labels[4] = Strings.offlineTableTexts[4];

			labels[5] = Strings.offlineTableTexts[5];

			labels[6] = Strings.offlineTableTexts[6];

			labels[7] = Strings.offlineTableTexts[7];

			labels[8] = Strings.offlineTableTexts[8];

			labels[9] = Strings.offlineTableTexts[9];
		}

		for (int i = 0; i < 10; ++i) {
			this.holeCards[i][0] = -2;

			this.holeCards[i][1] = -2;
		}

		this.endLevel();

		this.phase = 0;
	}

	/**
	 * Builds a dialog item centred on the canvas at depth 3, sized by the Bounds dialog dimensions
	 * and drawn with the dialog window and button graphics; callers fill in its texts.
	 */
	private TextFieldItem createButton() {
		Object placeholder = null;
		int index = 0;
		int index2 = 0;
		SpriteSheet dialogButton = AppGraphics.dialogButtonGfx;
		int width = Bounds.paddingX;
		int height = Bounds.paddingY;
		Object placeholder2 = null;
		ViewBuilder view = new ViewBuilder(canvas.getWidth(), canvas.getHeight())
				.setImage(AppGraphics.dialogWindowGfx, 0, 1);
		int gap = Bounds.totalWidth;
		ViewBuilder view2 = view;
		view.width = gap;
		TextRenderer font = Resources.defaultFont;
		ViewBuilder view3 = view2;
		view2.font = font;
		ViewBuilder centered;
		(centered = view3.setOrigin(canvas.getWidth() / 2, canvas.getHeight() / 2)).anchor = 3;
		ViewBuilder built;
		(built = centered.setSize(Bounds.paddingX, Bounds.paddingY).setColors(ColorPalette.colors[8], ColorPalette.colors[7])).setFrame(
				dialogButton, 1, 0, 0, 10, false).setRange(width, height, true);
		return built.build();
	}

	/**
	 * Copies the level's limit into boardState.elapsedTime when a level is already set, then
	 * restores a saved game when the session asks to resume one.
	 */
	public final void setup(GameState boardState, SessionState sessionState) {
		super.setup(boardState, sessionState);

		if (this.blindLevel >= 1) {
			long elapsed;
			boardState.elapsedTime = elapsed = roundLimits[this.blindLevel];
		}

		// Reads the snapshot sendScore wrote. Every read must match the order and width of the
		// write there, or all later fields shift.
		if (sessionState.resumeOfflineGame) {
			GameScene self = this;

			byte[] bs = this.storage.readBytes("OFFLINEPOKERGAME");

			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bs));

			// A read failure stops restoring at that field. Fields already read keep their new
			// values, the rest keep their old ones, and the deck is not rebuilt.
			try {
				self.difficulty = stream.readByte();

				self.flagSaved = stream.readBoolean();

				self.phase = stream.readByte();

				self.handCount = stream.readShort();

				self.street = stream.readByte();

				self.blindLevel = stream.readByte();

				self.seatCount = stream.readByte();

				self.dealerSeat = stream.readByte();

				self.bigBlindSeat = stream.readByte();

				self.smallBlindSeat = stream.readByte();

				GameScene.readFlags(stream, self.inHand);

				GameScene.readFlags(stream, self.allIn);

				for (int i = 0; i < 5; ++i) {
					self.communityCards[i] = stream.readByte();
				}

				for (int i = 0; i < 10; ++i) {
					self.holeCards[i][0] = stream.readByte();

					self.holeCards[i][1] = stream.readByte();

					self.chips[i] = stream.readLong();

					self.startChips[i] = stream.readLong();

					self.roundBets[i] = stream.readLong();

					self.totalBets[i] = stream.readLong();

					self.handStrength[i] = stream.readInt();
				}

				self.currentBet = stream.readLong();

				self.potTotal = stream.readLong();

				self.blindAmount = stream.readLong();

				self.lastActor = stream.readByte();

				self.lastRaiser = stream.readByte();

				GameScene.readFlags(stream, self.hasActed);

				self.bestStrength = stream.readInt();

				self.allInContribution = stream.readLong();

				GameScene.readFlags(stream, self.showdownPending);

				self.sidePot = stream.readLong();

				self.raisesThisRound = stream.readByte();

				self.lastRaiseSeat = stream.readByte();

				self.previousRaiser = stream.readByte();

				self.potBeforeRaise = stream.readLong();

				// aiStyle is not saved, so it is rebuilt from the restored difficulty.
				self.endLevel();

				// The deck is rebuilt, not saved. A fresh ordered deck has deck[c] == c, so each
				// dealt card is struck out by using its value as an index.
				self.resetDeck();

				// Remove the cards already dealt from the fresh deck
				for (int i = 0; i < 10; ++i) {
					if (self.holeCards[i][0] != -2) {
						self.deck[self.holeCards[i][0]] = -2;
					}

					if (self.holeCards[i][1] != -2) {
						self.deck[self.holeCards[i][1]] = -2;
					}
				}

				for (int i = 0; i < 5; ++i) {
					if (self.communityCards[i] != -2) {
						self.deck[self.communityCards[i]] = -2;
					}
				}

				// Packs the surviving cards to the front. Example: with cards 0 and 5 dealt,
				// deckSize becomes 50 and the deck starts 1, 2, 3, 4, 6.
				self.deckSize = 0;

				for (int i = 0; i < 52; ++i) {
					if (self.deck[i] != -2) {
						self.deck[self.deckSize++] = self.deck[i];
					}
				}

				// actingSeat -1 and nextActionTime now make the next update choose the actor
				// immediately.
				self.actingSeat = -1;

				self.nextActionTime = System.currentTimeMillis();
			} catch (IOException iOException) {
			}

			try {
				// The record is deleted after one load attempt, so a saved game resumes only once;
				// a failed delete is ignored.
				RecordStore.deleteRecordStore("OFFLINEPOKERGAME");
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * The remaining callbacks need no action in this scene.
	 */
	public final void onLevelChange() {
	}

	public final void onTimeSet(long elapsed) {
	}

	public final void onFinish() {
	}

	public final void onVisibility(boolean visible) {
	}

	public final void onReset() {
	}

	public final void onMessage(String text) {
	}

	public final void onPause(boolean paused) {
	}

	public final void onExit() {
	}

	public final void onSound(boolean enabled) {
	}

	public final void onSave() {
	}

	public final void onBack() {
	}

	/**
	 * Seats the player: marks the seat taken, selects it on the board and announces it with three
	 * packets. The stack comes from stakeTable[difficulty][seat] heads-up, else startingStack.
	 * Phase 1 begins filling the other seats two seconds later.
	 */
	public final void onMenuAction(int seat) {
		this.seatedPlayers[seat] = true;

		this.board.selected = seat;

		Packet packet1;
		(packet1 = Packet.acquire(1)).code = 0;

		this.host.enqueue(packet1);

		Packet packet2;
		(packet2 = Packet.acquire(25)).code = 0;

		if (this.host.getSession().isHeadsUp()) {
			long stake;
			packet2.startTime = stake = this.stakeTable[this.difficulty][seat];
		} else {
			long stack;
			packet2.startTime = stack = this.startingStack;
		}

		packet2.slot = seat;

		this.host.enqueue(packet2);

		Packet packet3;
		(packet3 = Packet.acquire(4)).slot = seat;

		this.host.enqueue(packet3);

		this.nextActionTime = System.currentTimeMillis() + 2000L;

		this.phase = 1;
	}

	/**
	 * Only records the request; update performs the save and exit between moves.
	 */
	public final void onRedraw() {
		this.exitRequested = true;
	}

	/**
	 * Writes a resumable snapshot only while hands are in play (phase 3), then always moves to
	 * phase 5 and hands control back through host.startGame.
	 */
	private void sendScore() {
		GameScene self = this;
		if (self.phase == 3) {
			// The write order mirrors setup's reads. Byte fields hold seats, streets, counts and
			// cards (-2 for none), all of which fit a signed byte.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			DataOutputStream stream1 = new DataOutputStream(stream);

			try {
				stream1.writeByte(self.difficulty);

				stream1.writeBoolean(self.flagSaved);

				stream1.writeByte(self.phase);

				stream1.writeShort(self.handCount);

				stream1.writeByte(self.street);

				stream1.writeByte(self.blindLevel);

				stream1.writeByte(self.seatCount);

				stream1.writeByte(self.dealerSeat);

				stream1.writeByte(self.bigBlindSeat);

				stream1.writeByte(self.smallBlindSeat);

				GameScene.writeFlags(stream1, self.inHand);

				GameScene.writeFlags(stream1, self.allIn);

				for (int i = 0; i < 5; ++i) {
					stream1.writeByte(self.communityCards[i]);
				}

				for (int i = 0; i < 10; ++i) {
					stream1.writeByte(self.holeCards[i][0]);

					stream1.writeByte(self.holeCards[i][1]);

					stream1.writeLong(self.chips[i]);

					stream1.writeLong(self.startChips[i]);

					stream1.writeLong(self.roundBets[i]);

					stream1.writeLong(self.totalBets[i]);

					stream1.writeInt(self.handStrength[i]);
				}

				stream1.writeLong(self.currentBet);

				stream1.writeLong(self.potTotal);

				stream1.writeLong(self.blindAmount);

				stream1.writeByte(self.lastActor);

				stream1.writeByte(self.lastRaiser);

				GameScene.writeFlags(stream1, self.hasActed);

				stream1.writeInt(self.bestStrength);

				stream1.writeLong(self.allInContribution);

				GameScene.writeFlags(stream1, self.showdownPending);

				stream1.writeLong(self.sidePot);

				stream1.writeByte(self.raisesThisRound);

				stream1.writeByte(self.lastRaiseSeat);

				stream1.writeByte(self.previousRaiser);

				stream1.writeLong(self.potBeforeRaise);

				self.storage.writeBytes("OFFLINEPOKERGAME", stream.toByteArray());

				self.board.save();
			} catch (IOException iOException) {
			}

			self.host.saveTableType(self.difficulty);
		}

		this.phase = 5;

		this.host.startGame();
	}

	/**
	 * Player bet of elapsed plus board.timeStamp, taken only on the player's turn. Zeroing
	 * nextActionTime lets update move to the next actor on the next frame.
	 */
	public final void onScoreSet(long elapsed) {
		if (this.board.selected == this.actingSeat) {
			this.placeBet(this.actingSeat, elapsed + this.board.timeStamp);

			this.nextActionTime = 0L;
		}
	}

	/**
	 * Maps button i to a move on the player's turn. 1 folds through selectTile, and 4 folds unless
	 * hud.showHint is set, in which case it checks. Anything else calls the amount owed, or checks
	 * when nothing is owed.
	 */
	public final void onDifficulty(int i) {
		if (this.board.selected == this.actingSeat) {
			if (i == 1) {
				this.selectTile(this.actingSeat);
			} else if (i == 4) {
				if (!this.hud.showHint) {
					this.selectTile(this.actingSeat);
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
	 * Turning autoPlay off during the player's turn swaps the 25 s auto-resolve for a very long
	 * wait and drops the pending timeout.
	 */
	public final void onFlag(boolean autoPlay) {
		this.autoPlay = autoPlay;

		if (!autoPlay) {
			this.board.strictMode = false;

			if (this.actingSeat == this.board.selected) {
				this.setState(1000000);

				this.timeoutDeadline = 0L;
			}
		}
	}

	// Packs ten flags into the low bits of a short, first flag highest
	private static void writeFlags(DataOutputStream stream, boolean[] flags) throws IOException {
		// Example: only flags[0] and flags[9] set gives binary 1000000001, written as 513.
		int bits = 0;

		for (int i = 0; i < 10; ++i) {
			bits = bits << 1 | (flags[i] ? 1 : 0);
		}

		stream.writeShort(bits);
	}

	/**
	 * Reads bits from the lowest upward into flags[9] down to flags[0], undoing writeFlags; bits
	 * above the tenth are ignored.
	 */
	private static void readFlags(DataInputStream stream, boolean[] flags) throws IOException {
		int readShort = stream.readShort();

		for (int i = 9; i >= 0; --i) {
			flags[i] = (readShort & 1) > 0;

			readShort >>= 1;
		}
	}

	/**
	 * Speeds up the remaining waits through skipRequested.
	 */
	public final void showNextPrompt() {
		this.skipRequested = true;
	}

	/**
	 * Sets aiStyle per seat from difficulty. 0 gives every seat style 0 and 1 gives style 1; 2
	 * gives even seats style 1 and odd seats style 2; 3 gives style 2. Any other value leaves the
	 * array unchanged.
	 */
	private void endLevel() {
		if (this.difficulty == 0) {
			for (int i = 0; i < 10; ++i) {
				this.aiStyle[i] = 0;
			}

			return;
		} else if (this.difficulty == 1) {
			for (int i = 0; i < 10; ++i) {
				this.aiStyle[i] = 1;
			}

			return;
		} else if (this.difficulty == 2) {
			for (int i = 0; i < 10; ++i) {
				if ((i & 1) == 0) {
					this.aiStyle[i] = 1;
				} else {
					this.aiStyle[i] = 2;
				}
			}

			return;
		} else if (this.difficulty == 3) {
			for (int i = 0; i < 10; ++i) {
				this.aiStyle[i] = 2;
			}
		}

		return;
	}

	/**
	 * True when at most five seats still have chips or are all in; decideAction's preflop rules
	 * raise more often in that case.
	 */
	private boolean hasFewPlayers() {
		int count = 0;

		for (int i = 0; i < 10; ++i) {
			if (this.chips[i] > 0L || this.allIn[i]) {
				++count;
			}
		}

		if (count <= 5) {
			return true;
		}

		return false;
	}

	/**
	 * Random bet near the pot, rounded to the nearest 1000. On street 4, a draw of 51..99 folds
	 * into 50..59, so bets run 40% to 99% of the pot. Example: a draw of 73 becomes 53, and a pot
	 * of 12000 gives 11160, which rounds to 11000. Other streets bet 80% to 119% of the pot.
	 */
	private long randomBetSize() {
		long amount;
		if (this.street == 4) {
			int r;
			// Masking clears the sign bit, so % 100 stays in 0..99.
			if ((r = (this.random.nextInt() & 268435455) % 100) > 50) {
				r = 50 + r % 10;
			}

			amount = this.potTotal * (r + 40) / 100L;
		} else {
			amount = this.potTotal * (80 + (this.random.nextInt() & 268435455) % 40) / 100L;
		}

		return 1000L * ((amount + 500L) / 1000L);
	}

	/**
	 * True when a hole card matches the highest rank among the first street board cards, skipping
	 * negative entries. If no card qualifies, best stays 0, so a deuce in hand counts.
	 */
	private boolean hasPairWithBoard(int[] hole) {
		int best = 0;
		for (int i = 0; i < this.street; ++i) {
			if (this.communityCards[i] >= 0 && this.communityCards[i] % 13 > best) {
				best = this.communityCards[i] % 13;
			}
		}

		if (best != hole[0] % 13 && best != hole[1] % 13) {
			return false;
		}

		return true;
	}

	/**
	 * Sorts the ranks of both hole cards and the first street board cards in descending order.
	 * found needs all three neighbouring comparisons inside a run of four sorted ranks to be
	 * equal, which means four cards of one rank.
	 */
	private boolean hasTrips(int[] hole) {
		boolean found = false;

		int[] ranks;
		(ranks = new int[7])[0] = hole[0] % 13;
		ranks[1] = hole[1] % 13;

		for (int i = 0; i < this.street; ++i) {
			ranks[i + 2] = this.communityCards[i] % 13;
		}

		for (int i = 0; i < this.street + 1; ++i) {
			for (int j = i + 1; j < this.street + 2; ++j) {
				if (ranks[i] < ranks[j]) {
					int tmp = ranks[i];
					ranks[i] = ranks[j];
					ranks[j] = tmp;
				}
			}
		}

		for (int i = 0; i < this.street - 1; ++i) {
			int same = 0;
			for (int j = i; j < i + 3; ++j) {
				if (ranks[j] == ranks[j + 1]) {
					++same;
				}
			}

			found = found || same == 3;
		}

		return found;
	}

	/**
	 * Looks for four of five consecutive ranks with the gap inside the run. Slot 1 + rank marks
	 * each rank, and slot 0 repeats the ace for the low end. The three loops cover a missing
	 * second, third or fourth card. Example: hole 5 and 6 with board 8 and 9 fill slots 4, 5, 7
	 * and 8; slot 6 is empty, and the second loop finds it at i = 6.
	 */
	private boolean hasStraight(int[] hole) {
		boolean found = false;

		boolean[] present;
		(present = new boolean[14])[1 + hole[0] % 13] = true;
		present[1 + hole[1] % 13] = true;

		for (int i = 0; i < this.street; ++i) {
			present[1 + this.communityCards[i] % 13] = true;
		}

		present[0] = present[13];

		for (int i = 1; i <= 10; ++i) {
			if (present[i]) {
				continue;
			}

			if (present[i - 1]) {
				if (present[i + 1] && present[i + 2] && present[i + 3]) {
					found = true;
				}
			}
		}

		for (int i = 2; i <= 11; ++i) {
			if (present[i]) {
				continue;
			}

			if (present[i - 2]) {
				if (present[i - 1] && present[i + 1] && present[i + 2]) {
					found = true;
				}
			}
		}

		for (int i = 3; i <= 12; ++i) {
			if (present[i]) {
				continue;
			}

			if (present[i - 3]) {
				if (present[i - 2] && present[i - 1] && present[i + 1]) {
					found = true;
				}
			}
		}

		return found;
	}

	/**
	 * True only when both hole ranks beat every counted board card; the next method needs just
	 * one.
	 */
	private boolean hasOverCards(int[] hole) {
		int best = 0;

		for (int i = 0; i < this.street; ++i) {
			if (this.communityCards[i] % 13 > best) {
				best = this.communityCards[i] % 13;
			}
		}

		if (hole[0] % 13 > best && hole[1] % 13 > best) {
			return true;
		}

		return false;
	}

	private boolean hasAnyOverCard(int[] hole) {
		int best = 0;

		for (int i = 0; i < this.street; ++i) {
			if (this.communityCards[i] % 13 > best) {
				best = this.communityCards[i] % 13;
			}
		}

		if (hole[0] % 13 > best || hole[1] % 13 > best) {
			return true;
		}

		return false;
	}

	/**
	 * Returns 2 for a pocket pair. Otherwise it finds the highest rank appearing exactly twice
	 * among hole and counted board cards: 1 if a hole card has that rank, 0 if the pair is on the
	 * board alone, -1 if there is none. Ranks seen three times are not counted.
	 */
	private int pairStrength(int[] hole) {
		int[] counts = new int[13];

		if (hole[0] % 13 == hole[1] % 13) {
			return 2;
		}

		counts[hole[0] % 13]++;
		counts[hole[1] % 13]++;

		for (int i = 0; i < this.street; ++i) {
			counts[this.communityCards[i] % 13]++;
		}

		int pairRank = -1;

		for (int i = 0; i < 13; ++i) {
			if (counts[i] == 2) {
				pairRank = i;
			}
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
	 * Returns 1 to 9 for the first preflopRanges tier holding the hand, else 10. Ranks are ordered
	 * high then low and matched as adjacent characters, and a trailing s counts only when the
	 * suits match. Example: offsuit A and Q skip AQs in tier 4 because the suits differ, and match
	 * AQ in tier 7.
	 */
	private static int preflopTier(int[] hole) {
		int i = 0;
		int found = 0;

		char high;
		char low;
		if (hole[0] % 13 < hole[1] % 13) {
			high = rankChars[hole[1] % 13];
			low = rankChars[hole[0] % 13];
		} else {
			high = rankChars[hole[0] % 13];
			low = rankChars[hole[1] % 13];
		}

		while (i < preflopRanges.length && found == 0) {
			for (int k = 0; k < preflopRanges[i].length() - 1; ++k) {
				if (preflopRanges[i].charAt(k) == high) {
					if (preflopRanges[i].charAt(k + 1) == low) {
						if (preflopRanges[i].length() <= k + 2 || preflopRanges[i].charAt(k + 2) != 's'
								|| hole[0] / 13 == hole[1] / 13) {
							found = 1;

							k = preflopRanges[i].length();
						}
					}
				}
			}

			if (found == 0) {
				++i;
			}
		}

		return i + 1;
	}

	/**
	 * Postflop rating for decideAction. Four cards of one suit start at 9 and add 6, 3, 5, 4 or 1
	 * from the first test that matches. Otherwise the first match sets 8, 4, 5, 4, 3 or 2, and 0
	 * if none matches. Example: four to a flush with two overcards rates 13.
	 */
	private int rateHand(int[] hole) {
		int rating = 0;
		int pairKind = this.pairStrength(hole);
		int[] cards = hole;

		GameScene self = this;

		int[] suitCounts = new int[4];

		suitCounts[cards[0] / 13]++;
		suitCounts[cards[1] / 13]++;

		for (int i = 0; i < self.street; ++i) {
			suitCounts[self.communityCards[i] / 13]++;
		}

		boolean fourFlush = suitCounts[0] == 4 || suitCounts[1] == 4 || suitCounts[2] == 4 || suitCounts[3] == 4;
		if (fourFlush) {
			rating += 9;

			if (this.hasTrips(hole)) {
				rating += 6;

			} else if (this.hasStraight(hole)) {
				rating += 3;

			} else if (pairKind >= 0) {
				rating += 5;

			} else if (this.hasOverCards(hole)) {
				rating += 4;

			} else if (this.hasAnyOverCard(hole)) {
				++rating;

			}
		} else if (this.hasTrips(hole)) {
			rating = 8;

		} else if (this.hasStraight(hole)) {
			rating = 4;

		} else if (pairKind == 1) {
			rating = 5;

		} else if (this.hasOverCards(hole)) {
			rating = 4;

		} else if (this.hasAnyOverCard(hole)) {
			rating = 3;

		} else if (pairKind == 2) {
			rating = 2;

		}

		return rating;
	}

	/**
	 * Grades the hand from 1 (strongest) to 10 (the default). The evaluator's value above bit 20
	 * is tested as rank, and its 4-bit fields at bits 16, 12, 8, 4 and 0 are compared with hole
	 * ranks to see what the hole cards supply. Later tests overwrite earlier ones, and a strength
	 * of 7 or more caps the score at 6.
	 */
	private int scoreHand(int[] hole, int strength) {
		int kicker = 0;
		int score = 10;
		int handValue;
		int rank = (handValue = DeviceProfile.evaluateHand(hole, this.communityCards, this.street + 1)) >> 20;
		int[] suitCounts = new int[4];

		for (int i = 0; i < this.street; ++i) {
			suitCounts[this.communityCards[i] / 13]++;
		}

		suitCounts[hole[0] / 13]++;
		suitCounts[hole[1] / 13]++;

		int flushSuit = -1;

		for (int i = 0; i < 4; ++i) {
			if (suitCounts[i] == 4) {
				flushSuit = i;
			}
		}

		// With four cards of one suit, holding both in that suit scores 1. Holding one scores 3, 7
		// or 8, depending on which field of handValue matches its rank.
		if (flushSuit >= 0) {
			int held = 0;

			if (hole[0] / 13 == flushSuit) {
				++held;

				kicker = hole[0] % 13;
			}

			if (hole[1] / 13 == flushSuit) {
				++held;

				kicker = hole[1] % 13;
			}

			if (held == 2) {
				score = 1;
			} else if (held == 1) {
				if (kicker == (handValue >> 16 & 15) || kicker == (handValue >> 12 & 15)) {
					score = 3;

				} else if (kicker == (handValue >> 8 & 15) || kicker == (handValue >> 4 & 15)) {
					score = 7;

				} else if (kicker == (handValue & 15)) {
					score = 8;

				}
			}
		}

		// Both hole cards matching the top field score 1; one scores 3.
		if (rank == 3) {
			int matches = 0;

			if (hole[0] % 13 == (handValue >> 16 & 15)) {
				++matches;
			}

			if (hole[1] % 13 == (handValue >> 16 & 15)) {
				++matches;
			}

			if (matches == 2) {
				score = 1;
			} else if (matches == 1) {
				score = 3;
			}
		}

		// Both distinct hole ranks within four below the top field score 1; only one scores 3.
		// Example: top field 8 with ranks 5 and 7 scores 1, while 5 and 10 scores 3.
		if (rank == 4) {
			if (hole[0] % 13 != hole[1] % 13 && hole[0] % 13 <= (handValue >> 16 & 15)
					&& hole[0] % 13 >= (handValue >> 16 & 15) - 4 && hole[1] % 13 <= (handValue >> 16 & 15)
					&& hole[1] % 13 >= (handValue >> 16 & 15) - 4) {
				score = 1;

			} else if (hole[0] % 13 <= (handValue >> 16 & 15)
					&& hole[0] % 13 >= (handValue >> 16 & 15) - 4
					|| hole[1] % 13 <= (handValue >> 16 & 15)
							&& hole[1] % 13 >= (handValue >> 16 & 15) - 4) {
				score = 3;

			}
		}

		// With a strength of 7 or more, a pair using a hole card scores 4. Otherwise a pocket pair
		// above the board scores 5, top pair 7, another pair using a hole card 8, and a pocket
		// pair below every board card 9.
		if (rank == 1) {
			if (strength >= 7 && this.pairStrength(hole) >= 1) {
				score = 4;

			} else {
				int[] hole2 = hole;
				GameScene self = this;
				int topCommunity = 0;

				for (int i = 0; i < self.street; ++i) {
					if (self.communityCards[i] >= 0 && self.communityCards[i] % 13 > topCommunity) {
						topCommunity = self.communityCards[i] % 13;
					}
				}

				boolean overPair = hole2[0] % 13 == hole2[1] % 13 && topCommunity < hole2[0] % 13;
				if (overPair) {
					score = 5;

				} else if (this.hasPairWithBoard(hole)) {
					score = 7;

				} else if (this.pairStrength(hole) == 1) {
					score = 8;

				} else if (hole[0] % 13 == hole[1] % 13) {
					int lowest = 12;

					for (int i = 0; i < this.street; ++i) {
						if (this.communityCards[i] % 13 < lowest) {
							lowest = this.communityCards[i] % 13;
						}
					}

					if (lowest > hole[0] % 13) {
						score = 9;

					}
				}
			}
		} else if (rank == 2) {
			// Counts hole cards matching the two top fields: two matches score 2, one scores 8.
			int matches = 0;

			for (int i = 0; i < 2; ++i) {
				if (hole[i] % 13 == (handValue >> 16 & 15)) {
					++matches;
				}

				if (hole[i] % 13 == (handValue >> 12 & 15)) {
					++matches;
				}
			}

			if (matches == 2) {
				score = 2;
			} else if (matches == 1) {
				score = 8;
			}
		}

		if (strength >= 7 && score > 6) {
			score = 6;
		}

		return score;
	}

	/**
	 * All-in seats count here although they can no longer act.
	 */
	public final int countActivePlayers() {
		int count = 0;

		for (int i = 0; i < 10; ++i) {
			if (this.allIn[i] || this.inHand[i]) {
				++count;
			}
		}

		return count;
	}

	// Computer player's move: 3 raises, 2 calls or checks, 4 folds or checks
	private void decideAction(byte seat) {
		// potBefore and callAmount hold the raise and call percentages chosen below; after
		// clamping they lie in 0..100. What remains of 100 is the chance of folding, or of
		// checking when nothing is owed.
		int tally = 0;
		long potBefore = 0L;
		long callAmount = 0L;
		int action;

		// Preflop: opponents counts seats still in the hand from this seat round to the dealer,
		// which is 0 for the dealer itself.
		if (this.street == 1) {

			int opponents = 0;
			int current = seat;

			while (current != this.dealerSeat) {
				current = (current + 1) % 10;

				if (this.inHand[current]) {
					++opponents;
				}
			}

			// chips[seat] is positive here, since a seat with no chips is never inHand and so
			// never acts.
			long stackPct = 100L * this.potTotal / this.chips[seat];
			int tier = GameScene.preflopTier(this.holeCards[seat]);

			// Unopened pot holding only the two blinds: use strategyTable with pot bands under 3%,
			// under 10% and above, and posBand 1 when fewer than five opponents are left. Example:
			// a 3000 pot against 50000 chips is 6%, band 1.
			if (this.currentBet <= this.blindAmount
					&& this.potTotal == this.roundBets[this.smallBlindSeat] + this.roundBets[this.bigBlindSeat]) {
				int pctBand;
				if (stackPct < 3L) {
					pctBand = 0;
				} else if (stackPct < 10L) {
					pctBand = 1;
				} else {
					pctBand = 2;
				}
				int posBand;
				if (opponents < 5) {
					posBand = 1;
				} else {
					posBand = 0;
				}
				potBefore = strategyTable[tier][pctBand][posBand][0];
				callAmount = strategyTable[tier][pctBand][posBand][1];
			} else if (this.currentBet <= this.blindAmount) {
				int pctBand;
				if (stackPct < 5L) {
					pctBand = 0;
				} else if (stackPct < 10L) {
					pctBand = 1;
				} else {
					pctBand = 2;
				}
				int posBand;
				if (opponents < 5) {
					posBand = 1;
				} else {
					posBand = 0;
				}
				potBefore = strategyTableLoose[tier][pctBand][posBand][0];
				callAmount = strategyTableLoose[tier][pctBand][posBand][1];
			} else {
				// Facing a raise, ratio is the effective stack plus the bet as a percentage of the
				// bet, and ratio2 is pot odds in percent. Example: bet 2000, effective stack 10000
				// and potBeforeRaise 3000 give ratio 600 and ratio2 250. Odds over 200 make the
				// blinds and tiers up to 6, 8 and 9 call.
				boolean fewPlayers = this.hasFewPlayers();
				int pairedCount = 0;
				long ratio;
				long ratio2;
				if ((ratio = 100L * (Math.min(this.chips[this.lastRaiser], this.chips[seat]) + this.currentBet)
						/ this.currentBet) >= 200L) {

					ratio2 = 100L * (this.currentBet + this.potBeforeRaise) / this.currentBet;

				} else {
					ratio2 = 100L
							* (Math.min(this.chips[this.lastRaiser], this.chips[seat]) + this.currentBet
									+ this.potBeforeRaise)
							/ (Math.min(this.chips[this.lastRaiser], this.chips[seat]) + this.currentBet);
				}

				// pairedCount counts seats other than lastRaiser that already match the bet.
				for (int i = 0; i < 10; ++i) {
					if (this.roundBets[i] == this.currentBet && i != this.lastRaiser) {
						++pairedCount;
					}
				}

				if (ratio2 > 200L) {
					if (seat == this.smallBlindSeat || seat == this.bigBlindSeat) {
						potBefore = 0L;
						callAmount = 100L;

					} else if (tier <= 6 || tier == 8 || tier == 9) {
						potBefore = 0L;
						callAmount = 100L;

					}
				} else if (ratio2 < 120L && !fewPlayers && ratio < 1000L && (tier >= 5 || tier <= 2)) {

					// Reached with odds under 120, more than five players and under ten bets
					// behind, in tiers 1, 2 or 5 and up: tiers 1 and 2 call, the rest fold.
					if (tier < 5) {
						potBefore = 0L;
						callAmount = 100L;

					} else {
						potBefore = 0L;
						callAmount = 0L;

					}
				} else {
					// Otherwise each tier has its own rule, and several set the raise chance to a
					// constant over (ratio2 - 100). Example: tier 9 with few players at ratio2 150
					// raises 3000 / 50 = 60%.
					switch (tier) {
						case 1: {
							if (this.chips[seat] - this.currentBet < this.potBeforeRaise
									+ this.currentBet * (pairedCount + 2)) {
								potBefore = 100L;
								callAmount = 20L;
							} else {
								potBefore = 100L;
							}
							break;
						}
						case 9:
							if (fewPlayers) {
								if (ratio2 > 100L) {
									potBefore = 3000L / (ratio2 - 100L);
									callAmount = 0L;
								}

							} else {
								potBefore = 0L;
								callAmount = 0L;
							}
							break;
						case 10:
						case 11:
							potBefore = 0L;
							callAmount = 0L;
							break;
						case 8:
							if (this.chips[seat] < 10L * this.blindAmount) {
								potBefore = 100L;

							} else if (this.raisesThisRound < 2) {
								if (this.chips[this.lastRaiser] < 10L * this.blindAmount) {
									potBefore = 0L;
									callAmount = 100L;
								} else if (fewPlayers) {
									if (ratio < 1000L) {
										potBefore = 100L;

									} else {
										potBefore = 50L;
										callAmount = 50L;
									}
								} else if (ratio2 > 100L) {
									potBefore = 3000L / (ratio2 - 100L);
									callAmount = 0L;

								}
							} else if (fewPlayers) {
								potBefore = 20L;
								callAmount = 0L;

							} else {
								potBefore = 0L;
								callAmount = 0L;
							}
							break;
						case 7:
							if (ratio2 > 140L && ratio > 1000L) {
								potBefore = 0L;
								callAmount = 100L;
							} else {
								potBefore = 0L;
								callAmount = 0L;
							}
							break;
						case 4:
						case 3:
							if (this.raisesThisRound < 2) {
								if (this.chips[seat] < 10L * this.potBeforeRaise) {
									potBefore = 100L;

								} else if (ratio > 1000L && !fewPlayers) {
									potBefore = 10L;
									callAmount = 90L;
								} else if (ratio > 1000L && fewPlayers) {
									potBefore = 60L;
									callAmount = 40L;
								} else if (ratio2 > 100L) {
									potBefore = 20000L / (ratio2 - 100L);

								}
							} else if (this.chips[seat] < 10L * this.potBeforeRaise) {
								potBefore = 100L;

							} else if (this.chips[this.previousRaiser] < 10L * this.potBeforeRaise
									&& this.chips[this.lastRaiser] < 10L * this.potBeforeRaise) {
								if (fewPlayers) {
									potBefore = 60L;
									callAmount = 0L;

								} else {
									potBefore = 10L;
									callAmount = 0L;

								}
							} else if (fewPlayers) {
								potBefore = 100L;

							} else {
								potBefore = 10L;
								callAmount = 0L;
							}
							break;
						case 2:
							if (this.raisesThisRound >= 2 && this.chips[this.previousRaiser] < 10L * this.potBeforeRaise
									&& this.chips[this.lastRaiser] < 10L * this.potBeforeRaise && !fewPlayers) {
								potBefore = 70L;
								callAmount = 0L;
							} else {
								potBefore = 100L;
							}
							break;
						case 5:
						case 6:
							if (this.raisesThisRound < 2) {
								if (!fewPlayers) {
									if (ratio > 1000L) {
										if (ratio2 > 130L) {
											potBefore = 5L;
											callAmount = 95L;
										} else {
											potBefore = 0L;
											callAmount = 50L;
										}
									} else if (ratio2 > 140L) {
										potBefore = 0L;
										callAmount = 40L;
									} else {
										potBefore = 0L;
										callAmount = 10L;
									}
								}
								break;
							} else {
								potBefore = 0L;
								callAmount = 0L;
							}
							break;
					}
				}
			}
		} else {
			// Postflop: when a bet is open, ratioB is the effective stack as a percentage of the
			// bet and ratioA is pot odds in percent. Example: pot 6000 and bet 2000 give ratioA
			// 400. On street 2 with under 1.5 bets behind, ratioA uses the effective stack
			// instead.
			long ratioA = 0L;
			long ratioB = 0L;
			int rating = this.rateHand(this.holeCards[seat]);
			if (this.currentBet > 0L) {
				if ((ratioB = 100L * Math.min(this.chips[this.lastRaiser], this.chips[seat]) / this.currentBet) < 150L
						&& this.street == 2) {

					ratioA = 100L * (Math.min(this.chips[this.lastRaiser], this.chips[seat]) + this.potBeforeRaise)
							/ (Math.min(this.chips[this.lastRaiser], this.chips[seat]) + this.currentBet);

				} else {
					ratioA = 100L * (this.currentBet + this.potTotal) / this.currentBet;

				}
			}

			// others counts rival contenders; activeCount counts contenders that have already
			// acted this street, so 0 means this seat opens the street.
			int others = this.countActivePlayers() - 1;
			int activeCount = 0;

			for (int i = 0; i < 10; ++i) {
				if (this.inHand[i] || this.allIn[i]) {
					if (this.hasActed[i]) {
						++activeCount;
					}
				}
			}

			long handScore = this.scoreHand(this.holeCards[seat], rating);

			// Commit all chips when potBeforeRaise exceeds the stack with a score up to 8, or when
			// rating is above 10. Draws call when ratioA reaches 10000 / (4 * rating); for
			// example, rating 9 needs 277.
			if (this.street == 2) {
				if (this.potBeforeRaise > this.chips[seat] && handScore <= 8L) {
					potBefore = 100L;

				} else if (rating > 10) {
					potBefore = 100L;

				} else if (rating > 0 && ratioA >= 10000 / (rating << 2)) {
					potBefore = 0L;
					callAmount = 100L;

				} else if (activeCount == 0) {
					// Opening the street: the preflop raiser bets more often. Weaker scores bet 10
					// + 100 / (others + 1) percent, which is 43 with two rivals.
					if (seat == this.lastRaiseSeat) {
						if (handScore <= 3L) {
							potBefore = 60L;
							callAmount = 40L;

						} else if (handScore <= 9L) {
							potBefore = 90L;
							callAmount = 10L;

						} else {
							potBefore = 10 + 100 / (others + 1);
							callAmount = 100L - potBefore;

						}
					} else if (handScore <= 3L) {
						potBefore = 30L;
						callAmount = 70L;

					} else if (handScore == 4L || handScore == 6L) {
						potBefore = 90L;
						callAmount = 10L;

					} else if (handScore == 5L || handScore == 7L) {
						potBefore = 50L;
						callAmount = 50L;

					} else if (handScore < 10L) {
						potBefore = 10 + 100 / (others + 1);
						callAmount = 100L - potBefore;

					} else {
						potBefore = 100 / (others + 1) - 30;
						callAmount = 100L - potBefore;

					}
				} else if (this.currentBet <= this.blindAmount) {
					// A bet no larger than the blind is treated like an unraised street.
					if (seat == this.lastRaiseSeat) {
						if (handScore <= 8L) {
							potBefore = 90L;
							callAmount = 10L;

						} else if (handScore == 9L) {
							potBefore = 20L;
							callAmount = 80L;

						} else {
							potBefore = 10 + 100 / (others + 1);
							callAmount = 100L - potBefore;

						}
					} else if (handScore <= 3L) {
						potBefore = 100L;

					} else if (handScore == 4L || handScore == 6L) {
						potBefore = 80L;
						callAmount = 20L;

					} else if (handScore == 5L || handScore == 7L) {
						potBefore = 50L;
						callAmount = 50L;

					} else if (handScore <= 9L) {
						potBefore = 10 + 100 / (others + 1);
						callAmount = 100L - potBefore;

					} else {
						potBefore = 100 / (others + 1) - 20;
						callAmount = 100L - potBefore;

					}
				} else {
					// Facing a real bet, handScore picks the row; scores 6 and 8 also weigh pot
					// odds and stack depth.
					switch ((int) handScore) {
						case 1:
						case 2:
						case 3:
							potBefore = 80L;
							callAmount = 20L;
							break;
						case 4:
							potBefore = 100L;
							break;
						case 5:
							potBefore = 100L;
							break;
						case 6:
							if (ratioA > 200L) {
								if (ratioB > 400L) {
									potBefore = 50L;
									callAmount = 50L;
								} else {
									potBefore = 20L;
									callAmount = 80L;
								}
							} else {
								if (ratioB > 400L) {
									potBefore = 0L;
									callAmount = 50L;
								} else {
									potBefore = 0L;
									callAmount = 0L;
								}
							}
							break;
						case 7:
							potBefore = 30L;
							callAmount = 70L;
							break;
						case 8:
							if (ratioB > 800L) {
								potBefore = 10L;
								callAmount = 80L;
							} else {
								potBefore = 5L;
								callAmount = 20L;
							}
							break;
						case 9:
							potBefore = 5L;
							callAmount = 0L;
							break;
						case 10:
							potBefore = 0L;
							callAmount = 10L;
							break;
					}
				}

			} else if (this.street == 3) {
				// Turn: a board with four cards of one suit, or four ranks in a row, pushes middle
				// scores to 9 and fixes the scores of evaluator categories 3 and 2. The same
				// three-way structure as street 2 follows, with draw calls at ratioA of at least
				// 4600 / rating.
				int[] suits = new int[4];
				int[] ranks = new int[14];
				int handValue = DeviceProfile.evaluateHand(this.holeCards[seat], this.communityCards,
						this.street + 1) >> 20;
				for (int i = 0; i < this.street; ++i) {
					suits[this.communityCards[i] / 13]++;
					ranks[1 + this.communityCards[i] % 13]++;
				}
				ranks[0] = ranks[13];
				int maxSuit = 0;
				for (int i = 0; i < 4; ++i) {
					if (suits[i] > maxSuit) {
						maxSuit = suits[i];
					}
				}
				if (maxSuit == 4) {
					if (handScore >= 4L && handScore <= 8L) {
						handScore = 9L;
					}
					if (handValue == 3) {
						handScore = 6L;
						rating = 10;
					} else if (handValue == 2) {
						handScore = 8L;
						rating = 4;
					}
				}
				for (int i = 0; i < 11; ++i) {
					if (ranks[i] > 0 && ranks[i + 1] > 0 && ranks[i + 2] > 0 && ranks[i + 3] > 0) {
						if (handScore >= 5L && handScore <= 8L) {
							handScore = 9L;
						}
						if (handValue == 3) {
							handScore = 6L;
							rating = 10;
						} else if (handValue == 2) {
							handScore = 8L;
							rating = 4;
						}
						if (rating >= 9) {
							rating = 9;
						}
					}
				}
				if (this.potBeforeRaise > this.chips[seat] && handScore <= 7L) {
					potBefore = 100L;

				} else if (rating > 12) {
					potBefore = 100L;

				} else if (rating > 0 && ratioA >= 4600 / rating) {
					potBefore = 0L;
					callAmount = 100L;

				} else if (activeCount == 0) {
					if (seat == this.lastRaiseSeat) {
						if (handScore <= 3L) {
							potBefore = 80L;
							callAmount = 20L;

						} else if (handScore <= 7L) {
							potBefore = 50L;
							callAmount = 50L;

						} else if (handScore <= 9L) {
							potBefore = 20L;
							callAmount = 80L;

						} else {
							potBefore = 100 / others - 30;
							callAmount = 100L - potBefore;

						}
					} else if (handScore <= 3L) {
						potBefore = 60L;
						callAmount = 40L;

					} else if (handScore == 4L || handScore == 6L) {
						potBefore = 20L;
						callAmount = 80L;

					} else if (handScore == 5L || handScore == 7L) {
						potBefore = 50L;
						callAmount = 50L;

					} else if (handScore < 10L) {
						potBefore = 100 / others - 30;
						callAmount = 100L - potBefore;

					} else {
						potBefore = 100 / others - 50;
						callAmount = 100L - potBefore;

					}
				} else if (this.currentBet <= this.blindAmount) {
					if (seat == this.lastRaiseSeat) {
						if (handScore <= 3L) {
							potBefore = 90L;
							callAmount = 10L;

						} else if (handScore == 4L || handScore == 6L) {
							potBefore = 20L;
							callAmount = 80L;

						} else if (handScore == 5L || handScore == 7L) {
							potBefore = 70L;
							callAmount = 30L;

						} else if (handScore <= 9L) {
							potBefore = 100 / others - 20;
							callAmount = 100L - potBefore;

						} else {
							potBefore = 100 / others - 20;
							callAmount = 100L - potBefore;

						}
					} else if (handScore <= 3L) {
						potBefore = 100L;

					} else if (handScore == 4L || handScore == 6L) {
						potBefore = 10L;
						callAmount = 90L;

					} else if (handScore == 5L || handScore == 7L) {
						potBefore = 50L;
						callAmount = 50L;

					} else if (handScore <= 9L) {
						potBefore = 100 / others + 10;
						callAmount = 100L - potBefore;

					} else {
						potBefore = 100 / others - 30;
						callAmount = 100L - potBefore;

					}
				} else {
					switch ((int) handScore) {
						case 1:
						case 2:
						case 3:
							potBefore = 90L;
							callAmount = 10L;
							break;
						case 4:
							potBefore = 100L;
							break;
						case 5:
							potBefore = 50L;
							callAmount = 50L;
							break;
						case 6:
							if (ratioA > 200L) {
								if (ratioB > 400L) {
									potBefore = 50L;
									callAmount = 50L;
								} else {
									potBefore = 20L;
									callAmount = 80L;
								}
							} else {
								if (ratioB > 400L) {
									potBefore = 0L;
									callAmount = 50L;
								} else {
									potBefore = 0L;
									callAmount = 0L;
								}
							}
							break;
						case 7:
							potBefore = 30L;
							callAmount = 70L;
							break;
						case 8:
							if (ratioB > 800L) {
								potBefore = 10L;
								callAmount = 80L;
							} else {
								potBefore = 5L;
								callAmount = 20L;
							}
							break;
						case 9:
							potBefore = 0L;
							callAmount = 0L;
							break;
						case 10:
							potBefore = 5L;
							callAmount = 0L;
							break;
					}
				}
			} else if (this.street == 4) {
				// River: the same board-texture downgrades apply without touching rating. Score 4
				// then drops to 10, and score 6 becomes 7 with top pair or 8 otherwise. Draws no
				// longer get calls.
				int[] suits = new int[4];
				int[] ranks = new int[14];
				int handValue = DeviceProfile.evaluateHand(this.holeCards[seat], this.communityCards,
						this.street + 1) >> 20;
				for (int i = 0; i < this.street; ++i) {
					suits[this.communityCards[i] / 13]++;
					ranks[1 + this.communityCards[i] % 13]++;
				}
				ranks[0] = ranks[13];
				int maxSuit = 0;
				for (int i = 0; i < 4; ++i) {
					if (suits[i] > maxSuit) {
						maxSuit = suits[i];
					}
				}
				if (maxSuit == 4) {
					if (handScore >= 4L && handScore <= 8L) {
						handScore = 9L;
					}
					if (handValue == 3) {
						handScore = 8L;
					} else if (handValue == 2) {
						handScore = 9L;
					}
				}
				for (int i = 0; i < 11; ++i) {
					if (ranks[i] > 0 && ranks[i + 1] > 0 && ranks[i + 2] > 0 && ranks[i + 3] > 0) {
						if (handScore >= 5L && handScore <= 8L) {

							handScore = 9L;
						}
						if (handValue == 3) {
							handScore = 8L;
						} else if (handValue == 2) {
							handScore = 9L;
						}
					}
				}
				if (handScore == 4L) {
					handScore = 10L;
				}
				if (handScore == 6L) {
					if (this.hasPairWithBoard(this.holeCards[seat])) {
						handScore = 7L;
					} else {
						handScore = 8L;
					}
				}
				if (activeCount == 0) {
					if (seat == this.lastRaiseSeat) {
						if (handScore <= 3L) {
							potBefore = 95L;
							callAmount = 5L;
						} else if (handScore == 5L || handScore == 7L) {

							potBefore = 50L;
							callAmount = 50L;
						} else if (handScore <= 9L) {
							potBefore = 100 / (others + 1) - 30;
							callAmount = 100L - potBefore;
						} else {
							potBefore = 100 / (others + 1) - 30;
							callAmount = 100L - potBefore;
						}
					} else if (handScore <= 3L) {
						potBefore = 60L;
						callAmount = 40L;
					} else if (handScore == 5L || handScore == 7L) {

						potBefore = 50L;
						callAmount = 50L;
					} else if (handScore <= 9L) {
						potBefore = 100 / (others + 1) - 30;
						callAmount = 100L - potBefore;
					} else {
						potBefore = 100 / (others + 1) - 30;
						callAmount = 100L - potBefore;
					}
				} else if (this.currentBet <= this.blindAmount) {
					if (seat == this.lastRaiseSeat) {
						if (handScore <= 3L) {
							potBefore = 100L;
							callAmount = 0L;
						} else if (handScore == 5L || handScore == 7L) {
							potBefore = 70L;
							callAmount = 30L;
						} else if (handScore <= 9L) {
							potBefore = 100 / (others + 1) - 30;
							callAmount = 100L - potBefore;
						} else {
							potBefore = 100 / (others + 1) - 30;
							callAmount = 100L - potBefore;
						}
					} else if (handScore <= 3L) {
						potBefore = 100L;
						callAmount = 0L;
					} else if (handScore == 5L || handScore == 7L) {
						potBefore = 40L;
						callAmount = 60L;
					} else if (handScore <= 9L) {
						potBefore = 100 / (others + 1) - 30;
						callAmount = 100L - potBefore;
					} else {
						potBefore = 100 / (others + 1) - 30;
						callAmount = 100L - potBefore;
					}
				} else {
					// Against a bet, scores 5 to 10 call with a constant over (ratioA - 100).
					// Example: score 7 at ratioA 120 calls 100 / 20 = 5%.
					switch ((int) handScore) {
						case 1:
						case 2:
						case 3:
							potBefore = 100L;
							callAmount = 0L;
							break;
						case 5:
							if (ratioA > 100L) {
								potBefore = 30L / (ratioA - 100L);

							}

							callAmount = 100L - potBefore;
							break;
						case 7:
							if (ratioA > 100L) {
								callAmount = 100L / (ratioA - 100L);

							}

							potBefore = 0L;
							break;
						case 8:
							if (ratioA > 100L) {
								callAmount = 50L / (ratioA - 100L);

							}

							potBefore = 0L;
							break;
						case 9:
							if (ratioA > 100L) {
								callAmount = 20L / (ratioA - 100L);

							}

							potBefore = 0L;
							break;
						case 10:
							if (ratioA > 100L) {
								callAmount = 13L / (ratioA - 100L);

							}

							potBefore = 0L;
							break;
					}
				}
			}
		}
		// Formulas above can leave 0..100, for example 100 / (others + 1) - 30 with four rivals
		// gives -10, so both values are clamped.
		if (potBefore > 100L) {
			potBefore = 100L;
		} else if (potBefore < 0L) {
			potBefore = 0L;
		}
		if (callAmount > 100L) {
			callAmount = 100L;
		} else if (callAmount < 0L) {
			callAmount = 0L;
		}
		int roll = (this.random.nextInt() & 268435455) % 100;
		// Style 0 ignores the percentages. Facing a bet it raises 10% and folds 60%, otherwise it
		// calls. When a call would take the whole stack, it calls only on rolls of 80 and up. With
		// nothing owed it raises 20% and checks otherwise.
		if (this.aiStyle[seat] == 0) {
			if (this.roundBets[seat] < this.currentBet) {
				if (roll < 10) {
					action = 3;
				} else if (roll < 70) {
					action = 4;
				} else if (this.currentBet - this.roundBets[seat] >= this.chips[seat]) {

					if (roll >= 80) {
						action = 2;
					} else {
						action = 4;
					}
				} else {
					action = 2;
				}
			} else if (roll < 20) {
				action = 3;
			} else {
				action = 4;
			}
		} else {
			// One roll against the percentages. Example: raise 30 and call 50 with a roll of 65
			// land in 30..79, giving action 2.
			if (roll < potBefore) {
				action = 3;
			} else if (roll < potBefore + callAmount) {
				action = 2;
			} else {
				action = 4;

			}
			// Style 1 rolls again to vary the choice. Facing a bet, 40% of raises become calls,
			// 15% of calls raise and 15% fold, and 30% of folds call while 5% raise. With nothing
			// owed, calls and folds raise 10% and raises become calls 40%.
			if (this.aiStyle[seat] == 1) {
				int roll2 = (this.random.nextInt() & 268435455) % 100;

				if (this.roundBets[seat] < this.currentBet) {
					if (action == 3 && roll2 < 40) {
						action = 2;
					} else if (action == 2) {
						if (roll2 < 15) {
							action = 3;
						} else if (roll2 < 30) {
							action = 4;
						}
					} else if (action == 4) {
						if (roll2 < 30) {
							action = 2;
						} else if (roll2 < 35) {
							action = 3;
						}
					}
				} else if (action == 2 || action == 4) {
					if (roll2 < 10) {
						action = 3;
					}
				} else if (action == 3 && roll2 < 40) {
					action = 2;
				}
			}
		}

		// With no bet on the street, fold and call both check and a raise opens with
		// randomBetSize. Otherwise a fold with nothing owed checks, and a call pays the
		// difference.
		if (this.currentBet == 0L) {
			if (action == 4 || action == 2) {
				this.check(seat);
			} else {
				this.placeBet(seat, this.randomBetSize());
			}
			return;
		} else if (action == 4) {
			if (this.currentBet > this.roundBets[seat]) {
				this.selectTile(seat);
			} else {
				this.check(seat);
			}
			return;
		} else if (action == 2) {
			if (this.currentBet > this.roundBets[seat]) {
				this.placeBet(seat, this.currentBet - this.roundBets[seat]);
			} else {
				this.check(seat);
			}
			return;
		} else if (action == 3) {
			long amount;
			// A raise adds randomBetSize to the call and goes all in when that passes 70% of the
			// stack. Example: 1000 + 9000 against 12000 chips exceeds 8400, so the bet is 12000.
			if ((amount = this.currentBet - this.roundBets[seat] + this.randomBetSize()) > 7L * this.chips[seat]
					/ 10L) {
				amount = this.chips[seat];
			}
			this.placeBet(seat, amount);
			return;
		} else if (action == 4) {
			this.placeBet(seat, this.chips[seat]);
		}
	}

	/**
	 * setup depends on this ordered state, where deck[c] == c.
	 */
	private void resetDeck() {
		for (int i = 0; i < 52; ++i) {
			this.deck[i] = (byte) i;
		}

		this.deckSize = 52;
	}

	/**
	 * Takes a random undealt card and moves the last undealt card into its slot, keeping
	 * deck[0..deckSize) packed at constant cost. deckSize must be positive.
	 */
	private byte drawCard() {
		int i = (this.random.nextInt() & 268435455) % this.deckSize;
		byte card = this.deck[i];

		this.deck[i] = this.deck[--this.deckSize];

		return card;
	}

	private void clearActed() {
		for (int i = 0; i < 10; ++i) {
			this.hasActed[i] = false;
		}
	}

	/**
	 * Moves smallBlindSeat to the next seat with chips. With three or more seats, dealerSeat takes
	 * the old bigBlindSeat and bigBlindSeat the old smallBlindSeat. With fewer, a busted dealer
	 * holding no blind becomes the new small-blind seat; otherwise dealer and big blind both
	 * become the next seat with chips.
	 */
	private void advanceDealer() {
		byte previous = this.smallBlindSeat;

		this.smallBlindSeat = (byte) ((this.smallBlindSeat + 1) % 10);

		while (this.chips[this.smallBlindSeat] == 0L) {
			this.smallBlindSeat = (byte) ((this.smallBlindSeat + 1) % 10);
		}

		if (this.seatCount >= 3) {
			this.dealerSeat = this.bigBlindSeat;

			this.bigBlindSeat = previous;

			return;
		} else if (this.chips[this.dealerSeat] == 0L && this.dealerSeat != this.bigBlindSeat
				&& this.dealerSeat != previous) {
			this.dealerSeat = this.smallBlindSeat;

			this.bigBlindSeat = previous;

			return;
		}

		this.dealerSeat = (byte) ((this.smallBlindSeat + 1) % 10);

		while (this.chips[this.dealerSeat] == 0L) {
			this.dealerSeat = (byte) ((this.dealerSeat + 1) % 10);
		}

		this.bigBlindSeat = this.dealerSeat;

		return;
	}

	/**
	 * Resets per-hand state. Seats without chips start out of the hand, and startChips records the
	 * stacks for endRound.
	 */
	private void startNewHand() {
		for (int i = 0; i < 10; ++i) {
			this.totalBets[i] = 0L;

			this.roundBets[i] = 0L;

			this.inHand[i] = this.chips[i] > 0L;

			this.allIn[i] = false;

			this.showdownPending[i] = false;

			this.handStrength[i] = 0;

			this.startChips[i] = this.chips[i];
		}

		this.currentBet = 0L;

		this.potTotal = 0L;

		this.resetDeck();

		this.bestStrength = 0;

		this.allInContribution = 0L;

		long elapsed;
		this.board.elapsedTime = elapsed = roundLimits[this.blindLevel];

		this.raisesThisRound = 0;

		++this.handCount;
	}

	/**
	 * Schedules the next step ms after currentTime, or only 50 ms while skipRequested is set.
	 */
	private void setState(int ms) {
		if (this.skipRequested) {
			this.nextActionTime = this.currentTime + 50L;

			return;
		}

		this.nextActionTime = this.currentTime + ms;
	}

	/**
	 * Runs once per frame: it samples the clock, then performs one step of the current phase.
	 */
	public final void update(boolean visible) {
		super.update(visible);

		this.currentTime = System.currentTimeMillis();

		switch (this.phase) {
			case 0: {
				if (this.exitRequested) {
					this.sendScore();

				}

				return;
			}
			case 1: {
				if (this.exitRequested) {
					this.sendScore();
				}

				// Once the board reports every seat filled, the dealer draw starts from a fresh
				// deck after 2.5 s.
				if (this.board.isFull()) {
					this.setState(2500);

					this.resetDeck();

					this.phase = 2;

				} else if (this.currentTime < this.nextActionTime) {

				} else {
					byte seat = -1;

					// Heads-up always seats the computer at 1. A full table picks random seats
					// that are neither taken nor shown ready on the board, and keeps retrying
					// until one is free.
					if (this.host.getSession().isHeadsUp()) {
						seat = 1;

						this.board.markHinted(seat);
					} else {
						while (seat < 0) {
							seat = (byte) ((this.random.nextInt() & 268435455) % 10);

							if (this.seatedPlayers[seat] || this.board.isPileReady(seat)) {
								seat = -1;

							}
						}
					}

					this.seatedPlayers[seat] = true;

					// Announces the new seat with its label, then its stack, then the seat, in the
					// same packet order as onMenuAction.
					Packet packet1;
					(packet1 = Packet.acquire(20)).setTimestamp(seat);

					packet1.setSlot(seat);

					packet1.setSubtitle(labels[seat].toString());

					packet1.setStartTime(0L);

					packet1.setEndTime(0L);

					this.host.enqueue(packet1);

					Packet packet2;
					(packet2 = Packet.acquire(25)).setSlot(seat);

					if (this.host.getSession().isHeadsUp()) {
						packet2.setStartTime(this.stakeTable[this.difficulty][1]);
					} else {
						packet2.setStartTime(this.startingStack);
					}

					this.host.enqueue(packet2);

					Packet packet3;
					(packet3 = Packet.acquire(4)).setSlot(seat);

					this.host.enqueue(packet3);

					// Seats appear every 0.5 s, or every 1.5 s when settings2's device check is
					// true.
					if (this.settings2.isSamsung()) {
						this.setState(1500);
					} else {
						this.setState(500);
					}
				}
				return;
			}
			case 2: {
				if (this.exitRequested) {
					this.sendScore();
				}

				// first is the last seat dealt in the draw. While its card is still -2, the draw
				// goes on, one card to the lowest empty seat every 250 ms.
				int first = 9;
				int count = 10;

				if (this.host.getSession().isHeadsUp()) {
					first = 1;
					count = 2;
				}

				if (this.holeCards[first][0] == -2) {
					// Deal one card per seat to choose the dealer
					if (this.currentTime > this.nextActionTime) {
						int emptySeat;
						for (emptySeat = 0; this.holeCards[emptySeat][0] != -2; ++emptySeat) {
						}

						this.holeCards[emptySeat][0] = this.drawCard();

						Packet packet1;
						(packet1 = Packet.acquire(9)).setFlags((byte) this.holeCards[emptySeat][0]);

						packet1.setSlot((byte) emptySeat);

						this.host.enqueue(packet1);

						this.setState(250);
					}
				} else {
					// The highest card takes the button, scored as rank * 4 + suit so suits break
					// ties; card 51 scores 51 and card 38 scores 50. Empty seats hold -2, which
					// scores -8 and never beats the initial -1.
					int best = -1;

					this.dealerSeat = -1;

					for (int i = 0; i < 10; ++i) {
						int card = this.holeCards[i][0];

						if (best < (card % 13 << 2) + (card / 13)) {
							best = (card % 13 << 2) + (card / 13);

							this.dealerSeat = i;
						}
					}

					Packet packet1;
					(packet1 = Packet.acquire(5)).setSlot((byte) this.dealerSeat);

					this.host.enqueue(packet1);

					// Heads-up, the dealer is bigBlindSeat and the other seat is smallBlindSeat; a
					// full table uses the two seats after the dealer. Stacks are dealt here, and
					// the first hand starts at street -1.
					if (this.host.getSession().isHeadsUp()) {
						this.smallBlindSeat = (byte) ((this.dealerSeat + 1) % 2);

						this.bigBlindSeat = this.dealerSeat;

						for (int i = 0; i < count; ++i) {
							this.chips[i] = this.stakeTable[this.difficulty][i];
						}

						this.blindLevel = bonusLevels[this.difficulty];
					} else {
						this.bigBlindSeat = (byte) ((this.dealerSeat + 1) % 10);

						this.smallBlindSeat = (byte) ((this.bigBlindSeat + 1) % 10);

						for (int i = 0; i < count; ++i) {
							this.chips[i] = this.startingStack;
						}

						this.blindLevel = 0;
					}

					this.street = -1;

					this.handCount = 0;

					this.seatCount = count;

					this.phase = 3;
				}

				return;
			}
			case 3: {
				if (this.nextActionTime < this.currentTime) {
					switch (this.street) {
						// Raises the level every 20 hands heads-up or every 10 in practice, up to
						// 10. handCount is read before startNewHand increments it, so the first
						// hand also raises the level. While the announcement is up, phase 6 holds,
						// and onMenuId(2) later resumes at street 0.
						case -1: {
							this.skipRequested = false;

							this.setState(750);

							int announced = 0;

							if (this.blindLevel < 10 && (this.host.getSession().isHeadsUp() && this.handCount % 20 == 0
									|| this.host.getSession().isPractice() && this.handCount % 10 == 0)) {
								++this.blindLevel;

								announced = 1;

								StringBuffer buffer = new StringBuffer(15);

								String blindText = HandHistoryStore.appendMoney(blindScale[this.blindLevel], buffer)
										.toString();

								buffer.setLength(0);

								String limitText = HandHistoryStore.appendMoney(roundLimits[this.blindLevel], buffer)
										.toString();

								this.messageForm.setMessage(
										HandHistoryStore.format(Strings.offlineTableTexts[0],
												new String[] {
														blindText, limitText
												}).toString());

								this.closeResultDialog();

								this.host.showDialog(this.messageForm, this, 2);

								this.phase = 6;
							}

							for (int i = 0; i < 10; ++i) {
								this.holeCards[i][0] = -2;

								this.holeCards[i][1] = -2;
							}

							for (int i = 0; i < 5; ++i) {
								this.communityCards[i] = -2;
							}

							this.startNewHand();

							// When the dialog is up, the hand-label packet is skipped, because
							// onMenuId sends it on resume.
							if (announced == 0) {
								Packet packet1;
								(packet1 = Packet.acquire(6)).setLabel(new StringBuffer()
										.append("Offline-").append(this.handCount).toString());

								this.host.enqueue(packet1);

								this.street = 0;
							}

							return;
						}
						// Blinds post only for seats still in the hand. currentBet is then set to
						// the larger roundLimits amount.
						case 0: {
							if (this.inHand[this.bigBlindSeat]) {
								this.placeBet(this.bigBlindSeat, blindScale[this.blindLevel]);
							}

							if (this.inHand[this.smallBlindSeat]) {
								this.placeBet(this.smallBlindSeat, roundLimits[this.blindLevel]);
							}

							this.currentBet = roundLimits[this.blindLevel];

							this.street = 1;

							this.clearActed();

							// Deals two passes starting left of the dealer. Only the selected
							// seat's cards go out face up; flags -1 hides the rest.
							int i = this.dealerSeat;

							for (int round = 0; round < 2; ++round) {
								for (int j = 0; j < 10; ++j) {
									i = (i + 1) % 10;

									if (this.inHand[i] || this.allIn[i]) {
										this.holeCards[i][round] = this.drawCard();

										Packet packet1 = Packet.acquire(9);

										if (i == this.board.getSelected()) {
											packet1.setFlags((byte) this.holeCards[i][round]);
										} else {
											packet1.setFlags((byte) -1);
										}

										packet1.setSlot((byte) i);

										this.host.enqueue(packet1);
									}
								}
							}

							// Overrides the lastRaiser that the blind bets set, so the showdown
							// starts left of the dealer unless someone raises.
							this.lastRaiser = (byte) ((this.dealerSeat + 1) % 10);

							this.setState(4000);
							return;
						}
						case 1:
						case 2:
						case 3:
						case 4: {
							this.blindAmount = roundLimits[this.blindLevel];

							// Finds the next seat after lastActor that is in the hand and has
							// either not acted or not matched currentBet. j reaching 10 means
							// everyone is settled.
							if (this.actingSeat < 0) {
								int active = 0;
								int inHandCount = 0;

								for (int j = 0; j < 10; ++j) {
									if (this.allIn[j] || this.inHand[j]) {
										++active;

										if (this.inHand[j]) {
											++inHandCount;
										}
									}
								}

								if (this.lastActor < 0) {
									this.lastActor = this.dealerSeat;
								}

								this.actingSeat = (byte) ((this.lastActor + 1) % 10);

								int j;
								for (j = 0; (!this.inHand[this.actingSeat]
										|| this.hasActed[this.actingSeat]
												&& this.roundBets[this.actingSeat] == this.currentBet)
										&& j < 10; ++j) {
									this.actingSeat = (byte) ((this.actingSeat + 1) % 10);
								}

								// Betting goes on when a seat was found and either two can still
								// act, or a bet is open with two contenders.
								if (j < 10 && (inHandCount >= 2 || this.currentBet != 0L && active >= 2)) {

									Packet packet1;
									(packet1 = Packet.acquire(34)).setSlot(this.actingSeat);

									this.host.enqueue(packet1);

									if (this.actingSeat == this.board.getSelected()) {
										// The player's prompt carries the amount to call, the
										// blind, chips left after calling and a move mask.
										// Example: nothing owed, 50000 chips and a 1000 blind give
										// 1 + 8 + 2 = 11.
										long toCall = this.currentBet - this.roundBets[this.actingSeat];

										long blind = this.blindAmount;

										Packet packet2;
										(packet2 = Packet.acquire(11)).setDuration(toCall);

										packet2.setDeadline(blind);

										packet2.setTimeout(this.chips[this.actingSeat] - toCall);

										packet2.setEndTime(System.currentTimeMillis());

										// Bit mask of the moves offered to the player
										int priority = 1;

										if (blind > 0L && toCall < this.chips[this.actingSeat]) {
											if (toCall + blind >= this.chips[this.actingSeat]) {
												if (toCall == 0L) {
													priority += 128;
												} else {
													priority += 512;
												}
											} else if (toCall == 0L) {
												priority += 8;
											} else {
												priority += 16;
											}
										}

										if (toCall >= this.chips[this.actingSeat]) {
											priority += 64;
										} else if (toCall == 0L) {
											priority += 2;
										} else {
											priority += 4;
										}

										packet2.setPriority(priority);

										this.host.enqueue(packet2);

										this.host.setClockOffset(22000);

										// autoPlay resolves the turn after 25 s and signals a
										// timeout at 15 s; otherwise the wait is effectively
										// unbounded.
										if (this.autoPlay) {
											this.setState(25000);

											this.timeoutDeadline = this.currentTime + 15000L;
										} else {
											this.setState(10000000);
										}
									} else {
										// Computer think delay of 900 to 1411 ms.
										this.setState(900 + (this.random.nextInt() & 511));
									}
								} else if (active == 1) {
									// Only one contender remains, so it takes the whole pot with
									// no showdown.
									Packet packet1;
									(packet1 = Packet.acquire(12)).setStartTime(this.potTotal);

									this.host.enqueue(packet1);

									this.awardPotToWinner();

									this.endRound();

									this.setState(4000);
								} else {
									// The street is over: per-street bets and turn state are
									// cleared, the pot is reported, and the next board cards are
									// dealt. Incrementing past street 4 reaches 5, the showdown.
									++this.street;

									this.clearActed();

									for (int k = 0; k < 10; ++k) {
										this.roundBets[k] = 0L;
									}

									this.currentBet = 0L;

									this.lastActor = -1;

									this.actingSeat = -1;

									Packet packet1;
									(packet1 = Packet.acquire(12)).setStartTime(this.potTotal);

									this.host.enqueue(packet1);

									if (this.street == 2) {
										for (int k = 0; k < 3; ++k) {
											this.communityCards[k] = this.drawCard();

											Packet packet2;
											(packet2 = Packet.acquire(9))
													.setFlags((byte) this.communityCards[k]);

											packet2.setSlot(-1);

											this.host.enqueue(packet2);
										}

										// After each board deal, an extra packet follows when the
										// board reports hasSelectedFirstCard.
										if (this.board.hasSelectedFirstCard()) {
											Packet packet2;
											packet2 = Packet.acquire(35);
											this.host.enqueue(packet2);
										}
									} else if (this.street == 3) {
										this.communityCards[3] = this.drawCard();

										Packet packet2;
										(packet2 = Packet.acquire(9)).setFlags((byte) this.communityCards[3]);

										packet2.setSlot(-1);

										this.host.enqueue(packet2);

										if (this.board.hasSelectedFirstCard()) {
											Packet packet3;
											packet3 = Packet.acquire(35);
											this.host.enqueue(packet3);
										}
									} else if (this.street == 4) {
										this.communityCards[4] = this.drawCard();

										Packet packet2;
										(packet2 = Packet.acquire(9)).setFlags((byte) this.communityCards[4]);

										packet2.setSlot(-1);

										this.host.enqueue(packet2);

										if (this.board.hasSelectedFirstCard()) {
											Packet packet3;
											packet3 = Packet.acquire(35);
											this.host.enqueue(packet3);
										}
									}

									this.setState(2500);
								}
							} else if (this.actingSeat == this.board.getSelected()) {
								// The player's turn timed out: check if nothing is owed, otherwise
								// fold.
								if (this.roundBets[this.actingSeat] == this.currentBet) {
									this.check(this.actingSeat);

								} else {
									this.selectTile(this.actingSeat);

								}
							} else if (!this.exitRequested) {
								// Skipped while an exit is pending, so sendScore saves the state
								// between moves.
								this.decideAction(this.actingSeat);
							}

							if (this.exitRequested) {
								this.sendScore();
							}

							return;
						}
						case 5: {
							// Showdown, one seat every 2.5 s, starting from lastRaiser. A hand
							// weaker than the best shown that put in no more than that hand's
							// total is mucked; every other hand is shown. When no unshown
							// contender is left, pots are paid.
							this.skipRequested = false;

							int tries = 0;

							int k;
							for (k = this.lastRaiser; (!this.inHand[k] && !this.allIn[k] || this.showdownPending[k])
									&& tries < 10; ++tries) {
								k = (byte) ((k + 1) % 10);

							}

							if (tries < 10) {
								this.handStrength[k] = DeviceProfile.evaluateHand(this.holeCards[k], this.communityCards,
										5);

								if (this.handStrength[k] < this.bestStrength && this.totalBets[k] <= this.allInContribution) {

									this.selectTile(k);

									this.showdownPending[k] = true;

								} else {
									this.resetSelection(k);

								}
								this.setState(2500);
							} else {
								this.distributeSidePots();

								this.endRound();

								this.setState(4000);
							}

							if (this.exitRequested) {
								this.sendScore();

							}

							return;
						}
					}
				} else if (this.timeoutDeadline != 0L && this.timeoutDeadline < this.currentTime) {
					// While waiting, the autoPlay timeout fires once.
					this.timeoutDeadline = 0L;

					Packet packet1 = Packet.acquire(26);

					this.host.enqueue(packet1);

				} else if (this.exitRequested) {
					// An exit during a wait is honoured only on the player's turn.
					if (this.actingSeat == this.board.getSelected()) {
						this.sendScore();

					}
				}

				return;
			}
			// Game over: the first seat with chips is the winner, and a player win records place
			// 1.
			case 4: {
				if (this.nextActionTime < this.currentTime) {
					byte seat;
					for (seat = 0; this.chips[seat] == 0L; ++seat) {
					}

					if (seat == this.board.getSelected()) {
						this.showdownForm.setMessage(Strings.offlineTableTexts[12]);

						int tableType = this.host.getSession().getTableType();

						this.statsRecorder.recordBest(1, this.difficulty, tableType == 0);
					} else {
						this.showdownForm.setMessage(Strings.offlineTableTexts[11]);
					}

					this.host.showDialog(this.showdownForm, this, 1);

					this.phase = 5;
				}

			}
			// Phase 4 falls through to here after showing its dialog.
			case 5:
			case 6:
				return;
		}
	}

	/**
	 * Moves up to amount chips from seat into the pot, and a short stack goes all in. The
	 * call-versus-raise packet compares the requested amount, not the clamped one, with what is
	 * owed.
	 */
	private void placeBet(int seat, long amount) {

		long actual;
		if (amount < this.chips[seat]) {
			actual = amount;

		} else {
			actual = this.chips[seat];

		}

		if (amount + this.roundBets[seat] == this.currentBet) {
			Packet packet1;
			Packet packet2 = packet1 = Packet.acquire(15);
			int index = 0;
			packet2.slot = seat;
			long tmp = actual;
			packet1.startTime = actual;
			this.host.enqueue(packet1);
		} else {
			// Any non-call, blinds and opening bets included, makes seat lastRaiser and shifts the
			// old one to previousRaiser.
			this.previousRaiser = this.lastRaiser;

			this.lastRaiser = seat;

			Packet packet1;
			Packet packet2 = packet1 = Packet.acquire(8);
			long tmp = actual;
			packet2.startTime = actual;
			packet1.slot = seat;

			this.host.enqueue(packet1);
		}

		// A preflop raise over a live bet increments raisesThisRound and sets lastRaiseSeat.
		// Calls, opening bets and blinds update potBeforeRaise, while raises leave it alone.
		if (this.roundBets[seat] + actual > this.currentBet) {
			this.sidePot = this.roundBets[seat] + actual - this.currentBet;

			if (this.street >= 1 && this.currentBet > 0L) {
				if (this.street == 1) {
					++this.raisesThisRound;

					this.lastRaiseSeat = seat;

				}
			} else {
				this.potBeforeRaise = this.potTotal;

			}
		} else {
			this.potBeforeRaise = this.potTotal;
		}

		this.roundBets[seat] += actual;

		this.potTotal += actual;

		if (this.roundBets[seat] > this.currentBet) {
			this.currentBet = this.roundBets[seat];
		}

		this.totalBets[seat] += actual;

		this.chips[seat] -= actual;

		// A seat with no chips left stays in the pot as all in but no longer acts.
		if (this.chips[seat] == 0L) {
			this.inHand[seat] = false;

			this.allIn[seat] = true;
		}

		// Clearing actingSeat makes the next update choose the next actor.
		this.lastActor = seat;

		this.actingSeat = -1;

		this.hasActed[seat] = true;
	}

	/**
	 * Passes without chips; hasActed lets the actor search skip this seat while its bet still
	 * matches.
	 */
	private void check(byte seat) {
		Packet packet1;
		(packet1 = Packet.acquire(16)).slot = seat;

		this.host.enqueue(packet1);

		this.lastActor = seat;

		this.actingSeat = -1;

		this.hasActed[seat] = true;
	}

	/**
	 * Removes seat from the hand, leaving its chips in the pot. The showdown also uses it to muck.
	 */
	private void selectTile(int seat) {
		Packet packet1;
		(packet1 = Packet.acquire(17)).slot = seat;

		this.host.enqueue(packet1);

		this.inHand[seat] = false;

		this.lastActor = seat;

		this.actingSeat = -1;

		this.hasActed[seat] = true;
	}

	/**
	 * Shows seat's hole cards at the showdown and marks it done. Only a hand that is not all in
	 * can raise bestStrength, and its totalBets then becomes allInContribution.
	 */
	private void resetSelection(int seat) {
		this.showdownPending[seat] = true;

		if (this.handStrength[seat] > this.bestStrength && !this.allIn[seat]) {
			this.bestStrength = this.handStrength[seat];

			this.allInContribution = this.totalBets[seat];

		}

		Packet packet1;
		(packet1 = Packet.acquire(9)).flags = (byte) this.holeCards[seat][0];

		packet1.slot = seat;

		this.host.enqueue(packet1);

		Packet packet2;
		(packet2 = Packet.acquire(9)).flags = (byte) this.holeCards[seat][1];

		packet2.slot = seat;

		this.host.enqueue(packet2);
	}

	/**
	 * Pays the whole pot to the first seat from 0 that is in the hand or all in; the caller
	 * ensures that is the only one.
	 */
	private void awardPotToWinner() {
		int i;
		for (i = 0; !this.inHand[i] && !this.allIn[i]; i = (i + 1) % 10) {

		}

		this.chips[i] += this.potTotal;

		Packet packet1;
		long amount;
		(packet1 = Packet.acquire(14)).startTime = amount = this.potTotal;
		byte slotByte;
		packet1.slot = slotByte = (byte) i;
		packet1.index = -1;

		this.host.enqueue(packet1);
	}

	/**
	 * Pays the pot in slices, best shown hand first. Example: totalBets 100, 300 and 300 give caps
	 * 300, 700 and 700. If seat 0 wins, it takes 300, every cap drops by 300, and the remaining
	 * 400 goes to the better of the other two.
	 */
	private void distributeSidePots() {
		GameState board = this.board;

		Object placeholder = null;

		// board.multiplier is the chip unit for splitting. Each tied winner gets slice / count
		// rounded down to a multiple of it, and leftover units go to the first winner. Example:
		// slice 3000, two winners and unit 1000 give each 1000, then the first gets the last 1000.
		long strength = board.multiplier;

		long[] pots = new long[10];

		long[] winnings = new long[10];

		int[][] order = new int[10][2];

		// Each player's reachable share: the sum of min(own bet, other bet) over all players
		for (int i = 0; i < 10; ++i) {
			// pots[i] is the most seat i can win, summing min(totalBets[i], totalBets[j]) over all
			// seats.
			pots[i] = 0L;

			for (int j = 0; j < 10; ++j) {
				if (this.totalBets[i] < this.totalBets[j]) {
					pots[i] += this.totalBets[i];

				} else {
					pots[i] += this.totalBets[j];

				}
			}
		}

		long remaining = this.potTotal;
		// Seats are listed from left of the dealer; those not marked showdownPending score 0.
		int i = (this.dealerSeat + 1) % 10;

		for (int j = 0; j < 10; ++j) {
			if (this.showdownPending[i]) {
				order[j][0] = this.handStrength[i];

			} else {
				order[j][0] = 0;

			}

			order[j][1] = i;

			i = (i + 1) % 10;
		}

		long slice;
		for (; remaining > 0L; remaining -= slice) {
			for (int j = 0; j < 9; ++j) {
				for (int k = j + 1; k < 10; ++k) {
					if (order[j][0] < order[k][0]) {
						int tmp = order[j][0];
						order[j][0] = order[k][0];
						order[k][0] = tmp;

						int tmp2 = order[j][1];
						order[j][1] = order[k][1];
						order[k][1] = tmp2;
					}
				}
			}

			int top = order[0][0];
			int count = 0;

			// The winners are the seats tied at the top strength. The slice is the smallest cap
			// among them, or what remains of the pot.
			slice = remaining;

			for (; count < 10 && order[count][0] == top; ++count) {
				if (pots[order[count][1]] < slice) {
					slice = pots[order[count][1]];

				}
			}

			if (count > 1) {
				this.hintUsed = true;

			}

			int share = (int) slice;

			for (int k = 0; k < count; ++k) {
				winnings[order[k][1]] += strength * (slice / (count * strength));

				share = (int) (share - strength * (slice / (count * strength)));
			}

			while (share > 0) {

				winnings[order[0][1]] += strength;

				share = (int) (share - strength);
			}

			// Every cap shrinks by the slice, and seats with no cap left drop to 0 and stop
			// winning.
			for (int k = 0; k < 10; ++k) {
				pots[order[k][1]] -= slice;

				if (pots[order[k][1]] <= 0L) {
					order[k][0] = 0;

				}
			}
		}

		// Credits winners from left of the dealer; each win packet carries the hand category from
		// handStrength plus 2.
		int i1 = (this.dealerSeat + 1) % 10;

		for (int j = 0; j < 10; ++j) {
			if (winnings[i1] > 0L) {
				Packet packet1;
				byte slotByte;
				(packet1 = Packet.acquire(31)).slot = slotByte = (byte) i1;
				byte indexByte;
				packet1.index = indexByte = (byte) ((this.handStrength[i1] >> 20) + 2);

				this.host.enqueue(packet1);

				this.chips[i1] += winnings[i1];

				Packet packet2;
				long amount;
				(packet2 = Packet.acquire(14)).startTime = amount = winnings[i1];
				byte slotByte2;
				packet2.slot = slotByte2 = (byte) i1;

				this.host.enqueue(packet2);
			}

			i1 = (i1 + 1) % 10;
		}
	}

	/**
	 * Removes seats left with no chips, once the board reports their piles ready and finished.
	 */
	private void endRound() {
		int found = 0;

		byte[][] ranking = new byte[10][2];

		for (byte b = 0; b < 10; ++b) {
			ranking[b][1] = b;
		}

		for (byte b = 0; b < 9; ++b) {
			for (byte b1 = (byte) (b + 1); b1 < 10; ++b1) {
				if (this.startChips[ranking[b][1]] > this.startChips[ranking[b1][1]]) {
					byte tmp2 = ranking[b][1];
					ranking[b][1] = ranking[b1][1];
					ranking[b1][1] = tmp2;
				}
			}
		}

		// Seats are taken in ascending order of startChips. The player's result is recorded as
		// seatCount before it is decremented, so the first seat out at a full table records 10.
		for (byte b = 0; b < 10; ++b) {
			if (this.chips[ranking[b][1]] == 0L && this.board.isPileReady(ranking[b][1])
					&& this.board.isPileFinished(ranking[b][1])) {

				StringBuffer buffer = new StringBuffer(2);

				Object placeholder = null;

				buffer.append(this.seatCount);

				if (ranking[b][1] == this.board.selected) {
					int tableKind = this.host.getSession().tableKind;

					this.statsRecorder.recordBest(this.seatCount, this.difficulty, tableKind == 0);
				}

				Packet packet1;
				byte slotByte;
				(packet1 = Packet.acquire(23)).slot = slotByte = ranking[b][1];

				this.host.enqueue(packet1);

				if (ranking[b][1] == this.board.selected) {
					found = 1;

				} else {
					Packet packet2;
					byte slotByte2;
					(packet2 = Packet.acquire(13)).slot = slotByte2 = ranking[b][1];

					this.host.enqueue(packet2);

				}

				--this.seatCount;
			}
		}

		// With two or more seats left the button moves. If the player is out, play ends with the
		// loss dialog; otherwise the next hand starts at street -1. A single survivor leads to
		// phase 4.
		if (this.seatCount > 1) {
			this.advanceDealer();

			Packet packet1;
			byte slotByte;
			(packet1 = Packet.acquire(5)).slot = slotByte = (byte) this.dealerSeat;

			this.host.enqueue(packet1);

			if (found != 0) {
				this.inputHandler.release();

				this.phase = 5;

				this.showdownForm.setMessage(Strings.offlineTableTexts[11]);

				this.host.showDialog(this.showdownForm, this, 1);

				return;
			} else {
				this.street = -1;
			}

		} else {
			this.inputHandler.release();

			this.phase = 4;

		}

	}

	/**
	 * Action 1 abandons the game through sendScore, which saves if a hand is in play, and 304
	 * closes the menu. The superclass still sees every action.
	 */
	public final void onNavigate(int i) {
		if (i == 1) {
			this.host.cancelDialog();

			this.sendScore();
		} else if (i == 304) {
			this.dispose();

			this.hud.setState(0);
		}

		super.onNavigate(i);
	}

	/**
	 * Action 1 after the final dialog rejoins one difficulty up when the player is the first seat
	 * with chips and a higher level exists, else the same level. Action 2 closes the blind
	 * announcement and resumes the hand at street 0. Action 304 closes the menu and sets
	 * skipRequested.
	 */
	public final void onMenuId(int i) {
		if (i == 1) {
			this.host.cancelDialog();

			int i1;
			for (i1 = 0; this.chips[i1] == 0L; ++i1) {

			}
			if (i1 == this.board.selected && this.difficulty + 1 < 4) {

				this.host.joinTable(this.difficulty + 1);

				return;
			} else {
				this.host.joinTable(this.difficulty);

				return;
			}
		} else if (i == 2) {
			this.host.cancelDialog();

			this.phase = 3;

			Packet packet1;
			String label;
			(packet1 = Packet.acquire(6)).label = label = new StringBuffer().append("Offline-").append(this.handCount)
					.toString();

			this.host.enqueue(packet1);

			this.street = 0;
		} else if (i == 304) {
			this.skipRequested = true;

			this.dispose();

			this.hud.setState(0);

		}

		super.onMenuId(i);
	}
}
