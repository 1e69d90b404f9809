/*
 * Starts the MobilePoker MIDlet in the emulator with the hosted JAD, pointing the account API URL
 * and the poker connect string at local servers started on free ports. The host's form screens are
 * driven with keys. indexOf finds an item by command identity or by label, choose moves focus to
 * that item and activates it, and type also fills the text box it opens. field reads private
 * fields along the class chain. The test waits for the game's entries to join the host menu, signs
 * in through the host form, and checks the game logs in with play money and reaches the lobby.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.ongame.mobilepoker.MobilePoker;
import java.lang.reflect.Field;
import java.util.Map;
import javax.microedition.lcdui.TextBox;
import org.junit.jupiter.api.*;
import stubs.AccountApiStub;
import stubs.PokerServer;

/**
 * Hosted start (operator 233): the account framework's main menu carries the game's entries, and
 * the game logs in to the poker stand-in with the framework's sign-in.
 */
class HostedStartTest {
    /**
     * Walks from the runtime class up to Object, so the first declaration found wins: a subclass
     * field hides a superclass one of the same name.
     */
    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    Emu emu;

    int indexOf(Object keyOrCommand) {
        FormScreen s = ScreenManager.currentScreen;
        // Returns -1 when there is no current screen or no match. Commands match by identity,
        // labels by equals.
        for (int i = 0; s != null && i < s.items.size(); i++) {
            BaseItem item = (BaseItem) s.items.elementAt(i);
            if (item.command == keyOrCommand || keyOrCommand.equals(item.label)) return i;
        }
        return -1;
    }

    void choose(Object keyOrCommand) throws Exception {
        // Waits up to 8 s for the item, then looks its index up again for the focus moves.
        emu.await(() -> indexOf(keyOrCommand) >= 0, 8000, "item " + keyOrCommand);
        int i = indexOf(keyOrCommand);
        // Key -2 raises focusIndex and -1 lowers it. The 60-press cap stops the loop if focus
        // never lands on i, and -5 then activates the item.
        for (int n = 0; n < 60 && ScreenManager.currentScreen.focusIndex != i; n++) emu.key(ScreenManager.currentScreen.focusIndex < i ? -2 : -1);
        emu.key(-5);
    }

    void type(String key, String text) throws Exception {
        choose(key);
        TextBox box = emu.awaitCurrent(TextBox.class, 3000);
        emu.onEventThread(() -> box.setString(text));
        // OK goes straight to the display's command listener. The wait for ScreenManager confirms
        // the form is back before the next step.
        emu.displayAccess().commandAction(LocaleStrings.okSecondaryCommand, box);
        emu.awaitCurrent(ScreenManager.class, 3000);
    }

    @Test
    void hostMenuStartsTheGameWhichLogsInWithTheHostSession() throws Exception {
        AccountApiStub api = AccountApiStub.start(0, AccountApiStub.KEY);
        PokerServer server = new PokerServer(0).start();
        Map<String, String> props = Emu.jad("src/main/jad/hosted.jad");
        props.put("MGF-API-URL", "http://127.0.0.1:" + api.port() + "/");
        props.put("NGP-ConnectString", "socket://127.0.0.1:" + server.getPort());
        emu = Emu.start(MobilePoker.class, props);
        try {
            MobilePoker midlet = (MobilePoker) emu.midlet();
            assertTrue(midlet.hostedMode);
            PokerGameScreen game = (PokerGameScreen) field(midlet, "game");
            // The game loads behind the host's screens, then its entries join the host's menu.
            emu.await(() -> midlet.menuCommands != null && indexOf(midlet.menuCommands.secondaryCommand) >= 0, 15000, "game entries in the host menu");
            // screenState is -1 while the game is only loaded behind the host's screens.
            assertEquals(-1, field(game, "screenState"));
            // Play money while logged out: the host's login first, then the game starts.
            choose(midlet.menuCommands.secondaryCommand);
            type("username", "tester");
            type("pwd", "secret");
            choose(LocaleStrings.loginCommand);
            emu.await(() -> game.getSession().loggedIn, 15000, "game logged in with the host's session");
            assertFalse(game.getSession().realMoneyMode);
            emu.awaitCurrent(InputCanvas.class, 10000);
            emu.await(() -> game.getSession().connectedToLobby, 10000, "lobby entered");
        } finally {
            // Runs even when an assertion fails, so the emulator and both servers are always shut
            // down.
            emu.stop();
            server.close();
            api.stop();
        }
    }
}
