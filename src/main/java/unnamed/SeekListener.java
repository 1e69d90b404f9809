/*
 * Listener that, when a widget takes focus, asks the owning screen's game for bet options at the
 * position fixed when the listener was built.
 */
package unnamed;

final class SeekListener implements GameCallbacks {
    private final long position;
    private final TableOptionsScreen owner;

    SeekListener(TableOptionsScreen owner, long position) {
        this.owner = owner;
        this.position = position;
    }

    public final void setFocus(Widget widget) {
        // The focused widget is ignored; the long position is cast to int, keeping its low 32
        // bits.
        owner.game.requestBetOptions((int) position);
    }
}
