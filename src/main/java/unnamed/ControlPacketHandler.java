/*
 * Reads each chat payload and hands it unchanged to the Callback, moving the stream past one byte
 * or one UTF string per call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Messaging from the server (type 7): chat switched on (subtype 3), off (4), and a chat line (5).
 */
public final class ControlPacketHandler {
    public GameConnection channel;
    private Callback listener;

    public ControlPacketHandler(GameConnection channel, Callback listener) {
        this.channel = channel;
        this.listener = listener;
    }

    public final void readHeader(DataInputStream in) throws IOException {
        // readByte is signed, so a byte above 127 arrives as a negative id.
        this.listener.setMutedFlag(in.readByte());
    }

    public final void readBody(DataInputStream in) throws IOException {
        this.listener.setMutedById(in.readByte());
    }

    public final void readFooter(DataInputStream in) throws IOException {
        // readUTF reads a two-byte length, then that many bytes of modified UTF-8.
        this.listener.showText(in.readUTF());
    }
}
