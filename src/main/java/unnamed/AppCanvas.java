/*
 * Hosts a stack of app screens on one full-screen MIDP Canvas. pushScreen, popScreen and
 * clearAndShow change the static stack, then call setScreen on the single instance. setScreen
 * makes a BaseScreen current, resets its soft-key commands and shows the canvas, or hands any
 * other Displayable straight to the Display. Key, pointer and paint events go to currentScreen.
 * Dialog, popup and message screens set needsRepaint so the next paint redraws the screens beneath
 * them as a dimmed background. The constructor must run before any static method that reaches
 * instance.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class AppCanvas extends Canvas implements CommandListener {

    /**
     * Set by the constructor; pushScreen and popScreen call instance.setScreen, so using them
     * before construction throws NullPointerException.
     */
    private static AppCanvas instance;
    /**
     * Created lazily by showMessageScreen or setMessageFlag; updateMessage dereferences it without
     * a check, so one of those must run first.
     */
    private static MessageScreen messageScreen;
    /**
     * Assigned only in setScreen, and only for BaseScreen instances; a Displayable shown directly
     * leaves the previous value here.
     */
    public static BaseScreen currentScreen;
    private Display display;
    private static Stack screenStack = new Stack();
    /**
     * Holds the commands removed from the canvas on each screen change; it is emptied right after
     * that removal.
     */
    private Vector commands;
    /**
     * Set when an overlay screen is shown or the canvas is shown or hidden; paint uses it to
     * rebuild the stack beneath an overlay once, then clears it.
     */
    private boolean needsRepaint = false;
    /**
     * The last dialog built by the show and create methods; it stays here after the dialog is
     * popped.
     */
    private static DialogScreen dialog;

    /**
     * Static so getHeight, getWidth and drawing code share the sizes fixed by the constructor.
     */
    static int screenHeight = 0;
    static int screenWidth = 0;

    /**
     * Note the argument order is height, then width; either one as 0 falls back to the platform
     * canvas size.
     */
    public AppCanvas(Display display, int height, int width) {

        System.currentTimeMillis();
        setFullScreenMode(true);

        // A size of 0 means the canvas's own size is used
        screenHeight = (height == 0) ? super.getHeight() : height;
        screenWidth = (width == 0) ? super.getWidth() : width;

        instance = this;
        commands = new Vector();
        this.display = display;
        // Menu-selected commands arrive in commandAction, which passes them to the current
        // screen's listener.
        setCommandListener(this);

    }

    public static AppCanvas getInstance() {
        return AppCanvas.instance;
    }

    /**
     * Called after the stack has already changed, so screen is always the new top. Other
     * Displayables skip command handling and currentScreen.
     */
    private void setScreen(Displayable screen) {
        if (screen != messageScreen) {
            dismissMessage();
        }

        if (screen instanceof BaseScreen) {
            if (screen instanceof DialogScreen || screen instanceof PopupScreen || screen instanceof MessageScreen) {
                // Do this so that when the canvas is shown again on these screens, 
                // it doesn't just redraw the top screen, it'll redraw the whole
                // screen stack.
                needsRepaint = true;
            }
            // Old commands are dropped before the new screen registers its own, so commands from
            // the previous screen never carry over.
            currentScreen = (BaseScreen) screen;

            // Remove the previously registered commands
            for (int i = 0; i < commands.size(); i++) {
                this.removeCommand((Command) commands.elementAt(i));
            }

            commands.removeAllElements();

            // Hide the command buttons for these pseudoscreens
            if (!DeviceConfig.hidesSoftkeys()
                    && !(currentScreen instanceof DialogScreen) && !(currentScreen instanceof PopupScreen) && !(currentScreen instanceof MessageScreen)) {
                // Register the info command if the screen has a name
                if (currentScreen.screenName != null) {
                    currentScreen.registerCommand(Localization.infoCommand);
                }
                // Only screens with something beneath them get main menu and back; the root screen
                // has nowhere to go back to.
                if (screenStack.size() > 1) {
                    currentScreen.registerCommand(Localization.mainMenuCommand);
                    currentScreen.registerCommand(Localization.backCommand);
                    // Binding back to the right soft key lets both the key and a tap on the right
                    // half of the bottom bar pop the screen.
                    currentScreen.rightCommand = Localization.backCommand;
                }
            }

            // Only switches back when something else is current, such as a Displayable shown by
            // the else branch below.
            if (display.getCurrent() != this) {
                display.setCurrent(this);
            }
            currentScreen.showNotify();

            System.currentTimeMillis();
            this.repaint();

        } else {

            // Not one of our own screens, so show it directly
            display.setCurrent(screen);
        }

    }

    /**
     * Draws a small filled triangle as five lines that shrink by 2 px each step, apex 5 px from
     * (x, y): dir 1 points right, 2 left, 3 down, 4 up. For dir 1 at (20, 40) the first line runs
     * from (21, 36) to (21, 44) and the fifth is the point (25, 40).
     */
    public static void drawArrow(Graphics g, int color, int x, int y, int arrowSize, int dir) {
        int x2 = 0;
        int y2 = 0;

        if (dir == 1 || dir == 2) {
            y -= 5;
            x2 = x;
            y2 = y + 10;

        } else if (dir == 4 || dir == 3) {
            x -= 5;
            y2 = y;
            x2 = x + 10;
        }

        g.setColor(color);
        for (int i = 0; i < 5; i++) {
            if (dir == 1) {
                x++;
                x2++;
                y++;
                y2--;
            } else if (dir == 2) {
                x--;
                x2--;
                y++;
                y2--;

            } else if (dir == 3) {
                x++;
                x2--;
                y++;
                y2++;
            } else if (dir == 4) {
                x++;
                x2--;
                y--;
                y2--;
            }
            g.drawLine(x, y, x2, y2);
        }
    }

    public static void drawDiagonalLines(Graphics g) {

        Canvas canvas = (Canvas) getTopScreen();
        int number = canvas.getHeight() > canvas.getWidth() ? canvas.getHeight() : canvas.getWidth();

        g.setColor(0x00000000);
        for (int i = -number; i < number; i += 2) {
            g.drawLine(i, 0, number, number - i);
        }
    }

    /**
     * The old current screen gets hideNotify before the push; setScreen then calls showNotify on
     * the new one.
     */
    public static void pushScreen(Displayable screen) {

        // A showing message is taken off the stack before another screen goes on top
        if (screen != messageScreen) {
            dismissMessage();
        }

        // Notify the currently visible screen that it's going away
        if (currentScreen != null) {
            currentScreen.hideNotify();
        }

        // Push the new screen onto the stack
        screenStack.push(screen);

        instance.setScreen(screen);
    }

    /**
     * The bottom screen is never popped, so a single-screen stack ignores the call.
     */
    public static void popScreen() {

        if (screenStack.size() > 1) {
            // Hide the currently visible screen first
            if (currentScreen != null) {
                currentScreen.hideNotify();
            }


            // Remove any temporal screens from the menuing, that way if we come back
            // to the menu, we don't create them again
            Displayable izPrev = (Displayable) screenStack.peek();
            if (izPrev instanceof BaseScreen) {
                ScreenController.discardScreen((BaseScreen) izPrev);
            }

            // Pop the top screen and show the one beneath it
            screenStack.pop();
            // The new top may be a non-BaseScreen Displayable, which setScreen shows directly.
            izPrev = (Displayable) screenStack.peek();

            // Make sure the screen holds the focus
            instance.setScreen(izPrev);

        }
    }

    /**
     * currentScreen still points at the old screen here, so pushScreen calls its hideNotify even
     * though the stack is already empty.
     */
    public static void clearAndShow(Displayable screen) {
        screenStack.removeAllElements();

        ScreenController.clearScreens();
        AppCanvas.pushScreen(screen);
    }

    public static Displayable getTopScreen() {

        if (!screenStack.empty()) {
            return (Displayable) screenStack.peek();
        }

        return null;
    }

    /**
     * Soft keys map to the current screen's left and right commands; a left options command opens
     * the menu instead. The back key is not returned from, so it also goes through translation
     * below and reaches the screen.
     */
    protected final void keyPressed(int keyCode) {

        if (currentScreen != null) {
            // Check the soft key commands first
            if (keyCode == Localization.softkeyLeft && currentScreen.leftCommand != null) {
                if (currentScreen.leftCommand == Localization.optionsCommand) {
                    ScreenController.showMenu(currentScreen);
                    return;
                }

                commandAction(currentScreen.leftCommand, currentScreen);
                return;

            } else if (keyCode == Localization.softkeyRight && currentScreen.rightCommand != null) {
                commandAction(currentScreen.rightCommand, currentScreen);
                return;
            } else if (keyCode == Localization.softkeyBack) {
                commandAction(Localization.backCommand, currentScreen);
            }

        }

        // Translate the key into its game action, except for key code 8
        try {
            // Key code 8 is the code commandAction sends to select the focused item, so it
            // bypasses game-action mapping. getGameAction throws IllegalArgumentException for an
            // invalid code; the raw code is then kept.
            if (keyCode != 8 && getGameAction(keyCode) != 0) {
                keyCode = getGameAction(keyCode);
            }
        } catch (IllegalArgumentException iae) {
        }

        // Up and down scroll the screen; every other key, translated or raw, goes to the screen's
        // own handler.
        if (keyCode == Canvas.UP) {
            currentScreen.scrollUp();
        } else if (keyCode == Canvas.DOWN) {
            currentScreen.scrollDown();
        } else {
            // Pass the key on to the current screen
            currentScreen.keyPressed(keyCode);
        }

        this.repaint();
    }

    protected final void keyReleased(int keyCode) {

        if (currentScreen != null) {
            currentScreen.keyReleased(keyCode);
        }
    }

    protected final void keyRepeated(int keyCode) {

        // Only up and down act on repeat, giving continuous scrolling; other held keys repeat
        // nothing.
        int gameAction = getGameAction(keyCode);
        if (gameAction == Canvas.UP) {
            currentScreen.scrollUp();
        } else if (gameAction == Canvas.DOWN) {
            currentScreen.scrollDown();
        }

        this.repaint();
    }

    /**
     * Scrollable screens get a full clear in color 0 with color 1 for drawing. Overlays paint over
     * what is already there, unless needsRepaint asks for the stack beneath to be rebuilt.
     */
    protected final void paint(Graphics g) {

        if (currentScreen != null) {
            // Fill the background and set the text color
            if (currentScreen.canScroll) {
                g.setColor(Localization.getColor(0));
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                g.setColor(Localization.getColor(1));
            } else {
                // Check to see if the screen needs to be redrawn
                if (needsRepaint && !currentScreen.canScroll) {
                    // First pass collects the screens down to the first scrollable one
                    Stack redrawStack = new Stack();
                    // Walks down from the top and stops after the first scrollable screen. For a
                    // stack of menu, list, dialog (list scrollable) it collects dialog then list,
                    // so the redraw paints list and then dialog, leaving menu unpainted.
                    for (int i = screenStack.size() - 1; i >= 0; i--) {
                        BaseScreen screen = (BaseScreen) screenStack.elementAt(i);
                        redrawStack.push(screen);
                        if (screen.canScroll) {
                            break;
                        }
                    }

                    // The clear happens after the walk so a stack with no scrollable screen still
                    // starts from a blank background.
                    g.setColor(Localization.getColor(0));
                    g.fillRect(0, 0, this.getWidth(), this.getHeight());
                    // Second pass draws starting from the bottom of the stack
                    while (redrawStack.size() > 0) {
                        BaseScreen screen = (BaseScreen) redrawStack.pop();
                        if (screen instanceof DialogScreen) {
                            ((DialogScreen) screen).painted = false;
                        }
                        screen.paint(g);
                    }

                    // Adds the diagonal black lines to the background
                    AppCanvas.drawDiagonalLines(g);
                    needsRepaint = false;
                }
                if (currentScreen instanceof DialogScreen) {
                    ((DialogScreen) currentScreen).painted = false;
                }
            }
            // Paint the currently active screen
            currentScreen.paint(g);

        }
    }

    /**
     * Returning from a Displayable shown directly forces an overlay to rebuild its background on
     * the next paint.
     */
    protected final void showNotify() {
        needsRepaint = true;
        this.repaint();

        // Notify the current screen that this screen has become visible and has
        // been set to active
        if (currentScreen != null) {
            currentScreen.showNotify();
        }
    }

    protected final void hideNotify() {

        needsRepaint = true;

        // Notify the current screen that this screen has gone into the background
        if (currentScreen != null) {
            currentScreen.hideNotify();
        }
    }

    // There should only be one instance of this screen
    public static void showMessageScreen() {

        // One shared instance; the check on the top screen keeps it from being pushed twice in a
        // row.
        if (messageScreen == null) {
            messageScreen = new MessageScreen();
        }

        if (AppCanvas.getTopScreen() != messageScreen) {
            AppCanvas.pushScreen(messageScreen);

        }

    }

    /**
     * Creating the screen here lets the flag be set before the message is first shown.
     */
    public static void setMessageFlag(boolean flag) {
        if (messageScreen == null) {
            messageScreen = new MessageScreen();
        }
        messageScreen.pulsing = flag;
    }

    public static boolean isMessageShowing() {
        if (messageScreen != null && currentScreen == messageScreen) {
            return true;
        }
        return false;
    }

    /**
     * Pops only when the message screen is on top; a message lower in the stack stays.
     */
    public static void dismissMessage() {
        if (AppCanvas.getTopScreen() == messageScreen) {
            popScreen();
        }
    }

    /**
     * Only the title goes through Localization; the message text is used as given.
     */
    public static void showDialog(String title, String message, int buttons) {
        dialog = new DialogScreen(
                Localization.getString(title),
                message,
                buttons);

        AppCanvas.pushScreen(dialog);
    }

    public static void showDialogWithData(String title, String message, int buttons, Hashtable params) {
        dialog = new DialogScreen(
                Localization.getString(title),
                message,
                buttons);

        // Stored before the push, so the dialog's handling can read the parameters as soon as it
        // is shown.
        ScreenController.sessionParams = params;

        AppCanvas.pushScreen(dialog);
    }

    /**
     * The dialog reports its commands to listener; the buttons argument is not passed on, the
     * constructor receives 2.
     */
    public static void showCommandDialog(CommandListener listener, String title, String message, int buttons) {
        dialog = new DialogScreen(listener,
                Localization.getString(title),
                message,
                2);

        AppCanvas.pushScreen(dialog);
    }

    /**
     * Returns the dialog already on the stack, so callers can still adjust it after it is shown.
     */
    public static DialogScreen createCommandDialog(CommandListener listener, String title, String message) {
        dialog = new DialogScreen(listener,
                Localization.getString(title),
                message,
                5);

        AppCanvas.pushScreen(dialog);
        return dialog;
    }

    public static DialogScreen createCommandDialogWithData(CommandListener listener, String title, String message, Hashtable data) {
        dialog = new DialogScreen(listener,
                Localization.getString(title),
                message,
                5);

        ScreenController.sessionParams = data;

        AppCanvas.pushScreen(dialog);

        return dialog;
    }

    public static DialogScreen getDialog() {
        return dialog;
    }

    /**
     * A confirm command on a screen with a focusable item becomes keyPressed(8), which skips
     * game-action translation and reaches the screen's keyPressed. Everything else, including
     * confirm with nothing focusable (findFocusable returns -1), goes to the screen's
     * commandListener.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (currentScreen != null) {
            if (command == Localization.confirmCommand) {
                if (currentScreen.findFocusable() != -1) {
                    // Select the focused item
                    keyPressed(8);
                    return;
                }
            }

            currentScreen.commandListener.commandAction(command, displayable);
            this.repaint();
        }

    }

    public static void updateMessage() {
        messageScreen.switchToLoading();
    }

    /**
     * Overrides return the constructor sizes, so all layout, including pointerReleased, uses them
     * rather than the platform size.
     */
    public final int getHeight() {
        return AppCanvas.screenHeight;
    }

    public final int getWidth() {
        return AppCanvas.screenWidth;
    }

    public final void pointerPressed(int x, int y) {

        currentScreen.pointerPressed(x, y);
    }

    /**
     * A release in the bottom bar acts as a soft-key press when that side has a command. With
     * height 320 and bottomBarHeight 30, y must exceed 291; with width 240, x below 120 is the
     * left side. Otherwise the tap goes to the screen.
     */
    public final void pointerReleased(int x, int y) {

        if (y > (this.getHeight() - currentScreen.bottomBarHeight) + 1) {

            if (x < this.getWidth() / 2) {
                // Left command
                if (currentScreen.leftCommand != null) {
                    AppCanvas.instance.keyPressed(Localization.softkeyLeft);
                    return;
                }
            } else {
                // Right Command
                if (currentScreen.rightCommand != null) {
                    AppCanvas.instance.keyPressed(Localization.softkeyRight);
                    return;
                }
            }
        }

        currentScreen.pointerReleased(x, y);
    }

    public final void pointerDragged(int x, int y) {
        currentScreen.pointerDragged(x, y);

    }
}
