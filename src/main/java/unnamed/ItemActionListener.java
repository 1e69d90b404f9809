/*
 * Callback whose setFocus always opens the size options on the owning screen for the stored
 * settings, ignoring the widget.
 */
package unnamed;

public final class ItemActionListener implements GameCallbacks {

	private final TableOptionsScreen screen;
	private final GameSettings settings;

	public ItemActionListener(TableOptionsScreen owner, GameSettings settingsObj) {
		this.screen = owner;
		this.settings = settingsObj;
	}

	public final void setFocus(Widget widget) {
		this.screen.showSizeOptions(this.settings);
	}
}
