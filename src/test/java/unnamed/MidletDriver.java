package unnamed;

import com.ongame.mobilepoker.MobilePoker;
import java.lang.reflect.Field;
import java.util.Map;
import javax.microedition.lcdui.TextBox;
import stubs.PokerServer;

/**
 * Test helper: the stand-alone MIDlet under MicroEmulator against an in-process poker stand-in,
 * with the game's own objects at hand and the input a user gives (taps, drags, keys, text boxes).
 */
final class MidletDriver {
    final PokerServer server;
    final Emu emu;
    final MobilePoker midlet;
    final PokerGameScreen game;
    final GameLoop loop;
    TableOptionsScreen menu;

    MidletDriver(Map<String, String> extra) throws Exception {
        server = new PokerServer(0);
        server.addAccount("demo", "demo");
        server.botDelay = 100;
        server.handPause = 300;
        server.start();
        Map<String, String> props = Emu.jad("src/main/jad/standalone.jad");
        props.put("NGP-ConnectString", "socket://127.0.0.1:" + server.getPort());
        props.putAll(extra);
        emu = Emu.start(MobilePoker.class, props);
        midlet = (MobilePoker) emu.midlet();
        game = (PokerGameScreen) field(midlet, "game");
        loop = (GameLoop) field(game, "screenRouter");
        emu.await(() -> overlay() instanceof TableOptionsScreen, 10000, "main menu");
        menu = (TableOptionsScreen) field(game, "tableScreen");
    }

    void stop() throws Exception {
        emu.stop();
        server.close();
    }

    static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // declared in a superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    Object overlay() {
        return field(loop, "overlay");
    }

    int state() {
        return (Integer) field(game, "screenState");
    }

    void await(java.util.function.BooleanSupplier cond, String what) throws Exception {
        emu.await(cond, 10000, what);
    }

    /** The first entry of the wizard's picker, once the page has filled it. */
    Widget firstEntry() throws Exception {
        await(() -> menu.selectionGroup.group.getItemCount() > 0, "picker entries");
        return menu.selectionGroup.getWidget(0);
    }

    /** The seat-count entry of the seats page with the given label (the page fills its list after its header). */
    Widget seats(String label) throws Exception {
        Widget[] found = new Widget[1];
        await(() -> {
            ListContainer list = menu.selectionGroup.group;
            for (int i = 0; i < list.getItemCount(); i++) {
                Widget w = list.getItem(i);
                if (label.equals(((TextLabelItem) field(w, "innerText")).text)) found[0] = w;
            }
            return found[0] != null;
        }, "seat entry " + label);
        return found[0];
    }

    /** Taps the middle of a widget. */
    void tap(Widget w) throws Exception {
        Bounds2 b = w.getBounds();
        emu.tap(b.getCenterX(), b.getCenterY());
    }

    /** Taps a text field and types into the text box it opens. */
    void type(Widget field, String text) throws Exception {
        tap(field);
        TextBox box = emu.awaitCurrent(TextBox.class, 3000);
        emu.onEventThread(() -> {
            box.setString(text);
            menu.commandAction((javax.microedition.lcdui.Command) field(menu, "okCommand"), box);
        });
        emu.awaitCurrent(InputCanvas.class, 3000);
    }

    /** Drags the picker's list until the entry sits in its middle, then taps the picker's OK button. */
    void pick(Widget entry) throws Exception {
        pick(menu.selectionGroup, entry);
    }

    void pick(ImageWidget picker, Widget entry) throws Exception {
        Bounds2 list = (Bounds2) field(picker, "bounds2");
        for (int n = 0; n < 30 && picker.group.getSelectedItem() != entry; n++) {
            int x = list.getCenterX(), y = list.getCenterY();
            int dy = entry.getBounds().getCenterY() - y;
            emu.displayAccess().pointerPressed(x, y);
            Thread.sleep(60);
            for (int i = 1; i <= 8; i++) {
                emu.displayAccess().pointerDragged(x, y - dy * i / 8);
                Thread.sleep(60);
            }
            emu.displayAccess().pointerReleased(x, y - dy);
            emu.flush();
            Thread.sleep(300);
        }
        Button ok = (Button) field(picker, "button");
        tap(ok);
    }

    /** The id the open dialog reports to its listener, -1 without a dialog. */
    int dialogId() {
        TextFieldItem d = loop.scene;
        return d == null ? -1 : d.id;
    }

    /** Opens the table menu with the left soft key. */
    void openMenu(AbstractPanel menu) throws Exception {
        for (int i = 0; i < 20 && loop.scene != menu; i++) {
            if (loop.scene == null) emu.key(-6);
            Thread.sleep(300);
        }
        await(() -> loop.scene == menu, "table menu");
    }

    /** Opens the table menu, taps Leave table and confirms. */
    void leaveTable() throws Exception {
        AbstractPanel menu = (AbstractPanel) field(field(game, "gameView"), "menu");
        openMenu(menu);
        for (ClickableItem item : (ClickableItem[]) field(menu, "items")) {
            if (item != null && item.x == 10) emu.tap(item.clickArea.getCenterX(), item.clickArea.getCenterY());
        }
        await(() -> dialogId() == 305, "leave confirm");
        emu.key(-6);                                       // OK
    }

    /** Main menu → play money → online → the login form → demo/demo → the lobby menu. */
    void loginToLobby() throws Exception {
        tap((Widget) field(menu, "cancelItem"));
        await(() -> game.getUserProfile().online, "login choice");
        tap((Widget) field(menu, "option10Item"));
        await(() -> game.getSession().onlineGame && menu.nameField.isEnabledFlag(), "login form");
        type(menu.nameField, "demo");
        type(menu.chatField, "demo");
        emu.key(-6);
        await(() -> game.getSession().connectedToLobby, "lobby");
    }
}
