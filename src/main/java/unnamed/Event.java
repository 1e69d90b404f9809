/*
 * Fixed pool of 100 preallocated Event records kept as a stack, so events can be reused without
 * new allocation. acquire pops the top record and sets its code, returning null when the pool is
 * empty; release pushes a record back and silently drops it when the pool is already full. A
 * popped record keeps every other field from its previous use, so callers must set each field they
 * later read.
 */
package unnamed;

public final class Event {

    private static int poolTop;

    private static Event[] pool;

    public int code;

    public byte kind;

    public int slot;

    public int row;

    public byte mode;

    public long deadline;

    public long elapsed;

    public String label;

    public long stake;

    public long payout;

    public long balance;

    public String note;

    public String comment;

    public boolean settled;

    public long startTime;

    public boolean active = false;

    public boolean locked = false;

    public long lastUpdate;

    public int index;

    /**
     * Drops the old pool and calls PokerGameCanvas.collectGarbage before allocating the new one;
     * events still held by callers are no longer tracked.
     */
    public static void initPool() {
        pool = null;
        PokerGameCanvas.collectGarbage();
        pool = new Event[100];
        for (int i = 0; i < 100; i++) {
            pool[i] = new Event(-1);
        }
        poolTop = 99;
    }

    public static Event acquire(int eventCode) {
        if (poolTop < 0) {
            return null;
        }
        Event event = pool[poolTop];
        pool[poolTop--] = null;
        event.code = eventCode;
        return event;
    }

    /**
     * There is no duplicate check: releasing the same event twice puts it in the pool twice, and
     * two later acquires would return the same object.
     */
    public static void release(Event event) {
        if (poolTop < 99) {
            pool[++poolTop] = event;
        }
    }

    public final int getKind() {
        return kind;
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }

    public final int getSlot() {
        return slot;
    }

    public final void setStartTime(long time) {
        startTime = time;
    }

    public final void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public final long getDeadline() {
        return deadline;
    }

    public final void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public final long getElapsed() {
        return elapsed;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    public final void setStake(long stake) {
        this.stake = stake;
    }

    public final void setPayout(long payout) {
        this.payout = payout;
    }

    public final void setBalance(long balance) {
        this.balance = balance;
    }

    public final void setNote(String note) {
        comment = note;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    /**
     * Instances come only from initPool, and code always starts at -1.
     */
    private Event(int code) {
        this.code = -1;
    }
}
