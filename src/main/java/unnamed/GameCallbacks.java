package unnamed;

/**
 * Told when a widget is activated: the action of a button, a list entry or a soft key.
 */
public interface GameCallbacks {
   void setFocus(Widget widget);
}
