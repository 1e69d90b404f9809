/*
 * Callback that asks the owning game screen to confirm leaving whenever setFocus fires, whatever
 * the widget.
 */
package unnamed;

final class QuitPromptAction implements GameCallbacks {
      private final GameScreen2 owner;

      QuitPromptAction(GameScreen2 owner) {
            this.owner = owner;
      }

      public final void setFocus(Widget w) {
            owner.confirmLeave();
      }
}
