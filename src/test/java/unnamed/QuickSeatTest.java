package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.*;
import stubs.PokerServer;

/**
 * Quick seat from the lobby: limit and stake only, then the game finds a table and joins it, the
 * server seats the player, who buys in; leaving goes back to the main menu.
 */
class QuickSeatTest {
    @Test
    void quickSeatJoinsAFreeTable() throws Exception {
        MidletDriver d = new MidletDriver(Map.of());
        try {
            GameState g = seat(d);
            assertEquals("demo", g.getPileName(g.selected));

            // leaving a table quick seat found goes back to the main menu (its Exit soft key), not on searching
            d.leaveTable();
            TableOptionsScreen m = d.menu;
            TextLabelItem exit = (TextLabelItem) MidletDriver.field(MidletDriver.field(m.commandMenu, "rightPane"), "innerText");
            d.emu.await(() -> d.overlay() == m && Strings.sharedTexts[44].equals(exit.text), 20000, "main menu");
        } finally {
            d.stop();
        }
    }

    /** A board read while the seat was held, taken after the leave result queued before it. */
    @Test
    void theTablePlaysOnWhenTheSeatIsReleasedBeforeAQueuedBoard() throws Exception {
        MidletDriver d = new MidletDriver(Map.of());
        try {
            GameState g = seat(d);
            d.emu.await(() -> g.getReserveState() > 1, 30000, "a flop");
            Packet left = Packet.acquire(40);
            left.code = 0;
            d.game.enqueue(left);
            d.game.enqueue(Packet.acquire(35));
            d.await(() -> g.selected < 0, "seat released");
            Rendering stats = d.game.getStats();
            int hand = stats.handCount;
            d.emu.await(() -> stats.handCount != hand, 30000, "the next hand shown");
        } finally {
            d.stop();
        }
    }

    /** Lobby → quick seat → no limit → the first stake; the server's seat is bought in. */
    private static GameState seat(MidletDriver d) throws Exception {
        d.loginToLobby();
        TableOptionsScreen m = d.menu;
        d.pick((Widget) MidletDriver.field(m, "option29Item"));   // quick seat
        d.await(() -> Strings.sharedTexts[54].equals(m.headerLabel.text), "limit");
        assertTrue(d.game.getSession().quickSeat);
        d.pick((Widget) MidletDriver.field(m, "smallTableItem")); // no limit: no seat page
        d.await(() -> Strings.sharedTexts[139].equals(m.headerLabel.text), "stake");
        d.pick(d.firstEntry());
        d.await(() -> d.state() == 2, "at a table found by quick seat");
        assertEquals(PokerServer.TABLE_ID, d.game.getSession().tableId);
        d.await(() -> d.loop.scene instanceof NameInputScreen, "buy-in at the seat the server gives");
        d.server.turnTime = 300;                                  // the player's turns from here pass by themselves
        d.emu.key(-6);
        GameState g = d.game.getCurrentGame();
        d.await(() -> g.selected >= 0 && g.getPileValue(g.selected) > 0, "bought in");
        return g;
    }
}
