/*
 * Mutable layout constants for row height, inset and gutter, read by other screens.
 */
package unnamed;

public final class Config {
    public static int rowHeight = 90;
    public static int inset = 6;
    public static int gutter = 6;
}
