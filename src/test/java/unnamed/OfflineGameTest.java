/*
 * Drives one emulated MIDlet through the offline game in two ordered tests that share the driver
 * `d`. The first test goes through play money, offline, two seats and the second table type, then
 * checks for a heads-up offline session. The second test leaves through the table menu, checks
 * that both save records exist, and enters offline again. It then accepts the resume dialog and
 * checks that the stacks and the dealer seat come back. The second test needs the table the first
 * one opened.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.*;

/**
 * The offline game from the stand-alone start: seat choice and table type, play against the
 * computer, leave with the game saved, resume it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class OfflineGameTest {
    /**
     * The one driver for both tests; the PER_CLASS lifecycle lets start and stop be instance
     * methods that set and read it.
     */
    MidletDriver d;

    @BeforeAll
    void start() throws Exception {
        d = new MidletDriver(Map.of());
    }

    @AfterAll
    void stop() throws Exception {
        d.stop();
    }

    @Test @Order(1)
    void seatsAndTableTypeStartTheGame() throws Exception {
        TableOptionsScreen m = d.menu;
        d.tap((Widget) MidletDriver.field(m, "cancelItem"));   // main menu: play money
        d.await(() -> d.game.getUserProfile().online, "login choice");
        d.tap((Widget) MidletDriver.field(m, "option2Item"));   // offline
        d.await(() -> Strings.sharedTexts[111].equals(m.headerLabel.text), "offline seats");
        d.pick((Widget) MidletDriver.field(m, "twoItem"));      // heads-up
        d.await(() -> m.selectionGroup.getWidget(0) == m.option30Item, "table type");
        assertEquals(2, d.game.getUserProfile().numberOfSeats);
        d.pick(m.option35Item);                                 // the second table type
        d.await(() -> d.state() == 2, "at the offline table");
        assertTrue(d.game.getSession().isHeadsUp());
        assertFalse(d.game.getSession().onlineGame);
        assertEquals(1, d.game.getUserProfile().offlineSkillLevel);
    }

    @Test @Order(2)
    void leavingSavesTheGameAndTheOfflineEntryResumesIt() throws Exception {
        GameScreen2 view = (GameScreen2) MidletDriver.field(d.game, "gameView");
        GameState g = d.game.getCurrentGame();
        d.await(() -> g.getPileValue(0) > 0 && g.getPileValue(1) > 0, "both players seated");
        Thread.sleep(3000);
        // the table menu (left soft key, once no notice is up) → Leave table (its seventh entry, id 10)
        AbstractPanel menu = (AbstractPanel) MidletDriver.field(view, "menu");
        // Presses the left soft key again until the menu becomes the scene, at most 20 times 300
        // ms apart, so a press taken by something else is retried before the await below reports a
        // failure.
        for (int i = 0; i < 20 && d.loop.scene != menu; i++) {
            d.emu.key(-6);
            Thread.sleep(300);
        }
        d.await(() -> d.loop.scene == menu, "table menu");
        Bounds2 box = menu.getBounds();
        // Splits the menu's inner height plus one gap into seven equal rows. For example, height
        // 300, pads 10 and 10, and gap 4 give (300-20+4)/7 = 40, so the tap lands at padTop + 240
        // + iconSize/2, the centre of the seventh entry's icon.
        int row = (box.size.height - LayoutConstants.padTop - LayoutConstants.padBottom + LayoutConstants.gap) / 7;
        d.emu.tap(box.x + box.size.width / 2, box.y + LayoutConstants.padTop + 6 * row + LayoutConstants.iconSize / 2);
        d.await(() -> d.overlay() == d.menu, "back at the main menu");
        RecordStorage store = new RecordStorage("v1.0.0");
        assertNotNull(store.readBytes("OFFLINEPOKERGAME"));
        assertNotNull(store.readBytes("GAMESTATE"));
        // The stacks and dealer are read from the old table after leaving, for comparison with the
        // table rebuilt on resume.
        long[] stacks = {g.getPileValue(0), g.getPileValue(1)};
        int dealer = g.dealerSeat;

        TableOptionsScreen m = d.menu;
        d.tap((Widget) MidletDriver.field(m, "cancelItem"));
        d.await(() -> d.game.getUserProfile().online, "login choice");
        d.tap((Widget) MidletDriver.field(m, "option2Item"));
        d.await(() -> d.dialogId() == 4 && d.loop.scene == MidletDriver.field(d.game, "offlineDialog"), "resume dialog");
        d.emu.key(-6);
        // Requiring a different GameState object shows the table was built again from the saved
        // records rather than kept.
        d.await(() -> d.state() == 2 && d.game.getCurrentGame() != g, "resumed table");
        GameState r = d.game.getCurrentGame();
        assertEquals(stacks[0], r.getPileValue(0));
        assertEquals(stacks[1], r.getPileValue(1));
        assertEquals(dealer, r.dealerSeat);
        assertTrue(d.game.getSession().isHeadsUp());
    }
}
