/*
 * Holds one mutable, shared margin value.
 */
package unnamed;

public final class Margins {
    public static int margin = 6;
}
