/*
 * Draws a full-screen 176x220 menu with an optional title, an optional row of step boxes, a
 * scrolling list of item rows, an optional framed box holding the selected item's wrapped
 * description, and a tiled footer with two soft-key labels. Callers fill it through reset,
 * setItems, setLines and the public fields, then call layout before it is drawn, since layout
 * derives the positions that onTick and paint use. onTick redraws the rows every tick and calls
 * paint only when needsRedraw or the midlet's repaintAll is set; onPress moves the selection or
 * reports choices to the ScreenListener. The remaining methods load the saved login into a shared
 * ListMenuForm, fill that form with summaries, hands, statistics or amounts, or fill a WizardMenu
 * from a hole-card table.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends PaintableScreen {
   /**
    * Title text; layout reserves room above the list for it and for the step row only when it is
    * non-null.
    */
   StringBuffer text;
   int itemCount;
   /**
    * Index into items, and also into lines, lineY and lineCounts when description lines are set.
    */
   public int selectedIndex;
   /**
    * Rows that fit in the list area, capped at itemCount; set by layout.
    */
   private int visibleRows;
   /**
    * Index of the first visible item, kept so that selectedIndex - scrollOffset stays between 0
    * and visibleRows - 1.
    */
   private int scrollOffset;
   /**
    * Y of the first row and top of the area onTick clears each tick.
    */
   private int topY;
   private int rowSpacing;
   private StringBuffer[] items;
   /**
    * Right soft-key label in mode 0; key 21 is passed on to the listener only while this is
    * non-null.
    */
   public StringBuffer prompt;
   /**
    * Index of the current step: boxes 0 to filledCount are drawn filled and labelled.
    */
   int filledCount;
   /**
    * Number of step boxes; 0 hides the step row.
    */
   int cardCount;
   private int cardStartX;
   private int cardStep;
   /**
    * One label per step box, read only for reached steps.
    */
   StringBuffer[] cardLabels;
   /**
    * 0 is list navigation, 1 has the subPanel open in the footer, 2 draws the overlay on top and
    * ignores keys; layout sets it back to 0.
    */
   public int mode;
   /**
    * Description text per item, picked by selectedIndex in onTick.
    */
   private StringBuffer[] lines;
   /**
    * Each description split at newlines into one buffer per display line.
    */
   private StringBuffer[][] wrappedLines;
   /**
    * Line count of the tallest description; it sets the height of the description box.
    */
   private int maxLines;
   private int[] lineCounts;
   /**
    * Y of each description's first line, chosen so it sits vertically centered in the box.
    */
   private int[] lineY;
   /**
    * Bottom of the list area and top edge of the description box frame.
    */
   private int contentBottom;
   /**
    * Width of sprite frame 3, used both as the frame tile size and as the box's inner padding.
    */
   private int margin;
   private Graphics graphics2;
   /**
    * Frames drawn from this sheet: 0 the selected row, 1 other rows, 2 the footer tile, 3 to 5 the
    * box's top edge, 6 and 7 its sides.
    */
   private SpriteSheet font;
   /**
    * Height of frame 0, used as the row height.
    */
   private int fontHeight;
   /**
    * Height of frame 2; the footer strip takes this many pixels at the bottom of the screen.
    */
   private int footerHeight;
   /**
    * When true the next onTick calls paint for the static parts; paint clears it.
    */
   public boolean needsRedraw = true;
   private ScreenListener listener;
   public Menu subPanel;
   /**
    * Text styles from classifyBrightness: index 0 for unselected rows, 1 for the selected row.
    */
   private int[] itemStyles;
   public GameScreen canvas;
   public MobilePoker midlet;
   private SpriteView overlay;
   public GameLoop navigator;
   private SoftKeyPainter headerBar;
   private PlatformDetector settings;
   public ListMenuForm session;
   public PokerGameCanvas context;

   /**
    * Builds the shared ListMenuForm from the same canvas, midlet and navigator, then reads the
    * sprite sizes the layout depends on.
    */
   public MenuScreen(PokerGameCanvas midlet, GameScreen appCanvas, MobilePoker displayObj, SpriteView menuCanvas, GameLoop formListener, PlatformDetector platform) {
      super(appCanvas.getGraphics());
      this.itemStyles = new int[2];
      this.headerBar = null;
      this.context = midlet;
      this.canvas = appCanvas;
      this.midlet = displayObj;
      this.overlay = menuCanvas;
      this.navigator = formListener;
      this.settings = platform;
      this.session = new ListMenuForm(midlet, this.canvas, this.midlet, this.navigator, this.settings);
      this.graphics2 = this.canvas.getGraphics();
      this.font = GfxCache.wizGfx;
      ((Canvas)this.canvas).setFullScreenMode(true);
      // Each size is read right after currentFrame is set to the frame it belongs to; the sheet is
      // left on frame 2.
      this.font.currentFrame = 0;
      this.fontHeight = this.font.getFrameHeight();
      this.font.currentFrame = 3;
      this.margin = this.font.getFrameWidth();
      this.font.currentFrame = 2;
      this.footerHeight = this.font.getFrameHeight();
      // Unselected rows use color 21 and the selected row color 20; only the selected style can
      // come out as 2.
      this.itemStyles[0] = classifyBrightness(ColorLoader.colors[21], false);
      this.itemStyles[1] = classifyBrightness(ColorLoader.colors[20], true);
      this.headerBar = new SoftKeyPainter(Icons.smallFont, platform);
   }

   // Text style for a background color: 0 = shadow font only, 1 = main font only, 2 = both.
   private static int classifyBrightness(int color, boolean selected) {
      // Example: 0x808080 averages 128, giving 2 when selected and 0 otherwise; 0xFFFFFF averages
      // 255 and gives 0.
      int avg = ((color >> 16 & 255) + (color >> 8 & 255) + (color & 255)) / 3;
      if (avg > 160) {
         return 0;
      } else if (avg < 40) {
         return 1;
      } else {
         return selected ? 2 : 0;
      }
   }

   /**
    * Clears title, description lines and steps and flags a full repaint; itemCount drops to 0, so
    * no rows show until setItems runs again, while selectedIndex, prompt and mode keep their
    * values.
    */
   public final void reset() {
      this.text = null;
      this.lines = null;
      this.wrappedLines = null;
      this.maxLines = 0;
      this.itemCount = 0;
      this.visibleRows = 0;
      this.scrollOffset = 0;
      this.filledCount = 0;
      this.cardCount = 0;
      this.needsRedraw = true;
   }

   /**
    * Stores the array itself; visibleRows stays as it was until layout runs again.
    */
   public final void setItems(StringBuffer[] labels) {
      this.selectedIndex = 0;
      this.scrollOffset = 0;
      this.itemCount = labels.length;
      this.items = labels;
   }

   /**
    * Switches the navigator only when this screen is not already current.
    */
   public final void activate() {
      if (this.navigator.screen == this) {
         return;
      }
      this.navigator.setScreen(this);
   }

   /**
    * Entries must be in item order, since onTick shows the one at selectedIndex.
    */
   public final void setLines(StringBuffer[] messageLines) {
      // Text width inside the box: the screen width less a border and a frame tile on each side.
      int wrapWidth = 176 - 2 * (MenuLayout.borderWidth + this.margin);
      this.maxLines = 0;
      this.lineY = new int[messageLines.length];
      this.lineCounts = new int[messageLines.length];
      this.wrappedLines = new StringBuffer[messageLines.length][];

      for(int i = 0; i < messageLines.length; ++i) {
         int charCount = messageLines[i].length();
         int lineCount;
         // When too wide, wrap supplies the line count; the split below cuts at each '\n' in the
         // buffer, so that count must equal the buffer's newlines plus one.
         if (Icons.smallFont != null && Icons.smallFont.stringWidth(messageLines[i], false) > wrapWidth) {
            lineCount = Icons.smallFont.wrap(messageLines[i], wrapWidth);
         } else {
            // Fits on one row: the count is one plus each explicit newline, so "A\nB" gives 2.
            lineCount = 1;
            int j = 0;

            while(true) {
               if (j >= charCount) {
                  break;
               }

               if (messageLines[i].charAt(j) == '\n') {
                  ++lineCount;
               }

               ++j;
            }
         }

         this.lineCounts[i] = lineCount;
         if (lineCount > this.maxLines) {
            this.maxLines = lineCount;
         }

         this.wrappedLines[i] = new StringBuffer[lineCount];
         int k = 0;

         // First one buffer is allocated per line, then k is reset and characters are copied,
         // moving to the next buffer at each newline.
         while(true) {
            if (k >= lineCount) {
               k = 0;
               int lineIdx = 0;

               while(true) {
                  if (lineIdx >= charCount) {
                     break;
                  }

                  if (messageLines[i].charAt(lineIdx) == '\n') {
                     ++k;
                  } else {
                     this.wrappedLines[i][k].append(messageLines[i].charAt(lineIdx));
                  }

                  ++lineIdx;
               }
               break;
            }

            this.wrappedLines[i][k] = new StringBuffer(40);
            ++k;
         }
      }

      this.lines = messageLines;
   }

   public final void setListener(ScreenListener l) {
      this.listener = l;
   }

   /**
    * Call after changing items, lines, title or steps and before the screen is drawn, since every
    * position used for drawing comes from here.
    */
   public final void layout() {
      int listAreaHeight;
      if (this.maxLines > 0) {
         // The box sits above the footer with room for maxLines rows plus one margin; with footer
         // 20, margin 6 and three lines of height 10 it starts at 220-20-6-30 = 164.
         this.contentBottom = 220 - this.footerHeight - this.margin - this.maxLines * Icons.smallFont.getHeight();
         listAreaHeight = this.contentBottom;
      } else {
         this.contentBottom = 220 - this.footerHeight;
         listAreaHeight = 220 - this.footerHeight;
      }

      int listTopY = 0;
      if (this.text != null) {
         if (this.cardCount > 0) {
            listTopY = MenuLayout.stepLabelY + Icons.smallFont.getHeight();
            // Centers each box in an equal slot of 176/cardCount pixels; 4 steps of size 16 give
            // start 14 and step 44, so the first box spans 14 to 30 around slot center 22.
            this.cardStartX = (176 - this.cardCount * MenuLayout.stepSize) / (2 * this.cardCount);
            this.cardStep = 176 / this.cardCount;
         } else {
            listTopY = MenuLayout.stepY;
         }
      }

      if (this.itemCount > 0) {
         // Rows that fit below the title area; an area of 164 with top 30 and rows of 20 gives 6.
         this.visibleRows = (listAreaHeight - listTopY) / this.fontHeight;
         if (this.visibleRows > this.itemCount) {
            this.visibleRows = this.itemCount;
         }

         // Spare height is split into visibleRows+1 gaps and rows are stacked upward from the area
         // bottom; in the example 14 spare pixels give gap 2, topY 32 and spacing 22.
         int gap = (listAreaHeight - listTopY - this.visibleRows * this.fontHeight) / (this.visibleRows + 1);
         this.topY = listAreaHeight - this.visibleRows * (gap + this.fontHeight);
         this.rowSpacing = this.fontHeight + gap;

         // Scrolls down only as far as needed to keep the selected row in view after the row count
         // shrinks.
         while(this.selectedIndex - this.scrollOffset >= this.visibleRows) {
            ++this.scrollOffset;
         }
      }

      if (this.lines != null) {
         for(int i = 0; i < this.lines.length; ++i) {
            // With maxLines 3, a one-line entry and line height 10, the text starts 10 pixels
            // below the box's inner top.
            this.lineY[i] = this.contentBottom + this.margin + Icons.smallFont.getHeight() * (this.maxLines - this.lineCounts[i]) / 2;
         }
      }

      // Returning to mode 0 closes any open subPanel or overlay.
      this.mode = 0;
   }

   /**
    * Draws the parts that change only with layout or mode; onTick draws the rows on top.
    */
   public final void paint() {
      this.graphics2.setClip(0, 0, 176, 220);
      this.graphics2.setColor(ColorLoader.colors[2]);
      this.graphics2.fillRect(0, 0, 176, 220 - this.footerHeight);
      int centerX;
      int i;
      if (this.text != null) {
         // Shadow one pixel right and down, then the main text at center x 88.
         Icons.shadowFont.drawString(this.text, false, 89, MenuLayout.titleY + 1, 1, this.graphics2);
         Icons.textFont.drawString(this.text, false, 88, MenuLayout.titleY, 1, this.graphics2);
      }

      centerX = this.cardStartX;

      for(i = 0; i < this.cardCount; ++i) {
         // Steps up to and including filledCount get a white outline and a fill; the link after a
         // step turns white only once the next step is reached.
         this.graphics2.setColor(i <= this.filledCount ? 16777215 : ColorLoader.colors[12]);
         this.graphics2.drawRect(centerX, MenuLayout.stepY, MenuLayout.stepSize - 1, MenuLayout.stepSize - 1);
         if (i <= this.filledCount) {
            this.graphics2.setColor(ColorLoader.colors[11]);
            this.graphics2.fillRect(centerX + 1, MenuLayout.stepY + 1, MenuLayout.stepSize - 2, MenuLayout.stepSize - 2);
         }

         if (i < this.cardCount - 1) {
            this.graphics2.setColor(i < this.filledCount ? 16777215 : ColorLoader.colors[12]);
            this.graphics2.drawLine(centerX + MenuLayout.stepSize, MenuLayout.stepY + MenuLayout.stepSize / 2, centerX + this.cardStep - 1, MenuLayout.stepY + MenuLayout.stepSize / 2);
         }

         if (i <= this.filledCount) {
            Icons.smallFont.drawString(this.cardLabels[i], false, centerX + MenuLayout.stepSize / 2, MenuLayout.stepLabelY, 1, this.graphics2);
         }

         centerX += this.cardStep;
      }

      int offset;
      if (this.lines != null) {
         // Top edge of the box: left corner, repeated middle tiles, one more middle tile at the
         // last slot to close any gap, then the right corner.
         centerX = MenuLayout.borderWidth;
         this.font.currentFrame = 3;
         this.font.drawFrame(centerX, this.contentBottom, this.graphics2);
         centerX += this.margin;

         for(this.font.currentFrame = 4; centerX <= 176 - MenuLayout.borderWidth - (this.margin << 1); centerX += this.margin) {
            this.font.drawFrame(centerX, this.contentBottom, this.graphics2);
         }

         // From here centerX holds the right side's x, reused for the side tiles below.
         centerX = 176 - MenuLayout.borderWidth - (this.margin << 1);
         this.font.drawFrame(centerX, this.contentBottom, this.graphics2);
         centerX += this.margin;
         this.font.currentFrame = 5;
         this.font.drawFrame(centerX, this.contentBottom, this.graphics2);

         // Sides run from under the top edge down to the footer.
         for(offset = this.contentBottom + this.margin; offset < 220 - this.footerHeight; offset += this.margin) {
            this.font.currentFrame = 6;
            this.font.drawFrame(MenuLayout.borderWidth, offset, this.graphics2);
            this.font.currentFrame = 7;
            this.font.drawFrame(centerX, offset, this.graphics2);
         }
      }

      // Footer: frame 2 tiled across the full width at the footer's y, then the soft-key labels
      // for the current mode.
      this.font.currentFrame = 2;
      i = this.font.getFrameWidth();
      centerX = 220 - this.footerHeight;
      offset = 0;

      while(true) {
         if (offset >= 176) {
            switch (this.mode) {
               case 0:
                  this.headerBar.drawLeft(ImageBank.texts[113], this.graphics2);
                  this.headerBar.drawRight(this.prompt, this.graphics2);
                  break;
               case 1:
                  this.headerBar.drawLeft(ImageBank.texts[134], this.graphics2);
                  this.headerBar.drawRight(ImageBank.commandTexts[56], this.graphics2);
            }

            this.needsRedraw = false;
            return;
         }

         this.font.drawFrame(offset, centerX, this.graphics2);
         offset += i;
      }
   }

   /**
    * Synchronized with onPress so a key cannot move the selection mid-draw; the row area is
    * cleared every tick while the static parts are repainted only when flagged.
    */
   public final synchronized void onTick() {
      this.graphics2.setColor(ColorLoader.colors[2]);
      this.graphics2.fillRect(0, this.topY, 176, this.contentBottom - this.topY);
      if (this.midlet.repaintAll || this.needsRedraw) {
         this.paint();
      }

      this.font.currentFrame = 1;
      int centerX = (176 - this.font.getFrameWidth()) / 2;
      int currentY = this.topY;

      int i;
      for(i = this.scrollOffset; i < this.itemCount && i < this.scrollOffset + this.visibleRows; ++i) {
         // Row background and text style both follow whether the row is selected.
         this.font.currentFrame = i == this.selectedIndex ? 0 : 1;
         this.font.drawFrame(centerX, currentY, this.graphics2);
         int style = this.itemStyles[i == this.selectedIndex ? 1 : 0];
         if (style == 0 || style == 2) {
            Icons.shadowFont.drawString(this.items[i], false, 89, currentY + MenuLayout.itemTextY + 1, 1, this.graphics2);
         }

         if (style == 1 || style == 2) {
            Icons.textFont.drawString(this.items[i], false, 88, currentY + MenuLayout.itemTextY, 1, this.graphics2);
         }

         currentY += this.rowSpacing;
      }

      int scrollTrackHeight;
      int sbHeight;
      // A scroll bar shows only when rows are hidden; 10 items, 5 visible and a 150-pixel track
      // give a 75-pixel thumb that sits 75 pixels down when scrollOffset is 5.
      if (this.visibleRows < this.itemCount) {
         this.graphics2.setColor(0);
         this.graphics2.fillRect(176 - MenuLayout.borderWidth, this.topY, MenuLayout.borderWidth, 220 - this.topY - this.footerHeight);
         scrollTrackHeight = this.visibleRows * (220 - this.topY - this.footerHeight - 2) / this.itemCount;
         this.graphics2.setColor(ColorLoader.colors[11]);
         sbHeight = 220 - this.footerHeight;
         int yPos = this.topY;
         int trackLen = sbHeight - yPos - 2;
         int thumbY = this.scrollOffset * trackLen / this.itemCount;
         this.graphics2.fillRect(176 - MenuLayout.borderWidth + 1, this.topY + 1 + thumbY, MenuLayout.borderWidth - 2, scrollTrackHeight);
      }

      // Fills the box interior and draws the selected item's lines, so lines must hold an entry
      // for every selectable index.
      if (this.lines != null) {
         this.graphics2.setColor(ColorLoader.colors[10]);
         this.graphics2.fillRect(MenuLayout.borderWidth + this.margin, this.contentBottom + this.margin, 176 - 2 * (MenuLayout.borderWidth + this.margin), 220 - this.footerHeight - this.margin - this.contentBottom);
         scrollTrackHeight = this.lineY[this.selectedIndex];

         for(int line = 0; line < this.lineCounts[this.selectedIndex]; ++line) {
            Icons.smallFont.drawString(this.wrappedLines[this.selectedIndex][line], false, 88, scrollTrackHeight, 1, this.graphics2);
            scrollTrackHeight += Icons.smallFont.getHeight();
         }
      }

      // Mode 1 draws the subPanel across the footer; mode 2 draws the overlay last so it covers
      // everything.
      switch (this.mode) {
         case 1:
            this.subPanel.draw(ScreenMetrics.panelX, 220 - this.footerHeight, this.graphics2);
            break;
         case 2:
            this.overlay.drawFrame(this.graphics2);
            return;
         default:
      }
   }

   /**
    * Codes 1, 2, 5, 6 and 8 equal Canvas.UP, LEFT, RIGHT, DOWN and FIRE, and 50 to 56 are the
    * characters '2' to '8', so each direction also works from the keypad.
    */
   public final synchronized void onPress(int key) {
      switch (this.mode) {
         case 0:
            MenuScreen self;
            switch (key) {
               case 1:
               case 50:
                  self = this;
                  // Moving above the first visible row pulls scrollOffset to the new selection.
                  if (self.selectedIndex > 0) {
                     self.selectedIndex -= 1;
                     if (self.selectedIndex < self.scrollOffset) {
                        self.scrollOffset = self.selectedIndex;
                        return;
                     }
                  }
                  break;
               case 2:
               case 52:
                  // Reported only once at least one step has been passed.
                  if (this.filledCount > 0 && this.listener != null) {
                     this.listener.onShow();
                     return;
                  }
                  break;
               case 5:
               case 8:
               case 53:
               case 54:
                  // Both right and fire report the selected index, and only when there are items.
                  if (this.listener != null && this.itemCount > 0) {
                     this.listener.setColor(this.selectedIndex);
                     return;
                  }
                  break;
               case 6:
               case 56:
                  self = this;
                  // Moving below the last visible row scrolls by one.
                  if (self.selectedIndex < self.itemCount - 1) {
                     self.selectedIndex += 1;
                     if (self.selectedIndex >= self.scrollOffset + self.visibleRows) {
                        self.scrollOffset += 1;
                        return;
                     }
                  }
                  break;
               case 20:
                  // needsRedraw makes paint draw the mode 1 soft keys.
                  if (this.subPanel != null) {
                     this.subPanel.open();
                     this.mode = 1;
                     this.needsRedraw = true;
                     return;
                  }
                  break;
               case 21:
                  if (this.listener != null && this.prompt != null) {
                     this.listener.onHide();
                     return;
                  }
                  break;
               default:
                  break;
            }

            return;
         case 1:
            // Key 20 is treated as key 8 and other keys are mapped by the subPanel; the listener
            // is used without a null check here, so it must be set before mode 1. Key 21 returns
            // to mode 0.
            switch (key) {
               case 20:
                  this.listener.setOffset(this.subPanel.valueForKey(8));
                  break;
               case 21:
                  this.mode = 0;
                  break;
               default:
                  this.listener.setOffset(this.subPanel.valueForKey(key));
                  break;
            }

            // Redraw so the footer soft keys match the mode.
            this.needsRedraw = true;
      }

   }

   public final synchronized void onRelease(int key) {
   }

   /**
    * The record holds a UTF username, a boolean, and a UTF password present only when the boolean
    * is true; an empty password becomes null. With no record the session fields stay as they are,
    * and any read error clears all three.
    */
   public final void loadUsername() {
      ListMenuForm s = this.session;

      try {
         byte[] record = SaveStore.loadRecord("username");
         if (record != null) {
            ByteArrayInputStream bais = new ByteArrayInputStream(record);
            DataInputStream dis = new DataInputStream(bais);
            s.username = dis.readUTF();
            s.rememberPassword = dis.readBoolean();
            if (s.rememberPassword) {
               s.password = dis.readUTF();
               if (s.password.length() < 1) {
                  s.password = null;
               }
            }
         }
      } catch (Exception e) {
         s.username = null;
         s.password = null;
         s.rememberPassword = false;
         return;
      }

   }

   public final String getUsername() {
      return this.session.username;
   }

   /**
    * Returns the stored password, null when it was not remembered or was empty.
    */
   public final String getAlias() {
      return this.session.password;
   }

   /**
    * Seven labels paired with seven values; only the last value is built, with the four arguments
    * filling infoTexts[0]'s placeholders in the order given.
    */
   public final void showSummary(String typeOfgameString, String numberOfSeatsString, String totalPotSizeString, String userOneChipsString) {
      StringBuffer[] userDetailsLabels = new StringBuffer[]{new StringBuffer(ImageBank.texts[90].toString()), new StringBuffer(ImageBank.texts[87].toString()), new StringBuffer(ImageBank.texts[55].toString()), new StringBuffer(ImageBank.texts[82].toString()), new StringBuffer(ImageBank.texts[88].toString()), new StringBuffer(ImageBank.texts[86].toString()), new StringBuffer(ImageBank.texts[81].toString())};
      StringBuffer[] values = new StringBuffer[]{new StringBuffer(typeOfgameString), new StringBuffer(numberOfSeatsString), new StringBuffer(totalPotSizeString), new StringBuffer(userOneChipsString)};
      StringBuffer[] userDetailsValues = new StringBuffer[]{ImageBank.infoTexts[5], ImageBank.infoTexts[3], ImageBank.infoTexts[6], ImageBank.infoTexts[1], ImageBank.infoTexts[4], ImageBank.infoTexts[2], MessageFormatter.format(ImageBank.infoTexts[0], values)};
      this.session.setPages(userDetailsLabels, userDetailsValues);
   }

   public final void showEncodedHand(int forPlayerID, StringBuffer elements, int[][] cardsProjectedData, int[] cardsLen) {
      // Like the other show methods, points the session at the player, records the current screen
      // as its next screen and clears its layout before adding content.
      this.mode = 0;
      this.session.targetId = forPlayerID;
      this.session.nextScreen = this.session.stateStore.screen;
      this.session.resetLayout();
      this.session.messageText = elements;
      StringBuffer cardsString = new StringBuffer(25);

      // Each card value is encoded as a character offset from '@'.
      for(int i = 0; i < cardsProjectedData.length && cardsLen[i] > 0; ++i) {
         // Always reads five entries per row and stops at the first row whose length is zero;
         // values 1 and 13 become 'A' and 'M'.
         for(int j = 0; j < 5; ++j) {
            cardsString.append((char)(64 + cardsProjectedData[i][j]));
         }
      }

      session.addItem(0, cardsString, 7, false, false);
      session.screenMode = 3;
      this.navigator.setScreen(this.session);
   }

   public final void showStatistics(int pid, StringBuffer handInfo, int[] statistics) {
      this.mode = 0;
      this.session.targetId = pid;
      this.session.nextScreen = this.session.stateStore.screen;
      this.session.resetLayout();
      this.session.messageText = handInfo;
      StringBuffer[] statLabels = new StringBuffer[7];

      int i;
      for(i = 0; i < 7; ++i) {
         statLabels[i] = new StringBuffer(40);
      }

      statLabels[0].append((Object) ImageBank.texts[145]);
      statLabels[1].append((Object) ImageBank.texts[146]);
      statLabels[2].append((Object) ImageBank.texts[142]);
      statLabels[3].append((Object) ImageBank.texts[140]);
      statLabels[4].append((Object) ImageBank.texts[144]);
      statLabels[5].append((Object) ImageBank.texts[143]);
      statLabels[6].append((Object) ImageBank.texts[141]);

      // Entries 0 and 1 are raw counts and 2 to 6 are truncated percentages of statistics[0]: 10
      // of 40 gives "25%". A zero total prints "0%" instead of dividing; statistics needs at least
      // seven entries.
      for(i = 0; i < 7; ++i) {
         statLabels[i].append(' ');
         if (i >= 2) {
            if (statistics[0] > 0) {
               statLabels[i].append(100 * statistics[i] / statistics[0]);
            } else {
               statLabels[i].append('0');
            }

            statLabels[i].append('%');
         } else {
            statLabels[i].append(statistics[i]);
         }

         session.addCenteredItem(statLabels[i]);
      }

      session.screenMode = 4;
      this.navigator.setScreen(this.session);
   }

   public final void showAmounts(int pid, byte[] amounts) {
      this.mode = 0;
      this.session.targetId = pid;
      this.session.nextScreen = this.session.stateStore.screen;
      this.session.resetLayout();
      this.session.messageText = ImageBank.texts[149];
      session.addCenteredItem(ImageBank.texts[5]);
      StringBuffer[] betLabels = new StringBuffer[4];

      int i;
      for(i = 0; i < 4; ++i) {
         betLabels[i] = new StringBuffer(20);
      }

      betLabels[0].append((Object) ImageBank.texts[29]);
      betLabels[1].append((Object) ImageBank.texts[35]);
      betLabels[2].append((Object) ImageBank.texts[33]);
      betLabels[3].append((Object) ImageBank.texts[31]);

      for(i = 0; i < 4; ++i) {
         betLabels[i].append(':');
         betLabels[i].append(' ');
         // Zero shows '-', a positive amount its number, a negative one texts[151] then its
         // magnitude; -5 prints that text, a space and 5. The byte is widened to int first, so
         // -(-128) gives 128.
         if (amounts[i] == 0) {
            betLabels[i].append('-');
         } else if (amounts[i] > 0) {
            betLabels[i].append(amounts[i]);
         } else {
            betLabels[i].append((Object) ImageBank.texts[151]);
            betLabels[i].append(" ");
            betLabels[i].append(-amounts[i]);
         }

         session.addCenteredItem(betLabels[i]);
      }

      session.screenMode = 4;
      this.navigator.setScreen(this.session);
   }

   public final void showHoleCards(StateTable holeCards, boolean isBestHand, int clientPlayerID, WizardMenu data) {
      // Makes subPanel the active menu, resets this screen and sets its prompt before the wizard
      // fills it.
      int count = holeCards.tripleCount;
      short[][][] table = holeCards.shortTable;
      this.context.setActiveMenu(this.subPanel);
      this.reset();
      this.prompt = ImageBank.texts[1];
      int allCards = 0;

      // ORs the chosen column (best hand or not) of each row for the player into one mask.
      for(int i = 0; i < count; ++i) {
         allCards |= table[i][isBestHand ? 1 : 0][clientPlayerID];
      }

      // Each set bit stands for one value, starting at 2 for the lowest bit.
      int rank = 0;

      // Counts the set bits to size the three arrays.
      for(int r = allCards; r != 0; r /= 2) {
         if ((r & 1) != 0) {
            ++rank;
         }
      }

      StringBuffer[] ranks = new StringBuffer[rank];
      StringBuffer[] trans = new StringBuffer[rank];
      int[] intRanks = new int[rank];
      int checker = allCards;
      int pos = 2;

      // Walks the mask from the lowest bit, filling arrays from the end so the highest value lands
      // first; mask 0b101 gives ranks {"4", "2"}. Value 2 takes texts[52], others format
      // texts[150] with the number.
      while(true) {
         while(checker > 0) {
            if ((checker & 1) > 0) {
               --rank;
               ranks[rank] = new StringBuffer(2);
               trans[rank] = new StringBuffer(20);
               ranks[rank].append(pos);
               intRanks[rank] = pos;
               if (pos != 2) {
                  trans[rank] = MessageFormatter.format(ImageBank.texts[150], new StringBuffer[]{ranks[rank]});
               } else {
                  trans[rank] = ImageBank.texts[52];
               }
            }

            checker /= 2;
            ++pos;
         }

         // Items and ranges are set before fillMenu builds the menu on this screen.
         data.setLevelItems(ranks, trans, ranks);
         data.setLevelRanges(intRanks);
         data.fillMenu(this);
         return;
      }
   }
}
