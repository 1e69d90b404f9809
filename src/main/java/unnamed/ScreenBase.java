/*
 * Base for screens that cover the InputCanvas: paint can flood it with a background colour before
 * painting the widgets, and key and pointer input go to the focused widget.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScreenBase extends BaseWidget {
   private int backgroundColor;
   public InputCanvas surface;

   public ScreenBase(InputCanvas c) {
      // A colour of -1 means no fill, so that value cannot be used as a background.
      this.backgroundColor = -1;
      this.surface = c;
   }

   public ScreenBase(int color, InputCanvas c) {
      this(c);
      this.backgroundColor = color;
   }

   public void paint(Graphics g) {
      if (this.backgroundColor != -1) {
         // Resets the clip to the whole surface so an earlier clip cannot limit the fill.
         g.setClip(0, 0, this.surface.getWidth(), this.surface.getHeight());
         g.setColor(this.backgroundColor);
         g.fillRect(0, 0, this.surface.getWidth(), this.surface.getHeight());
      }

      super.paintWidget(g);
   }

   public void onKeyAction(int keyCode) {
      Widget focusCandidate = null;
      // keypad digits 2, 4, 6 and 8 act like the matching direction keys
      switch(keyCode) {
      case 1:
      case 50:
         focusCandidate = this.focused.getParent();
         break;
      case 2:
      case 52:
      case 5:
      case 54:
         focusCandidate = null;
         break;
      case 6:
      case 56:
         focusCandidate = this.focused.getNext();
      }

      // The focused widget handles the key before focus moves, so it sees the key even when focus
      // then changes. Keys 2, 52, 5 and 54 never move focus.
      this.focused.onKeyAction(keyCode);
      if (focusCandidate != null) {
         this.changeFocus(focusCandidate);
      }

   }

   public void onPointerDown(int keyCode) {
      // Pointer events are forwarded unchanged to the focused widget.
      this.focused.onPointerDown(keyCode);
   }

   public void onPointerUp(int keyCode) {
      this.focused.onPointerUp(keyCode);
   }
}
