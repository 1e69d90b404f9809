/*
 * Draws a rounded message box with a wrapped text label, an optional sprite border along its top
 * edge and up to two sprite buttons, and turns key presses and touches into listener calls. The
 * constructor places a box one pixel high from the builder's anchor and builds the label and, when
 * a button sprite is given, both buttons. setMessage then sets the text, grows the box to fit and
 * moves the label and inside buttons to match, so it has to run after construction and before the
 * box is painted. Key codes and button activations both end in listener.onMenuId or
 * listener.onNavigate with the item's id.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Each button is built with this item as its listener, so whatever callback a button makes arrives
 * in setFocus below.
 */
public class TextFieldItem extends Widget implements GameCallbacks {

     /**
      * When null, key presses and button activations are dropped.
      */
     ListenerType listener;

     /**
      * Passed back unchanged to every listener call so the listener can tell boxes apart.
      */
     public int id;

     /**
      * Bits 2 (vertical centre) and 32 (bottom) are read again by setMessage to decide which edge
      * stays put as the box grows.
      */
     private int anchor;

     private int middleFrame;

     private int rightFrame;

     private int padding;

     /**
      * When null, paintWidget draws only the rounded rectangle, label and buttons.
      */
     private SpriteSheet frameSprite;

     /**
      * Set to 0 by the constructor; middleFrame and rightFrame come from the builder.
      */
     private int leftFrame;

     private int screenHeight;

     private int screenWidth;

     private int topMargin;

     private TextRenderer font;

     private int borderColor;

     private int fillColor;

     private TextWidget label;

     /**
      * Decides both where the buttons go and whether paintWidget hides a button with empty text.
      */
     private boolean buttonsInside;

     private Button leftButton;

     private Button rightButton;

     /**
      * Height of the button frame, measured in the constructor; setMessage adds it to the box
      * height when the buttons sit inside.
      */
     private int buttonHeight;

     private int buttonMargin;

     public TextFieldItem() {
     }

