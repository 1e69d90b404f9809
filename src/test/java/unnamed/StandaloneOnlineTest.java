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
        d.pick(d.seats("6"));                                      // the rates offer 10, 6 and 2 seats
        d.await(() -> Strings.sharedTexts[139].equals(m.headerLabel.text), "stake");
        assertEquals(6, d.game.getUserProfile().numberOfSeats);
        d.pick(d.firstEntry());                     // $1-$2
        d.await(() -> d.overlay() instanceof TableScreen, "table list");
        TableScreen list = (TableScreen) d.overlay();
        assertEquals(1, list.betList.getCount());
        assertEquals("Oak", list.betList.getPage(0).getName());
        assertEquals(1, d.game.getUserProfile().bettingType);
        assertEquals(100L, d.game.getUserProfile().smallBet);

        // a table full when listed (6 of 6) is held back, and listed once a seat comes free, also on an empty list
        PageItem oak = list.betList.getPage(0);
        d.emu.onEventThread(list::flush);
        d.server.inject(5, 0, RecordingListener.payload(o -> { o.writeShort(6); o.writeShort(0); o.writeShort(1); o.writeLong(503L);
            o.writeUTF("Ash"); o.writeByte(6); o.writeLong(0L); o.writeByte(6); o.writeShort(0); o.writeLong(200L); o.writeShort(0); o.writeShort(0); }));
        d.server.inject(5, 0, RecordingListener.payload(o -> { o.writeShort(6); o.writeShort(0); o.writeShort(0); o.writeShort(1);
            o.writeLong(503L); o.writeByte(1); o.writeInt(2001); o.writeByte(5); o.writeShort(0); }));
        d.await(() -> list.betList.getCount() == 1 && "Ash".equals(list.betList.getPage(0).getName()), "Ash listed with a free seat");
        d.emu.onEventThread(() -> { list.flush(); list.addPage(oak); });   // the list as the server gave it
        d.await(() -> d.dialogId() == -1, "the list shown again");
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

    GameScreen2 view() {
        return (GameScreen2) MidletDriver.field(d.game, "gameView");
    }

    /** Waits for the player's turn (the bet bar, HUD state 4) and returns the amount to call. */
    long turn() throws Exception {
        GameScreen3 hud = view().getHud();
        d.emu.await(() -> hud.state == 4, 30000, "my turn");
        return d.game.getCurrentGame().timeStamp;
    }

    void acted() throws Exception {
        GameScreen3 hud = view().getHud();
        d.await(() -> hud.state != 4, "move sent");
    }

    @Test @Order(4)
    void sitBuyInThenCallRaiseAndFold() throws Exception {
        GameState g = d.game.getCurrentGame();
        d.emu.key(-5);                                   // take the free seat in front
        d.await(() -> d.loop.scene instanceof NameInputScreen, "buy-in");
        d.emu.key(-6);                                   // buy in with the offered amount
        d.await(() -> g.selected >= 0 && g.getPileValue(g.selected) > 0, "bought in");
        int me = g.selected;

        long toCall = turn();                            // '1' checks or calls
        long called = g.getPileValue(me) - toCall;
        d.emu.key(49);
        acted();
        d.await(() -> g.getPileValue(me) == called, "checked or called " + toCall);

        turn();                                          // '4' (left) to bet/raise, '5' bets the slider's amount
        for (int i = 0; i < 3 && g.viewMode != 0; i++) {
            d.emu.key(52);
            Thread.sleep(200);
        }
        d.await(() -> g.viewMode == 0, "bet/raise chosen");
        long stack0 = g.getPileValue(me), bet = g.getPileScore(me);
        d.emu.key(53);
        acted();
        d.await(() -> g.getPileScore(me) > bet && g.getPileValue(me) < stack0, "bet or raised");

        for (int n = 0; n < 8; n++) {                    // fold when there is a bet to face
            toCall = turn();
            if (toCall != 0) break;
            d.emu.key(49);
            acted();
        }
        for (int i = 0; i < 2 && g.viewMode != 2; i++) {
            d.emu.key(54);
            Thread.sleep(150);
        }
        d.await(() -> g.viewMode == 2, "fold chosen");
        long stack = g.getPileValue(me);
        Rendering stats = d.game.getStats();
        int hand = stats.handCount;                      // counted as each hand starts
        d.emu.key(53);
        acted();
        // folded: the hand plays to its end without asking me again, my stack unchanged; what is read
        // before the count is seen unchanged belongs to this hand
        GameScreen3 hud = view().getHud();
        for (int i = 0; i < 300 && stats.handCount == hand; i++) {
            int hudState = hud.state;
            long stackNow = g.getPileValue(me);
            if (stats.handCount != hand) break;
            assertNotEquals(4, hudState, "asked again after folding");
            assertEquals(stack, stackNow);
            Thread.sleep(50);
        }
        assertNotEquals(hand, stats.handCount, "the hand ended");
    }

    @Test @Order(5)
    void chatSendsACannedLineThatComesBack() throws Exception {
        d.await(() -> d.game.getSession().chatEnabled, "chat switched on by the server");
        AbstractPanel menu = (AbstractPanel) MidletDriver.field(view(), "menu");
        d.openMenu(menu);
        tapMenuEntry(menu, 1);                             // Chat
        d.await(() -> (Integer) MidletDriver.field(view(), "state") == 1, "chat line picker");
        d.emu.key(-7);                                     // the menu closes, the line picker stays
        d.await(() -> d.loop.scene == null, "menu closed");
        d.emu.key(53);                                     // send the line shown
        String line = PokerGameScreen.textLabels[view().getHud().displayPage];
        Object renderer = MidletDriver.field(view(), "renderer");
        d.await(() -> java.util.Arrays.asList((String[]) MidletDriver.field(renderer, "history")).toString().contains(line),
                "own line echoed");
    }

    void tapMenuEntry(AbstractPanel menu, int index) throws Exception {
        Bounds2 box = menu.getBounds();
        int row = (box.size.height - LayoutConstants.padTop - LayoutConstants.padBottom + LayoutConstants.gap) / 7;
        d.emu.tap(box.x + box.size.width / 2, box.y + LayoutConstants.padTop + index * row + LayoutConstants.iconSize / 2);
    }

    @Test @Order(6)
    void leaveToTheTableListAndLobby() throws Exception {
        AbstractPanel menu = (AbstractPanel) MidletDriver.field(view(), "menu");
        d.emu.key(-7);                                     // back from the chat line picker
        d.await(() -> (Integer) MidletDriver.field(view(), "state") == 0, "table");
        d.leaveTable();
        d.emu.await(() -> d.overlay() instanceof TableScreen, 20000, "table list");
        assertEquals(23, d.state());                       // returnToLobby → the table list again
        assertFalse(menu.isEnabledFlag());
        assertEquals(1, ((TableScreen) d.overlay()).betList.getCount());
        d.emu.key(-7);                                     // back: the lobby's stake page
        d.await(() -> d.overlay() == d.menu && Strings.sharedTexts[139].equals(d.menu.headerLabel.text), "lobby");
        assertTrue(d.game.getSession().connectedToLobby);
    }

    @Test @Order(9)
    void lostConnectionGivesTheReconnectDialog() throws Exception {
        TextFieldItem reconnect = (TextFieldItem) MidletDriver.field(d.game, "confirmDialog");
        d.server.close();
        // The connection polls its socket, so the loss shows when the ping gets no answer (20 s + 30 s).
        d.emu.await(() -> d.loop.scene == reconnect, 70000, "reconnect dialog");
        assertEquals(3, reconnect.id);
        assertFalse(d.game.getSession().loggedIn);
    }
}
