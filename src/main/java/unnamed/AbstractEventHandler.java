/*
 * Base for a reader bound to one GameConnection: subclasses parse a message or an event from the
 * stream they are handed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class AbstractEventHandler {
   public GameConnection connection;

   public AbstractEventHandler(GameConnection connection) {
      this.connection = connection;
   }

   public abstract void handleMessage(DataInputStream stream) throws IOException;

   public abstract void handleEvent(DataInputStream stream) throws IOException;
}
