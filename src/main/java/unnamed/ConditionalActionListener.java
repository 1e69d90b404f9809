/*
 * Callback that branches on the settings' quickSeat flag. When the flag is set it opens the size
 * options on the owning screen; otherwise it asks the game for the card menu matching the
 * settings' betting type.
 */
package unnamed;

final class ConditionalActionListener implements GameCallbacks {

    private final GameSettings settings;
    private final TableOptionsScreen screen;

    ConditionalActionListener(TableOptionsScreen owner, GameSettings settingsObj) {
        this.screen = owner;
        this.settings = settingsObj;
    }

    public final void setFocus(Widget widget) {

        if (this.settings.quickSeat) {
            this.screen.showSizeOptions(this.settings);
        } else {
            this.screen.game.showCardMenu(this.settings.bettingType);
        }
    }
}
