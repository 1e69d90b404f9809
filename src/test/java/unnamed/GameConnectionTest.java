/*
 * Runs a GameConnection over a real local socket against an in-process PokerServer and checks the
 * listener callbacks it produces, in order. Each test first calls connectAndLogin. It starts the
 * connection on its own thread and waits for the first alert. It then fills the handshake session
 * with a username and password and sets its state to 7. RecordingListener turns each callback into
 * a text line, and next() returns those lines in arrival order, so every assertEquals also checks
 * sequence. Teardown clears the connection's running flag and closes the server.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.PokerServer;

/** The poker server connection against the stand-in server, in-process. */
class GameConnectionTest {
    private PokerServer stub;
    private RecordingListener listener;
    private GameConnection connection;

    @BeforeEach
    void startStub() throws Exception {
        // Port 0 lets the system pick a free port, and getPort later reads the real one.
        // "ann"/"secret" is the only account, which is why "guess" is refused.
        stub = new PokerServer(0).start();
        stub.addAccount("ann", "secret");
    }

    @AfterEach
    void stopAll() throws Exception {
        // connection is assigned only in connectAndLogin, which every test calls first, so it is
        // set by the time this runs.
        connection.running = false;
        stub.close();
    }

    private void connectAndLogin(String password) throws Exception {
        listener = new RecordingListener();
        connection = new GameConnection("poker", "code", "1.0_1", "p5-client-mobile", "1", "1", 1, "en", listener, false);
        // Overrides the connect string so the connection dials the server's actual ephemeral port.
        connection.connectString = "socket://127.0.0.1:" + stub.getPort();
        connection.state = 2;
        // These fields are set before Thread.start, so the new thread is guaranteed to see them.
        connection.thread = new Thread(connection);
        connection.thread.start();
        // The first callback must arrive before loginHandler is touched.
        assertEquals("showAlert 1", listener.next());
        HandshakeSession login = connection.loginHandler;
        login.username = "ann";
        login.password = password;
        // After resetting the session's connection, state 7 starts the login with the credentials
        // just filled in.
        login.connection.reset();
        login.setState(7);
    }

    @Test
    void logsInListsTablesAndJoinsOne() throws Exception {
        connectAndLogin("secret");
        // An accepted login reports "onToggleId 0" and a positive session id. The refused case
        // reports "onToggleId 1" and leaves sessionId at -1.
        assertEquals("onToggleId 0", listener.next());
        assertTrue(connection.sessionId > 0);

        // A type-5 message with code 24 and a lobby name is answered with one loadTiming line
        // carrying three table rows.
        connection.send((byte) 5, RecordingListener.payload(out -> { out.writeShort(24); out.writeUTF("mobile-lobby"); }));
        assertEquals("loadTiming true 100000 0 1001=1 1004=1 1006=6 2005=200 1006=10 1006=2 row 0 1 4 3 row 0 1 2 3 row 0 1 5 3", listener.next());
        // Row index 1 with these column ids yields table 501 "Oak": 3 players, 6 seats, stake 200.
        connection.sendSelection(new int[] {1}, new int[] {1011, 2001, 2002, 2003, 2004, 1007});
        assertEquals("loadState +501 Oak players 3 seats 6 stake 200", listener.next());
        assertEquals("stop", listener.next());

        // the table snapshot is a game message this listener does not read: the rest is skipped
        connection.send((byte) 5, RecordingListener.payload(out -> { out.writeShort(7); out.writeLong(PokerServer.TABLE_ID); }));
        assertEquals("onFocusId 0", listener.next());
        assertEquals("readFlag 6", listener.next());
        // Type-7 messages carry a code and text. Code 2 text comes back as chat prefixed with the
        // sender's name.
        connection.send((byte) 7, RecordingListener.payload(out -> { out.writeShort(1); out.writeUTF("-GA-R5-1"); }));
        assertEquals("setMutedFlag 0", listener.next());
        connection.send((byte) 7, RecordingListener.payload(out -> { out.writeShort(2); out.writeUTF("hi"); }));
        assertEquals("showText ann: hi", listener.next());
        // the server's ping after the login was answered
        assertEquals(1, stub.pongs);
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        connectAndLogin("guess");
        assertEquals("onToggleId 1", listener.next());
        assertEquals(-1, connection.sessionId);
    }

    @Test
    void splitAndUnhandledFramesKeepTheStreamInStep() throws Exception {
        // With splitFrames set, the server breaks frames up, so the reader must reassemble them.
        stub.splitFrames = true;
        connectAndLogin("secret");
        assertEquals("onToggleId 0", listener.next());
        // Of the four injected frames, only the last two produce callbacks. The frame coded 99 and
        // the type-7 frame injected with 1 report nothing, yet the frames after them still parse.
        stub.inject(5, 0, new byte[] {0, 99, 1, 2, 3, 4});
        stub.inject(7, 1, RecordingListener.payload(out -> { out.writeShort(5); out.writeUTF("flagged"); }));
        // A game message with unknown code 99 gives "readFlag 99". Its three trailing bytes are
        // skipped, so the following frame is read from its start.
        stub.inject(5, 0, RecordingListener.payload(out -> { out.writeShort(10); out.writeShort(5); out.writeShort(99); out.write(new byte[3]); }));
        stub.inject(7, 0, RecordingListener.payload(out -> { out.writeShort(5); out.writeUTF("in step"); }));
        assertEquals("readFlag 99", listener.next());
        assertEquals("showText in step", listener.next());
    }
}
