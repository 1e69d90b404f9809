/*
 * Fixed pool of 100 preallocated Packet objects handed out and taken back as a stack, plus a flat
 * bag of public fields with plain accessors. initPool must run before acquire; acquire pops the
 * top free packet and stamps its kind, release pushes one back.
 */
package unnamed;

public final class Packet {
    /**
     * Index of the top free packet; -1 means the pool is empty and 99 means full.
     */
    private static int poolTop;
    private static Packet[] pool;
    public int kind;
    public byte code;
    public int slot;
    public int index;
    public byte flags;
    public long startTime;
    public long endTime;
    public String label;
    public long duration;
    public long deadline;
    public long timeout;
    public String title;
    public String subtitle;
    public boolean active;
    public long timestamp;
    public boolean visible = false;
    public boolean selected = false;
    public long delay;
    public int priority;

    public static void initPool() {
        // The old array is dropped and collectGarbage is called before the new 100 packets are
        // allocated.
        pool = null;
        PokerGameScreen.collectGarbage();
        pool = new Packet[100];
        for (int i = 0; i < 100; i++) {
            pool[i] = new Packet();
        }
        poolTop = 99;
    }

    public static Packet acquire(int kind) {
        // On an empty pool this returns null, so callers must check. Only kind is reset; every
        // other field keeps whatever the last user left in it.
        if (poolTop >= 0) {
            Packet packet = pool[poolTop];
            // Clears the slot so the pool holds no reference to a packet that is out.
            pool[poolTop--] = null;
            int value = kind;
            packet.kind = value;
            return packet;
        }
        return null;
    }

    public static void release(Packet packet) {
        // When the pool is already full the packet is simply not stored. Example: after three
        // acquires poolTop is 96, and a release puts the packet at index 97.
        if (poolTop < 99) {
            pool[++poolTop] = packet;
        }
    }

    private Packet() {
        kind = -1;
    }

    public final int getCode() {
        // code is a byte, so values above 127 come back negative.
        return code;
    }

    public final void setSlot(int slot) {
        this.slot = slot;
    }

    public final int getSlot() {
        return slot;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final void setFlags(byte flags) {
        this.flags = flags;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }
}
