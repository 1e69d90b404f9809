/*
 * Runs a multi-level menu that remembers one chosen index per level in selections. create picks
 * titles, fallback labels and level codes by flow type, then seeds selections from a saved byte
 * record indexed by context, type and slot. Callers set items, hints and ranges for currentLevel.
 * select moves forward and back moves back. fillMenu pushes breadcrumbs of earlier choices plus
 * the current level's items into a MenuScreen. Choosing a different index clears every deeper
 * selection, so breadcrumbs never point at stale choices.
 */
package unnamed;

/**
 * Reusable wizard/flow menu engine.
 * Supports any number of levels with breadcrumb reconstruction and back-navigation.
 */
public class WizardMenu {

    /**
     * Flow types, also used as the second index of dataTable, which has three rows.
     */
    private static final int SINGLE = 0;
    private static final int DOUBLE = 1;
    private static final int JACKPOT = 2;

    // Configuration words (set once in constructor)
    private StringBuffer[] titles;
    private StringBuffer[] fallbackItems;

    // Runtime state (reset by constructor)
    public int currentLevel;
    public int[] selections;
    private int levelCount;
    private int[] levelCodes;

    // Current level data (set via setLevelItems / setLevelRanges)
    private StringBuffer[][] levelOptions;
    private StringBuffer[][] levelActions;
    private StringBuffer[][] levelHints;
    private int[][] levelRanges;

    // Per-level UI state
    public int menuType;
    /**
     * Indexed [context][type][slot]: context is 0 or 1, type is a flow constant, and there are
     * SLOT_COUNT slots.
     */
    public int[][][] dataTable;

    private static final int SLOT_COUNT = 4;

