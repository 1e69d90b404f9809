package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimerTextItem extends TextFieldItem {
   private GameScreen3 screen;

   public TimerTextItem(ViewBuilder builder, GameScreen3 screen) {
      super(builder);
      this.screen = screen;
   }

   /**
    * Draws the timer after the text field, so it paints on top, passing LayoutMetrics.titleWidth
    * and titleHeight.
    */
   public final void paintWidget(Graphics g) {
      super.paintWidget(g);
      this.screen.drawTimer(LayoutMetrics.titleWidth, LayoutMetrics.titleHeight);
   }
}
