package unnamed;

final class ResumeAction implements GameCallbacks
{
    private final GameSettings settings;
    private final TableOptionsScreen screen;

    ResumeAction(final TableOptionsScreen screen, final GameSettings item) {
        this.screen = screen;
        this.settings = item;
    }

    /**
     * When hosted, this asks the game to exit instead of opening the blind options.
     */
    public final void setFocus(final Widget from) {
        if (screen.chatEnabled) {
            screen.game.requestExit();
            return;
        }
        screen.showBlindOptions(settings);
    }
}
