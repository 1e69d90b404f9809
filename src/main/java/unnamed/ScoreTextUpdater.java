/*
 * Focus listener that, when a component gains focus, shows its page's stake, rank, buy-in and
 * limit on the game's command bar, and clears that text when focus leaves. The text is built in
 * the display's shared log buffer, which is emptied first and then filled with four label lines
 * taken from the shared string table.
 */
package unnamed;

final class ScoreTextUpdater implements FocusListener {

	private final Game game;

	ScoreTextUpdater(Game owner) {
		this.game = owner;
	}

	public final void addComponent(Widget component) {

		FrameWidget panel = this.game.commandBar;
		TableScreen screen = Game.display;
		int n;
		// The component must be a LabeledWidget; its parent page supplies every value shown.
		PageItem item = ((LabeledWidget) component).parent;
		n = 0;
		PageItem page = item;
		// The buffer is shared, so it is emptied first; the text begins with a newline, and each
		// following line is a label, a space and a value.
		screen.logBuffer.setLength(0);
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.sharedTexts[114]);
		screen.logBuffer.append(' ');
		screen.logBuffer.append(page.getStake());
		screen.logBuffer.append('/');
		screen.logBuffer.append(screen.tableType);
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.sharedTexts[51]);
		screen.logBuffer.append(' ');
		screen.logBuffer.append(page.getRank());
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.sharedTexts[0] + ' ');
		// The buy-in is formatted by HandHistoryStore.appendMoney instead of being appended as a
		// plain number.
		HandHistoryStore.appendMoney(page.getBuyIn(), screen.logBuffer);
		screen.logBuffer.append('\n');
		screen.logBuffer.append(Strings.sharedTexts[115]);
		screen.logBuffer.append(' ');
		screen.logBuffer.append(page.getLimit());
		screen.logBuffer.append('%');
		panel.setText(screen.logBuffer.toString());
	}

	public final void removeComponent(Widget component) {
		this.game.commandBar.label.clearText();
	}
}
