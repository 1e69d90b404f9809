package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The bet slider: typed digits land on the digit under the cursor (the point skipped), round to the step, clamp on leaving. */
class BoardTest {
    @Test
    void typedDigitsReplaceTheirPlaceAndRoundToStep() {
        Board.setStep(25);
        Board.init(new long[] { 100L, 500L, 1000L, 100000L }, 1250L, 0, 0, 60, 12, 0, 0, 0, true);
        Board.setMode(1);
        // "$  12.50": the cursor starts on the '1'; 3 and 7 give $37.50, then the cursor skips the
        // point and 9 on the tenths makes $37.90, rounded down to the 25 step.
        Board.handleKey('3');
        Board.handleKey('7');
        Board.handleKey('9');
        assertEquals(3775L, Board.getAmount());

        Board.setMode(1);
        Board.handleKey('9'); // the cursor starts on the tens of dollars again: $97.75
        assertEquals(9775L, Board.peekAmount());
        Board.handleKey(2);
        Board.handleKey(2);
        Board.handleKey(2);
        Board.handleKey('5'); // in the padding, the thousands: $5097.75 is above the maximum
        assertEquals(100000L, Board.getAmount());
    }
}
