package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reader of a message kind with two incoming messages.
 */
public abstract class DualReadHandler {
    public GameConnection owner;

    public DualReadHandler(GameConnection owner) {
        this.owner = owner;
    }

    public abstract void readStart(DataInputStream stream) throws IOException;

    public abstract void readEnd(DataInputStream stream) throws IOException;
}
