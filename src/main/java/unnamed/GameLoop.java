package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * A basic game loop controller.
 *
 * Updates and paints the active screen and scene on each frame.
 *
 * Provides a control over display switching.
 */
public final class GameLoop implements Runnable {

    public GameLoop(InputCanvas view, Display display){
        this.view = view;
        this.display = display;
        this.graphics = this.view.getGraphics();
    }

    public volatile boolean running;

    /**
     * Actual Thread that loops through the game updates.
     */
    public Thread thread;

    public Display display;
    public InputCanvas view;

    /**
     * Graphics instance using for drawing the active screen on each game update.
     */
    private Graphics graphics;

    /**
     * An active screen that is being updated throughout the game update loop.
     */
    private ScreenBase overlay;

    /**
     * An active modal window item.
     */
    public TextFieldItem scene;

    /**
     * Makes the given displayable current on the display.
     * @param screen the displayable to show.
     */
    public final void showDisplayable(Displayable screen){
        display.setCurrent(screen);
    }

    /**
    * Assigns new screen to the update loop and notifies it.
    * @param screen - the new screen.
    */
    public final void setOverlay(ScreenBase screen){

        overlay = screen;
        if(overlay != null) {
            overlay.onShow();
        }
    }

    public final void setScene(TextFieldItem widget, ListenerType listener, int commandId){

        this.scene = widget;

        if (scene != null) {
          scene.listener = listener;
          scene.id = commandId;
          scene.onShow();
        }
    }
    public final void run() {
        try {
          // This is our actual update loop.
          while(running){
              // The frame start time, used to keep a 50 ms cadence however long the update takes.
              long marker = System.currentTimeMillis();
              view.repeatKey();
              // Handles all pending updates.
              this.view.dispatchEvents(this.scene,this.overlay);
              // Painting and flushing happen only while an overlay is set; the scene is drawn on
              // top of it.
              if(overlay != null) {
                  overlay.paint(graphics);
                  if (scene != null) {
                      scene.paintWidget(graphics);
                  }
                  ((GameCanvas)view).flushGraphics();
              }
              // Waits out the rest of the 50 ms frame.
              Thread.sleep(Math.max(1, 50 - (System.currentTimeMillis() - marker)));
          }
        } catch (Throwable e) {
          // Shows the error details on screen.
          e.printStackTrace();

        // If an update failed while the loop was running, the error text is drawn in yellow on
        // black.
        if(running) {
            Graphics graphics = view.getGraphics();
            graphics.setClip(0, 0, view.getWidth(), view.getHeight());
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, view.getWidth(), view.getHeight());
            graphics.setColor(0xFFFF00);
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            StringBuffer msg = new StringBuffer(e.getClass().getName());
            msg.append('|').append(e.getMessage()).append('|').append(String.valueOf(overlay));
            Font f = graphics.getFont();
            int increase = f.getHeight() + 1;
            // Characters per line are estimated from the width of 'w' minus one, and the message
            // is split into chunks of that many characters, one per line.
            int count = view.getWidth() / (f.charWidth('w') - 1);
            for (int i = 0; msg.length() > 0; i++) {
              int num = (msg.length() < count) ? msg.length() : count;
              graphics.drawString(msg.toString().substring(0, num), 0, i * increase, Graphics.TOP | Graphics.LEFT);
              msg.delete(0, num);
          }
          ((GameCanvas)view).flushGraphics();
          try {
              // Keeps the error on screen for 4 seconds before the thread ends.
              Thread.sleep(4000);
          } catch (InterruptedException ex) {
          }
        } }
    }

}
