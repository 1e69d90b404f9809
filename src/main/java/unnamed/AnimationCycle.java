/*
 * Steps through a short timed sequence for one of four phases, and reads a frame, a value and an
 * alternate value for the current step from four parallel static tables. start records the clock
 * and picks a phase. Each advance call measures the elapsed time against that phase's running sum
 * of step durations to choose the step, and falls back to phase 0 once the sequence has run out.
 * The getters index all four tables by the same phase and step, so matching rows must have the
 * same length.
 */
package unnamed;

final class AnimationCycle {
    private static int[][] phaseFrames;
    private static int[][] phaseValues;
    private static int[][] phaseAlt;
    private static int[][] phaseDurations;
    private long startTime;
    private int phase;
    private int frameIndex;
    /**
     * Step reported by the previous advance call, or -1 right after start or a reset, so that the
     * next call always reports a change.
     */
    private int lastStep;
    
    public AnimationCycle() {
        this.phase = 0;
        this.frameIndex = 0;
    }
    
    // Returns true when the current step changed since the last call; resets to phase 0 once all durations elapsed.
    public final boolean advance() {
        // Phase 0 always resolves to step 0 and never times out.
        int frameIndex = 0;
        if (this.phase != 0) {
            final long elapsed = System.currentTimeMillis() - this.startTime;
            int stepEnd = AnimationCycle.phaseDurations[this.phase][0];
            // Adds durations until the sum passes the elapsed time or the last step is reached.
            // For example, phase 1 at 200 ms goes 150 to 300 and stops at step 1.
            while (stepEnd < elapsed && frameIndex < AnimationCycle.phaseDurations[this.phase].length - 1) {
                stepEnd += AnimationCycle.phaseDurations[this.phase][++frameIndex];
            }
            // Still short after the last step means the sequence is over. For phase 1 at 500 ms
            // the sum is 450, so the cycle resets to phase 0.
            if (stepEnd < elapsed) {
                this.phase = 0;
                this.frameIndex = 0;
                this.lastStep = -1;
            }
            else {
                this.frameIndex = frameIndex;
            }
        }
        final boolean changed = frameIndex != this.lastStep;
        this.lastStep = frameIndex;
        return changed;
    }
    
    public final int getPhase() {
        return this.phase;
    }
    
    public final int getFrame() {
        return AnimationCycle.phaseFrames[this.phase][this.frameIndex];
    }
    
    public final int getValue() {
        return AnimationCycle.phaseValues[this.phase][this.frameIndex];
    }
    
    public final int getAltValue() {
        return AnimationCycle.phaseAlt[this.phase][this.frameIndex];
    }
    
    public final void start(final int phase) {
        this.startTime = System.currentTimeMillis();
        // Restarting the clock here makes the step durations count from this call.
        this.phase = phase;
        this.lastStep = -1;
    }
    
    static {
        // Row i of each table belongs to phase i. Phases 1 and 2 have three steps, and phases 0
        // and 3 have one.
        AnimationCycle.phaseFrames = new int[][] { { 1 }, { 2, 2, 1 }, { 3, 3, 1 }, { 4 } };
        AnimationCycle.phaseValues = new int[][] { { 5 }, { 6, 7, 8 }, { 5, 5, 5 }, { 9 } };
        AnimationCycle.phaseAlt = new int[][] { { 10 }, { 10, 10, 10 }, { 11, 12, 13 }, { 14 } };
        AnimationCycle.phaseDurations = new int[][] { { 0 }, { 150, 150, 150 }, { 150, 350, 150 }, { 700 } };
    }
}
