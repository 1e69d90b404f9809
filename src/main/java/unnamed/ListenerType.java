package unnamed;

/**
 * Answers the soft keys of a modal dialog: onMenuId for the left key, onNavigate for the right.
 */
public interface ListenerType {
   void onMenuId(int id);

   void onNavigate(int id);
}
