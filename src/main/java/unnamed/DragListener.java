package unnamed;

/**
 * Follows a pointer press, its drag steps and its release.
 */
public interface DragListener {
   void setSize(int width, int height);

   void setBounds(int x, int y, int width, int height);

   void setOffset(int dx, int dy);

   void setPosition2(int x, int y);
}
