/*
 * Two mutable static limits: a depth of 3 and a count of 6.
 */
package unnamed;

public final class Limits {
    public static int MAX_DEPTH = 3;
    public static int MAX_COUNT = 6;

}
