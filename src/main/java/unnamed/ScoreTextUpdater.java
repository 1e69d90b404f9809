package unnamed;

final class ScoreTextUpdater implements GameCallbacks {

	private final Game game;

	ScoreTextUpdater(Game owner) {
		this.game = owner;
	}

	/**
	 * Rebuilds the shared log buffer into a multi-line summary of the selected page: index over
	 * table type, hand count, winnings and percent.
	 */
	public final void addComponent(Widget component) {

		ScoreWidget panel = this.game.scoreWidget;
		TableScreen screen = Game.tableScreen;
		int n;
		// The component must be a LabeledWidget, or the cast fails.
		PageItem item = ((LabeledWidget) component).parent;
		n = 0;
		PageItem page = item;
		screen.logBuffer.setLength(0);
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.strings[114]);
		screen.logBuffer.append(' ');
		screen.logBuffer.append(page.getIndex());
		screen.logBuffer.append('/');
		screen.logBuffer.append(screen.tableType);
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.strings[51]);
		screen.logBuffer.append(' ');
		screen.logBuffer.append(page.getHandCount());
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.strings[0] + ' ');
		HandHistoryStore.appendMoney(page.getWinnings(), screen.logBuffer);
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.strings[115]);
		screen.logBuffer.append(' ');
		screen.logBuffer.append(page.getPercent());
		screen.logBuffer.append('%');
		panel.setText(screen.logBuffer.toString());
	}

	/**
	 * Clears the summary when the item loses selection.
	 */
	public final void removeComponent(Widget component) {
		this.game.scoreWidget.label.clearText();
	}
}
