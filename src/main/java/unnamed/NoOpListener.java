package unnamed;

/**
 * Callbacks that ignore every event; reads always return null.
 */
final class NoOpListener implements GameCallbacks {

    @Override
    public void setFocus(Widget widget) {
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
