package unnamed;

final class ClickListener 
  implements Callback
{
  private final GameCanvas2 scene;

  /**
   * Receives focus callbacks and opens the menu of the given scene.
   */
  ClickListener(final GameCanvas2 scene)
  {
    this.scene = scene;
  }
  
  public final void setFocus(final Widget w)
  {
    // open the menu unless it is already shown
    if (!scene.menu.isEnabledFlag()) {
      scene.menu.setVisibleFlag(true);
      scene.host.show(scene.menu, scene, 400);
    }
  }
}
