/*
 * Builds a 60 px high ListContainer holding five 80×20 buttons whose listener records the items
 * that fire, with the first one selected. Only three 20 px rows fit in the view, so moving the
 * selection past row 2 scrolls the list by 20. Each test gets a fresh list, because JUnit creates
 * a new instance for every test.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** A list of five 20 px buttons in a 60 px view: keys move the selection and scroll, fire and taps fire an item. */
class ListContainerTest {
    private final List<Widget> fired = new ArrayList<>();
    private final ListContainer list = new ListContainer(new Bounds2(0, 0, 100, 60), 4, 1, 1, 0, 0xff0000);
    private final Button[] items = new Button[5];

    ListContainerTest() {
        for (int i = 0; i < items.length; i++) {
            ActorBuilder builder = new ActorBuilder(80, 20);
            builder.listener = fired::add;
            items[i] = builder.build();
            list.addItem(items[i]);
        }
        list.selectItem(items[0]);
    }

    @Test
    void keysScrollAndFireTheSelectedItem() {
        // Key 6, key 56 and pointer-up 6 each move the selection down one: 0→1→2→3. The first two
        // moves stay within the view, so y is still 0. Reaching item 3 puts it at y 40 and scrolls
        // item 0 to -20.
        list.onKeyAction(6);
        list.onKeyAction(56);
        assertEquals(0, items[0].getBounds().y);
        list.onPointerUp(6);
        assertSame(items[3], list.getSelectedItem());
        assertEquals(-20, items[0].getBounds().y);
        assertEquals(40, items[3].getBounds().y);

        // Key 8 fires only the selected item. Three presses of key 1 then walk back to item 0 and
        // scroll it to y 0.
        list.onKeyAction(8);
        assertEquals(List.of(items[3]), fired);
        list.onKeyAction(1);
        list.onKeyAction(1);
        list.onKeyAction(1);
        assertSame(items[0], list.getSelectedItem());
        assertEquals(0, items[0].getBounds().y);
    }

    @Test
    void dragScrollsAndTapFiresTheItemUnderThePointer() {
        // A 20 px upward drag scrolls by 20 without firing anything.
        list.pointerPressedAt(50, 50);
        list.pointerDraggedAt(50, 30);
        list.pointerReleasedAt(50, 30);
        assertEquals(List.of(), fired);
        assertEquals(-20, items[0].getBounds().y);

        // After the scroll, items sit at -20, 0, 20…, so y 25 falls inside item 2 (20–40). The tap
        // fires it without focusing it.
        list.pointerPressedAt(50, 25);
        list.pointerReleasedAt(50, 25);
        assertEquals(List.of(items[2]), fired);
        assertEquals(false, items[2].isFocused());
    }

    @Test
    void removingAnItemAboveTheSelectionKeepsKeysInStep() {
        // Removing index 0 while item 2 is selected must not shift the selection. Key 6 still
        // moves to the item after it, items[3].
        list.selectItem(items[2]);
        list.removeItem(0);
        list.onKeyAction(6);
        assertSame(items[3], list.getSelectedItem());
    }
}
