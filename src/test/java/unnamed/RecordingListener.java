/*
 * Implements Callback for the connection tests by turning each call into one string on a queue,
 * which `next` returns in arrival order. `readFlag`, `loadTiming` and `loadState` also decode
 * their streams with DataInputStream in the order the messages are written, so a test can compare
 * a whole message as one string. `payload` builds message bytes from a lambda so tests can inject
 * them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Server listener of the connection tests: notes each call; reads the lobby data as the game does. */
class RecordingListener implements Callback {
    /**
     * The queue is unbounded, so `note` never blocks the calling thread while the test thread
     * polls.
     */
    final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    interface Writer {
        void write(DataOutputStream out) throws IOException;
    }

    /**
     * Runs the lambda against a DataOutputStream over a byte buffer. For example, `writeShort(6)`
     * yields the two bytes 0 and 6.
     */
    static byte[] payload(Writer writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    String next() throws InterruptedException {
        // `poll` returns null after 10 seconds with nothing queued; this becomes an
        // AssertionError, so a test fails instead of hanging.
        String call = calls.poll(10, TimeUnit.SECONDS);
        if (call == null) throw new AssertionError("no call from the connection");
        return call;
    }

    private void note(String call) {
        calls.add(call);
    }

    public void showAlert(int type, String title, String text, String extra) { note("showAlert " + type); }
    public void onSelectId(int id) { note("onSelectId " + id); }
    public void setMutedFlag(int id) { note("setMutedFlag " + id); }
    public void setMutedById(int id) { note("setMutedById " + id); }
    public void showText(String text) { note("showText " + text); }
    /**
     * Only `clearScreen` and `buildTag` add nothing to the queue.
     */
    public void clearScreen() { }
    public void onToggleId(int id) { note("onToggleId " + id); }
    public void refreshView() { note("refreshView"); }
    public void onBackId(int id) { note("onBackId " + id); }
    public void pause() { note("pause"); }
    public void onKeyId(int id) { note("onKeyId " + id); }
    public void onTimerId(int id) { note("onTimerId " + id); }
    public void resume() { note("resume"); }
    public void loadRecord(int id, DataInputStream in) { note("loadRecord " + id); }
    public void onSoundId(int id) { note("onSoundId " + id); }
    public void stop() { note("stop"); }
    public void onFocusId(int id) { note("onFocusId " + id); }
    public void onLayerId(int id) { note("onLayerId " + id); }
    public void setTiming(boolean flag, long play, long real) { note("setTiming " + flag); }
    public String buildTag() { return "test;0;0"; }

    /** Reads the game message code only, as for a code the game does not know. */
    public boolean readFlag(DataInputStream in) {
        try {
            note("readFlag " + in.readShort());
        } catch (IOException e) {
            note("readFlag failed");
        }
        // Reads only the two-byte code and leaves the rest of the message unread.
        return false;
    }

    /** Balances, then the rates: fields (id, value) and rows of field indices. */
    public void loadTiming(boolean flag, long play, long real, DataInputStream in) {
        StringBuilder call = new StringBuilder("loadTiming " + flag + " " + play + " " + real);
        try {
            // Each count is a short, and a count of zero skips its loop. Id 2005 carries an int
            // value and every other id a byte, so a count of 1, id 2005 and value 50 give "
            // 2005=50".
            for (int n = in.readShort(); n > 0; n--) {
                int id = in.readInt();
                call.append(' ').append(id).append('=').append(id == 2005 ? in.readInt() : in.readByte());
            }
            // Each row is a byte count followed by that many byte field indices, noted as " row"
            // followed by the indices.
            for (int rows = in.readShort(); rows > 0; rows--) {
                call.append(" row");
                for (int k = in.readByte(); k > 0; k--) call.append(' ').append(in.readByte());
            }
        } catch (IOException e) {
            // A stream that ends early still notes what was read so far, ending in " failed", so
            // `next` sees it.
            call.append(" failed");
        }
        note(call.toString());
    }

    /** Table list delta: added tables, updated fields, removed tables. */
    public void loadState(DataInputStream in) {
        StringBuilder call = new StringBuilder("loadState");
        try {
            // An added table is an id long, a name, a player byte, a skipped long, a seat byte, a
            // skipped short and a stake long. For example, 503, "Ash", 6, 0, 6, 0, 200 give " +503
            // Ash players 6 seats 6 stake 200".
            for (int n = in.readShort(); n > 0; n--) {
                call.append(" +").append(in.readLong()).append(' ').append(in.readUTF());
                call.append(" players ").append(in.readByte());
                in.readLong();
                call.append(" seats ").append(in.readByte());
                in.readShort();
                call.append(" stake ").append(in.readLong());
            }
            for (int n = in.readShort(); n > 0; n--) {
                call.append(" ~").append(in.readLong());
                for (int k = in.readByte(); k > 0; k--) {
                    // The id decides the value's width: 1011 is a string, 1007 and 2002 are longs,
                    // 2004 is a short, and any other is a byte. Table 503 with field 2001 at 5
                    // gives " ~503 2001=5".
                    int field = in.readInt();
                    call.append(' ').append(field).append('=');
                    if (field == 1011) call.append(in.readUTF());
                    else if (field == 1007 || field == 2002) call.append(in.readLong());
                    else if (field == 2004) call.append(in.readShort());
                    else call.append(in.readByte());
                }
            }
            // Removed tables are a count followed by ids, each noted as " -id".
            for (int n = in.readShort(); n > 0; n--) call.append(" -").append(in.readLong());
        } catch (IOException e) {
            call.append(" failed");
        }
        note(call.toString());
    }
}
