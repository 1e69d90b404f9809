/*
 * Callback that returns to the main menu when its settings are marked real money, and otherwise
 * opens the blind options for those settings.
 */
package unnamed;

public final class ExitAction2 implements GameCallbacks
{
    private final GameSettings item;
    private final TableOptionsScreen controller;

    public ExitAction2(TableOptionsScreen list, final GameSettings item) {
        this.controller = list;
        this.item = item;
    }

    public final void setFocus(Widget from) {
        if (item.realMoney) {
            controller.showMainMenu();
        }
        else {
            controller.showBlindOptions(item);
        }
    }
}
