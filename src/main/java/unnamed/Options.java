/*
 * Holds seven boolean settings with fixed defaults and saves them through the given storage. The
 * getters read flags 1, 2 and 6 by index, so the byte order in save matches the array order.
 */
package unnamed;

public final class Options {
    public boolean[] flags;
    public final RecordStorage callbacks;

    public Options(final RecordStorage callbacks) {
        this.flags = new boolean[]{true, false, true, true, false, true, false};
        this.callbacks = callbacks;
    }

    // Stores each flag as one byte (1 or 0) under the "settings" key.
    public final void save() {
        final byte[] array = new byte[this.flags.length];
        for (int i = 0; i < this.flags.length; ++i) {
            array[i] = (byte) (this.flags[i] ? 1 : 0);
        }
        this.callbacks.writeBytes("settings", array);
    }

    public final boolean isOption2() {
        return this.flags[2];
    }

    public final boolean isOption1() {
        return this.flags[1];
    }

    public final boolean isOption6() {
        return this.flags[6];
    }
}
