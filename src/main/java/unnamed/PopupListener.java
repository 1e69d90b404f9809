package unnamed;

/**
 * Told which popup menu item was chosen, or that the menu was closed by a tap outside it.
 */
public interface PopupListener {
   void onPopupId(int id);

   void dispose();
}
