/*
 * Shows a note with an optional icon and a wrapped message on a panel whose bottom-right corner is
 * drawn folded. The constructor picks the icon by mode, starts a five-second dismiss timer for
 * modes 3 and 4, sizes the text item, and derives a bottom margin that shrinks the panel around
 * short text. paint draws the outline once, then on each call refills the interior and draws the
 * icon and the scrolled text. Any command leaves through ScreenManager.goBack and stops the timer;
 * mode 4 also passes the session parameters to AppContext, and the mode then becomes 0 so later
 * commands do nothing.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AlertScreen extends FormScreen implements CommandListener {
   private int mode;
   private int bottomMargin;
   /**
    * Set once the outline is drawn; while it is true, paint only refills the interior.
    */
   boolean frameDrawn;
   private TextItem messageBox;
   private Image icon;
   private Timer dismissTimer;
   /**
    * Records the mode of the most recent alert that started a dismiss timer; shared by all alerts.
    */
   public static int lastMode;

   public AlertScreen(String title, String text, int mode) {
      this(null, title, text, mode);
   }

   public AlertScreen(CommandListener listener, String title, String text, int mode) {
      super(listener, title);
      this.mode = 1;
      this.bottomMargin = 10;
      this.frameDrawn = false;
      this.messageBox = null;
      this.icon = null;
      this.dismissTimer = null;
      this.mode = mode;
      super.autoScroll = false;
      if (listener == null) {
         // Without an outside listener, the alert handles its own commands in commandAction.
         this.setCommandListener(this);
      }

      try {
         if (mode == 1 || mode == 5) {
            this.icon = Image.createImage("/info.png");
         } else if (mode == 4 || mode == 3) {
            this.icon = Image.createImage("/info.png");
            lastMode = mode;
            this.dismissTimer = new Timer();
            // Timer.cancel in commandAction discards this task if the alert is left before it
            // runs.
            this.dismissTimer.schedule(new DismissTask(null, 3), 5000L);
         } else if (mode == 2) {
            this.icon = Image.createImage("/error.png");
         }
      } catch (IOException e) {
      }

      this.messageBox = new TextItem(title, null);
      this.messageBox.backColor = LocaleStrings.getColor(4);
      this.messageBox.textColor = LocaleStrings.getColor(5);
      // Example: a 240-pixel-wide screen with a 16-pixel icon gives 240 - 22 - 16 + 2 = 204.
      this.messageBox.setWidth(this.getWidth() - 22 - (this.icon == null?0:this.icon.getWidth()) + 2);
      this.messageBox.setValue(text);
      this.addItem(this.messageBox, -1);
      super.leftCommand = LocaleStrings.okSecondaryCommand;
      if (mode == 5) {
         super.rightCommand = LocaleStrings.cancelCommand;
      }

      // A short message grows the bottom margin so the note shrinks to fit the text; in every
      // case at least header height plus 10 stays below it.
      if (this.messageBox.getContentHeight() < this.getHeight() - 20) {
         // Example: height 320 and content 100 give 10 + 320 - 100 - 30 = 200.
         this.bottomMargin += this.getHeight() - this.messageBox.getContentHeight() - 8 - 20 - 2;
      }
      if (this.bottomMargin < super.headerHeight + 10) {
         this.bottomMargin = super.headerHeight + 10;
      }

   }

   public final void paint(Graphics g) {
      int r = this.getWidth() - 10;
      int b = this.getHeight() - this.bottomMargin;
      if (!this.frameDrawn) {
         g.setColor(LocaleStrings.getColor(4));
         // Fills the body down to b - 8, then a 10-pixel strip above b that ends 8 pixels short of
         // r, leaving the corner to the loop below.
         g.fillRect(10, 10, this.getWidth() - 20, this.getHeight() - (10 + this.bottomMargin) - 8);
         g.fillRect(10, this.getHeight() - (10 + this.bottomMargin), this.getWidth() - 20 - 8, 10);

         // fill the folded corner at the bottom right
         for(int step = 0; step < 8; ++step) {
            g.drawLine(r - 8 + step, b - 8, r - 8, b - 8 + step);
         }

         g.setColor(LocaleStrings.getColor(5));
         g.drawLine(10, 10, r, 10);
         g.drawLine(r, 10, r, b - 8);
         g.drawLine(r, b - 8, r - 8, b);
         g.drawLine(r, b - 8, r - 8, b - 8);
         g.drawLine(r - 8, b - 8, r - 8, b);
         g.drawLine(r - 8, b, 10, b);
         g.drawLine(10, b, 10, 10);
         this.frameDrawn = true;
      }

      g.setColor(LocaleStrings.getColor(4));
      // Refilling the interior clears text that has scrolled away; the matching clip keeps the
      // text above the fold at b - 8.
      g.fillRect(11, 11, this.getWidth() - 20 - 2, this.getHeight() - (10 + this.bottomMargin) - 8 - 2);
      g.setClip(11, 11, this.getWidth() - 22, this.getHeight() - (10 + this.bottomMargin + 1 + 8 + 1));
      int contentX = 11;
      if (this.icon != null) {
         // Anchor 20 is TOP | LEFT; the text then starts two pixels to the right of the icon.
         g.drawImage(this.icon, 11, 11, 20);
         contentX = 11 + (this.icon.getWidth() + 2);
      }

      if (this.messageBox != null) {
         this.messageBox.marginX = contentX;
         this.messageBox.drawY = 11 - super.scrollOffset;
         this.messageBox.paint(g);
      }

      // Restores the full clip so the footer is not cut off.
      g.setClip(0, 0, this.getWidth(), this.getHeight());
      super.drawFooter(g);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (this.mode != 0) {
         ScreenManager.goBack();
         if (this.dismissTimer != null) {
            this.dismissTimer.cancel();
            this.dismissTimer = null;
         }

         if (this.mode == 4) {
            AppContext.instance.handleResult(AppController.sessionParams);
         }

         this.mode = 0;
      }
   }

   public final boolean handleKey(int keyCode) {
      // Does no key handling of its own and returns false for every key.
      return false;
   }

   public final Hashtable getValues() {
      // Returns the shared session table itself, not a copy.
      return AppController.sessionParams;
   }
}
