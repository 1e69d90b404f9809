package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ongame.mobilepoker.MobilePoker;
import java.lang.reflect.Field;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The stand-alone MIDlet's own menus: main menu → login choice → offline seats → offline table type,
 * choosing with taps and going back and opening the popup with the soft keys; the popup's help
 * topics open the help screen on their page and its statistics entry the statistics pages.
 */
class TableOptionsWizardTest {
    private static Emu emu;
    private static PokerGameScreen game;
    private static GameLoop loop;
    private static TableOptionsScreen menu;

    @BeforeAll
    static void start() throws Exception {
        emu = Emu.start(MobilePoker.class, Emu.jad("src/main/jad/standalone.jad"));
        game = (PokerGameScreen) field(emu.midlet(), "game");
        loop = (GameLoop) field(game, "screenRouter");
        emu.await(() -> field0(loop, "overlay") instanceof TableOptionsScreen, 10000, "main menu shown");
        menu = (TableOptionsScreen) field(game, "tableScreen");
    }

    @AfterAll
    static void stop() throws Exception {
        emu.stop();
    }

    @Test
    void wizardReachesTheOfflineTableType() throws Exception {
        // the first button of the main menu is painted over the background
        emu.await(() -> pixel(emu, menu.contentX + 5, LayoutConstants.firstRowY + 5) != pixel(emu, 2, 2), 5000, "main menu painted");

        // the second button of the main menu ("other") and then of the login choice ("offline")
        AppGraphics.wizGfx.currentFrame = 29;
        int x = menu.contentX + AppGraphics.wizGfx.getFrameWidth() / 2;
        int y = LayoutConstants.firstRowY + LayoutConstants.rowStep + AppGraphics.wizGfx.getFrameHeight() / 2;
        emu.tap(x, y);
        emu.await(() -> game.getUserProfile().online && !game.getUserProfile().realMoney, 5000, "login choice");
        emu.tap(x, y);
        emu.await(() -> Strings.sharedTexts[111].equals(menu.headerLabel.text), 5000, "offline seats");
        assertEquals(false, game.getUserProfile().online);

        // the picker's OK button takes the seat count in the middle of the list (10)
        Bounds2 picker = menu.selectionGroup.getBounds();
        AppGraphics.pickerButtonGfx.currentFrame = 1;
        emu.tap(picker.x + picker.size.width - LayoutConstants.marginX - AppGraphics.pickerButtonGfx.getFrameWidth() / 2,
                picker.getCenterY());
        emu.await(() -> menu.selectionGroup.getWidget(0) == menu.option30Item, 5000, "offline table type");
        assertEquals(10, game.getUserProfile().numberOfSeats);
        assertEquals(4, menu.selectionGroup.group.getItemCount());

        // left soft key opens the popup menu, right soft key closes it, then goes back to the seats
        emu.key(-6);
        emu.await(() -> loop.scene == menu.dialogPanel, 5000, "popup menu");
        emu.key(-7);
        emu.await(() -> loop.scene == null, 5000, "popup closed");
        assertEquals(menu.option30Item, menu.selectionGroup.getWidget(0));
        emu.key(-7);
        emu.await(() -> Strings.sharedTexts[111].equals(menu.headerLabel.text), 5000, "back to the seats");
    }

    @Test
    void popupOpensHelpAndStatisticsPages() throws Exception {
        // popup → Help (first top item) → its fifth topic (id 24) opens help page 4; back returns here
        emu.key(-6);
        emu.await(() -> loop.scene == menu.dialogPanel, 5000, "popup menu");
        Bounds2 root = menu.dialogPanel.getBounds();
        emu.tap(root.x + root.size.width / 2, root.y + LayoutConstants.padTop + LayoutConstants.iconSize / 2);
        AbstractPanel help = menu.dialogPanel.getChildPanel(0);
        emu.await(help::isEnabledFlag, 5000, "help submenu");
        Bounds2 box = help.getBounds();
        int row = (box.size.height - LayoutConstants.padTop - LayoutConstants.padBottom + LayoutConstants.gap) / 7;
        emu.tap(box.x + box.size.width / 2, box.y + LayoutConstants.padTop + 4 * row + row / 2 - LayoutConstants.gap);
        emu.await(() -> field0(loop, "overlay") instanceof MainMenuScreen, 5000, "help screen");
        assertEquals(4, field(field(loop, "overlay"), "currentIndex"));
        emu.key(-7);
        emu.await(() -> field0(loop, "overlay") == menu, 5000, "back from help");

        // popup → Statistics (third top item) → its first entry (id 41): the statistics pages
        emu.key(-6);
        emu.await(() -> loop.scene == menu.dialogPanel, 5000, "popup menu");
        int top = (root.size.height - LayoutConstants.padTop - LayoutConstants.padBottom + LayoutConstants.gap) / 4;
        emu.tap(root.x + root.size.width / 2, root.y + LayoutConstants.padTop + 2 * top + LayoutConstants.iconSize / 2);
        AbstractPanel stats = menu.dialogPanel.getChildPanel(2);
        emu.await(stats::isEnabledFlag, 5000, "statistics submenu");
        Bounds2 sbox = stats.getBounds();
        emu.tap(sbox.x + sbox.size.width / 2, sbox.y + LayoutConstants.padTop + 4);
        emu.await(() -> field0(loop, "overlay") instanceof StatisticsScreen, 5000, "statistics screen");
        StatisticsScreen st = (StatisticsScreen) field(loop, "overlay");
        // ← steps through the pages (summary, the other summary, hand history, best hands), → goes back
        for (int page : new int[] {95, 30, 4}) {
            emu.key(-3);
            emu.await(() -> Strings.sharedTexts[page].equals(st.onlinePlayButton.getText()), 5000, "page " + page);
        }
        emu.key(-4);
        emu.await(() -> Strings.sharedTexts[30].equals(st.onlinePlayButton.getText()), 5000, "hand history again");
        emu.key(-7);
        emu.await(() -> field0(loop, "overlay") == menu, 5000, "back from statistics");
    }

    private static int pixel(Emu emu, int x, int y) {
        try {
            return emu.screen().getRGB(x, y);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Object field0(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
