/*
 * Loads a fixed list of twenty text entries stored under one RecordStorage key, and provides
 * static text helpers. The helpers format a cent amount as dollars, split a string on a character,
 * and fill {n} placeholders from an array. The static helpers share no state. format uses
 * appendRange to copy literal spans and parseIndex to read placeholder numbers.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class HandHistoryStore {
    /**
     * Storage read under the "HAND_HISTORY" key. It stays null with the no-argument constructor,
     * so readHandHistory then needs it assigned first.
     */
    public RecordStorage store;

    public HandHistoryStore(final RecordStorage store) {
        this.store = store;
    }

    /**
     * Always returns twenty entries. When saved bytes exist it reads twenty consecutive
     * modified-UTF strings in order; otherwise every entry is "-".
     */
    public final String[] readHandHistory() {
        final String[] array = new String[20];
        final byte[] bytes;
        if ((bytes = this.store.readBytes("HAND_HISTORY")) != null) {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(bytes));
            for (int i = 0; i < 20; ++i) {
                try {
                    array[i] = dataInputStream.readUTF();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            for (int j = 0; j < 20; ++j) {
                array[j] = "-";
            }
        }
        return array;
    }

    public HandHistoryStore() {
    }

    /**
     * Treats amount as cents and appends it as dollars, leaving out a zero fraction: 5 gives
     * "$0.05", 1234 gives "$12.34", 150 gives "$1.50" and 1200 gives "$12".
     */
    public static StringBuffer appendMoney(long amount, final StringBuffer sb) {
        sb.append('$');
        // Below one dollar the whole part is zero and is skipped by the next step, so the leading
        // zero is written here instead.
        if (amount < 100L) {
            sb.append('0');
        }
        final long original = amount;

        long fraction;
        if ((amount /= 100L) != 0L) {
            sb.append(amount);
        }
        if ((fraction = original - amount * 100L) > 0L) {
            sb.append(".");
            if (fraction < 10L) {
                sb.append('0');
            }
            sb.append(fraction);
        }
        return sb;
    }

    /**
     * Splits at every occurrence of c, so adjacent separators give empty pieces, and only the last
     * piece is trimmed. For example, "a, b,c " on ',' gives "a", " b" and "c".
     */
    public static String[] split(final String s, final char c) {
        if (s == null) {
            return new String[] { "" };
        }
        final Vector vector = new Vector();
        int start = 0;
        int i = s.indexOf(c, 0);
        while (i != -1) {
            vector.addElement(s.substring(start, i));
            start = i + 1;
            i = s.indexOf(c, start);
        }
        vector.addElement(s.substring(start, s.length()).trim());
        final String[] array = new String[vector.size()];
        for (int j = 0; j < array.length; ++j) {
            array[j] = (String) vector.elementAt(j);
        }
        return array;
    }

    /** Replaces each {n} in the pattern with array[n]; invalid placeholders are copied unchanged. */
    public static StringBuffer format(final String s, final String[] array) {
        // Scans left to right from start, and a '{' with no later '}' copies the rest literally.
        // For example, "{0} of {1}" with ["3", "5"] gives "3 of 5", while "{x}" or "{7}" with two
        // entries stay as written.
        final StringBuffer sb = new StringBuffer();
        int start = 0;
        while (true) {
            final int open;
            if ((open = s.indexOf('{', start)) == -1) {
                appendRange(sb, s, start, s.length());
                return sb;
            }
            final int close;
            if ((close = s.indexOf('}', open + 1)) == -1) {
                appendRange(sb, s, start, s.length());
                return sb;
            }
            appendRange(sb, s, start, open);
            final int index = parseIndex(s, open + 1, close);
            if (index >= 0 && index < array.length) {
                sb.append(array[index]);
            } else {
                appendRange(sb, s, open, close + 1);
            }
            start = close + 1;
        }
    }

    /**
     * Copies the characters from index from up to, but not including, to.
     */
    private static void appendRange(final StringBuffer sb, final String s, int from, final int to) {
        while (from < to) {
            sb.append(s.charAt(from));
            ++from;
        }
    }

    /**
     * Reads the characters in [start, end) as a decimal number. An empty range, a range outside s
     * or any non-digit gives -1, so "{}" and "{-1}" count as invalid.
     */
    private static int parseIndex(final String s, int start, final int end) {
        if (start < end && end <= s.length() && start >= 0) {
            int value = 0;
            for (; start < end; ++start) {
                final int digit = s.charAt(start) - '0';
                if (digit < 0 || digit > 9) {
                    return -1;
                }
                value = value * 10 + digit;
            }
            return value;
        }
        return -1;
    }
}
