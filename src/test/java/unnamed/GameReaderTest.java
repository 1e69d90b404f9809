/*
 * Builds game message bodies by hand, hands them to the game's readFlag through a DataInputStream,
 * then drains pollMessage to check the Packet each one becomes. One MidletDriver is shared by all
 * tests through BeforeAll/AfterAll. Packets left queued by one check would therefore show up in
 * the next, which is why the first test ends by asserting the queue is empty. readFlag returns
 * true for handled codes and false for unknown ones. The second test installs its own GameState
 * and a CommandSender view in the running game, queues a leave and a flop, and checks that the
 * view applies both in order.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Game messages (the body of 5/10) read by the game become the Packets the table view takes. */
class GameReaderTest {
    /**
     * Static, so it is created once for the class and stopped once after all tests.
     */
    static MidletDriver d;

    @BeforeAll
    static void start() throws Exception {
        d = new MidletDriver(Map.of());
    }

    @AfterAll
    static void stop() throws Exception {
        d.stop();
    }

    private static boolean read(RecordingListener.Writer message) throws Exception {
        // The lambda writes the body, and readFlag reads it from the first byte. The leading short
        // is the message code.
        return d.game.readFlag(new DataInputStream(new ByteArrayInputStream(RecordingListener.payload(message))));
    }

    @Test
    void movesSeatsAndWinsBecomePackets() throws Exception {
        // Code 25 is read as a seat byte, a short and a long. Seat 3 becomes slot and 250 becomes
        // startTime in a kind-15 Packet; the short is not checked here.
        assertTrue(read(o -> { o.writeShort(25); o.writeByte(3); o.writeShort(4); o.writeLong(250L); }));
        Packet p = d.game.pollMessage();
        assertEquals(15, p.kind);                       // seat 3 calls 250
        assertEquals(3, p.slot);
        assertEquals(250L, p.startTime);

        // Code 8 maps its fields as follows: the user id long goes to timestamp, the name to
        // subtitle, the 5000 to startTime, and the final byte 1 to visible.
        read(o -> { o.writeShort(8); o.writeByte(2); o.writeLong(77L); o.writeUTF("Bob"); o.writeLong(5000L); o.writeLong(9L); o.writeByte(1); });
        p = d.game.pollMessage();
        assertEquals(20, p.kind);                       // Bob (user 77) sits in seat 2 with 5000
        assertEquals(2, p.slot);
        assertEquals(77L, p.timestamp);
        assertEquals("Bob", p.subtitle);
        assertEquals(5000L, p.startTime);
        assertTrue(p.visible);

        // Code 26 is a count (2) followed by seat, amount and flag for each pot, so it queues two
        // kind-14 Packets whose selected comes from each flag.
        read(o -> { o.writeShort(26); o.writeShort(2); o.writeByte(1); o.writeLong(300L); o.writeBoolean(false); o.writeByte(4); o.writeLong(100L); o.writeBoolean(true); });
        p = d.game.pollMessage();
        assertEquals(14, p.kind);                       // two pots won
        assertEquals(1, p.slot);
        assertEquals(300L, p.startTime);
        assertFalse(p.selected);
        p = d.game.pollMessage();
        assertEquals(4, p.slot);
        assertEquals(100L, p.startTime);
        assertTrue(p.selected);

        // One code-21 message queues two Packets, kind 12 then kind 21, and nothing else.
        read(o -> { o.writeShort(21); o.writeLong(900L); o.writeLong(0L); o.writeByte(-1); o.writeLong(0L); });
        assertEquals(12, d.game.pollMessage().kind);    // the pot is collected; seat -1: no returned bet
        assertEquals(21, d.game.pollMessage().kind);
        assertNull(d.game.pollMessage());

        // A code 25 with amount 0 and a code 32 are both handled (true), yet neither queues a
        // Packet, as the null at the end shows.
        assertTrue(read(o -> { o.writeShort(25); o.writeByte(1); o.writeShort(3); o.writeLong(0L); }));
        assertTrue(read(o -> o.writeShort(32)));
        assertFalse(read(o -> o.writeShort(99)));      // unknown: the caller skips the rest
        assertNull(d.game.pollMessage());
    }

    /** The reader queues the hand category while the seat holds cards; a leave result read before it still comes first. */
    @Test
    void aHandCategoryReadBeforeTheLeaveIsTakenWithoutTheSeat() throws Exception {
        GameState table = GameState.create(100000L, 1, 6, 100L, false, null);
        table.clearPiles();
        table.clearReserves();
        // Seat 2 is selected and holds the two cards placed next, so the seat has cards when the
        // messages are read.
        table.selected = 2;
        table.placeCard(12, 2);
        table.placeCard(25, 2);
        // The table is put into the game by reflection so the reader works on this state.
        TableGameTest.set(d.game, "currentGame", table);
        InputCanvas canvas = (InputCanvas) MidletDriver.field(d.game, "canvas");
        CommandSender[] view = new CommandSender[1];
        // The view is built on the emulator's event thread, and the one-element array carries it
        // out of the lambda.
        d.emu.onEventThread(() -> view[0] = new CommandSender(d.game, (GameReader) MidletDriver.field(d.game, "eventListener"),
                canvas.getGraphics(), (HandHistoryStore) MidletDriver.field(d.game, "cache"), (HighScores) MidletDriver.field(d.game, "clockState"),
                (DeviceProfile) MidletDriver.field(d.game, "deviceInfo"), canvas, false));
        view[0].board = table;

        // Code 37 with seat 0 is queued first, then code 3 with three card ids 0, 13 and 26.
        read(o -> { o.writeShort(37); o.writeByte(0); });                                   // the seat is left
        read(o -> { o.writeShort(3); o.writeShort(3); o.writeByte(0); o.writeByte(13); o.writeByte(26); }); // the flop
        // dispose2 drains the queue. Selected ends at -1 from the leave, and the reserve state
        // still reads 2 after the later message.
        view[0].dispose2();                                                                   // the view takes the queue in order
        assertEquals(-1, table.selected);
        assertEquals(2, table.getReserveState());
    }
}
