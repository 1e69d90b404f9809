/*
 * Starts MobilePoker with the account API URL aimed at a port where nothing listens, so INIT fails
 * and an AlertScreen appears. The first test then starts the account API on that same port and
 * presses OK, expecting the main menu, with INIT as the last request. The second test sets a 1000
 * ms INIT timeout, waits past it, and checks that AppController.expired stayed false.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import com.ongame.mobilepoker.MobilePoker;
import java.net.ServerSocket;
import java.util.Map;
import org.junit.jupiter.api.Test;
import stubs.AccountApiStub;

/** Without the account service INIT ends in an error dialog whose OK sends INIT again. */
class InitRetryTest {
    @Test
    void initFailsThenOkRetriesToTheMainMenu() throws Exception {
        int port;
        // Binding port 0 and closing the socket yields a free port with no listener on it.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Map<String, String> props = Emu.jad(Emu.JAD);
        props.put("MGF-API-URL", "http://127.0.0.1:" + port + "/");
        Emu emu = Emu.start(MobilePoker.class, props);
        emu.await(() -> ScreenManager.currentScreen instanceof AlertScreen, 10000, "error dialog");
        String text = (String) ((TextItem) ScreenManager.currentScreen.items.elementAt(0)).getValue();
        assertTrue(text.endsWith(LocaleStrings.getString("error.retry")), text);
        // Started before OK is pressed, so the retried INIT finds a live service.
        AccountApiStub api = AccountApiStub.start(port, AccountApiStub.KEY);
        emu.key(-6);
        // The main menu is recognised by having more than three items, with the login command
        // first.
        emu.await(() -> ScreenManager.currentScreen != null && ScreenManager.currentScreen.items.size() > 3
                && ((BaseItem) ScreenManager.currentScreen.items.elementAt(0)).command == LocaleStrings.loginCommand, 5000, "main menu");
        assertEquals("INIT", api.lastRequest.get("m"));
        emu.stop();
        api.stop();
    }

    @Test
    void failedInitLeavesNoTimeoutBehind() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Map<String, String> props = Emu.jad(Emu.JAD);
        props.put("MGF-API-URL", "http://127.0.0.1:" + port + "/");
        props.put("MGF-INIT-Timeout", "1000");
        Emu emu = Emu.start(MobilePoker.class, props);
        emu.await(() -> ScreenManager.currentScreen instanceof AlertScreen, 10000, "error dialog");
        // 1500 ms is longer than the 1000 ms timeout, so a timer that had not been cancelled would
        // have fired.
        Thread.sleep(1500);
        emu.stop();
        assertFalse(AppController.expired, "the INIT time-out fired after INIT had failed");
    }
}
