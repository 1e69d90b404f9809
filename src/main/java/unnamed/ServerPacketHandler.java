package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ServerPacketHandler extends PacketHandler3 {
   private PokerConnection game;
   private ScreenListener panel;

   public ServerPacketHandler(PokerConnection game, ScreenListener panel) {
      super(game);
      this.game = game;
      this.panel = panel;
   }

   public final void readPotUpdate(DataInputStream stream) throws IOException {
      // Both longs are always read, even for an unknown status, so the stream stays aligned for
      // the next message. Statuses 1 and 2 are treated alike, and others are ignored.
      byte status = stream.readByte();
      long first = stream.readLong();
      long second = stream.readLong();
      switch(status) {
      case 0:
         this.panel.updateTimes(true, first, second);
         return;
      case 1:
      case 2:
         this.panel.updateTimes(false, first, second);
      default:
      }
   }

   public final void readDealerEvent(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.moveCursor(0);
         return;
      default:
         this.panel.moveCursor(1);
      }
   }

   public final void readSkipBytes(DataInputStream stream) throws IOException {
      short length = stream.readShort();
      // If the panel does not consume the payload, the declared length is skipped byte by byte to
      // stay in sync.
      if(!this.panel.readFlag(stream)) {
         for(int index = 0; index < length; ++index) {
            stream.read();
         }
      }

   }

   public final void onTurnStart() {
      this.panel.setTarget(3);
   }

   public final void readJoin(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.setSpeed(0);
         return;
      default:
         this.panel.setSpeed(3);
      }
   }

   public final void readFlagUpdate(DataInputStream stream) throws IOException {
      PokerConnection connection;
      (connection = this.game).timeoutActive = false;
      switch(stream.readByte()) {
      case 0:
         this.panel.scrollTo(0);
         return;
      default:
         this.panel.scrollTo(1);
      }
   }

   public final void readCheckResult(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.setVolume(0);
         return;
      default:
         this.panel.setVolume(1);
      }
   }

   public final void readSeatChange(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.setLevel(0);
         return;
      default:
         this.panel.setLevel(1);
      }
   }

   public final void onReset() {
      this.panel.saveState();
   }

   public final void readActionResult(DataInputStream stream) throws IOException {
      byte status = stream.readByte();
      // The length field is read and discarded. With a non-zero status no payload is passed on, so
      // the panel gets a null stream.
      stream.readShort();
      switch(status) {
      case 0:
         this.panel.readEntry(0, stream);
         return;
      default:
         this.panel.readEntry(1, (DataInputStream)null);
      }
   }

   public final void readTableState(DataInputStream stream) throws IOException {
      stream.readShort();
      this.panel.loadState(stream);
      this.panel.clearCache();
   }

   public final void readModeChange(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.setPage(0);
         return;
      default:
         this.panel.setPage(5);
      }
   }

   public final void onTick() {
      this.panel.refreshView();
   }

   public final void readShowdown(DataInputStream stream) throws IOException {
      byte status = stream.readByte();
      long first = stream.readLong();
      long second = stream.readLong();
      // For a non-zero status the times are replaced by 0 and the stream is withheld.
      stream.readShort();
      switch(status) {
      case 0:
         this.panel.readTimes(true, first, second, stream);
         return;
      default:
         this.panel.readTimes(false, 0L, 0L, (DataInputStream)null);
      }
   }
}