     public TextFieldItem(ViewBuilder builder) {
          // The box starts one pixel high; only setMessage gives it its real height.
          int x = builder.x;
          int y = builder.y;
          int zero = 0;
          int width = builder.width;
          int anchorFlags = builder.anchor;
          int baseX = x;
          int baseY = y;
          Widget widget = this;
          int left = baseX;
          int top = baseY;
          // anchor bits: 8 right, 1 horizontal centre, 32 bottom, 2 vertical centre
          if ((anchorFlags & 8) != 0) {
               // Right anchor with baseX 170 and width 160 gives left 10; centre anchor with baseX
               // 88 and width 160 gives left 8.
               left = baseX - width;
          } else if ((anchorFlags & 1) != 0) {
               left = baseX - width / 2;
          }
          if ((anchorFlags & 32) != 0) {
               // A bottom anchor puts the one-pixel box at baseY - 1 so its bottom edge is at
               // baseY, the edge setMessage later keeps fixed; a vertical-centre anchor leaves top
               // at baseY, which setMessage recentres around.
               top = baseY - 1;
          } else if ((anchorFlags & 2) != 0) {
               top = baseY;
          }
          widget.setBounds(new Bounds2(left, top, width, 1));
          anchor = builder.anchor;
          padding = builder.padding;
          topMargin = builder.topMargin;
          font = builder.font;
          fillColor = builder.fillColor;
          borderColor = builder.borderColor;
          screenWidth = builder.screenWidth;
          screenHeight = builder.screenHeight;
          frameSprite = builder.frameSprite;
          leftFrame = 0;
          middleFrame = builder.middleFrame;
          rightFrame = builder.rightFrame;
          TextRenderer labelFont = font;
          // The label sits textInset in from the left edge and topMargin + padding below the top,
          // and its width loses textInset on both sides: with width 160 and textInset 6 it is 148
          // wide.
          LabelBuilder labelBuilder = new LabelBuilder(labelFont).setPosition(getBounds().x + builder.textInset, getBounds().y + topMargin + padding);
          int noGap = 0;
          LabelBuilder sizedBuilder = labelBuilder;
          // This alignment is set on the same builder object that sizedBuilder refers to, so it
          // applies to the label built next.
          labelBuilder.alignment = 20;
          // The label height is the box's one pixel at this point; setMessage's setText call
          // decides the height used afterwards.
          label = sizedBuilder.setSize(getBounds().size.width - 2 * builder.textInset, getBounds().size.height).build();
          buttonsInside = builder.buttonsInside;
          buttonMargin = builder.buttonMargin;
          if (builder.buttonSprite != null) {

               int originX = getBounds().x;
               int inset = builder.buttonInset;
               int labelX = builder.buttonLabelX;
               int labelY = builder.buttonLabelY;
               TextRenderer buttonFont = font;
               SpriteSheet sprite = builder.buttonSprite;

               int frame = builder.buttonFrame;
               boolean halfWidth = builder.halfWidthButtons;
               int buttonFrame = frame;
               TextRenderer textFont = buttonFont;
               SpriteSheet spritesheet = sprite;
               TextFieldItem item = this;

               int rightAlign = buttonFrame;
               // The frame is selected before reading its height and width, so the measurements
               // come from the button frame; the sprite sheet is left on that frame.
               spritesheet.currentFrame = rightAlign;
               item.buttonHeight = spritesheet.getFrameHeight();
               int buttonWidth;
               if (halfWidth) {
                    // Half-width buttons take half the screen width, for example 120 pixels on a
                    // 240-pixel screen, and these buttons repeat their frame across that width.
                    buttonWidth = item.screenWidth / 2;
               } else {
                    buttonWidth = spritesheet.getFrameWidth();
               }
               int buttonY;
               int leftX;
               int rightX;
               int leftAlign;
               if (item.buttonsInside) {
                    // Inside buttons rest buttonMargin above the box bottom, but the box is still
                    // one pixel high: y 100, buttonHeight 20, margin 2 gives 100 + (1 - 20) - 2 =
                    // 79, a value setMessage replaces. The right button ends inset pixels before
                    // the box's right edge.
                    buttonY = item.getBounds().y + (item.getBounds().size.height - item.buttonHeight) - item.buttonMargin;
                    leftX = originX + inset;
                    rightX = originX + (item.getBounds().size.width - buttonWidth) - inset;
                    leftAlign = 17;
                    rightAlign = 17;
               } else {
                    // Outside buttons sit at the screen's bottom corners: screenHeight 220,
                    // buttonHeight 20 and margin 2 put them at y 198, and the right one ends inset
                    // pixels before screenWidth.
                    buttonY = item.screenHeight - item.buttonHeight - item.buttonMargin;
                    leftX = inset;
                    rightX = item.screenWidth - buttonWidth - inset;
                    leftAlign = 6;
                    rightAlign = 10;
               }
               // One builder makes both buttons; only the offset and label alignment change
               // between the two build calls, so sprite, frame, size and label position are the
               // same for both.
               ActorBuilder buttonBuilder;
               (buttonBuilder = new ActorBuilder(spritesheet, buttonFrame, buttonFrame)).enabled = true;
               TextFieldItem owner = item;
               ActorBuilder sizeStep = buttonBuilder;
               buttonBuilder.listener = owner;
               int frameHeight = item.buttonHeight;
               ActorBuilder touchStep = sizeStep;
               sizeStep.fixedWidth = buttonWidth;
               touchStep.fixedHeight = frameHeight;
               boolean touchAction = halfWidth;
               ActorBuilder labelStep = touchStep;
               touchStep.visible = touchAction;
               int textX = labelX;
               ActorBuilder xStep = labelStep;
               labelStep.labelX = textX;
               int textY = labelY;
               ActorBuilder yStep = xStep;
               xStep.labelY = textY;
               ActorBuilder finalStep = yStep;
               // Buttons start with empty text; with buttonsInside they stay hidden until
               // setLeftButtonText or setRightButtonText gives them text.
               item.leftButton = finalStep.setOffset(leftX, buttonY).setLabel("", textFont, leftAlign).build();
               item.rightButton = finalStep.setOffset(rightX, buttonY).setLabel("", textFont, rightAlign).build();
          }
     }

