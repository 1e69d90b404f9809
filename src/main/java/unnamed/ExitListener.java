/*
 * Callback that disconnects the owning options screen's game whenever setFocus fires, whatever the
 * widget.
 */
package unnamed;

final class ExitListener implements GameCallbacks {
     private final TableOptionsScreen owner;

     ExitListener(TableOptionsScreen owner) {
          this.owner = owner;
     }

     public final void setFocus(Widget w) {
          owner.game.disconnect();
     }
}
