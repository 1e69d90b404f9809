/*
 * Collects key and pointer input into a queue of small int arrays and later hands it to one
 * widget. keyPressed and keyReleased first normalise the code: they take the absolute value on
 * Motorola profiles, then pass it through the KeyMapper. A press also arms a shared repeat timer,
 * which repeatKey polls to add repeat events. dispatchEvents drains the queue in arrival order
 * under a lock shared by every instance, and sends each event to the dialog if one is given,
 * otherwise to the screen. setSize can override the size the canvas reports.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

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
  
  /**
   * A width or height of 0 makes getWidth or getHeight fall back to the canvas's own value.
   */
  public final void setSize(int width, int height)
  {
    this.canvasWidth = width;
    this.canvasHeight = height;
  }
  
  public final Graphics getGraphics()
  {
    return super.getGraphics();
  }
  
  public final void keyPressed(int keyCode)
  {
    // The codes are made positive before mapping, so the queued event and the repeat timer both
    // hold the mapped code.
    if (this.settings.isMotorola()) {
      keyCode = Math.abs(keyCode);
    }
    keyCode = this.inputMapper.mapKey(keyCode);
    
    enqueue(keyEvent(keyCode, true));
    
    TimedEntry timer = this.keyRepeatTimer;
    long now = System.currentTimeMillis();
    
    // Arms the repeat timer. repeatKey measures time from this press and keeps repeating this key
    // while done stays true.
    timer.elapsed = now;
    timer.index = keyCode;
    timer.done = true;
  }
  
  protected final void keyReleased(int keyCode)
  {
    if (this.settings.isMotorola()) {
      keyCode = Math.abs(keyCode);
    }
    keyCode = this.inputMapper.mapKey(keyCode);
    
    enqueue(keyEvent(keyCode, false));
    
    // Clearing done stops repeatKey from repeating. The stored key and time stay, and the next
    // press overwrites them.
    this.keyRepeatTimer.done = false;
  }
  
  public final void repeatKey()
  {
    TimedEntry timer = this.keyRepeatTimer;
    
    // elapsed is not advanced here, so once the delay has passed, each call queues another {6,
    // key} event until the key is released.
    int delayPassed = System.currentTimeMillis() - timer.elapsed > timer.timestamp ? 1 : 0;
    if ((delayPassed != 0) && (timer.done))
    {
      int key = this.keyRepeatTimer.index;
      enqueue(new int[] { 6, key });
    }
  }
  
  protected final void pointerPressed(int x, int y)
  {
    enqueue(pointerEvent(x, y, 1));
  }
  
  protected final void pointerReleased(int x, int y)
  {
    enqueue(pointerEvent(x, y, 2));
  }
  
  protected final void pointerDragged(int x, int y)
  {
    enqueue(pointerEvent(x, y, 3));
  }
  
  /**
   * Key events are {4 or 5, key} and pointer events are {type, x, y}, with type 1 for pressed, 2
   * for released and 3 for dragged. dispatchEvents reads element 0 as the type.
   */
  private static int[] keyEvent(int key, boolean pressed)
  {
    if (pressed) {
      return new int[] { 4, key };
    }
    return new int[] { 5, key };
  }
  
  private static int[] pointerEvent(int x, int y, int type)
  {
    return new int[] { type, x, y };
  }
  
  /**
   * The lock is static, so adding and draining on different threads, or from different instances,
   * cannot interleave.
   */
  private void enqueue(int[] event)
  {
    synchronized (eventLock)
    {
      this.eventQueue.addElement(event);
    }
  }
  
  /**
   * A non-null dialog receives every event instead of the screen. If both arguments are null, the
   * queue is still emptied and its events are dropped.
   */
  public final void dispatchEvents(TextFieldItem dialog, ScreenBase screen)
  {
    Widget target = screen;
    if (dialog != null) {
      target = dialog;
    }
    synchronized (eventLock)
    {
      while (!this.eventQueue.isEmpty())
      {
        int[] event = (int[])this.eventQueue.elementAt(0);
        this.eventQueue.removeElementAt(0);
        if (target != null) {
          switch (event[0])
          {
          case 1: 
            target.pointerPressedAt(event[1], event[2]);
            break;
          case 2: 
            target.pointerReleasedAt(event[1], event[2]);
            break;
          case 3: 
            target.pointerDraggedAt(event[1], event[2]);
            break;
          case 4: 
            target.onKeyAction(event[1]);
            break;
          case 5: 
            target.onPointerDown(event[1]);
            break;
          case 6: 
            target.onPointerUp(event[1]);
          }
        }
      }
    }
  }
  
  public InputCanvas(KeyMapper keyMapper, DeviceProfile deviceProfile)
  {
    // Passing false keeps keyPressed and keyReleased being called for game keys, which is how the
    // queue gets its key events.
    super(false);
    this.inputMapper = keyMapper;
    this.settings = deviceProfile;
    this.keyRepeatTimer = new TimedEntry(200L);
    setFullScreenMode(true);
  }
}
