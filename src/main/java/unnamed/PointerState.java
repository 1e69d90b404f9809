/*
 * Tracks one pointer gesture as a numeric state, timing values, a tag, and two id slots that
 * recordSlot fills in order.
 */
package unnamed;

public final class PointerState {
   public int lastIndex = -1;
   public int state;
   public int[] slotIds = new int[]{-2, -2};
   public long timestamp;
   public long time;
   public long duration;
   String tag;
   public boolean[] slotUsed = new boolean[2];

   public final void markPending() {
      // Moves any non-zero state to 3; state 0 stays as it is.
      if (this.state != 0) {
         this.state = 3;
      }
   }

   public final boolean isCompleted() {
      return this.state == 4;
   }

   /**
    * Leaves slotIds, slotUsed and lastIndex untouched.
    */
   public final void reset() {
      this.time = 0L;
      this.duration = 0L;
      this.tag = null;
      this.state = 0;
      this.timestamp = 0L;
   }

   public final void recordSlot(int slotId) {
      // -2 marks a free slot, -1 a slot that only a real id may take over
      if (this.slotIds[0] == -2 || this.slotIds[0] == -1 && slotId != -1) {
         this.slotIds[0] = slotId;
         this.slotUsed[0] = true;
      } else {
         // The second slot is taken when it is free or holds -1; if both slots hold real ids, the
         // new id is dropped.
         if (this.slotIds[1] == -2 || this.slotIds[1] == -1) {
            this.slotIds[1] = slotId;
            this.slotUsed[1] = true;
         }
      }

   }

   public final boolean isActive() {
      // Both state 0 and state 5 count as inactive.
      return this.state != 0 && this.state != 5;
   }
}
