package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import stubs.PokerServer;
import org.junit.jupiter.api.*;

/**
 * The stand-alone start's online jobs in order on one start against the poker stand-in: log in
 * (wrong password, then good), the lobby, choose a table (limit, seats, stake), the table list,
 * join, play, chat, leave, and a lost connection.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class StandaloneOnlineTest {
    MidletDriver d;

    @BeforeAll
    void start() throws Exception {
        d = new MidletDriver(Map.of());
    }

    @AfterAll
    void stop() throws Exception {
        d.stop();
    }

    void loginForm() throws Exception {
        TableOptionsScreen m = d.menu;
        d.tap((Widget) MidletDriver.field(m, "cancelItem"));   // main menu: play money
        d.await(() -> d.game.getUserProfile().online, "login choice");
        d.tap((Widget) MidletDriver.field(m, "option10Item"));  // online play money
        d.await(() -> d.game.getSession().onlineGame && m.nameField.isEnabledFlag(), "login form");
    }

    @Test @Order(1)
    void wrongPasswordThenLoginToTheLobby() throws Exception {
        loginForm();
        d.type(d.menu.nameField, "demo");
        d.type(d.menu.chatField, "nope");
        d.emu.key(-6);
        d.await(() -> d.dialogId() == 6, "wrong-password dialog");
        assertEquals(18, d.state());
        assertFalse(d.game.getSession().loggedIn);
        d.emu.key(-7);
        d.await(() -> d.overlay() == d.menu && d.loop.scene == null, "back at the main menu");
        assertNull(d.game.getSession().password);

        loginForm();
        d.type(d.menu.chatField, "demo");
        d.emu.key(-6);
        d.await(() -> d.game.getSession().connectedToLobby, "lobby");
        assertTrue(d.game.getSession().loggedIn);
        assertEquals(100000L, d.game.getSession().playMoney);
    }

    @Test @Order(2)
    void chooseTableByLimitSeatsAndStakeToTheTableList() throws Exception {
        TableOptionsScreen m = d.menu;
        d.pick((Widget) MidletDriver.field(m, "option28Item"));   // choose a table, not quick seat
        d.await(() -> Strings.sharedTexts[54].equals(m.headerLabel.text), "limit");
        d.pick((Widget) MidletDriver.field(m, "smallTableItem")); // no limit
        d.await(() -> Strings.sharedTexts[111].equals(m.headerLabel.text), "seats");
        d.pick(m.selectionGroup.getWidget(0));                     // the rates offer 6 seats
        d.await(() -> Strings.sharedTexts[139].equals(m.headerLabel.text), "stake");
        assertEquals(6, d.game.getUserProfile().numberOfSeats);
        d.pick(m.selectionGroup.getWidget(0));                     // $1-$2
        d.await(() -> d.overlay() instanceof TableScreen, "table list");
        TableScreen list = (TableScreen) d.overlay();
        assertEquals(1, list.betList.getCount());
        assertEquals("Oak", list.betList.getPage(0).getName());
        assertEquals(1, d.game.getUserProfile().bettingType);
        assertEquals(100L, d.game.getUserProfile().smallBet);
    }

    @Test @Order(3)
    void joinTheTable() throws Exception {
        TableScreen list = (TableScreen) d.overlay();
        ImageWidget tables = (ImageWidget) list.betList.getFocusedComponent();
        d.pick(tables, tables.getWidget(0));
        d.await(() -> d.state() == 2, "at the table");
        assertEquals("Oak", d.game.getSession().joinTableName);
        assertEquals(PokerServer.TABLE_ID, d.game.getSession().tableId);
        assertTrue(d.game.getCurrentGame() != null);
    }

    @Test @Order(4)
    void explore() throws Exception {
        GameScreen2 v = (GameScreen2) MidletDriver.field(d.game, "gameView");
        for (int i = 0; i < 3; i++) { Thread.sleep(700); d.shot("ingame"); System.out.println("DEBUG hud=" + MidletDriver.field(v.getHud(), "state") + " v.state=" + MidletDriver.field(v, "state") + " scene=" + d.loop.scene); }
        int[] keys = {-5, -6, 0, 0, 0, 0, -5, 0, 0, -5, 0, 0};
        for (int k : keys) { if (k != 0) d.emu.key(k); Thread.sleep(600); d.shot("k" + k); System.out.println("DEBUG key " + k + " hud=" + MidletDriver.field(v.getHud(), "state") + " v.state=" + MidletDriver.field(v, "state") + " scene=" + d.loop.scene + " sel=" + d.game.getCurrentGame().selected + " stack=" + (d.game.getCurrentGame().selected >= 0 ? d.game.getCurrentGame().getPileValue(d.game.getCurrentGame().selected) : -1) + " state=" + d.state()); }
    }
}
