/*
 * Holds the connection for a subclass that reads one message; SessionKeyHandler's readSingle reads
 * the result byte and user id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reader of the session-key login answer.
 */
public abstract class SingleReadPacketHandler {
    public GameConnection owner;

    public SingleReadPacketHandler(GameConnection owner) {
        this.owner = owner;
    }

    public abstract void readSingle(DataInputStream stream) throws IOException;
}
