/*
 * Decodes session replies from the server and reports each to a Callback panel. Most handlers read
 * a status byte, call the panel with one value for status 0 and another for any other status, and
 * skip the rest of the message. Some read further fields first, such as two longs or a length
 * short. reset, stopAll and flush forward straight to the panel's pause, resume and refreshView.
 * handleFlag also clears the connection's hasDeadline.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class SessionPacketHandler extends AbstractPacketHandler {
   private GameConnection game;
   private Callback panel;

   public SessionPacketHandler(GameConnection game, Callback panel) {
      super(game);
      this.game = game;
      this.panel = panel;
   }

   public final void handleTeleport(DataInputStream stream) throws IOException {
      byte status = stream.readByte();
      long first = stream.readLong();
      long second = stream.readLong();
      // Status 0 passes true and statuses 1 and 2 pass false; any other status has consumed both
      // longs but makes no call.
      switch(status) {
      case 0:
         this.panel.setTiming(true, first, second);
         return;
      case 1:
      case 2:
         this.panel.setTiming(false, first, second);
      default:
      }
   }

   public final void handleToggle(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.onBackId(0);
         return;
      default:
         this.panel.onBackId(1);
      }
   }

   public final void skipBytes(DataInputStream stream) throws IOException {
      // For example, a declared length of 10 skips 8 bytes, while a length of 2 or less skips
      // none.
      short length = stream.readShort();
      // If the panel does not consume the payload, the rest of the declared length (after the
      // 2-byte code readFlag has read) is skipped byte by byte to stay in sync.
      if(!this.panel.readFlag(stream)) {
         for(int index = 2; index < length; ++index) {
            stream.read();
         }
      }

   }

   public final void reset() {
      this.panel.pause();
   }

   public final void handleMode(DataInputStream stream) throws IOException {
      // Any nonzero status is reported as 3, not the 1 most handlers here use.
      switch(stream.readByte()) {
      case 0:
         this.panel.onFocusId(0);
         return;
      default:
         this.panel.onFocusId(3);
      }
   }

   public final void handleFlag(DataInputStream stream) throws IOException {
      GameConnection connection;
      (connection = this.game).hasDeadline = false;
      switch(stream.readByte()) {
      case 0:
         this.panel.onKeyId(0);
         return;
      default:
         this.panel.onKeyId(1);
      }
   }

   public final void handleSwitch(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.onLayerId(0);
         return;
      default:
         this.panel.onLayerId(1);
      }
   }

   public final void handleState(DataInputStream stream) throws IOException {
      switch(stream.readByte()) {
      case 0:
         this.panel.onTimerId(0);
         return;
      default:
         this.panel.onTimerId(1);
      }
   }

   public final void stopAll() {
      this.panel.resume();
   }

   public final void handleData(DataInputStream stream) throws IOException {
      byte status = stream.readByte();
      // This length short is read and dropped; only status 0 hands the panel the stream to read
      // the record body, and any other status passes null.
      stream.readShort();
      switch(status) {
      case 0:
         this.panel.loadRecord(0, stream);
         return;
      default:
         this.panel.loadRecord(1, (DataInputStream)null);
      }
   }

   public final void handleLoad(DataInputStream stream) throws IOException {
      // The leading short is dropped; loadState reads the body from the stream before stop is
      // called.
      stream.readShort();
      this.panel.loadState(stream);
      this.panel.stop();
   }

   public final void handleLevel(DataInputStream stream) throws IOException {
      // A nonzero status is reported as 5.
      switch(stream.readByte()) {
      case 0:
         this.panel.onSoundId(0);
         return;
      default:
         this.panel.onSoundId(5);
      }
   }

   public final void flush() {
      this.panel.refreshView();
   }

   public final void handleExtended(DataInputStream stream) throws IOException {
      byte status = stream.readByte();
      long first = stream.readLong();
      long second = stream.readLong();
      stream.readShort();
      // On failure the two longs already read are replaced by zeros and the panel gets no stream.
      switch(status) {
      case 0:
         this.panel.loadTiming(true, first, second, stream);
         return;
      default:
         this.panel.loadTiming(false, 0L, 0L, (DataInputStream)null);
      }
   }
}
