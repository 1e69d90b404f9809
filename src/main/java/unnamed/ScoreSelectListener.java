/*
 * Callback that writes its stored value into entry 1 of the screen's stakes list, then opens the
 * game's raise menu with that value.
 */
package unnamed;

public final class ScoreSelectListener implements GameCallbacks {

	private final TableOptionsScreen screen;
	private final int value;

	public ScoreSelectListener(TableOptionsScreen owner, int selectedScore) {
		this.screen = owner;
		this.value = selectedScore;
	}

	public final void setFocus(Widget widget) {

		this.screen.stakesList.setValueAt(1, this.value);
		this.screen.game.showRaiseMenu(this.value);
	}
}
