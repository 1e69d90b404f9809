/*
 * Holds one listing entry: id, name, stake, seat, rank, limit and buy-in amounts. Each is set one
 * at a time and read back through getters. computeSortKey reads the name and stake and is not
 * rerun by the setters, so it must be called after both are set. isFull is true when seat equals
 * stake.
 */
package unnamed;

public final class PageItem
{
    private long id;
    private int seat;
    private String name;
    private byte stake;
    private int rank;
    private int limit;
    private long buyIn;
    private long minBuyIn;
    private long sortKey;
    
    public PageItem(long id) {
        this.name = null;
        this.id = id;
    }
    
    public final void setName(final String name) {
        this.name = name;
    }
    
    public final void setStake(final byte stake) {
        this.stake = stake;
    }
    
    public final void setRank(final int rank) {
        this.rank = rank;
    }
    
    public final void setLimit(final int limit) {
        this.limit = limit;
    }
    
    public final void setBuyIn(final long buyIn) {
        this.buyIn = buyIn;
    }
    
    public final void setMinBuyIn(final long minBuyIn) {
        this.minBuyIn = minBuyIn;
    }
    
    // Orders by stake first, then by the name's first character.
    public final void computeSortKey() {
        if (this.name != null) {
            // Example: stake 2 and name "A" (65) give 200 + 35 = 235, while "B" gives 234. The
            // second term stays within 0..99 only for first characters with codes 1..100, and a
            // null name leaves the key unchanged.
            this.sortKey = this.stake * 100 + (100 - this.name.charAt(0));
        }
    }
    
    public final String toString() {
        // The 0, false and 0-0 parts are fixed literals, not fields.
        return this.sortKey + " " + this.id + " " + 0 + " " + false + " " + this.name + " " + 0L + "-" + 0L + " " + this.stake + "/" + this.seat + " minBuyIn=" + this.minBuyIn;
    }
    
    public final boolean isFull() {
        return this.stake == this.seat;
    }
    
    public final void setSeat(final int seat) {
        this.seat = seat;
    }
    
    public final int getStake() {
        return this.stake;
    }
    
    public final long getId() {
        return this.id;
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final long getMinBuyIn() {
        return this.minBuyIn;
    }
    
    public final int getRank() {
        return this.rank;
    }
    
    public final long getBuyIn() {
        return this.buyIn;
    }
    
    public final int getLimit() {
        return this.limit;
    }
    
    public final long getSortKey() {
        return this.sortKey;
    }
    
    static {
        String[] suffixes = new String[] { " FL", " NL", " PL" };
    }
}
