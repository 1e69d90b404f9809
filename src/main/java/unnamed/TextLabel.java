/*
 * Keeps its own copy of a text, wrapped to the 176-pixel width, and draws it through the renderer
 * only when non-empty. setText tags the text with -1, and setTextWithTag stores the caller's tag
 * in timestamp.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabel {
   private MessageFormatter renderer;
   private int width;
   public StringBuffer text;
   public long timestamp;

   public TextLabel(MessageFormatter renderer, int lineWidth) {
      this.renderer = renderer;
      this.width = 176;
      this.text = new StringBuffer();
   }

   public final void setText(StringBuffer text) {
      this.setTextWithTag(text, -1L);
   }

   public final void setTextWithTag(StringBuffer text, long tag) {
      // Copies the text rather than keeping the caller's buffer, so later edits to the source
      // don't change the label.
      this.text.setLength(0);
      this.text.append(text.toString());
      this.renderer.wrap(this.text, this.width);
      this.timestamp = tag;
   }

   public final void paint(Graphics g, int column, int x, int y) {
      if(this.text.length() > 0) {
         this.renderer.drawString(this.text, false, 88, x, y, g);
      }

   }
}
