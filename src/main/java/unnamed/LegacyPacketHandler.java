package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Older message reader with only two kinds of message. Each method consumes its own payload from
 * the stream.
 */
public abstract class LegacyPacketHandler {
   public PokerConnection context;

   public LegacyPacketHandler(PokerConnection context) {
      this.context = context;
   }

   public abstract void readEvent(DataInputStream stream) throws IOException;

   public abstract void readResult(DataInputStream stream) throws IOException;
}
