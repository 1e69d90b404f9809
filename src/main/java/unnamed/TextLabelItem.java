/*
 * Paints a text string, optionally with a shadow copy one pixel lower-right, placed inside its
 * bounds by alignment bits. Every change to bounds, position, text or font calls updateLayout,
 * which wraps the text to the bounds width and works out the text anchor point from the line
 * count. paintWidget only draws from the stored textX, textY and textAnchor, so it depends on
 * updateLayout having run after the last change.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLabelItem extends Widget {

     public String text;

     private int alignment;

     private int textAnchor;

     private int offsetX;

     private int offsetY;

     private TextRenderer font;

     TextRenderer shadowFont;

     private boolean enabled;

     private int textX;

     private int textY;

     public TextLabelItem(ItemBuilder builder) {
          Bounds2 rect = new Bounds2(builder.rect);
          super.bounds = rect;
          font = builder.font;
          text = builder.text;
          enabled = builder.enabled;
          // Alignment bits: 4 left, 8 right, 1 horizontal centre, 0x10 top, 0x20 bottom, 2
          // vertical centre; within each axis the first matching bit in that order wins.
          alignment = builder.maxLength;
          offsetX = builder.anchorX;
          offsetY = builder.anchorY;
          // When null, only the main text is drawn.
          shadowFont = builder.target;
          textX = rect.x;
          textY = rect.y;
          updateLayout();
     }

     public final void setBounds(Bounds2 bounds2) {
          super.setBounds(bounds2);
          updateLayout();
     }

     public final void moveBy(int dx, int dy) {
          super.moveBy(dx, dy);
          updateLayout();
     }

     /**
      * Skips re-wrapping when the text is unchanged; null text is allowed, and then nothing is
      * painted.
      */
     public final void setText(String value) {
          if (text != null && text.equals(value))
               return;
          text = "";
          text = value;
          updateLayout();
     }

     public final void setFont(TextRenderer newFont) {
          font = newFont;
          updateLayout();
     }

     public final void paintWidget(Graphics graphics) {
          Graphics target = graphics;
          TextLabelItem item = this;
          // shadow is drawn one pixel down and right, under the main text
          if (shadowFont != null && item.text != null)
               item.shadowFont.drawText(item.text, item.enabled, item.textX + 1, item.textY + 1, 0x10 | item.textAnchor, target);
          if (item.text != null)
               item.font.drawText(item.text, item.enabled, item.textX, item.textY, 0x10 | item.textAnchor, target);
     }

     private void updateLayout() {
          // With no horizontal bit set, textX keeps its last value (at first the bounds' x) and
          // the text stays left-anchored.
          textAnchor = 4;
          if ((alignment & 4) == 4) {
               textX = getBounds().x + offsetX;
          } else if ((alignment & 8) == 8) {
               textX = (getBounds().x + getBounds().size.width) - offsetX;
               textAnchor = 8;
          } else if ((alignment & 1) == 1) {
               textAnchor = 1;
               textX = getBounds().x + getBounds().size.width / 2;
          }
          TextRenderer textFont = font;
          String value = text;
          int maxWidth = getBounds().size.width;
          // Null text gives zero lines, which places bottom- or centre-aligned text on the bottom
          // edge or centre line.
          TextList lines = value == null ? null : textFont.wrapText(value, maxWidth);
          Object obj = null;
          int lineCount = lines == null ? 0 : lines.getCount();
          if ((alignment & 0x10) == 16) {
               textY = getBounds().y + offsetY;
          } else if ((alignment & 0x20) == 32) {
               // Bottom: y 20, height 100, lineHeight 12, three lines and offsetY 4 give 20 + 100
               // - 36 - 4 = 80. Vertical centre with the same numbers gives 20 + 50 - 18 = 52,
               // ignoring offsetY.
               textY = (getBounds().y + getBounds().size.height) - (font.lineHeight() * lineCount) - offsetY;
          } else if ((alignment & 2) == 2)
               textY = getBounds().y + getBounds().size.height / 2 - (font.lineHeight() * lineCount) / 2;
     }

     public final void onKeyAction(int key) {
     }

     public final void onPointerDown(int key) {
     }

     public final void onPointerUp(int key) {
     }
}
