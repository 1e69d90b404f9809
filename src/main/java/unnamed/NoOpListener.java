package unnamed;

/**
 * Callbacks that ignore every event.
 */
final class NoOpListener implements GameCallbacks {

    @Override
    public void setFocus(Widget widget) {
    }
}
