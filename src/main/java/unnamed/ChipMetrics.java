package unnamed;

/**
 * Spacing of a single chip drawn outside the stacked state of the heads-up table.
 */
public final class ChipMetrics {
    public static int spacing = 4;

    private ChipMetrics() {
    }
}
