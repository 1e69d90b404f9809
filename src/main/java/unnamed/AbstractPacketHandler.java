/*
 * Base for a packet reader tied to one GameConnection, which it keeps in the public channel field.
 * Subclasses read each kind of incoming data from the DataInputStream passed in, and may throw
 * IOException while doing so; stopAll, reset and flush take no stream.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class AbstractPacketHandler {
   /**
    * Set only by the constructor; subclasses reach the connection through it.
    */
   public GameConnection channel;

   public AbstractPacketHandler(GameConnection channel) {
      this.channel = channel;
   }

   public abstract void handleFlag(DataInputStream stream) throws IOException;

   public abstract void handleLevel(DataInputStream stream) throws IOException;

   public abstract void handleLoad(DataInputStream stream) throws IOException;

   public abstract void handleMode(DataInputStream stream) throws IOException;

   public abstract void skipBytes(DataInputStream stream) throws IOException;

   public abstract void handleSwitch(DataInputStream stream) throws IOException;

   public abstract void handleState(DataInputStream stream) throws IOException;

   public abstract void handleToggle(DataInputStream stream) throws IOException;

   public abstract void handleData(DataInputStream stream) throws IOException;

   public abstract void handleTeleport(DataInputStream stream) throws IOException;

   public abstract void stopAll();

   public abstract void reset();

   public abstract void flush();

   public abstract void handleExtended(DataInputStream stream) throws IOException;
}
