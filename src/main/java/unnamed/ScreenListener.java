package unnamed;

final class ScreenListener implements GameCallbacks {
      private final GameScreen2 owner;

      ScreenListener(GameScreen2 owner) {
            this.owner = owner;
      }

      /**
       * Any focus callback opens the quit prompt, whatever widget is passed.
       */
      public final void setFocus(Widget w) {
            owner.showQuitPrompt();
      }
}
