/*
 * Keeps a position and a row line derived from layout metrics, and draws a labelled money amount
 * on that row. The row is buttonX above y, or offsetX lower when not compact. For example, y 100,
 * buttonX 20 and offsetX 5 give 80 or 85. The amount is drawn at LayoutMetrics.buttonWidth, two
 * pixels below the row, not at this.x.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Rect {
   int rowY;
   DeviceProfile settings;
   int x;
   int y;

   public Rect(boolean compact, DeviceProfile settings, int x, int y) {
      this.x = x;
      this.y = y;
      if(compact) {
         this.rowY = y - LayoutMetrics.buttonX;
      } else {
         this.rowY = y - LayoutMetrics.buttonX + LayoutMetrics.offsetX;
      }

      this.settings = settings;
   }

   protected final void drawAmount(long amount, TextRenderer font, int anchor, Graphics graphics) {
      StringBuffer buffer;
      (buffer = new StringBuffer(20)).append(Strings.sharedTexts[116]);
      buffer.append(' ');
      buffer.append(HandHistoryStore.appendMoney(amount, new StringBuffer(8)));
      font.drawText(buffer.toString(), false, LayoutMetrics.buttonWidth, this.rowY + 2, anchor, graphics);
   }
}