     /**
      * Must follow construction, since the box height, the label position and inside button
      * positions are only set here.
      */
     public final void setMessage(String text) {
          label.setText(text, true);
          int extra = 0;
          if (buttonsInside) {
               extra = buttonHeight;
          }
          // Box height is topMargin, three paddings, the wrapped label height and, for inside
          // buttons, one button height: topMargin 4, padding 6, label 28 and buttonHeight 20 give
          // 4 + 18 + 28 + 20 = 70.
          int totalHeight = (topMargin + padding * 3) + label.getBounds().size.height + extra;
          TextFieldItem item = this;
          if ((anchor & 2) != 0) {
               // Keeps the box centre where it was: y 100 and height 1 give centre 100, and a new
               // height of 70 moves the top to 100 + 0 - 35 = 65. On the next call height 70 gives
               // centre 65 + 35 = 100 again.
               int top = getBounds().y + getBounds().size.height / 2 - totalHeight / 2;
               item.getBounds().y = top;
          } else if ((item.anchor & 32) != 0) {
               // A bottom-anchored box grows upward from its current bottom edge, so repeated
               // calls keep that edge in place.
               item.getBounds().y = item.getBounds().y + item.getBounds().size.height - totalHeight;
          }
          Dimension dimension = item.getBounds().size;
          Dimension size = dimension;
          size.height = totalHeight;
          // The label follows the new top; both its bounds and its text baseline are moved,
          // because it paints from textY.
          label.getBounds().y = getBounds().y + topMargin + padding;
          label.textY = getBounds().y + topMargin + padding;
          if (buttonsInside) {
               TextFieldItem owner = this;
               // Inside buttons are put padding above the new bottom: y 65, height 70,
               // buttonHeight 20 and padding 6 give 65 + 70 - 20 - 6 = 109.
               int buttonY = getBounds().y + owner.getBounds().size.height - owner.buttonHeight - owner.padding;
               if (owner.leftButton != null) {
                    Bounds2 buttonBounds;
                    (buttonBounds = owner.leftButton.getBounds()).y = buttonY;
                    Bounds2 bounds = buttonBounds;
                    owner.leftButton.setBounds(buttonBounds);
               }
               if (owner.rightButton != null) {
                    Bounds2 buttonBounds;
                    (buttonBounds = owner.rightButton.getBounds()).y = buttonY;
                    Bounds2 bounds = buttonBounds;
                    owner.rightButton.setBounds(buttonBounds);
               }
          }
     }

     public final void setLeftButtonText(String text) {
          if (leftButton != null) {
               // Null becomes empty text, which with buttonsInside hides the button in
               // paintWidget.
               if (text == null)
                    text = "";
               leftButton.setText(text);
          }
     }

     public final void setRightButtonText(String text) {
          if (rightButton != null) {
               if (text == null)
                    text = "";
               rightButton.setText(text);
          }
     }

