package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Session-key login of the hosted operators: the answer (type 2, subtype 3) is a result byte and
 * the user id, read like the handshake's login result.
 */
public final class SessionKeyHandler extends SingleReadPacketHandler {
    public GameConnection owner2;
    private Callback listener;
    public String hexKey;
    public byte[] clientKey;

    public SessionKeyHandler(GameConnection owner, Callback listener) {
        super(owner);
        this.owner2 = owner;
        this.listener = listener;
    }

    public final void readSingle(DataInputStream in) throws IOException {
        byte result = in.readByte();
        int code = in.readInt();
        GameConnection ctx = this.owner2;
        ctx.hasDeadline = false;
        if(result == 0) {
            ctx.sessionId = code;
            ctx.pingRequested = true;
            ctx.lastActivity = System.currentTimeMillis();
        }
        this.listener.onToggleId(result);
    }
}
