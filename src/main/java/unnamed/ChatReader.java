/*
 * Reads one alert from the stream, a type byte followed by three UTF strings, then clears the
 * connection's deadline flag and passes all four values to the connection's listener.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ChatReader extends SingleReadHandler {

    private GameConnection state;

    public ChatReader(GameConnection connection) {
        super(connection);
        state = connection;
    }

    @Override
    public final void readData(DataInputStream dat) throws IOException {
        // kind stays -1 for any type byte outside 0 to 4, since the switch copies only those five
        // values.
        int kind = -1;
        byte type = dat.readByte();
        switch (type) {
            case 0:
                kind = 0;
                break;
            case 1:
                kind = 1;
                break;
            case 2:
                kind = 2;
                break;
            case 3:
                kind = 3;
                break;
            case 4:
                kind = 4;
                break;
        }

        // The three strings are read even when the type byte is unknown, so the stream stays
        // aligned for the next message.
        String text1 = dat.readUTF();
        String text2 = dat.readUTF();
        String text3 = dat.readUTF();

        state.hasDeadline = false;
        state.listener.showAlert(kind, text1, text2, text3);
    }
}
