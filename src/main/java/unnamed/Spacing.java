/*
 * Shared static pixel sizes for gaps, lines, borders and panels.
 */
package unnamed;

public final class Spacing
{

    public static int smallGap = 2;
    public static int thinLine = 1;
    public static int borderWidth = 1 - 0;
    public static int panelWidth = 220;

}
