package unnamed;

/**
 * Selects the table (page item) of the list entry that triggered the action.
 */
final class ExitAction implements GameCallbacks {

    public void setFocus(Widget widget) {
        // The widget must be a LabeledWidget, or the cast throws ClassCastException.
        PageItem parent = ((LabeledWidget) widget).parent;
        Game.display.selectBet(parent);
    }
}
