/*
 * When its focus callback runs, fills child panel 1 of the screen's dialog panel from the game,
 * shows the panel and passes it to the navigator, unless the panel is already enabled.
 */
package unnamed;

/**
 * Opens the screen's dialog panel unless it is already open.
 */
final class ConfirmAction implements GameCallbacks {

    private final TableOptionsScreen screen;

    ConfirmAction(TableOptionsScreen screen){
        this.screen = screen;
    }

    public void setFocus(Widget widget) {
        if (!this.screen.dialogPanel.isEnabledFlag()) {
          this.screen.game.populateOptions(this.screen.dialogPanel.getChildPanel(1));
          this.screen.dialogPanel.setVisibleFlag(true);
          this.screen.navigator.setScene(this.screen.dialogPanel, this.screen, 400);
      }
    }
}
