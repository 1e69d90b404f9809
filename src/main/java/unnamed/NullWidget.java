/*
 * Widget that draws nothing and ignores all key and pointer events, since every override is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class NullWidget extends Widget
{
    public final void paintWidget(final Graphics g) {
    }

    public final void onPointerDown(int y) {
    }

    public final void onPointerUp(int x) {
    }

    public final void onKeyAction(int key) {
    }
}
