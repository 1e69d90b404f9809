/*
 * Callback whose setFocus reopens the table options view on the owning screen for the stored
 * settings, ignoring the widget passed in.
 */
package unnamed;

final class ActionListener implements GameCallbacks {

    private final GameSettings settings;
    private final TableOptionsScreen screen;

    ActionListener(TableOptionsScreen owner, GameSettings settingsObj) {
        this.screen = owner;
        this.settings = settingsObj;
    }

    public final void setFocus(Widget widget) {
        this.screen.showTableOptions(this.settings);
    }
}
