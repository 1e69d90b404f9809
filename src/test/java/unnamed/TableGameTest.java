package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

/** The table's rules: the offline game against the computer and the online view's moves. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class TableGameTest {
    MidletDriver d;

    @BeforeAll
    void start() throws Exception {
        d = new MidletDriver(Map.of());
    }

    @AfterAll
    void stop() throws Exception {
        d.stop();
    }

    static Object get(Object o, String name) {
        return MidletDriver.field(o, name);
    }

    static int num(Object o, String name) {
        return ((Number) get(o, name)).intValue();
    }

    static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }

    /** A new offline table (tableKind 1 heads-up, 0 ten seats) as the offline menu opens it. */
    GameScene open(int tableKind) throws Exception {
        set(d.game, "screenState", -1); // the loop idles while the table is swapped
        Thread.sleep(200);
        d.emu.onEventThread(() -> {
            d.game.getSession().setOnline(false);
            d.game.getSession().tableKind = tableKind;
            d.game.joinTable(0);
        });
        d.await(() -> get(d.game, "gameView") instanceof GameScene && d.state() == 2, "the offline table");
        return (GameScene) get(d.game, "gameView");
    }

    /** The user's keys until cond holds: OK on the blind level notice, '1' (call/check) on his turn. */
    void play(GameScene scene, BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 120000;
        while (!cond.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            if (d.dialogId() == 2) {
                d.emu.key(-6);
            } else if (scene.getHud().getState() == 4 && num(scene, "actingSeat") == d.game.getCurrentGame().getSelected()) {
                d.emu.key(49);
            }
            Thread.sleep(50);
        }
    }

    @Test
    void headsUpShowdownPaysTheHandEvaluateHandRanksHigher() throws Exception {
        GameScene scene = open(1);
        set(scene, "random", new Random(11));
        play(scene, () -> num(scene, "street") == 5);
        int[][] hole = (int[][]) get(scene, "holeCards");
        int[] board = (int[]) get(scene, "communityCards");
        long[] before = ((long[]) get(scene, "chips")).clone();
        long pot = (Long) get(scene, "potTotal");
        int a = DeviceProfile.evaluateHand(hole[0].clone(), board.clone(), 5);
        int b = DeviceProfile.evaluateHand(hole[1].clone(), board.clone(), 5);
        play(scene, () -> num(scene, "street") != 5);
        long[] after = (long[]) get(scene, "chips");
        if (a == b) {
            assertEquals(before[0] + before[1] + pot, after[0] + after[1], "a split pot is paid out");
        } else {
            int w = a > b ? 0 : 1;
            assertEquals(before[w] + pot, after[w], "the pot goes to the better hand");
            assertEquals(before[1 - w], after[1 - w]);
        }
        // the table model shows the same stacks once the view has drained the scene's packets
        GameState table = d.game.getCurrentGame();
        d.emu.await(() -> table.getPileValue(0) == after[0] && table.getPileValue(1) == after[1], 15000, "stacks on the table");
    }

    @Test
    void gameIsPlayedByKeysFromTheFirstDealToAFinalPlace() throws Exception {
        GameScene scene = open(0);
        set(scene, "random", new Random(1));
        ((RecordStorage) get(d.game, "recordStorage")).removeKey("TOURNAMENTSTATS");
        long end = System.currentTimeMillis() + 120000;
        // on each turn: raise (back to the first choice), the slider to the top, fire: all in
        while (d.dialogId() != 1) {
            assertTrue(System.currentTimeMillis() < end, "no final place");
            if (d.dialogId() == 2) {
                d.emu.key(-6);
            } else if (scene.getHud().getState() == 4 && num(scene, "actingSeat") == 0) {
                boolean v = scene.getHud().hand.vertical;
                for (int i = 0; i < 3; i++) d.emu.key(v ? -1 : -3);
                for (int i = 0; i < 45; i++) d.emu.key(v ? -4 : -1);
                d.emu.key(-5);
                Thread.sleep(500);
            }
            Thread.sleep(50);
        }
        // with this deal the player is out in the first hand, the first of ten
        assertEquals(0L, ((long[]) get(scene, "chips"))[0]);
        assertEquals(Strings.offlineTableTexts[11], get(get(d.loop.scene, "label"), "text"));
        HighScores stats = (HighScores) get(d.game, "clockState");
        assertEquals(10, stats.getBestBytes(true)[0]);
        stats.load(); // as the next start does
        assertEquals(10, stats.getBestBytes(true)[0], "the best place outlives a restart");
        d.emu.key(-6); // OK deals a new table at the same level
        d.await(() -> get(d.game, "gameView") instanceof GameScene && get(d.game, "gameView") != scene, "a new table");
    }

    @Test
    void tenSeatTableRaisesItsBlindsEveryTenHands() throws Exception {
        GameScene scene = open(0);
        d.emu.await(() -> d.dialogId() == 2, 30000, "the first blind level notice");
        assertEquals(10, num(scene, "seatCount"));
        assertEquals(1, num(scene, "blindLevel"));
        // hand 9 starts at the same level
        set(scene, "handCount", 9);
        set(scene, "phase", 3);
        d.emu.onEventThread(d.game::cancelDialog);
        d.emu.await(() -> num(scene, "street") >= 1, 10000, "hand 9 dealt");
        assertEquals(1, num(scene, "blindLevel"));
        // hand 10 is announced one level up and posts its blinds
        set(scene, "street", -1);
        d.emu.await(() -> d.dialogId() == 2, 10000, "the second blind level notice");
        assertEquals(2, num(scene, "blindLevel"));
        d.emu.key(-6);
        d.emu.await(() -> num(scene, "street") >= 1, 10000, "blinds posted");
        long posted = 0;
        for (long bet : (long[]) get(scene, "roundBets")) {
            posted += bet;
        }
        assertEquals(2000L, (Long) get(scene, "currentBet"));
        assertEquals(3000L, posted);
    }

    @Test
    void sidePotsGoToTheSeatsThatCoveredThem() throws Exception {
        GameScene scene = open(0);
        set(scene, "phase", 5); // the scene idles; the rest is set up by hand
        long[] totalBets = new long[10];
        int[] strength = new int[10];
        boolean[] shown = new boolean[10];
        // seat 1 is all in for 100 with the best hand; seats 2 and 3 put in 300 each, 2 holds the better hand
        totalBets[1] = 10000;
        totalBets[2] = totalBets[3] = 30000;
        strength[1] = 5 << 20;
        strength[2] = 3 << 20;
        strength[3] = 1 << 20;
        shown[1] = shown[2] = shown[3] = true;
        set(scene, "totalBets", totalBets);
        set(scene, "handStrength", strength);
        set(scene, "showdownPending", shown);
        set(scene, "chips", new long[10]);
        set(scene, "potTotal", 70000L);
        set(scene, "dealerSeat", 0);
        Method pay = GameScene.class.getDeclaredMethod("distributeSidePots");
        pay.setAccessible(true);
        d.emu.onEventThread(() -> {
            try {
                pay.invoke(scene);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        assertArrayEquals(new long[] {0, 30000, 40000, 0, 0, 0, 0, 0, 0, 0}, (long[]) get(scene, "chips"));
    }

    @Test
    void seatsOutInTheSameHandArePlacedByTheirStacksAtTheStart() throws Exception {
        GameScene scene = open(0);
        d.emu.await(() -> num(scene, "phase") >= 3 && d.game.getCurrentGame().isFull(), 30000, "a full table");
        set(scene, "phase", 5);
        ((RecordStorage) get(d.game, "recordStorage")).removeKey("TOURNAMENTSTATS");
        // the player (seat 0) and seat 5 both end the hand with nothing; the player began it with more
        long[] chips = (long[]) get(scene, "chips");
        long[] start = (long[]) get(scene, "startChips");
        chips[0] = chips[5] = 0;
        start[0] = 100000;
        start[5] = 3000;
        Method out = GameScene.class.getDeclaredMethod("endRound");
        out.setAccessible(true);
        d.emu.onEventThread(() -> {
            try {
                out.invoke(scene);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(9, ((HighScores) get(d.game, "clockState")).getBestBytes(true)[0], "seat 5 is out first, in 10th place");
    }

    @Test
    void aPotPaidToNoSeatIsCountedAndTheResultShows() throws Exception {
        GameScene scene = open(1);
        play(scene, () -> scene.getHud().getState() == 4 && num(scene, "actingSeat") == d.game.getCurrentGame().getSelected());
        set(scene, "phase", 5); // the scene idles at the player's turn; the pot is paid by hand
        long pot = d.game.getCurrentGame().getTotalScore();
        for (long amount : new long[] {1, pot - 1}) { // the first leaves the pot open, the second completes it
            Packet win = Packet.acquire(14);
            win.slot = -1; // credited to no seat
            win.startTime = amount;
            win.selected = false;
            d.game.enqueue(win);
        }
        d.emu.await(() -> scene.getHud().getState() == 18, 10000, "the hand's result");
    }

    @Test
    void onlineViewSendsFoldCallAndRaiseFrames() throws Exception {
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        GameConnection connection = new GameConnection("u", "p", "d", "c", "1", "en", 1, "t", d.game, false);
        connection.state = 3;
        set(connection, "output", new MessageWriter(new DataOutputStream(wire), false));
        GameReader reader = new GameReader(d.game);
        reader.connection = connection;
        InputCanvas canvas = (InputCanvas) get(d.game, "canvas");
        CommandSender[] view = new CommandSender[1];
        d.emu.onEventThread(() -> view[0] = new CommandSender(d.game, reader, canvas.getGraphics(),
                (HandHistoryStore) get(d.game, "cache"), (HighScores) get(d.game, "clockState"),
                (DeviceProfile) get(d.game, "deviceInfo"), canvas, false));
        GameState table = GameState.create(100000L, 1, 6, 100L, false, null);
        table.selected = 2;
        table.stacks[2].timestamp = 5000L; // the player's stack
        table.timeStamp = 200L;            // to call
        table.optionFlags = 1 | 4 | 16;    // fold, call, raise
        view[0].board = table;
        view[0].onDifficulty(1);           // fold
        view[0].onDifficulty(2);           // call
        view[0].onScoreSet(800L);          // raise by 800
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(wire.toByteArray()));
        List<String> moves = new ArrayList<>();
        while (in.available() > 0) {
            in.readUnsignedShort();        // frame length
            assertEquals(5, in.readByte());
            assertEquals(9, in.readShort()); // a game message
            in.readShort();
            moves.add(in.readShort() + " " + in.readShort() + " " + in.readLong());
        }
        assertEquals(List.of("102 1 0", "102 4 0", "102 16 800"), moves);
    }
}
