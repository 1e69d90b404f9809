/*
 * Runs a full-screen form on a fixed 176 by 220 area. resetLayout empties the item list, the add
 * methods stack items top to bottom in parallel arrays, and onTick paints each item by its type
 * code, then a tiled bottom bar and soft-key labels. Key presses move the selection among
 * selectable items, scroll text, or flip pages in screenMode 1. Choosing a type-1 field swaps the
 * display to a native TextBox, and commandAction copies its text back and restores the canvas. In
 * screenMode 0 the confirm key reads the login fields, stores them in the game state and the
 * record store, and then switches screens.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class ListMenuForm extends PaintableScreen implements CommandListener {
   public StringBuffer messageText;
   private int selectedIndex;
   public StringBuffer statusText;
   public int screenMode;
   private SpriteSheet font;
   public int bottomBarHeight;
   private int currentKey;
   private int previousKey;
   private int itemCount;
   public int nextItemY;
   private int selectableCount;
   /**
    * Parallel per-item arrays indexed by item number. They hold at most 10 items, and addItem does
    * no bounds check, so an eleventh item throws ArrayIndexOutOfBoundsException.
    */
   private int[] itemTypes = new int[10];
   private int[] itemY = new int[10];
   private int[] itemHeights = new int[10];
   private boolean[] itemSelectable = new boolean[10];
   /**
    * For text fields this flag masks the text with asterisks and puts the TextBox in password
    * mode; for type-4 items it is the toggled on/off state, later read as the remember-password
    * flag.
    */
   private boolean[] itemSecret = new boolean[10];
   private StringBuffer[] itemTexts = new StringBuffer[10];
   /**
    * setPages wraps its titles into pageTitles, which showPage draws as the scrolling body, while
    * pageContents entries become the header item.
    */
   private StringBuffer[] pageTitles;
   private StringBuffer[] pageContents;
   private int pageCount;
   public int currentPage;
   public int linesPerPage;
   public int scrollOffset;
   /**
    * Wrapped line count of each page body; it bounds scrolling and gives the page indicator.
    */
   private int[] pageLineCounts;
   /**
    * Set by a page flip so the next paint draws the highlighted arrow frame; onTick clears it
    * right after drawing.
    */
   private boolean leftHighlight;
   private boolean rightHighlight;
   public int targetId;
   public PaintableScreen nextScreen;
   private TextBox editor;
   private Command okCommand;
   private Command backCommand;
   public String username;
   public String password;
   boolean rememberPassword;
   private PokerGameCanvas gameClient;
   private GameScreen displayCanvas;
   private MobilePoker midlet;
   public GameLoop stateStore;
   private SoftKeyPainter softKeyBar = null;
   public StringBuffer emptyText = new StringBuffer(0);
   /**
    * Never changed here; it serves as the total line count for type-6 items and for scrolling in
    * screenMode 2.
    */
   public int displayFlag = 0;
   private PlatformDetector preferences;

   /**
    * Sets up a default TextBox with OK and back commands, and measures the bottom bar as the
    * height of font frame 2, the tile that paintBottomFiller repeats.
    */
   public ListMenuForm(PokerGameCanvas gameClient, GameScreen displayCanvas, MobilePoker midlet, GameLoop stateStore, PlatformDetector preferences) {
      super(displayCanvas.getGraphics());
      this.gameClient = gameClient;
      this.displayCanvas = displayCanvas;
      this.midlet = midlet;
      this.stateStore = stateStore;
      this.preferences = preferences;
      this.font = GfxCache.wizGfx;
      ((Canvas)this.displayCanvas).setFullScreenMode(true);
      this.editor = new TextBox("", "", 20, 0);
      this.okCommand = new Command(ImageBank.texts[134].toString(), 4, 1);
      this.backCommand = new Command(ImageBank.texts[1].toString(), 2, 1);
      this.editor.addCommand(this.okCommand);
      this.editor.addCommand(this.backCommand);
      this.editor.setCommandListener(this);
      // Frame 2 must be selected before getFrameHeight so that bottomBarHeight matches the
      // bottom-bar tile.
      this.font.currentFrame = 2;
      this.bottomBarHeight = this.font.getFrameHeight();
      this.softKeyBar = new SoftKeyPainter(Icons.textFont, preferences);
   }

   /**
    * Call this before adding items. It starts the next item below the title line and sets
    * selectedIndex to -1, so the first selectable item added becomes selected; a null statusText
    * blanks the left soft key and disables the confirm key.
    */
   public final void resetLayout() {
      this.statusText = null;
      this.itemCount = 0;
      this.nextItemY = Header.titleY + Layout.spacing + Icons.titleFont.getLineHeight();
      this.selectableCount = 0;
      this.selectedIndex = -1;
   }

   /**
    * Places the item at nextItemY and advances nextItemY by the height plus spacing; for example,
    * with nextItemY 40, height 20 and spacing 4, the item sits at 40 and the next one at 64.
    */
   public void addItem(int height, StringBuffer buffer, int type, boolean selectable, boolean secret) {
      this.itemY[this.itemCount] = this.nextItemY;
      this.itemHeights[this.itemCount] = height;
      this.nextItemY += height + Layout.spacing;
      this.itemTexts[this.itemCount] = buffer;
      this.itemSelectable[this.itemCount] = selectable;
      this.itemSecret[this.itemCount] = secret;
      if(selectable) {
         ++this.selectableCount;
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.itemCount;
         }
      }

      // itemCount grows only here, after every array slot for the item is filled.
      this.itemTypes[this.itemCount++] = type;
   }

   /**
    * Wraps a copy so the caller's buffer keeps its text. The height is the line count times the
    * line height for a width of 176 minus both margins.
    */
   public final void addWrappedItem(StringBuffer buffer) {
      StringBuffer wrapped = new StringBuffer(buffer.toString());
      int lines = Icons.textFont.wrap(wrapped, 176 - 2 * Layout.margin);
      this.addItem(lines * Icons.textFont.getLineHeight(), wrapped, 2, false, false);
   }

   public final void addCenteredItem(StringBuffer buffer) {
      this.addItem(Icons.textFont.getLineHeight(), buffer, 8, false, false);
   }

   /**
    * Text fields are always selectable; the editable argument is stored as the secret flag, so it
    * masks the text. A null text gives an empty field.
    */
   public final void addTextItem(String text, boolean editable) {
      StringBuffer buffer = new StringBuffer(20);
      if(text != null) {
         buffer.append(text);
      }

      this.addItem(Layout.fieldHeight, buffer, 1, true, editable);
   }

   /**
    * The page count follows titles.length, so contents needs at least that many entries, because
    * showPage indexes it by currentPage.
    */
   public final void setPages(StringBuffer[] contents, StringBuffer[] titles) {
      this.pageCount = titles.length;
      this.pageContents = contents;
      this.pageLineCounts = new int[this.pageCount];
      this.pageTitles = new StringBuffer[this.pageCount];

      for(int i = 0; i < this.pageCount; ++i) {
         this.pageTitles[i] = titles[i];
         this.pageLineCounts[i] = Icons.textFont.wrap(this.pageTitles[i], 176 - 2 * Layout.margin);
      }

      this.currentPage = 0;
   }

   /**
    * Rebuilds the layout for currentPage: a header item as tall as frame 14, then a type-5 body
    * that fills the space down to the bottom bar.
    */
   public void showPage() {
      this.resetLayout();
      StringBuffer pageTitle = this.pageContents[this.currentPage];
      this.font.currentFrame = 14;
      this.addItem(this.font.getFrameHeight(), pageTitle, 0, false, false);
      // Lines that fit in the body, minus one; for example, 220 - 30 - 60 - 4 = 126 pixels at 12
      // pixels per line gives 10, so linesPerPage is 9.
      this.linesPerPage = (220 - this.bottomBarHeight - this.nextItemY - Layout.spacing) / Icons.textFont.getLineHeight() - 1;
      pageTitle = this.pageTitles[this.currentPage];
      this.addItem(220 - this.bottomBarHeight - this.nextItemY - Layout.spacing, pageTitle, 5, false, false);
      this.scrollOffset = 0;
   }

   /**
    * Repaints the whole screen each tick: the background above the bottom bar, the optional
    * centered title, every item by type, and then the bottom bar and soft keys.
    */
   public final synchronized void onTick() {
      Graphics graphics;
      (graphics = this.graphics).setColor(ColorLoader.colors[2]);
      graphics.fillRect(0, 0, 176, 220 - this.bottomBarHeight);
      if(this.messageText != null) {
         Icons.titleFont.drawString(this.messageText, false, 88, Header.titleY, 1, graphics);
      }

      Graphics g = graphics;

      int x;
      for(int i = 0; i < this.itemCount; ++i) {
         int buttonHeight;
         int y;
         switch(this.itemTypes[i]) {
         // Page header: frame 14 is centered, with arrow frames on each side, vertically centered;
         // frames 16 and 18 are the highlighted variants drawn once after a flip.
         case 0:
            this.font.currentFrame = 14;
            int width = this.font.getFrameWidth();
            x = (176 - width) / 2;
            this.font.drawFrame(x, this.itemY[i], g);
            if(this.leftHighlight) {
               this.font.currentFrame = 16;
               this.leftHighlight = false;
            } else {
               this.font.currentFrame = 15;
            }

            y = this.itemY[i] + (this.itemHeights[i] - this.font.getFrameHeight()) / 2;
            this.font.drawFrame(x - this.font.getFrameWidth(), y, g);
            if(this.rightHighlight) {
               this.font.currentFrame = 18;
               this.rightHighlight = false;
            } else {
               this.font.currentFrame = 17;
            }

            this.font.drawFrame(x + width, y, g);
            Icons.titleFont.drawString(this.itemTexts[i], false, (176 - Icons.titleFont.stringWidth(this.itemTexts[i], false)) / 2, this.itemY[i] + (this.itemHeights[i] - Icons.titleFont.getHeight()) / 2, 0, g);
            break;
         // Text field: the selected one gets a full-size outline and a highlight fill, while the
         // others are inset by one pixel with a white fill.
         case 1:
            g.setColor(0);
            if(this.selectedIndex == i) {
               g.drawRect(Layout.margin, this.itemY[i], Layout.fieldWidth - 1, Layout.fieldHeight - 1);
               g.setColor(ColorLoader.colors[11]);
               g.fillRect(Layout.margin + 1, this.itemY[i] + 1, Layout.fieldWidth - 2, Layout.fieldHeight - 2);
            } else {
               g.drawRect(Layout.margin + 1, this.itemY[i] + 1, Layout.fieldWidth - 3, Layout.fieldHeight - 3);
               g.setColor(16777215);
               g.fillRect(Layout.margin + 2, this.itemY[i] + 2, Layout.fieldWidth - 4, Layout.fieldHeight - 4);
            }

            // Clips the text to the field's interior; the clip is reset to the full screen after
            // drawing.
            g.clipRect(Layout.margin + 1, this.itemY[i] + 1, Layout.fieldWidth - 2, Layout.fieldHeight - 2);
            if(this.itemTexts[i] != null) {
               y = this.itemY[i] + (this.itemHeights[i] - Icons.inputFont.getHeight()) / 2;
               if(this.itemSecret[i]) {
                  x = Layout.margin + 4;

                  // Draws one asterisk per character and advances by the input font's asterisk
                  // width, even when the selected field uses the text font.
                  for(int c = 0; c < this.itemTexts[i].length(); ++c) {
                     if(this.selectedIndex == i) {
                        Icons.textFont.drawChar('*', x, y, g);
                     } else {
                        Icons.inputFont.drawChar('*', x, y, g);
                     }

                     x += Icons.inputFont.charWidth('*', false);
                  }
               } else if(this.selectedIndex == i) {
                  Icons.textFont.drawString(this.itemTexts[i], true, Layout.margin + 4, y, 0, g);
               } else {
                  Icons.inputFont.drawString(this.itemTexts[i], true, Layout.margin + 4, y, 0, g);
               }
            }

            g.setClip(0, 0, 176, 220);
            // On Siemens devices the strip to the right of the field is repainted with the
            // background, and the field border is redrawn in color 1.
            if(this.preferences.isSiemens()) {
               x = Layout.margin + Layout.fieldWidth;
               y = this.itemY[i];
               int fillWidth = 176 - x;
               buttonHeight = Layout.fieldHeight;
               g.setColor(ColorLoader.colors[2]);
               if(this.selectedIndex == i) {
                  g.fillRect(x, y, fillWidth, buttonHeight);
                  g.setColor(ColorLoader.colors[1]);
                  g.drawRect(Layout.margin, this.itemY[i], Layout.fieldWidth - 1, Layout.fieldHeight - 1);
               } else {
                  g.fillRect(x - 1, y, fillWidth + 2, buttonHeight);
                  g.setColor(ColorLoader.colors[1]);
                  g.drawRect(Layout.margin + 1, this.itemY[i] + 1, Layout.fieldWidth - 3, Layout.fieldHeight - 3);
               }
            }
            break;
         case 2:
            Icons.textFont.drawString(this.itemTexts[i], false, Layout.margin, this.itemY[i], 0, g);
            break;
         case 3:
         default:
            break;
         // Toggle item: frames 19 to 22 pick the icon from the selection and on/off state, and the
         // label is drawn to its right.
         case 4:
            if(this.selectedIndex == i) {
               x = this.itemSecret[i]?22:20;
            } else {
               x = this.itemSecret[i]?21:19;
            }

            this.font.currentFrame = x;
            this.font.drawFrame(Layout.margin, this.itemY[i], g);
            Icons.textFont.drawString(this.itemTexts[i], false, Layout.margin + this.font.getFrameWidth() + Layout.spacing, this.itemY[i] + (this.itemHeights[i] - Icons.textFont.getHeight()) / 2, 0, g);
            break;
         // Paged body text: draws linesPerPage lines from scrollOffset, a down arrow at the bottom
         // while more lines remain, and an up arrow above it once scrolled.
         case 5:
            Icons.textFont.drawLines(this.itemTexts[i], this.scrollOffset, this.linesPerPage, Layout.margin, this.itemY[i], g);
            this.font.currentFrame = 13;
            buttonHeight = this.itemY[i] + this.itemHeights[i] - this.font.getFrameHeight();
            x = (176 - this.font.getFrameWidth()) / 2;
            if(this.scrollOffset < this.pageLineCounts[this.currentPage] - this.linesPerPage) {
               this.font.drawFrame(x, buttonHeight, g);
            }

            buttonHeight -= 1 + this.font.getFrameHeight();
            this.font.currentFrame = 10;
            if(this.scrollOffset > 0) {
               this.font.drawFrame(x, buttonHeight, g);
            }

            if(this.pageLineCounts[this.currentPage] > this.linesPerPage) {
               StringBuffer buffer = new StringBuffer(3);
               // Page indicator example: 25 lines at 9 per screen with scrollOffset 18 shows 3/3,
               // since 1 + 18 / 9 = 3 and (25 + 8) / 9 = 3.
               buffer.append(1 + this.scrollOffset / this.linesPerPage);
               buffer.append('/');
               buffer.append((this.pageLineCounts[this.currentPage] + this.linesPerPage - 1) / this.linesPerPage);
               Icons.textFont.drawString(buffer, false, 176 - Layout.margin - Icons.textFont.stringWidth(buffer, false), this.itemY[i] + this.itemHeights[i] - Icons.textFont.getHeight(), 0, g);
            }
            break;
         // Like case 5 but bounded by displayFlag lines, with the text shifted by helpTextOffset
         // and the up arrow and then the down arrow drawn below the item.
         case 6:
            Icons.textFont.drawLines(this.itemTexts[i], this.scrollOffset, this.linesPerPage, Layout.margin, this.itemY[i] + Metrics.helpTextOffset, g);
            this.font.currentFrame = 10;
            buttonHeight = this.itemY[i] + this.itemHeights[i];
            x = (176 - this.font.getFrameWidth()) / 2;
            if(this.scrollOffset > 0) {
               this.font.drawFrame(x, buttonHeight, g);
            }

            buttonHeight += 1 + this.font.getFrameHeight();
            this.font.currentFrame = 13;
            if(this.scrollOffset < this.displayFlag - this.linesPerPage) {
               this.font.drawFrame(x, buttonHeight, g);
            }

            if(this.displayFlag > this.linesPerPage) {
               StringBuffer buffer = new StringBuffer(3);
               buffer.append(1 + this.scrollOffset / this.linesPerPage);
               buffer.append('/');
               buffer.append((this.displayFlag + this.linesPerPage - 1) / this.linesPerPage);
               Icons.textFont.drawString(buffer, false, 176 - Layout.margin - Icons.textFont.stringWidth(buffer, false), this.itemY[i] + this.itemHeights[i], 0, g);
            }
            break;
         case 7:
            this.paintTextLines(i);
            break;
         case 8:
            // Centered on x 88, half of the 176-pixel width.
            Icons.textFont.drawString(this.itemTexts[i], false, 88, this.itemY[i], 1, g);
         }
      }

      this.paintBottomFiller(g);
      softKeyBar.drawLeft(this.statusText, g);
      softKeyBar.drawRight(ImageBank.texts[1], g);
   }

   /**
    * Tiles frame 2 from the left edge across the 176-pixel width along the bottom bar; the last
    * tile may run past the right edge.
    */
   private void paintBottomFiller(Graphics g) {
      this.font.currentFrame = 2;
      int x = this.font.getFrameWidth();
      int y = 220 - this.bottomBarHeight;

      for(int i = 0; i < 176; i += x) {
         this.font.drawFrame(i, y, g);
      }

   }

   // Draws the item's text as rows of five cards, each character encoding a card as its offset from '@'.
   private void paintTextLines(int index) {
      int y = CardGrid.top;
      GfxCache.inGameGfx.currentFrame = 1;
      // Width of a five-card row: four column steps plus one card width, used to center each row.
      int cardWidthOffset = 4 * CardGrid.columnStep + GfxCache.inGameGfx.getFrameWidth();

      for(int start = 0; start < this.itemTexts[index].length(); start += 5) {
         int x = (176 - cardWidthOffset) / 2;

         for(int card = 0; card < 5; ++card) {
            // The text length must be a multiple of five, or charAt reads past the end and throws.
            int cardValue = this.itemTexts[index].charAt(start + card) - 64;
            boolean cardFlag = this.gameClient.getFlags().flags[1];
            GfxCache.drawCard(cardValue, x, y, true, cardFlag, this.graphics);
            x += CardGrid.columnStep;
         }

         y += CardGrid.rowStep;
      }

   }

   /**
    * Acts only when the key differs from the last one, so a repeated key is handled once until
    * onRelease resets currentKey to 0.
    */
   public final synchronized void onPress(int key) {
      this.previousKey = this.currentKey;
      this.currentKey = key;
      if(this.previousKey != this.currentKey) {
         switch(key) {
         case 1:
         case 50:
            if(this.selectableCount > 1) {
               // Moves up with wraparound and skips non-selectable items; for example, with 5
               // items at index 0, (0 + 5 - 1) % 5 = 4. The loop ends because more than one item
               // is selectable.
               this.selectedIndex = (this.selectedIndex + this.itemCount - 1) % this.itemCount;

               while(!this.itemSelectable[this.selectedIndex]) {
                  this.selectedIndex = (this.selectedIndex + this.itemCount - 1) % this.itemCount;
               }
            } else if((this.screenMode == 1 || this.screenMode == 2) && this.scrollOffset > 0) {
               this.scrollOffset -= this.linesPerPage;
            }
            break;
         case 2:
         case 52:
            if(this.screenMode == 1) {
               // Moves to the previous page with wraparound; showPage resets scrolling and the
               // layout.
               this.currentPage = (this.currentPage + this.pageCount - 1) % this.pageCount;
               this.leftHighlight = true;
               this.showPage();
            }
            break;
         case 5:
         case 54:
            if(this.screenMode == 1) {
               this.currentPage = (this.currentPage + 1) % this.pageCount;
               this.rightHighlight = true;
               this.showPage();
            }
            break;
         case 6:
         case 56:
            if(this.selectableCount > 1) {
               this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;

               while(!this.itemSelectable[this.selectedIndex]) {
                  this.selectedIndex = (this.selectedIndex + 1) % this.itemCount;
               }
            } else if(this.screenMode == 1) {
               if(this.scrollOffset < this.pageLineCounts[this.currentPage] - this.linesPerPage) {
                  this.scrollOffset += this.linesPerPage;
               }
            } else if(this.screenMode == 2 && this.scrollOffset < this.displayFlag - this.linesPerPage) {
               this.scrollOffset += this.linesPerPage;
            }
            break;
         case 8:
         case 53:
            if(this.selectedIndex >= 0) {
               switch(this.itemTypes[this.selectedIndex]) {
               case 1:
                  // Clearing currentKey lets the same key act again as soon as the canvas is back.
                  this.currentKey = 0;
                  // The TextBox title is the text of the item before the field, so each text field
                  // needs a preceding label item; 65536 is TextField.PASSWORD, which masks input
                  // for secret fields.
                  this.editor = new TextBox(this.itemTexts[this.selectedIndex - 1].toString(), this.itemTexts[this.selectedIndex].toString(), 64, this.itemSecret[this.selectedIndex]?65536:0);
                  this.editor.addCommand(this.okCommand);
                  this.editor.addCommand(this.backCommand);
                  this.editor.setCommandListener(this);
                  Display.getDisplay(this.midlet).setCurrent(this.editor);
                  return;
               case 4:
                  // Flips the on/off state and falls through to return.
                  this.itemSecret[this.selectedIndex] = !this.itemSecret[this.selectedIndex];
               case 2:
               case 3:
               default:
                  return;
               }
            }
            break;
         case 20:
            // The confirm key acts only while a left soft-key label is set; in screenMode 0 it
            // reads items 1 and 3 as username and password, and item 4's toggle as
            // remember-password.
            if(this.statusText != null) {
               switch(this.screenMode) {
               case 0:
                  this.username = this.itemTexts[1].toString();
                  this.password = this.itemTexts[3].toString();
                  this.rememberPassword = this.itemSecret[4];
                  // An empty username or password leaves the form open, with nothing stored or
                  // saved.
                  if(this.username.length() == 0 || this.password.length() == 0) {
                     return;
                  }

                  this.gameClient.getGameState().username = this.username;
                  this.gameClient.getGameState().password = this.password;
                  this.saveCredentials();
                  this.gameClient.switchTo(this.targetId, this.nextScreen);
                  this.gameClient.startGame();
                  return;
               default:
                  return;
               }
            }
            break;
         case 21:
            // Switches to the target screen without reading any field.
            this.gameClient.switchTo(this.targetId, this.nextScreen);
         }
      }

   }

   public final synchronized void onRelease(int key) {
      this.currentKey = 0;
   }

   /**
    * Runs when the TextBox closes: OK replaces the selected field's buffer with the edited text,
    * and both commands return to the canvas and reapply full-screen mode.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if(command.equals(this.okCommand)) {
         this.itemTexts[this.selectedIndex] = new StringBuffer(this.editor.getString());
      }

      Display.getDisplay(this.midlet).setCurrent(this.displayCanvas);
      ((Canvas)this.displayCanvas).setFullScreenMode(true);
   }

   /**
    * Writes the username, the remember flag and, only when remembering, the password (empty if
    * null) into one record named username; nothing is written for a null username, and errors are
    * only printed.
    */
   public final void saveCredentials() {
      if(this.username != null) {
         try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeUTF(this.username);
            dos.writeBoolean(this.rememberPassword);
            if(this.rememberPassword) {
               if(this.password != null) {
                  dos.writeUTF(this.password);
               } else {
                  dos.writeUTF("");
               }
            }

            SaveStore.saveRecord("username", baos.toByteArray());
         } catch (Exception e) {
            e.printStackTrace();
         }

      }
   }
}
