package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reader of a message kind with one incoming message.
 */
public abstract class SingleReadHandler {
    public GameConnection owner;

    public SingleReadHandler(GameConnection owner) {
        this.owner = owner;
    }

    public abstract void readData(DataInputStream stream) throws IOException;
}
