/*
 * Handles a two-part time exchange on the shared connection. readStart stores the gap between the
 * local clock and a received millisecond marker and raises the ping flag, while readEnd sends a
 * received timestamp back through the owner as message 3.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class TimeSyncReader extends DualReadHandler {

    private GameConnection state;

    public TimeSyncReader(GameConnection connection) {
        super(connection);
        state = connection;
    }

    public final void readStart(DataInputStream inputStream)
            throws IOException {
        long marker = inputStream.readLong();
        // For example, a marker of 1000 read at local time 1250 gives lastPingTime 250.
        state.lastPingTime = System.currentTimeMillis() - marker;
        state.pingRequested = true;
    }

    public final void readEnd(DataInputStream stream) throws IOException {
        long timestamp = stream.readLong();
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream output = new DataOutputStream(byteStream);
        try {
            // The payload is the short 3 followed by the echoed timestamp.
            output.writeShort(3);
            output.writeLong(timestamp);
            owner.send((byte) 3,
                    byteStream.toByteArray());
        } catch (IOException ioError) {
            // A failure while building or sending is printed and not rethrown, so readEnd returns
            // normally.
            ioError.printStackTrace();
        }
    }
}
