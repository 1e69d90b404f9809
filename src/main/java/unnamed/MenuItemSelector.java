package unnamed;

public final class MenuItemSelector implements FocusListener {

	private final TableOptionsScreen screen;
	private final String[] labels;
	private final int index;

	public MenuItemSelector(TableOptionsScreen owner, String[] optionList, int selectedIndex) {
		this.screen = owner;
		this.labels = optionList;
		this.index = selectedIndex;
	}

	/**
	 * Shows the chosen label in the status line on selection; index must be within labels.
	 */
	public final void addComponent(Widget widget) {

		this.screen.statusLine.setText(this.labels[this.index]);
	}

	public final void removeComponent(Widget widget) {
	}
}