    /**
     * Factory method that configures the wizard for a named flow.
     */
    public static WizardMenu create(int type, boolean forKeno) {
        int[] codes = null;
        StringBuffer[][] data = null;

        switch (type) {
            case SINGLE:
                codes = new int[]{2, 5};
                data = new StringBuffer[][]{
                    {ImageBank.c[54], ImageBank.c[139]},
                    {ImageBank.c[54], ImageBank.c[139]}
                };
                break;
            case DOUBLE:
                codes = new int[]{2, 4, 5};
                data = new StringBuffer[][]{
                    {ImageBank.c[54], ImageBank.c[111], ImageBank.c[139]},
                    {ImageBank.c[54], ImageBank.c[112], ImageBank.c[139]}
                };
                break;
            case JACKPOT:
                codes = new int[]{4, 6};
                data = new StringBuffer[][]{
                    {ImageBank.c[111], ImageBank.c[131]},
                    {ImageBank.c[112], ImageBank.c[131]}
                };
                break;
        }

        // type must be SINGLE, DOUBLE or JACKPOT, otherwise data is still null here. Each flow's
        // codes array has the same length as its titles (2, 3, 2), so levelCodes lines up with
        // levelCount.
        WizardMenu m = new WizardMenu(data[0], data[1]);
        m.levelCodes = codes;
        m.menuType = type;

        // Try restoring saved selections; fall back to zeros
        try {
            byte[] saved = SaveStore.loadRecord("wizard");
            if (saved != null) {
                int pos = 0;
                // Reads 2*3*4 = 24 signed bytes in context, level, slot order. A shorter record
                // throws mid-loop and ends up in the catch below.
                for (int ctx = 0; ctx < m.dataTable.length; ctx++) {
                    for (int lvl = 0; lvl < m.dataTable[0].length; lvl++) {
                        for (int slot = 0; slot < m.dataTable[0][0].length; slot++) {
                            m.dataTable[ctx][lvl][slot] = saved[pos++];
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // Overwrites any entries already written before the failure, so a short record never
            // leaves a half-restored table.
            for (int ctx = 0; ctx < m.dataTable.length; ctx++) {
                for (int lvl = 0; lvl < m.dataTable[0].length; lvl++) {
                    for (int slot = 0; slot < m.dataTable[0][0].length; slot++) {
                        m.dataTable[ctx][lvl][slot] = 0;
                    }
                }
            }
        }

        // With a zero table every level preselects index 0. For example, DOUBLE with forKeno
        // copies dataTable[1][1][0..2] into the three selections.
        int context = forKeno ? 1 : 0;
        int[] levelKey = m.dataTable[context][type];
        for (int i = 0; i < m.levelCount; i++) {
            m.selections[i] = levelKey[i];
        }

        return m;
    }

    /**
     * levelCount comes from the title count, and -1 in selections means nothing is chosen yet.
     */
    private WizardMenu(StringBuffer[] titles, StringBuffer[] fallbacks) {
        this.dataTable = new int[2][3][SLOT_COUNT];
        this.titles = titles;
        this.fallbackItems = fallbacks;
        levelCount = this.titles.length;
        selections = new int[levelCount];
        levelCodes = new int[levelCount];
        levelOptions = new StringBuffer[levelCount][];
        levelActions = new StringBuffer[levelCount][];
        levelHints = new StringBuffer[levelCount][];
        levelRanges = new int[levelCount][];
        for (int i = 0; i < levelCount; i++) {
            selections[i] = -1;
        }
        currentLevel = 0;
    }

    // --- Level configuration ---

    public final void setLevelItems(StringBuffer[] items, StringBuffer[] hints, StringBuffer[] breadcrumbs) {
        // Applies only to currentLevel, so call this after navigating to a level and before
        // fillMenu.
        levelOptions[currentLevel] = items;
        levelHints[currentLevel] = hints;
        levelActions[currentLevel] = breadcrumbs;
    }

    public final void setLevelRanges(int[] ranges) {
        levelRanges[currentLevel] = ranges;
    }

    public final int getLevelRange(int index) {
        // Returns -1 when no ranges are set. index itself is not range-checked.
        return levelRanges[currentLevel] != null ? levelRanges[currentLevel][index] : -1;
    }

    // --- Navigation ---

    public final void select(int index) {
        // For example, with three levels at level 0, changing from 1 to 2 clears levels 1 and 2 to
        // -1 and moves to level 1. Re-selecting the same index keeps the deeper choices. At the
        // last level currentLevel stays put.
        if (selections[currentLevel] != index) {
            selections[currentLevel] = index;
            for (int j = currentLevel + 1; j < levelCount; j++) {
                selections[j] = -1;
            }
        }
        if (currentLevel < levelCount - 1) {
            currentLevel++;
        }
    }

    public final void back() {
        if (currentLevel > 0) {
            // The level being left loses its choice, while the level returned to keeps its own.
            selections[currentLevel] = -1;
            currentLevel--;
        }
    }

    public final void reset() {
        // Level 0's selection survives a reset.
        while (currentLevel > 0) {
            back();
        }
    }

    public final int getLevelCode() {
        return levelCodes[currentLevel];
    }

    /**
     * Wire the current level into a MenuScreen.
     * Previous selections appear as non-selectable breadcrumbs.
     */
    public final void fillMenu(MenuScreen screen) {
        // For example, with levelCount 3 and currentLevel 1 the result is [levelActions[0][sel0],
        // fallbackItems[1], null]. Each earlier level needs its actions set and a non-negative
        // selection.
        StringBuffer[] breadcrumbs = new StringBuffer[levelCount];
        int k;
        for (k = 0; k < currentLevel; k++) {
            breadcrumbs[k] = levelActions[k][selections[k]];
        }
        breadcrumbs[k] = fallbackItems[k];

        screen.reset();
        screen.filledCount = currentLevel;
        screen.cardCount = breadcrumbs.length;
        screen.cardLabels = breadcrumbs;
        screen.text = titles[currentLevel];
        screen.setItems(levelOptions[currentLevel]);

        // A saved index beyond the item count falls back to 0. A value of -1 keeps whatever
        // selection screen.reset left.
        if (selections[currentLevel] >= 0) {
            if (selections[currentLevel] < screen.itemCount) {
                screen.selectedIndex = selections[currentLevel];
            } else {
                screen.selectedIndex = 0;
            }
        }

        if (levelHints[currentLevel] != null) {
            screen.setLines(levelHints[currentLevel]);
        }

        screen.layout();
    }

    /**
     * Leaves every array null, so navigation and fillMenu need an instance built by create.
     */
    public WizardMenu() {}
}
