/*
 * Holds one table's listing data: id, name, game type, seat and player counts, small blind and
 * minimum buy-in. The id is fixed at construction and the other fields are filled by setters.
 * computeSortKey reads both the name and the game type, so it must run after setName and
 * setGameType. toString joins the id, name, game type, max seats and buy-in into one
 * space-separated line.
 */
package unnamed;

public final class TableInfo {
   private long tableId;
   private int maxSeats;
   private StringBuffer name = null;
   private byte gameType;
   private int seatCount;
   private int playerCount;
   private long smallBlind;
   private long minBuyIn;
   private long sortKey;

   static {
      String[] suffixes = new String[]{" FL", " NL", " PL"};
   }

   public TableInfo(long id) {
      this.tableId = id;
   }

   public final void setName(String name) {
      this.name = new StringBuffer(name);
   }

   public final void setGameType(byte gameType) {
      this.gameType = gameType;
   }

   public final void setSeatCount(int seatCount) {
      this.seatCount = seatCount;
   }

   public final void setPlayerCount(int playerCount) {
      this.playerCount = playerCount;
   }

   public final void setSmallBlind(long smallBlind) {
      this.smallBlind = smallBlind;
   }

   public final void setMinBuyIn(long minBuyIn) {
      this.minBuyIn = minBuyIn;
   }

   /**
    * Groups tables by game type in hundreds; within a type, a later first letter of the name gives
    * a lower key. For example, type 1 with a name starting with 'A' (65) gives 100 + 35 = 135. A
    * null name leaves the previous key unchanged.
    */
   public final void computeSortKey() {
      if(this.name != null) {
         this.sortKey = this.gameType * 100 + (100 - this.name.charAt(0));
      }

   }

   public final String toString() {
      return new StringBuffer().append(this.tableId).append(" ").append(0).append(" ").append(false).append(" ").append((Object)this.name).append(" ").append(0L).append("-").append(0L).append(" ").append(this.gameType).append("/").append(this.maxSeats).append(" minBuyIn=").append(this.minBuyIn).toString();
   }

   public final boolean isFull() {
      if(this.gameType == this.maxSeats) {
         return true;
      }
      return false;
   }

   public final void setMaxSeats(int maxSeats) {
      this.maxSeats = maxSeats;
   }

   // -----------------------------
   // Getters

   public final int getGameType() {
      return this.gameType;
   }

   public final long getId() {
      return this.tableId;
   }

   public final StringBuffer getName() {
      return this.name;
   }

   public final long getMinBuyIn() {
      return this.minBuyIn;
   }

   public final int getSeatCount() {
      return this.seatCount;
   }

   public final long getSmallBlind() {
      return this.smallBlind;
   }

   public final int getPlayerCount() {
      return this.playerCount;
   }

   public final long getSortKey() {
      return this.sortKey;
   }
}
