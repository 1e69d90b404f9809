/*
 * Shows a message box: a framed panel with an optional icon and a wrapped text block, plus the
 * dialog's command bar. The constructor picks the icon from the mode, sizes the frame to the text
 * and, for modes 3 and 4, starts a timer that runs DialogTimeoutTask after five seconds. When no
 * listener is given, the dialog handles its own commands: it goes back a screen, stops the timer
 * and, in mode 4, hands Settings.values to the result handler. Mode 0 marks a dismissed dialog, so
 * later commands do nothing.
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

public final class MessageDialog extends DialogCanvas
implements CommandListener
{
  /**
   * Display mode: 1 and 5 show the info icon, 2 the error icon, 3 and 4 the info icon with a
   * timeout; commandAction sets 0 once dismissed.
   */
  private int mode = 1;

  /**
   * Gap between the frame's bottom edge and the canvas bottom; the constructor recomputes it from
   * the text height.
   */
  private int bottomMargin = 10;
  /**
   * Set after the first paint, so the outer frame is drawn once and later paints redraw only the
   * interior.
   */
  boolean painted = false;
  private TextBlock messageField = null;
  private Image icon = null;
  private Timer timer = null;
  /**
   * Shared across instances: the mode of the most recent timed dialog, either 3 or 4.
   */
  public static int lastMode;

  public MessageDialog(String title, String message, int mode)
  {
    this(null, title, message, mode);
  }

  public MessageDialog(CommandListener listener, String title, String message, int mode)
  {
    super(listener, title);
    this.mode = mode;
    this.scrollable = false;
    // Without an outside listener, the dialog receives its own commands in commandAction.
    if (listener == null)
      setCommandListener(this);
    // A failed icon load is swallowed; icon stays null, and the text then starts at the left edge
    // with full width.
    try
    {
      if ((mode == 1) || (mode == 5))
      {
        this.icon = Image.createImage("/info.png");
      }
      else if ((mode == 4) || (mode == 3))
      {
        this.icon = Image.createImage("/info.png");
        lastMode = mode;
        this.timer = new Timer();
        // The timer runs the task once after 5000 ms; commandAction cancels it if a command comes
        // first.
        this.timer.schedule(new DialogTimeoutTask(null, 3), 5000L);
      }
      else if (mode == 2)
      {
        this.icon = Image.createImage("/error.png");
      }
    }
    catch (IOException e)
    {
    }
    this.messageField = new TextBlock(title, null);
    this.messageField.background = Theme.color(4);
    this.messageField.foreground = Theme.color(5);
    // Text width leaves room for the frame and the icon. For example, a 176-pixel canvas with a
    // 16-pixel icon gives 176 - 22 - 16 + 2 = 140.
    this.messageField.setWidth(getWidth() - 22 - (this.icon == null ? 0 : this.icon.getWidth()) + 2);
    this.messageField.setText(message);
    append(this.messageField, -1);
    this.leftCommand = Theme.okCommand;
    if (mode == 5)
      this.rightCommand = Theme.backCommand;
    // A short message shrinks the frame: the bottom margin grows so the box just wraps the text;
    // in every case the command bar must still fit below.
    if (this.messageField.getHeight() < getHeight() - 20)
    {
      // Example: a canvas height of 208 and a 60-pixel message give 10 + (208 - 60 - 8 - 20 - 2) =
      // 128.
      this.bottomMargin = (10 + (getHeight() - this.messageField.getHeight() - 8 - 20 - 2));
    }
    if (this.bottomMargin < this.commandBarHeight + 10)
    {
      this.bottomMargin = (this.commandBarHeight + 10);
    }
  }

  public final void paint(Graphics graphics)
  {
    int right = getWidth() - 10;
    int bottom = getHeight() - this.bottomMargin;
    // The frame has an 8-pixel folded corner at the bottom right. The loop fills the fold's
    // triangle, and the lines below outline the frame and the fold.
    if (!this.painted)
    {
      graphics.setColor(Theme.color(4));
      graphics.fillRect(10, 10, getWidth() - 20, getHeight() - (10 + this.bottomMargin) - 8);
      graphics.fillRect(10, getHeight() - (10 + this.bottomMargin), getWidth() - 20 - 8, 10);
      for (int i = 0; i < 8; i++)
        graphics.drawLine(right - 8 + i, bottom - 8, right - 8, bottom - 8 + i);
      graphics.setColor(Theme.color(5));
      graphics.drawLine(10, 10, right, 10);
      graphics.drawLine(right, 10, right, bottom - 8);
      graphics.drawLine(right, bottom - 8, right - 8, bottom);
      graphics.drawLine(right, bottom - 8, right - 8, bottom - 8);
      graphics.drawLine(right - 8, bottom - 8, right - 8, bottom);
      graphics.drawLine(right - 8, bottom, 10, bottom);
      graphics.drawLine(10, bottom, 10, 10);
      this.painted = true;
    }
    graphics.setColor(Theme.color(4));
    // Clearing and clipping to the inside of the frame keep the text inside the border even when
    // it is shifted by scrollOffset.
    graphics.fillRect(11, 11, getWidth() - 20 - 2, getHeight() - (10 + this.bottomMargin) - 8 - 2);
    graphics.setClip(11, 11, getWidth() - 22, getHeight() - (10 + this.bottomMargin + 1 + 8 + 1));
    int textX = 11;
    if (this.icon != null)
    {
      // Anchor 20 is Graphics.TOP | Graphics.LEFT. The text then starts 2 pixels to the right of
      // the icon.
      graphics.drawImage(this.icon, 11, 11, 20);
      textX = 11 + (this.icon.getWidth() + 2);
    }
    if (this.messageField != null)
    {
      this.messageField.x = textX;
      this.messageField.y = (11 - this.scrollOffset);
      this.messageField.paint(graphics);
    }
    // The full-canvas clip is restored so the command bar, which lies outside the frame, can be
    // drawn.
    graphics.setClip(0, 0, getWidth(), getHeight());
    super.paintCommandBar(graphics);
  }

  /**
   * Returns false for every key, so the dialog consumes none itself.
   */
  public final boolean handleKey(int key)
  {
    return false;
  }

  /**
   * Hands out the shared Settings.values table itself, so callers see and change the same entries.
   */
  public final Hashtable collectValues()
  {
    return Settings.values;
  }

  public final void commandAction(Command command, Displayable displayable)
  {
    // Mode 0 means the dialog was already dismissed, so a repeated command does nothing.
    if (this.mode == 0)
      return;
    Navigator.back();
    if (this.timer != null)
    {
      // Cancelling drops the scheduled DialogTimeoutTask if it has not run yet.
      this.timer.cancel();
      this.timer = null;
    }
    if (this.mode == 4)
      Main.resultHandler.handleResult(Settings.values);
    this.mode = 0;
  }
}
