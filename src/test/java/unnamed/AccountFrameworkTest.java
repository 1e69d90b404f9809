/*
 * Drives one MIDlet run through the account screens, with each test starting on the screen the
 * previous one left: startup to the main menu, the info pages, login and logout, registration, the
 * account and payment pages, and the game-area download. It then checks a pause screen, item
 * removal on a bare FormScreen, and a saved language. Navigation reads the static
 * ScreenManager.currentScreen. indexOf finds an item, focus presses up or down until that item is
 * focused, and type fills a field through its TextBox. Every wait goes through Emu.await, so each
 * assertion sees a settled screen and a drained event queue.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.ongame.mobilepoker.MobilePoker;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;
import org.junit.jupiter.api.*;
import stubs.AccountApiStub;

/** The account framework's jobs, in order, on one MIDlet start against the account API stand-in. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AccountFrameworkTest {
    Emu emu;
    AccountApiStub api;

    @BeforeAll
    void start() throws Exception {
        api = AccountApiStub.start(0, AccountApiStub.KEY);
        // The hosted JAD properties come back as a mutable map, so one entry can be overridden;
        // Emu's getAppProperty returns map values before the MIDlet's own.
        Map<String, String> props = Emu.jad(Emu.JAD);
        // The server's port is read back from it, so the MIDlet's API calls reach this server.
        props.put("MGF-API-URL", "http://127.0.0.1:" + api.port() + "/");
        // startApp runs on this thread, which is why the first test can still see the splash
        // screen.
        emu = Emu.start(MobilePoker.class, props);
    }

    @AfterAll
    void stop() throws Exception {
        emu.stop();
        api.stop();
    }

    FormScreen cur() { return ScreenManager.currentScreen; }

    /**
     * Returns null when there is no screen, when the splash is shown, or when the screen has no
     * header; otherwise it returns the TitleBar subtitle that awaitTitle compares against.
     */
    String title() { FormScreen s = cur(); return s == null || s instanceof SplashScreen || s.header == null ? null : ((TitleBar) s.header).subtitle; }

    void awaitTitle(String t) throws Exception { emu.await(() -> t.equals(title()), 5000, "screen " + t + ", is " + title()); }

    /**
     * An item matches when its command is the same object, when its label equals the key, or when
     * its command's label equals the key. The first match in item order wins, and -1 means none.
     */
    int indexOf(Object keyOrCommand) {
        FormScreen s = cur();
        for (int i = 0; s != null && i < s.items.size(); i++) {
            BaseItem item = (BaseItem) s.items.elementAt(i);
            if (item.command == keyOrCommand || keyOrCommand.equals(item.label)
                    || item.command != null && keyOrCommand.equals(item.command.getLabel())) return i;
        }
        return -1;
    }

    void focus(Object keyOrCommand) throws Exception {
        emu.await(() -> indexOf(keyOrCommand) >= 0, 5000, "item " + keyOrCommand);
        int i = indexOf(keyOrCommand);
        // Presses DOWN while focus is above the target and UP while it is below, at most 60 times,
        // re-reading cur() after each key.
        for (int n = 0; n < 60 && cur().focusIndex != i; n++) emu.key(cur().focusIndex < i ? -2 : -1);
    }

    void choose(Command c) throws Exception { focus(c); emu.key(-5); }

    /**
     * FIRE on a field opens a native TextBox. The text is set on the event thread and the OK
     * command goes straight to the command listener. Waiting for ScreenManager to be current again
     * lets the next step find the form.
     */
    void type(String key, String text) throws Exception {
        focus(key);
        emu.key(-5);
        TextBox box = emu.awaitCurrent(TextBox.class, 3000);
        emu.onEventThread(() -> box.setString(text));
        emu.displayAccess().commandAction(LocaleStrings.okSecondaryCommand, box);
        emu.awaitCurrent(ScreenManager.class, 3000);
    }

    /** Waits for a dialog, returns its text and closes it with the left soft key. */
    String dialog() throws Exception {
        emu.await(() -> cur() instanceof AlertScreen, 5000, "a dialog");
        AlertScreen a = (AlertScreen) cur();
        // Item 0 of an AlertScreen holds its message; waiting for the screen to change keeps the
        // next step off the closing dialog.
        String text = (String) ((TextItem) a.items.elementAt(0)).getValue();
        emu.key(-6);
        emu.await(() -> cur() != a, 3000, "dialog closed");
        return text;
    }

    void login(String user, String pwd) throws Exception {
        // The first login command is the main-menu entry that opens the form; the second is the
        // form's own submit.
        choose(LocaleStrings.loginCommand);
        awaitTitle("login");
        type("username", user);
        type("pwd", pwd);
        choose(LocaleStrings.loginCommand);
    }

    @Test @Order(1)
    void splashThenInitToMainMenu() throws Exception {
        assertInstanceOf(SplashScreen.class, cur());
        awaitTitle("MobilePoker");
        // The main menu appears only after the INIT request has reached the server.
        assertEquals("INIT", api.lastRequest.get("m"));
        assertTrue(indexOf(LocaleStrings.loginCommand) >= 0 && indexOf(LocaleStrings.exitCommand) >= 0);
    }

    @Test @Order(2)
    void infoHelpLegalVersion() throws Exception {
        // The left soft key opens the options ListScreen; its first item's drawY must fall inside
        // the screen height.
        emu.key(-6);
        emu.await(() -> cur() instanceof ListScreen, 3000, "options menu");
        int top = ((BaseItem) cur().items.elementAt(0)).drawY;
        assertTrue(top > 0 && top < cur().getHeight(), "options menu drawn on screen, at " + top);
        choose(LocaleStrings.infoCommand);
        awaitTitle("info");
        choose(LocaleStrings.helpCommand);
        awaitTitle("help");
        // Help text is requested from the server by its key, and the shown text contains that key.
        assertEquals("GeneralHelp", api.lastRequest.get("baw_string"));
        assertTrue(((String) ((TextItem) cur().items.elementAt(0)).getValue()).contains("GeneralHelp"));
        // The right soft key goes back one screen, so version, info and the main menu unwind in
        // that order.
        emu.key(-7);
        choose(LocaleStrings.legalCommand);
        awaitTitle("legal");
        assertTrue(((String) ((TextItem) cur().items.elementAt(0)).getValue()).startsWith("Terms of use"));
        emu.key(-7);
        choose(LocaleStrings.versionCommand);
        awaitTitle("version");
        emu.key(-7);
        awaitTitle("info");
        emu.key(-7);
        awaitTitle("MobilePoker");
    }

    @Test @Order(3)
    void loginWrongThenGoodThenLogout() throws Exception {
        login("tester", "wrong1");
        assertTrue(dialog().contains("Wrong user name or password"));
        assertFalse(AppContext.isInitialized());
        // After the wrong password the login form stays open, so only the password is retyped.
        type("pwd", "secret");
        choose(LocaleStrings.loginCommand);
        assertEquals("Welcome, tester", dialog());
        emu.await(AppContext::isInitialized, 3000, "logged in");
        // Once logged in, the main menu drops its login entry and offers logout instead.
        assertEquals(-1, indexOf(LocaleStrings.loginCommand));
        choose(LocaleStrings.logoutCommand);
        assertEquals("Goodbye, tester", dialog());
        assertFalse(AppContext.isInitialized());
        assertTrue(indexOf(LocaleStrings.loginCommand) >= 0);
    }

    @Test @Order(4)
    void registerWithCountryStateAndTerms() throws Exception {
        choose(LocaleStrings.loginCommand);
        choose(LocaleStrings.registerCommand);
        awaitTitle("country_sel");
        focus("country");
        // One RIGHT press on the country selector picks the entry the server then receives as DE.
        emu.key(-4);
        choose(LocaleStrings.okCommand);
        awaitTitle("register");
        assertEquals("DE", api.lastRequest.get("country"));
        // pwd_confirm differs from pwd, so the first register attempt must stop at the mismatch
        // dialog.
        String[][] form = {{"first", "Ann"}, {"last", "Lee"}, {"birthyy", "1990"}, {"username", "annlee"}, {"pwd", "pass12"},
                {"pwd_confirm", "pass13"}, {"email", "ann@example.org"}, {"msisdn", "4917000000099"}, {"zipcode", "10115"}};
        for (String[] f : form) type(f[0], f[1]);
        choose(LocaleStrings.registerCommand);
        assertEquals("\"pwd\" does not match \"pwd_confirm\"", dialog());
        type("pwd_confirm", "pass12");
        choose(LocaleStrings.registerCommand);
        // The terms dialog text is fetched with the agb_accept key. The left soft key accepts it,
        // which leads to the welcome dialog and a server-side user with the typed email and
        // fedstate DE-1.
        emu.await(() -> cur() instanceof AlertScreen, 5000, "terms");
        assertEquals("agb_accept", api.lastRequest.get("baw_string"));
        emu.key(-6);
        assertEquals("Welcome, annlee", dialog());
        assertEquals("ann@example.org", api.users.get("annlee").email);
        assertEquals("DE-1", api.lastRequest.get("fedstate"));
        emu.await(AppContext::isInitialized, 3000, "logged in");
    }

    @Test @Order(5)
    void accountBalanceTransactionsPaymentsRefillSettings() throws Exception {
        // The game's main-menu entries enable the transaction list (MenuCommands.createCommands).
        AppContext.enableFeature(2);
        choose(LocaleStrings.accountCommand);
        awaitTitle("account");
        // The account screen's first item shows the balance line, and the transaction list shows
        // the count the server holds.
        assertEquals("balance 0.00 EUR", ((TextItem) cur().items.elementAt(0)).getValue());
        choose(LocaleStrings.txListCommand);
        awaitTitle("txlist");
        assertEquals("1 transactions", ((TextItem) cur().items.elementAt(0)).getValue());
        emu.key(-7);
        choose(LocaleStrings.payInCommand);
        awaitTitle("pay_in");
        choose(LocaleStrings.freeBetCommand);
        awaitTitle("code");
        type("code", "ABCDEF123456");
        choose(LocaleStrings.okCommand);
        // The server refuses the voucher code with error 7, after the PAYIN_BV request.
        assertTrue(dialog().startsWith("7 - Payment refused"));
        assertEquals("PAYIN_BV", api.lastRequest.get("m"));
        // Two right soft keys lead from the code form through pay_in back to the account screen.
        emu.key(-7);
        emu.key(-7);
        choose(LocaleStrings.payOutCommand);
        awaitTitle("pay_out");
        choose(LocaleStrings.payOutCommand);
        awaitTitle("creditcard");
        type("amount", "20");
        type("pwd", "pass12");
        choose(LocaleStrings.payOutCommand);
        assertTrue(dialog().startsWith("7 - Payment refused"));
        assertEquals("PAYOUT_CC", api.lastRequest.get("m"));
        emu.key(-7);
        emu.key(-7);
        awaitTitle("account");
        choose(LocaleStrings.playMoneyCommand);
        // Refilling play money answers with a dialog and stays on the account screen, so settings
        // can be chosen next.
        assertEquals("Play money refilled to 1000", dialog());
        choose(LocaleStrings.accountSettingsCommand);
        awaitTitle("account_settings");
        type("city", "Berlin");
        type("pwd", "pass12");
        choose(LocaleStrings.okCommand);
        assertEquals("Settings of annlee saved", dialog());
        // Saving the settings stores the new city on the server and returns to the main menu.
        assertEquals("Berlin", api.users.get("annlee").city);
        awaitTitle("MobilePoker");
    }

    @Test @Order(6)
    void gameAreaDownloadAsksNumberAndConfirmsClose() throws Exception {
        choose(LocaleStrings.gameAreaCommand);
        awaitTitle("game_area");
        // The download entry is found by its localized label, because it has no command of its
        // own.
        focus(LocaleStrings.getString("download"));
        emu.key(-5);
        awaitTitle("msisdn_header");
        type("msisdn", "4917000000042");
        choose(LocaleStrings.okCommand);
        emu.await(() -> cur() instanceof AlertScreen, 5000, "confirm close");
        // Confirming the MSISDN sends a PUSH request with message id 101 before the close question
        // appears; the right soft key then leaves the game area shown.
        assertEquals("PUSH", api.lastRequest.get("m"));
        assertEquals("101", api.lastRequest.get("m_id"));
        emu.key(-7);
        awaitTitle("game_area");
    }

    @Test @Order(7)
    void screenOverPauseScreenClosesIt() throws Exception {
        String before = title();
        // Both calls run on the event thread, so login opens over the pause screen in one step;
        // backing out must land on the screen shown before the pause.
        emu.onEventThread(() -> { ScreenManager.showPauseScreen(); AppController.showLogin(); });
        awaitTitle("login");
        emu.key(-7);
        awaitTitle(before);
    }

    /**
     * Returns the command only when the item at focusIndex also has its focused flag set, so the
     * asserts check both the index and the flag.
     */
    Command focused(FormScreen f) {
        BaseItem item = (BaseItem) f.items.elementAt(f.focusIndex);
        return item.focused ? item.command : null;
    }

    @Test @Order(8)
    void removingTheFocusedFirstItemFocusesTheNext() {
        FormScreen f = new FormScreen(null, "t");
        Command a = new Command("a", Command.ITEM, 0), b = new Command("b", Command.ITEM, 0), c = new Command("c", Command.ITEM, 0);
        for (Command x : new Command[] {a, b, c}) f.addItem(x, -1);
        // Removing the focused first item moves focus to b; removeFirstItem then drops b, and
        // focus moves on to c.
        f.removeItem(a);
        assertSame(b, focused(f));
        f.removeFirstItem();
        assertSame(c, focused(f));
    }

    @Test @Order(9)
    void savedLanguageSurvivesARestart() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The record holds five UTF strings and then a boolean, with the language as the third
        // string.
        for (String s : new String[] {"tester", "secret", "de", "", ""}) out.writeUTF(s);
        out.writeBoolean(true);
        RecordStore store = RecordStore.openRecordStore("baw-commons", true);
        store.addRecord(bytes.toByteArray(), 0, bytes.size());
        store.closeRecordStore();
        // The UserProfile singleton is cleared through reflection so that getInstance loads from
        // the store. The finally block restores the singleton and deletes the store for any code
        // that runs afterwards.
        Field instance = UserProfile.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object kept = instance.get(null);
        try {
            instance.set(null, null);
            assertEquals("de", UserProfile.getInstance().language);
        } finally {
            instance.set(null, kept);
            RecordStore.deleteRecordStore("baw-commons");
        }
    }
}
