package unnamed;

/**
 * Any focus event requests the game to exit.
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
}
