package unnamed;

/**
 * A {@link GameCallbacks} implementation that ignores all events.
 */
final class EmptyListener implements GameCallbacks {

    @Override
    public final void addComponent(final Widget component) {
        // No-op.
    }

    @Override
    public final void removeComponent(final Widget component) {
        // No-op.
    }
}
