package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The showdown ranks hands with DeviceProfile.evaluateHand: category in the bits above 20. */
class HandEvaluationTest {
    /** Card id: suit * 13 + rank, rank 0 = deuce .. 12 = ace; suits c d h s. */
    static int c(String card) {
        return "cdhs".indexOf(card.charAt(1)) * 13 + "23456789TJQKA".indexOf(card.charAt(0));
    }

    static int eval(String hole, String board) {
        String[] h = hole.split(" "), b = board.split(" ");
        int[] holeCards = {c(h[0]), c(h[1])};
        int[] boardCards = {-2, -2, -2, -2, -2};
        for (int i = 0; i < b.length; i++) boardCards[i] = c(b[i]);
        return DeviceProfile.evaluateHand(holeCards, boardCards, b.length);
    }

    @Test
    void handClassesRankInOrder() {
        String[][] hands = {
            {"2c 7d", "9h Js Kc 4d Qh"}, // high card
            {"2c 2d", "9h Js Kc 4d Qh"}, // pair
            {"2c 2d", "9h 9s Kc 4d Qh"}, // two pair
            {"2c 2d", "2h Js Kc 4d Qh"}, // three of a kind
            {"5c 6d", "7h 8s 9c Kd 2h"}, // straight
            {"2h 7h", "9h Jh Kc 4h Qd"}, // flush
            {"2c 2d", "2h Js Jc 4d Qh"}, // full house
            {"2c 2d", "2h 2s Kc 4d Qh"}, // four of a kind
            {"5h 6h", "7h 8h 9h Kd 2c"}, // straight flush
        };
        int previous = -1;
        for (int i = 0; i < hands.length; i++) {
            int value = eval(hands[i][0], hands[i][1]);
            assertEquals(i, value >> 20, hands[i][0] + " | " + hands[i][1]);
            assertTrue(value > previous, "class " + i + " beats class " + (i - 1));
            previous = value;
        }
        // Same class: the higher pair wins, then the kicker; on the flop only three board cards count.
        assertTrue(eval("Ac Ad", "9h Js 3c 4d 6h") > eval("Kc Kd", "9h Js 3c 4d 6h"));
        assertTrue(eval("Ac Kd", "As 9h 3c 4d 6h") > eval("Ac Qd", "As 9h 3c 4d 6h"));
        assertEquals(1, eval("Ac 7d", "As 9h 3c") >> 20);
    }
}
