package unnamed;

/**
 * A timing record created with a start timestamp.
 */
final class TimedEntry {
    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------
    boolean done; // false on creation

    long timestamp; // set by the constructor
    /**
     * Left unset by the constructor.
     */
    long elapsed;

    int index;

    /** Constructs a new entry with the given timestamp. */
    public TimedEntry(long timestamp) {
        this.timestamp = timestamp;
        done = false;
    }
}
