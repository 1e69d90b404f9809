/*
 * Callback that, when triggered, opens the seat options of its screen for the settings it was
 * built with.
 */
package unnamed;

public final class OpenAction implements GameCallbacks
{
    private final GameSettings item;
    private final TableOptionsScreen controller;

    public OpenAction(TableOptionsScreen list, final GameSettings item) {
        this.controller = list;
        this.item = item;
    }

    public final void setFocus(Widget from) {
        controller.showSeatOptions(item);
    }
}
