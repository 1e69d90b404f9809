package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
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
            d.loginToLobby();
            TableOptionsScreen m = d.menu;
            d.pick((Widget) MidletDriver.field(m, "option29Item"));   // quick seat
            d.await(() -> Strings.sharedTexts[54].equals(m.headerLabel.text), "limit");
            assertTrue(d.game.getSession().quickSeat);
            d.pick((Widget) MidletDriver.field(m, "smallTableItem")); // no limit: no seat page
            d.await(() -> Strings.sharedTexts[139].equals(m.headerLabel.text), "stake");
            // an earlier search widened to the last bet step (2 seats: Elm); this new one starts at the first again
            Field step = PokerGameScreen.class.getDeclaredField("betStepIndex");
            step.setAccessible(true);
            step.setInt(d.game, 2);
            d.pick(d.firstEntry());
            d.await(() -> d.state() == 2, "at a table found by quick seat");
            assertEquals(PokerServer.TABLE_ID, d.game.getSession().tableId);
            d.await(() -> d.loop.scene instanceof NameInputScreen, "buy-in at the seat the server gives");
            d.emu.key(-6);
            GameState g = d.game.getCurrentGame();
            d.await(() -> g.selected >= 0 && g.getPileValue(g.selected) > 0, "bought in");
            assertEquals("demo", g.getPileName(g.selected));

            // leaving a table quick seat found goes back to the main menu (its Exit soft key), not on searching
            d.leaveTable();
            TextLabelItem exit = (TextLabelItem) MidletDriver.field(MidletDriver.field(m.commandMenu, "rightPane"), "innerText");
            d.emu.await(() -> d.overlay() == m && Strings.sharedTexts[44].equals(exit.text), 20000, "main menu");
        } finally {
            d.stop();
        }
    }
}
