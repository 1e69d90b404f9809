package unnamed;

/**
 * Closes the parent of the widget that triggered the action.
 */
final class ExitAction implements GameCallbacks {

    public void setFocus(Widget widget) {
        // The widget must be a LabeledWidget, or the cast throws ClassCastException.
        LabeledWidget parent = ((LabeledWidget) widget).parent;
        Game.screens.close(parent);
    }
}
