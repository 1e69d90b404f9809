/*
 * Implements the game callbacks for a table options screen by routing every setFocus call to the
 * owner's showMainMenu, whatever widget is passed.
 */
package unnamed;

/**
 * Any focus event returns to the main menu.
 */
final class SettingsListener implements GameCallbacks {

    private final GameSettings settings;
    private final TableOptionsScreen owner;

    SettingsListener(TableOptionsScreen owner, GameSettings settings) {
        this.owner = owner;
        this.settings = settings;
    }

    @Override
    public final void setFocus(Widget w) {
        owner.showMainMenu();
    }
}
