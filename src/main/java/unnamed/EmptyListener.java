package unnamed;

/**
 * A {@link FocusListener} implementation that ignores all events.
 */
final class EmptyListener implements FocusListener {

    @Override
    public final void addComponent(final Widget component) {
        // No-op.
    }

    @Override
    public final void removeComponent(final Widget component) {
        // No-op.
    }
}
