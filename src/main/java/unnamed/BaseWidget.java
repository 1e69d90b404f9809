/*
 * Container widget that keeps its children in a list sorted by tag, paints them in that order and
 * routes pointer press, drag and release to the topmost enabled child under the point. It tracks
 * one focused child, using a shared NullWidget as the "no focus" value so focused is never null.
 * Focusing a child registers it with its own listener, and unfocusing cancels its drag and
 * unregisters it, so focus changes should go through changeFocus or the pointer handlers to keep
 * listeners in step.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class BaseWidget extends Widget {
    private Vector children = new Vector();
    /**
     * Shared by every BaseWidget as the "nothing focused / nothing hit" value; findAt returns it
     * when no child matches.
     */
    private static Widget emptyItem = new NullWidget();
    protected Widget focused = emptyItem;

    public BaseWidget() {
    }

    public BaseWidget(Bounds2 bounds) {
        super(bounds);
    }

    public void paintWidget(Graphics graphics) {
        // Paints in list order, so higher-tag children are drawn over lower ones; disabled
        // children are skipped.
        for (int i = 0; i < children.size(); i++) {
            Widget child;
            if ((child = (Widget) children.elementAt(i)).isEnabledFlag()) {
                child.paintWidget(graphics);
            }
        }
    }

    public final void addChild(Widget child) {
        int size = children.size();
        int tag = child.getTag();
        int index;
        // Stops at the first child whose tag is not below the new one, so the list stays ascending
        // and a new child goes before existing equal tags: tags [1,3,3,5] plus a 3 inserts at
        // index 1.
        for (index = 0; index < size
                && ((Widget) children.elementAt(index)).getTag() < tag; index++) {
        }
        children.insertElementAt(child, index);
        child.onHide();
    }

    public final void clearChildren() {
        // Unfocus first so the focused child is removed from its listener before the list that
        // holds it is emptied.
        unfocus(focused);
        children.removeAllElements();
    }

    /**
     * Sets the forward link on parent and the back link on next, so both ends agree.
     */
    public static void link(Widget parent, Widget next) {
        Widget nextWidget = next;
        Widget parentWidget = parent;
        parent.setNext(nextWidget);
        nextWidget.setParent(parentWidget);
    }

    public final void changeFocus(Widget widget) {
        unfocus(focused);
        focus(widget);
    }

    public final Widget getFocused() {
        return focused;
    }

    private void unfocus(Widget widget) {
        widget.cancelDrag();
        widget.getListener().removeComponent(widget);
        focused = emptyItem;
    }

    private void focus(Widget widget) {
        focused = widget;
        widget.onFocus();
        widget.getListener().addComponent(widget);
    }

    public final Widget findAt(int x, int y) {
        // Scans from the end, the reverse of paint order, so the widget drawn on top wins when
        // bounds overlap.
        for (int i = children.size() - 1; i >= 0; i--) {
            Widget target;
            if ((target = (Widget) children.elementAt(i))
                    .getBounds().contains(x, y)
                    && target.isEnabledFlag()) {
                return target;
            }
        }
        return emptyItem;
    }

    public void onPress(int x, int y) {
        Widget target;
        // Only visible targets take focus, but the press is still forwarded to the hit target,
        // which may be the empty item.
        if ((target = findAt(x, y)).isVisibleFlag()) {
            focus(target);
        }
        target.pointerPressedAt(x, y);
    }

    public void onDrag(int x, int y) {
        // Dragging out of the focused child's bounds drops its focus and cancels its drag.
        if (focused != emptyItem
                && !focused.getBounds().contains(x, y)) {
            unfocus(focused);
        }
        Widget target;
        // Entering a different visible child while dragging moves focus to it.
        if ((target = findAt(x, y)) != focused
                && target.isVisibleFlag()) {
            focus(target);
        }
        target.pointerDraggedAt(x, y);
    }

    public void onRelease(int x, int y) {
        Widget target;
        (target = findAt(x, y)).pointerReleasedAt(x, y);
        // Focus is cleared only when the release lands on a visible child; the release itself goes
        // to the hit target regardless.
        if (target.isVisibleFlag()) {
            unfocus(focused);
        }
    }
}
