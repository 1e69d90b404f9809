package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Full-screen canvas that turns key and pointer callbacks into int-array events. It queues them
 * under one lock and hands them to a widget on the game thread.
 */
public final class InputCanvas
  extends GameCanvas
{
  private KeyMapper inputMapper;
  private DeviceProfile settings;
  private static final Object eventLock = new Object();
  private Vector eventQueue = new Vector();
  private TimedEntry keyRepeatTimer;
  private int canvasWidth = 0;
  private int canvasHeight = 0;
  
  /**
   * Until setSize gives a size, the canvas's own size is used: GameCanvas sizes its off-screen
   * buffer through these calls while it is constructed and when full-screen mode is set.
   */
  public final int getWidth()
  {
    return this.canvasWidth != 0 ? this.canvasWidth : super.getWidth();
  }
  
  public final int getHeight()
  {
    return this.canvasHeight != 0 ? this.canvasHeight : super.getHeight();
  }
  
  public final void setSize(int paramInt1, int paramInt2)
  {
    this.canvasWidth = paramInt1;
    this.canvasHeight = paramInt2;
  }
  
  public final Graphics getGraphics()
  {
    return super.getGraphics();
  }
  
  public final void keyPressed(int paramInt)
  {
    // On Motorola devices the key code is made positive with abs before mapping.
    if (this.settings.isMotorola()) {
      paramInt = Math.abs(paramInt);
    }
    paramInt = this.inputMapper.mapKey(paramInt);
    
    enqueue(keyEvent(paramInt, true));
    
    TimedEntry localTimedEntry = this.keyRepeatTimer;
    long l = System.currentTimeMillis();
    
    // Records the press time and key, and arms repeat until release.
    localTimedEntry.elapsed = l;
    localTimedEntry.index = paramInt;
    localTimedEntry.done = true;
  }
  
  protected final void keyReleased(int paramInt)
  {
    if (this.settings.isMotorola()) {
      paramInt = Math.abs(paramInt);
    }
    paramInt = this.inputMapper.mapKey(paramInt);
    
    enqueue(keyEvent(paramInt, false));
    
    this.keyRepeatTimer.done = false;
  }
  
  /**
   * Once a key has been held longer than the repeat delay (200 ms from the constructor), each call
   * queues a repeat event with type 6. There is no reset, so every later call repeats too.
   */
  public final void repeatKey()
  {
    TimedEntry localTimedEntry = this.keyRepeatTimer;
    
    int i = System.currentTimeMillis() - localTimedEntry.elapsed > localTimedEntry.timestamp ? 1 : 0;
    if ((i != 0) && (localTimedEntry.done))
    {
      int j = this.keyRepeatTimer.index;
      enqueue(new int[] { 6, j });
    }
  }
  
  protected final void pointerPressed(int paramInt1, int paramInt2)
  {
    enqueue(pointerEvent(paramInt1, paramInt2, 1));
  }
  
  protected final void pointerReleased(int paramInt1, int paramInt2)
  {
    enqueue(pointerEvent(paramInt1, paramInt2, 2));
  }
  
  protected final void pointerDragged(int paramInt1, int paramInt2)
  {
    enqueue(pointerEvent(paramInt1, paramInt2, 3));
  }
  
  /**
   * Event layout: [type, key] for 4 press, 5 release and 6 repeat; [type, x, y] for pointer 1
   * press, 2 release and 3 drag.
   */
  private static int[] keyEvent(int paramInt, boolean paramBoolean)
  {
    if (paramBoolean) {
      return new int[] { 4, paramInt };
    }
    return new int[] { 5, paramInt };
  }
  
  private static int[] pointerEvent(int paramInt1, int paramInt2, int paramInt3)
  {
    return new int[] { paramInt3, paramInt1, paramInt2 };
  }
  
  private void enqueue(int[] paramArrayOfInt)
  {
    synchronized (eventLock)
    {
      this.eventQueue.addElement(paramArrayOfInt);
    }
  }
  
  /**
   * An open dialog takes all input ahead of the screen. The queue is drained even when there is no
   * target, so stale events are discarded.
   */
  public final void dispatchEvents(TextFieldItem paramTextFieldItem, ScreenBase paramScreenBase)
  {
    Widget localWidget = paramScreenBase;
    if (paramTextFieldItem != null) {
      localWidget = paramTextFieldItem;
    }
    synchronized (eventLock)
    {
      while (!this.eventQueue.isEmpty())
      {
        int[] arrayOfInt = (int[])this.eventQueue.elementAt(0);
        this.eventQueue.removeElementAt(0);
        if (localWidget != null) {
          switch (arrayOfInt[0])
          {
          case 1: 
            localWidget.pointerPressedAt(arrayOfInt[1], arrayOfInt[2]);
            break;
          case 2: 
            localWidget.pointerReleasedAt(arrayOfInt[1], arrayOfInt[2]);
            break;
          case 3: 
            localWidget.pointerDraggedAt(arrayOfInt[1], arrayOfInt[2]);
            break;
          case 4: 
            localWidget.onKeyAction(arrayOfInt[1]);
            break;
          case 5: 
            localWidget.onPointerDown(arrayOfInt[1]);
            break;
          case 6: 
            localWidget.onPointerUp(arrayOfInt[1]);
          }
        }
      }
    }
  }
  
  public InputCanvas(KeyMapper paramKeyMapper, DeviceProfile paramDeviceProfile)
  {
    super(false);
    this.inputMapper = paramKeyMapper;
    this.settings = paramDeviceProfile;
    this.keyRepeatTimer = new TimedEntry(200L);
    setFullScreenMode(true);
  }
}
