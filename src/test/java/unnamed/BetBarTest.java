package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The betting bar of the offline heads-up table: at the player's turn its slider runs from the
 * smallest raise (call plus the raise step) to all-in, and choosing raise and acting bets that amount.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BetBarTest {
    private static MidletDriver d;

    @BeforeAll
    static void start() throws Exception {
        d = new MidletDriver(Map.of());
    }

    @AfterAll
    static void stop() throws Exception {
        d.stop();
    }

    @Test @Order(1)
    void raiseBetsTheSliderAmount() throws Exception {
        TableOptionsScreen m = d.menu;
        d.tap((Widget) MidletDriver.field(m, "cancelItem"));
        d.await(() -> d.game.getUserProfile().online, "login choice");
        d.tap((Widget) MidletDriver.field(m, "option2Item"));
        d.await(() -> Strings.sharedTexts[111].equals(m.headerLabel.text), "offline seats");
        d.pick((Widget) MidletDriver.field(m, "twoItem"));
        d.await(() -> m.selectionGroup.getWidget(0) == m.option30Item, "table type");
        d.pick(m.option30Item);

        // the blind level notice is confirmed; the player's turn opens the bar (HUD state 4), some
        // 10 s later for each hand the computer folds before the player has acted
        d.emu.await(() -> d.game.getOfflineDialog() != null, 15000, "blind level notice");
        d.emu.key(-6);
        d.emu.await(() -> d.state() == 2 && ((GameScreen2) MidletDriver.field(d.game, "gameView")).getHud().state == 4, 60000, "bet bar");
        GameScreen3 hud = ((GameScreen2) MidletDriver.field(d.game, "gameView")).getHud();
        GameState table = d.game.getCurrentGame();
        int me = table.getSelected();
        long smallest = Board.getMinAmount();
        assertEquals(table.timeStamp + table.maxBet, smallest);
        assertEquals(table.getPileValue(me), Board.getMaxAmount());

        // raise is the first of the three choices (fold is preselected when there is a bet to call)
        int back = hud.hand.vertical ? -1 : -3;
        d.emu.key(back);
        d.emu.key(back);
        d.await(() -> table.viewMode == 0, "raise chosen");
        long before = table.getPileScore(me);
        d.emu.key(-5);
        d.await(() -> table.getPileScore(me) == before + smallest, "raise placed");
    }

    @Test @Order(2)
    void aBarWithNothingAboveZeroToBetOffersOneAmount() throws Exception {
        GameScreen3 hud = ((GameScreen2) MidletDriver.field(d.game, "gameView")).getHud();
        d.emu.await(() -> hud.state == 4, 60000, "bet bar");
        GameState table = d.game.getCurrentGame();
        Throwable[] thrown = new Throwable[1];
        d.emu.onEventThread(() -> {
            try {
                table.timeStamp = 0;
                table.maxBet = 0;
                hud.renderProgress(System.currentTimeMillis(), 0L);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        assertNull(thrown[0]);
        assertEquals(Board.getMaxAmount(), Board.getMinAmount());
    }
}