     public void paintWidget(Graphics graphics) {
          // Clip reset to the whole screen first so that a clip left over from earlier painting
          // does not cut off the box.
          graphics.setClip(0, 0, screenWidth, screenHeight);
          graphics.setColor(fillColor);
          graphics.fillRoundRect(getBounds().x, getBounds().y, getBounds().size.width, getBounds().size.height, 10, 10);
          graphics.setColor(borderColor);
          graphics.drawRoundRect(getBounds().x, getBounds().y, getBounds().size.width, getBounds().size.height, 10, 10);
          if (frameSprite != null) {
               SpriteSheet spritesheet = frameSprite;
               int frame;
               // The left cap is drawn at the box's top-left corner; its width sets where the
               // middle tiles start and, measured from the right edge, where the right cap goes.
               spritesheet.currentFrame = frame = leftFrame;
               spritesheet.draw(getBounds().x, getBounds().y, graphics);
               int frameWidth = spritesheet.getFrameWidth();
               int drawX = getBounds().x + frameWidth;
               int rightX = (getBounds().x + getBounds().size.width) - frameWidth;
               spritesheet.currentFrame = frame = middleFrame;
               // tile the middle frame, pulling the last tile back so it ends at the right edge piece
               for (; drawX < rightX; drawX += spritesheet.getFrameWidth()) {
                    // With x 0, width 100, cap width 8 and middle width 8, tiles fall at 8, 16,
                    // ..., 80; the next at 88 would pass rightX 92, so it is pulled back to 84,
                    // overlapping by 4, and the loop then stops.
                    if (drawX + spritesheet.getFrameWidth() > rightX)
                         drawX = rightX - spritesheet.getFrameWidth();
                    spritesheet.draw(drawX, getBounds().y, graphics);
               }

               spritesheet.currentFrame = frame = rightFrame;
               spritesheet.draw(rightX, getBounds().y, graphics);
          }
          label.paintWidget(graphics);
          // Outside buttons are always painted; inside buttons only when their text is non-empty.
          if (leftButton != null && (!buttonsInside || leftButton.getText().length() > 0))
               leftButton.paintWidget(graphics);
          if (rightButton != null && (!buttonsInside || rightButton.getText().length() > 0))
               rightButton.paintWidget(graphics);
     }

     public void onKeyAction(int key) {
          if (listener != null) {
               // Key 21 calls onNavigate and key 20 calls onMenuId, the same calls setFocus makes
               // for the right and left buttons.
               if (key == 21) {
                    listener.onNavigate(id);
                    return;
               }
               if (key == 20)
                    listener.onMenuId(id);
          }
     }

     public void onPointerDown(int key) {
     }

     public final void onPointerUp(int key) {
     }

     /**
      * The left button is tested first, so a point inside both buttons goes to the left one.
      */
     public void onPress(int x, int y) {
          // A box built without a button sprite has no buttons, and then nothing happens here.
          if (leftButton != null && leftButton.getBounds().contains(x, y)) {
               leftButton.onFocus();
               leftButton.onPress(x, y);
          } else if (rightButton != null && rightButton.getBounds().contains(x, y)) {
               rightButton.onFocus();
               rightButton.onPress(x, y);
          }
     }

     /**
      * Blurs a focused button once the pointer is dragged off it, and at most one button is
      * blurred per call.
      */
     public void onDrag(int x, int y) {
          if (leftButton != null && leftButton.isFocused() && !leftButton.getBounds().contains(x, y)) {
               leftButton.onBlur();
               return;
          }
          if (rightButton != null && rightButton.isFocused() && !rightButton.getBounds().contains(x, y))
               rightButton.onBlur();
     }

     /**
      * A release counts only inside a button's bounds; the button gets the release, then loses
      * focus.
      */
     public void onRelease(int x, int y) {
          if (leftButton != null && leftButton.getBounds().contains(x, y)) {
               leftButton.onRelease(x, y);
               leftButton.onBlur();
               return;
          }
          if (rightButton != null && rightButton.getBounds().contains(x, y)) {
               rightButton.onRelease(x, y);
               rightButton.onBlur();
          }
     }

     /**
      * Identity comparison: the left button maps to onMenuId, the right to onNavigate, and any
      * other widget does nothing.
      */
     public final void setFocus(Widget widget) {
          if (listener != null)
               if (widget == leftButton) {
                    listener.onMenuId(id);
                    return;
               } else if (widget == rightButton)
                    listener.onNavigate(id);
     }
}
