package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.microedition.midlet.MIDlet;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The settings popup built by MenuFactory: a tap on a toggle flips it and reports its id; a tap outside closes. */
class PopupMenuTest implements PopupListener {
    /** Only brings up the emulated device, which images and fonts need. */
    public static class Device extends MIDlet {
        protected void startApp() { }
        protected void pauseApp() { }
        protected void destroyApp(boolean unconditional) { }
    }

    private static Emu emu;
    private final List<String> reported = new ArrayList<>();

    public void onPopupId(int id) { reported.add("id " + id); }

    public void dispose() { reported.add("dispose"); }

    @BeforeAll
    static void start() {
        emu = Emu.start(Device.class, Map.of());
        Strings.sharedTexts = Strings.loadTexts("SharedTexts_en.dat");
        Strings.tableTexts = Strings.loadTexts("TableTexts_en.dat");
        SpriteSheet sheet = Resources.loadGraphics(new DeviceProfile(), "SmallFontGfx_small.gfx");
        Resources.defaultFont = Resources.loadFont("SmallFont_small.fnt", sheet, 1, false);
        Resources.largeFont = Resources.defaultFont;
    }

    @AfterAll
    static void stop() throws Exception {
        emu.stop();
    }

    private static void tap(Widget w, int x, int y) {
        w.pointerPressedAt(x, y);
        w.pointerReleasedAt(x, y);
    }

    @Test
    void toggleReportsItsId() {
        AbstractPanel menu = MenuFactory.buildMenu(true, 220, this, 20);
        menu.setVisibleFlag(true);
        // a tap on the second of the four top items (one column) opens the settings submenu
        Bounds2 root = menu.getBounds();
        int rowHeight = (root.size.height - LayoutConstants.padTop - LayoutConstants.padBottom + LayoutConstants.gap) / 4;
        tap(menu, root.x + root.size.width / 2, root.y + LayoutConstants.padTop + rowHeight + LayoutConstants.iconSize / 2);
        AbstractPanel settings = menu.getChildPanel(1);
        assertEquals(true, settings.isEnabledFlag());
        Bounds2 box = settings.getBounds();
        // three toggles make two equal columns; the first toggle's icon is centred in the left one
        int x = box.x + LayoutConstants.padLeft
                + (box.size.width - LayoutConstants.padLeft - LayoutConstants.padRight - LayoutConstants.gap) / 4;
        int y = box.y + LayoutConstants.padTop + LayoutConstants.iconSize / 2;
        tap(menu, x, y);
        assertEquals(List.of("id 30"), reported);
        assertEquals(true, menu.isItemEnabled(30));
        assertEquals(false, menu.isItemEnabled(31));

        tap(menu, x, y);
        assertEquals(false, menu.isItemEnabled(30));

        tap(menu, 300, 1);
        assertEquals(List.of("id 30", "id 30", "dispose"), reported);
    }
}
