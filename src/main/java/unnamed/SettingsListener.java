package unnamed;

/**
 * Any focus event returns to the main menu; storage calls do nothing and reads return null.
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
    
	@Override
	public void remove(String key) {
		
	}

	@Override
	public void writeBytes(String key, byte[] a) {
	}

	@Override
	public byte[] readBytes(String key) {
		return null;
	}

	@Override
	public boolean isInit() {
		return true;
	}
	
}
