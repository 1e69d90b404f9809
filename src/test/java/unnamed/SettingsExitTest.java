package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;
import org.junit.jupiter.api.*;

/** A settings toggle of the main menu's popup is kept in the "settings" record when the game is left with Exit. */
class SettingsExitTest {
    @Test
    void toggleThenExitSavesTheSettingsRecord() throws Exception {
        MidletDriver d = new MidletDriver(Map.of());
        try {
            TableOptionsScreen m = d.menu;
            Options options = d.game.getSettings();
            boolean before = options.flags[2];
            // popup → Options (second top item) → its first entry (id 30) toggles flag 2
            d.emu.key(-6);
            d.await(() -> d.loop.scene == m.dialogPanel, "popup menu");
            Bounds2 root = m.dialogPanel.getBounds();
            int top = (root.size.height - LayoutConstants.padTop - LayoutConstants.padBottom + LayoutConstants.gap) / 4;
            d.emu.tap(root.x + root.size.width / 2, root.y + LayoutConstants.padTop + top + LayoutConstants.iconSize / 2);
            AbstractPanel opts = m.dialogPanel.getChildPanel(1);
            d.await(opts::isEnabledFlag, "options submenu");
            Bounds2 box = opts.getBounds();
            int x = box.x + LayoutConstants.padLeft
                    + (box.size.width - LayoutConstants.padLeft - LayoutConstants.padRight - LayoutConstants.gap) / 4;
            int y = box.y + LayoutConstants.padTop + LayoutConstants.iconSize / 2;
            // the toggle opens ticked as the setting is, so the first tap flips the setting
            assertEquals(before, m.dialogPanel.isItemEnabled(30));
            d.emu.tap(x, y);
            d.await(() -> options.flags[2] != before, "option 30 toggled");
            assertEquals(options.flags[2], m.dialogPanel.isItemEnabled(30));
            assertNull(new RecordStorage("v1.0.0").readBytes("settings"));
            d.emu.key(-7);
            d.await(() -> d.loop.scene == null, "popup closed");
            // Exit (right soft key of the main menu) saves the settings and ends the MIDlet
            d.emu.key(-7);
            // the MIDlet is destroyed with the loop, so no event-queue flush here
            for (int i = 0; d.loop.running && i < 1000; i++) Thread.sleep(10);
            assertFalse(d.loop.running, "game loop stopped");
            byte[] saved = new RecordStorage("v1.0.0").readBytes("settings");
            assertEquals(7, saved.length);
            assertEquals(before ? 0 : 1, saved[2]);
        } finally {
            d.server.close();
        }
    }
}
