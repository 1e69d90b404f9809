/*
 * Places 40x20 buttons built by ActorBuilder in a panel whose own key and pointer handlers do
 * nothing, and records each widget the listener receives. Of three key actions, two fire, and a
 * press and release inside the button fires once and leaves it unfocused. A press dragged off and
 * back, a release over another button, and a non-selectable button never fire.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import javax.microedition.lcdui.Graphics;
import org.junit.jupiter.api.Test;

/** A button reports itself to its action on fire and on a tap; a press dragged off it is no tap. */
class ButtonTest {
    private final List<Widget> fired = new ArrayList<>();

    /**
     * The panel dispatches pointer events to its children, and its own handlers are left empty.
     */
    private final BaseWidget panel = new BaseWidget() {
        public void onKeyAction(int key) { }
        public void onPointerDown(int key) { }
        public void onPointerUp(int key) { }
    };

    private Button button(int x, int y) {
        ActorBuilder builder = new ActorBuilder(40, 20).setOffset(x, y);
        builder.listener = fired::add;
        Button b = builder.build();
        panel.addChild(b);
        return b;
    }

    @Test
    void firesOnKeyAndOnTap() {
        Button ok = button(10, 10);
        ok.onKeyAction(8);
        ok.onKeyAction(53);
        ok.onKeyAction(6);
        assertEquals(List.of(ok, ok), fired);

        // (20,15) falls inside the button spanning x 10 to 50 and y 10 to 30.
        panel.pointerPressedAt(20, 15);
        panel.pointerReleasedAt(20, 15);
        assertEquals(3, fired.size());
        assertEquals(false, ok.isFocused());
    }

    @Test
    void pressDraggedOffAndBackDoesNotFire() {
        Button ok = button(10, 10);
        panel.pointerPressedAt(20, 15);
        panel.pointerDraggedAt(100, 100);
        panel.pointerDraggedAt(20, 15);
        panel.pointerReleasedAt(20, 15);
        assertEquals(List.of(), fired);

        ok.setSelectable(false);
        // Once the button is not selectable, neither a tap nor key 53 fires it.
        panel.pointerPressedAt(20, 15);
        panel.pointerReleasedAt(20, 15);
        ok.onKeyAction(53);
        assertEquals(List.of(), fired);
    }

    @Test
    void releaseOverAnotherButtonDropsThePress() {
        Button ok = button(10, 10);
        button(60, 10);
        panel.pointerPressedAt(20, 15);
        // (70,15) lies on the second button at x 60; the later release at (20,15) follows no press
        // and fires nothing.
        panel.pointerReleasedAt(70, 15);
        assertEquals(false, ok.isFocused());
        panel.pointerReleasedAt(20, 15);
        assertEquals(List.of(), fired);
    }
}
