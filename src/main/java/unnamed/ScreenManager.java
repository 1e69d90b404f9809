/*
 * A single full-screen Canvas hosts FormScreen objects and keeps a static history stack of
 * displayables. Its constructor stores itself as the instance, so it must run before the static
 * show, back and dialog methods. showScreen pushes and goBack pops, and both then call setScreen,
 * which rebuilds soft-key commands for FormScreens and hands any other displayable straight to the
 * Display. Key, pointer and command events go to currentScreen, and paint draws it. When
 * needsRedraw is set, paint first repaints the screens beneath an overlay. A SplashScreen created
 * on first use serves as the pause screen and is closed when another screen is shown.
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

public final class ScreenManager extends Canvas implements CommandListener
{
	public static FormScreen currentScreen;
	private static ScreenManager instance;
	private static Stack screenHistory = new Stack();
	private static SplashScreen pauseScreen;
	private static AlertScreen lastDialog;
	
	static int screenHeight = 0;
	static int screenWidth = 0;
	
	private Display display;
	private Vector menuCommands; 
	private boolean needsRedraw = false;
	
	public ScreenManager(Display d, int height, int width)
	{		
		long time1 = System.currentTimeMillis();
		setFullScreenMode(true);
		
		// A height or width of 0 means the canvas's own size is used. The parameters come height
		// first.
		screenHeight = (height == 0) ? super.getHeight() : height;
		screenWidth = (width == 0) ? super.getWidth() : width;
		
		instance = this;
		menuCommands = new Vector();
		
		display = d;
		setCommandListener(this);
	}
	
	public static ScreenManager getInstance() {
		return instance;
	}	
	
	private void setScreen(Displayable screen) {
		// Any other screen replaces a pause screen on top of the stack; showScreen closes it
		// through goBack before pushing the new screen.
		if(screen != pauseScreen)
		{
			closePauseScreenIfTop();
		}
		
		// FormScreens are drawn by this canvas. Alert, list and splash screens are overlays, so
		// needsRedraw makes paint redraw the screens beneath them.
		if(screen instanceof FormScreen)
		{
			if(screen instanceof AlertScreen || screen instanceof ListScreen ||
				screen instanceof SplashScreen)
				needsRedraw = true;

			currentScreen = (FormScreen)screen;

			// remove old menu commands
			for(int i = 0; i < menuCommands.size(); i++)
			{
				removeCommand((Command)menuCommands.elementAt(i));
			}

			menuCommands.removeAllElements();

			// Commands are added only when isNvEnabled is false and the screen is not an overlay.
			// The history size already counts the new screen, because showScreen pushes before
			// calling here, so main-menu and back appear only above a root screen.
			if(!GameApi.isNvEnabled() && 
				!(currentScreen instanceof AlertScreen) && 
				!(currentScreen instanceof ListScreen) &&
				!(currentScreen instanceof SplashScreen))
			{
				// add essentials: [I], MENU, /BACK
				if(currentScreen.helpTopic != null)
					currentScreen.addCommand(LocaleStrings.infoCommand);
				if(screenHistory.size() > 1)
				{
					currentScreen.addCommand(LocaleStrings.mainMenuCommand);
					currentScreen.addCommand(LocaleStrings.backCommand);
					currentScreen.rightCommand = LocaleStrings.backCommand;
				}
			}

			// Only a non-FormScreen displayable takes the display away (see the else branch), so
			// the canvas is restored here when coming back from one.
			if(display.getCurrent() != this) {
				display.setCurrent(this);
			}

			currentScreen.showNotify();

			long time1 = System.currentTimeMillis();
			repaint();
		}
		else
		{
			display.setCurrent(screen);
		}
	}
	
	// by selects the direction of the arrow head (1 to 4)
	public static void drawArrow(Graphics g, int color, int tx, int ty, int bx, int by)
	{
			// By 1 points the tip right, 2 left, 3 down and 4 up. Each of the five lines is one
			// pixel nearer the tip and two pixels shorter. With by 1 at (tx, ty), the first line
			// is x = tx+1 from ty-4 to ty+4, and the last is the single point (tx+5, ty).
			int x0 = 0;
			int y0 = 0;
			
			if(by == 1 || by == 2) {
				ty -= 5;
				x0 = tx;
				y0 = ty + 10;
			}
			else if(by == 3 || by == 4)
			{
				tx -= 5;
				x0 = tx + 10;
				y0 = ty;
			}
		
			g.setColor(color);
		
			for (int i = 0; i < 5; i++)
			{
				if(by == 1) {
					tx++;
					x0++;
					ty++;
					y0--;
				}
				else if(by == 2) {
					tx--;
					x0--;
					ty++;
					y0--;
				}
				else if(by == 3) {
					tx++;
					x0--;
					ty++;
					y0++;
				}
				else if(by == 4) {
					tx++;
					x0--;
					ty--;
					y0--;
				}			
				
				g.drawLine(tx, ty, x0, y0);
			}
	}
	
	public static void drawBackdrop(Graphics g)
	{
		// this function draws a backdrop texture of diagonal lines
		Canvas s = (Canvas)peekScreen();
		
		int height = s.getHeight();
		int width = s.getWidth();
		
		// Lines at 45 degrees, two pixels apart, cover a square as large as the longer side of the
		// top history screen, which must be a Canvas. With 320, the first line runs from (-320, 0)
		// to (320, 640).
		int dominant = (height > width) ? height : width;
		
		int xEnd = dominant;
		
		g.setColor(0x000000);
		
		for(int start = -(dominant); start < dominant; start += 2)
		{
			g.drawLine(start, 0, xEnd, dominant - start);
		}
	}
	
	// pushes a new screen to the history and shows it
	public static void showScreen(Displayable screen)
	{
		// Closing the pause screen pops it first, so it never stays buried under the new screen.
		if(screen != pauseScreen)
			closePauseScreenIfTop();
		
		if(currentScreen != null)
		{
			currentScreen.hideNotify();
		}
		
		screenHistory.push(screen);
		instance.setScreen(screen);
	}
	
	// removes current screen from stack and shows previous
	public static void goBack()
	{
		// With one or no screens in history there is nothing to return to, and the call does
		// nothing.
		if(screenHistory.size() > 1)
		{
			if(currentScreen != null)
			{
				currentScreen.hideNotify();
			}

			// The controller is told about the closing FormScreen while it is still on the stack.
			// It is then popped and the new top is shown without another push.
			Displayable closingScreen = (Displayable)screenHistory.peek();
			if(closingScreen instanceof FormScreen)
			{
				AppController.onScreenClosed((FormScreen)closingScreen);
			}

			screenHistory.pop();

			Displayable s = (Displayable)screenHistory.peek();
			instance.setScreen(s);
		}
	}
	
	// clears the history and shows the given screen
	public static void showRootScreen(Displayable screen)
	{
		// Both this history and the controller's screen list are cleared, so the new screen is the
		// only entry and gets no back or main-menu command.
		screenHistory.removeAllElements();
		AppController.clearScreens();
		ScreenManager.showScreen(screen);
	}
	
	public static Displayable peekScreen()
	{
		if(!screenHistory.empty())
		{
			return (Displayable)screenHistory.peek();
		}
		
		return null;
	}
	
	protected final void keyPressed(int keyCode) {
		if(currentScreen != null)
		{
			// The left soft key opens the sorted options menu when its command is the options
			// command; otherwise it sends that command to the screen's listener.
			if(keyCode == LocaleStrings.softkeyLeft && currentScreen.leftCommand != null)
			{
				if(currentScreen.leftCommand == LocaleStrings.optionsCommand)
					AppController.sortAndShowMenu(currentScreen);
				else
					commandAction(currentScreen.leftCommand, currentScreen);
				return;
			}
			else if(keyCode == LocaleStrings.softkeyRight && currentScreen.rightCommand != null)
			{
				commandAction(currentScreen.rightCommand, currentScreen);
				return;
			}
			else if(keyCode == LocaleStrings.softkeyBack)
			{
				commandAction(LocaleStrings.backCommand, currentScreen);
			}
		}
		
		int stdKey = keyCode;
		try
		{
			// key code 8 (backspace) is passed on without mapping
			if(keyCode != 8)
			{
				// A code with a game action is replaced by that action. getGameAction throws
				// IllegalArgumentException for an invalid code, which leaves the raw code in
				// place.
				if (getGameAction(keyCode) != 0) {
					stdKey = getGameAction(keyCode);
				}
			}
		} catch(IllegalArgumentException ex) { /* ignore */ }
		
		// Up and down scroll the screen; every other key goes to the screen as mapped.
		if(stdKey == Canvas.UP)
			currentScreen.scrollUp();
		else if(stdKey == Canvas.DOWN)
			currentScreen.scrollDown();
		else
			currentScreen.keyPressed(stdKey);
		
		repaint();
	}


    protected final void keyReleased(int keyCode) {
        if(currentScreen != null) {
            currentScreen.keyReleased(keyCode);
        }
    }
	
	protected final void keyRepeated(int keyCode) {
		int LastKey = 0;
		
		// Only held up and down keys act, by scrolling; any other repeat just repaints.
		LastKey = getGameAction(keyCode);
    if (LastKey == Canvas.UP)
        currentScreen.scrollUp();
    else if (LastKey == Canvas.DOWN)
			currentScreen.scrollDown();

    repaint();
	}	
	
	protected final void paint(Graphics g) {
		if(currentScreen != null)
		{
			// A screen with autoScroll set is opaque: color 0 fills the canvas and color 1 is left
			// set for the screen's own paint.
			if(currentScreen.autoScroll)
			{
				// fill bg
				g.setColor(LocaleStrings.getColor(0));
				g.fillRect(0, 0, getWidth(), getHeight());
				g.setColor(LocaleStrings.getColor(1));
			}
			else 
			{
				if(needsRedraw && !currentScreen.autoScroll)
				{
					// redraw the screens below, down to the first opaque one
					Stack redrawScreens = new Stack();
					FormScreen current;

					// Walks the history from the top down, stopping after the first opaque screen,
					// and the stack reverses that order so the lowest paints first. For history
					// [menu with autoScroll, list, alert], the paint order is menu, list, alert.
					for(int i = screenHistory.size() - 1; i >= 0; i--)
					{
						current = (FormScreen)screenHistory.elementAt(i);

						redrawScreens.push(current);

						if(current.autoScroll)
							break;
					}

					g.setColor(LocaleStrings.getColor(0));
					g.fillRect(0, 0, getWidth(), getHeight());

					while(redrawScreens.size() > 0)
					{
						current = (FormScreen)redrawScreens.pop();
						
						// frameDrawn is cleared so each alert paints its frame again on the fresh
						// background.
						if(current instanceof AlertScreen)
							((AlertScreen)current).frameDrawn = false;
						
						current.paint(g);
					}

					// draw the backdrop over the screens below
					drawBackdrop(g);
	
					// Later repaints draw only the current screen until setScreen or a show or
					// hide notification sets the flag again.
					needsRedraw = false;
				}
				
				if(currentScreen instanceof AlertScreen)
					((AlertScreen)currentScreen).frameDrawn = false;
				
			}

			currentScreen.paint(g);
		}
	}
	
	protected final void showNotify()
	{
		// The system has shown or hidden the canvas, so the overlay background is rebuilt on the
		// next paint.
		needsRedraw = true;
		repaint();
		if(currentScreen != null)
			currentScreen.showNotify();		
	}
	
	protected final void hideNotify()
	{
		needsRedraw = true;
		
		if(currentScreen != null)
			currentScreen.hideNotify();	
	}
	
	public static void showPauseScreen()
	{
		// One SplashScreen is reused; it is pushed only when it is not already on top.
		if(pauseScreen == null)
			pauseScreen = new SplashScreen();
		
		if(peekScreen() != pauseScreen)
			showScreen(pauseScreen);
	}

	public static void setPauseWaiting(boolean waiting)
	{
		if(pauseScreen == null)
			pauseScreen = new SplashScreen();
		
		pauseScreen.animating = waiting;
	}
	
	public static boolean isPauseScreenShown()
	{
		// True only while the pause screen is the screen this canvas is drawing.
		if(pauseScreen != null && currentScreen == pauseScreen)
			return true;
		else
			return false;
	}

	public static void closePauseScreenIfTop() {
		if(peekScreen() == pauseScreen) {
			goBack();
		}
	}
	
	public static void showDialog(String title, String message, int duration)
	{
		// Each dialog helper builds an AlertScreen with a localized title, records it as
		// lastDialog and pushes it. The table variants first store the table in
		// AppController.sessionParams.
		AlertScreen alert;
		alert = new AlertScreen(LocaleStrings.getString(title), message, duration);
		
		lastDialog = alert;
		showScreen(alert);
	}
	
	public static void showDialogWithTable(String title, String message, int duration, Hashtable table)
	{
		AlertScreen alert;
		alert = new AlertScreen(LocaleStrings.getString(title), message, duration);
		
		AppController.sessionParams = table;
		lastDialog = alert;
		showScreen(alert);
	}	
	
	public static void showCommandDialog(CommandListener callback, String title, String message)
	{
		AlertScreen alert;
		alert = new AlertScreen(callback, LocaleStrings.getString(title), message, 2);
		
		lastDialog = alert;
		showScreen(alert);
	}

	public static AlertScreen showCommandDialogAndGet(CommandListener callback, String title, String message)
	{
		AlertScreen alert;
		alert = new AlertScreen(callback, LocaleStrings.getString(title), message, 5);
		lastDialog = alert;
		showScreen(alert);
		return alert;
	}

	public static AlertScreen showCommandDialogWithTable(CommandListener callback, String title, String message, Hashtable table)
	{
		AlertScreen alert;
		alert = new AlertScreen(callback, LocaleStrings.getString(title), message, 5);
		
		AppController.sessionParams = table;
		lastDialog = alert;
		
		showScreen(alert);
		
		return alert;
	}
	
	public static AlertScreen getLastDialog()
	{
		return lastDialog;
	}
	
	public final void commandAction(Command c, Displayable s) 
	{
		if(currentScreen != null)
		{
			if(c == LocaleStrings.okSecondaryCommand)
			{
				// With okSecondaryCommand on a screen that has a selectable item, the command
				// becomes key code 8, which keyPressed passes to the screen unmapped.
				if(currentScreen.findFirstSelectable() != -1)
				{
					keyPressed(8);
					return;
				}
			}

			currentScreen.listener.commandAction(c, s);
			repaint();
		}
	}	
	
	public static void resetPauseScreen()
	{
		// Needs the pause screen to exist already, from showPauseScreen or setPauseWaiting.
		pauseScreen.switchToLoading();
	}
	
	/**
	 * Reports the size fixed in the constructor rather than the canvas's own size.
	 */
	public final int getHeight() {
		return screenHeight;
	}
	
	public final int getWidth() {
		return screenWidth;
	}	
	
	public final void pointerPressed(int x, int y) {
		currentScreen.pointerPressed(x, y);
	}
	
	public final void pointerReleased(int x, int y) {
		// taps on the footer act as the soft keys
		if(y > getHeight() - currentScreen.footerHeight + 1)
		{
			// With height 320 and footerHeight 30, a release at y above 291 counts. The left half
			// triggers the left soft key and the right half the right one. A side without a
			// command falls through to the screen.
			if(x < getWidth() / 2)
			{
				if(currentScreen.leftCommand != null)
				{
					instance.keyPressed(LocaleStrings.softkeyLeft);
					return;
				}
			}
			else
			{
				if(currentScreen.rightCommand != null)
				{
					instance.keyPressed(LocaleStrings.softkeyRight);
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
