package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One reader per incoming message kind. Each read method consumes that message's payload from the
 * stream.
 */
public abstract class PacketHandler3 {
   public PokerConnection context;

   public PacketHandler3(PokerConnection context) {
      this.context = context;
   }

   public abstract void readFlagUpdate(DataInputStream stream) throws IOException;

   public abstract void readModeChange(DataInputStream stream) throws IOException;

   public abstract void readTableState(DataInputStream stream) throws IOException;

   public abstract void readJoin(DataInputStream stream) throws IOException;

   /**
    * Implementations must leave the stream positioned after the message, whether or not they use
    * its bytes.
    */
   public abstract void readSkipBytes(DataInputStream stream) throws IOException;

   public abstract void readCheckResult(DataInputStream stream) throws IOException;

   public abstract void readSeatChange(DataInputStream stream) throws IOException;

   public abstract void readDealerEvent(DataInputStream stream) throws IOException;

   public abstract void readActionResult(DataInputStream stream) throws IOException;

   public abstract void readPotUpdate(DataInputStream stream) throws IOException;

   public abstract void onReset();

   public abstract void onTurnStart();

   public abstract void onTick();

   public abstract void readShowdown(DataInputStream stream) throws IOException;
}
