/*
 * Holds an integer rectangle as a top-left corner plus a Dimension, and answers centre and
 * containment queries.
 */
package unnamed;

public final class Bounds2 {
   public int x;
   public int y;
   public Dimension size;

   public Bounds2() {
      this.size = new Dimension();
   }

   public Bounds2(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.size = new Dimension(width, height);
   }

   /**
    * Builds a new Dimension, so the copy does not share its size with the original.
    */
   public Bounds2(Bounds2 other) {
      this(other.x, other.y, other.size.width, other.size.height);
   }

   public final Dimension getSize() {
      return this.size;
   }

   public final int getX() {
      return this.x;
   }

   /**
    * Integer division truncates: x 10 and width 5 give 12.
    */
   public final int getCenterX() {
      return this.x + this.size.width / 2;
   }

   public final int getY() {
      return this.y;
   }

   public final int getCenterY() {
      return this.y + this.size.height / 2;
   }

   public final String toString() {
      return "x = " + this.x + " y = " + this.y + " size = " + this.size;
   }

   /**
    * Includes all four edges: with x 0 and width 10, pointX 10 still counts as inside.
    */
   public final boolean contains(int pointX, int pointY) {
      return this.x <= pointX && this.y <= pointY && this.x + this.size.width >= pointX && this.y + this.size.height >= pointY;
   }
}
