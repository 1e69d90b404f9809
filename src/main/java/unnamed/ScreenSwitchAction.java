package unnamed;

/**
 * Shows the target screen in the game loop.
 */
final class ScreenSwitchAction implements GameCallbacks {

    private final TableOptionsScreen target;
    private final GameLoop view;

    ScreenSwitchAction(TableOptionsScreen target, GameLoop view){
        this.target = target;
        this.view = view;
    }

    public void setFocus(Widget widget) {
        // Replacing the overlay also calls its onShow.
        this.view.setOverlay(target);
    }
}
