package unnamed;

/**
 * Any focus event requests the game to exit; storage calls do nothing and reads return null.
 */
final class HomeListener implements GameCallbacks {

    private final TableOptionsScreen owner;

    HomeListener(TableOptionsScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void setFocus(Widget w) {
        this.owner.game.requestExit();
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
