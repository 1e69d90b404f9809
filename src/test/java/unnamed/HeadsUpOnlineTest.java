package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.*;
import stubs.PokerServer;

/**
 * Online heads-up from the lobby: choose a table, no limit, the 2-seat entry, the stake, the table
 * list, join; the server seats the player against the computer, who buys in and plays a hand out.
 */
class HeadsUpOnlineTest {
    @Test
    void headsUpTableSeatsThePlayerAgainstTheComputerAndPlaysAHand() throws Exception {
        MidletDriver d = new MidletDriver(Map.of());
        try {
            d.loginToLobby();
            TableOptionsScreen m = d.menu;
            d.pick((Widget) MidletDriver.field(m, "option28Item"));   // choose a table
            d.await(() -> Strings.sharedTexts[54].equals(m.headerLabel.text), "limit");
            d.pick((Widget) MidletDriver.field(m, "smallTableItem")); // no limit
            d.await(() -> Strings.sharedTexts[111].equals(m.headerLabel.text), "seats");
            d.pick(d.seats("2"));                                      // heads-up
            d.await(() -> Strings.sharedTexts[139].equals(m.headerLabel.text), "stake");
            d.pick(d.firstEntry());
            d.await(() -> d.overlay() instanceof TableScreen, "table list");
            TableScreen list = (TableScreen) d.overlay();
            assertEquals("Elm", list.betList.getPage(0).getName());
            ImageWidget tables = (ImageWidget) list.betList.getFocusedComponent();
            d.pick(tables, tables.getWidget(0));
            d.await(() -> d.state() == 2, "at the heads-up table");
            assertEquals(PokerServer.HEADS_UP_ID, d.game.getSession().tableId);
            assertTrue(d.game.getSession().isHeadsUp());
            GameScreen2 view = (GameScreen2) MidletDriver.field(d.game, "gameView");
            assertTrue(MidletDriver.field(view, "renderer") instanceof TableScreen2);

            d.await(() -> d.loop.scene instanceof NameInputScreen, "buy-in at the seat the server gives");
            d.emu.key(-6);
            GameState g = d.game.getCurrentGame();
            d.await(() -> g.selected >= 0 && g.getPileValue(g.selected) > 0, "bought in");
            assertEquals("demo", g.getPileName(g.selected));
            assertNotEquals(g.selected, g.hintIndex);
            assertEquals("Dan", g.getPileName(g.hintIndex));          // the computer opponent

            // check or call whenever asked until the hand ends (the next one is counted as it starts)
            GameScreen3 hud = view.getHud();
            Rendering stats = d.game.getStats();
            d.emu.await(() -> hud.state == 4, 30000, "my turn");
            int hand = stats.handCount;
            while (stats.handCount == hand) {
                d.emu.key(49);
                d.await(() -> hud.state != 4, "move sent");
                d.emu.await(() -> hud.state == 4 || stats.handCount != hand, 60000, "my turn or the hand's end");
            }
        } finally {
            d.stop();
        }
    }
}
