package unnamed;

final class ClickListener 
  implements GameCallbacks
{
  private final GameScreen2 scene;

  /**
   * Receives focus callbacks and opens the menu of the given scene.
   */
  ClickListener(final GameScreen2 scene)
  {
    this.scene = scene;
  }
  
  public final void setFocus(final Widget w)
  {
    // open the menu unless it is already shown
    if (!scene.menu.isEnabledFlag()) {
      scene.menu.setVisibleFlag(true);
      scene.host.showDialog(scene.menu, scene, 400);
    }
  }
}
