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
     * With chat enabled the chat is cleared instead of opening the blind options.
     */
    public final void setFocus(final Widget from) {
        if (screen.chatEnabled) {
            screen.game.clearChat();
            return;
        }
        screen.showBlindOptions(settings);
    }
}
