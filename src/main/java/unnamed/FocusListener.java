package unnamed;

/**
 * Told when a widget gains or loses the selection.
 */
public interface FocusListener {
   void addComponent(Widget widget);

   void removeComponent(Widget widget);
}
