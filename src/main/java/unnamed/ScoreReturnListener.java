/*
 * Flushes the shared table screen, then refreshes its controller's balance.
 */
package unnamed;

final class ScoreReturnListener implements GameCallbacks {

	public final void setFocus(Widget widget) {

		TableScreen screen;
		(screen = Game.display).flush();
		screen.controller.refreshBalance();
	}
}
