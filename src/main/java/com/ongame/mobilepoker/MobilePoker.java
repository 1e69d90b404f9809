package com.ongame.mobilepoker;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;

import unnamed.AppContext;
import unnamed.DeviceProfile;
import unnamed.GameLoop;
import unnamed.InputCanvas;
import unnamed.KeyMapper;
import unnamed.MenuCommands;
import unnamed.PokerGameScreen;
import unnamed.PropertySource;
import unnamed.ScreenManager;

/**
 * The MIDlet. It builds the game (device profile, key map, canvas, loop and controller) and runs
 * it either on its own, with the game's own main menu and login, or hosted by the account
 * framework (AppContext), which shows the splash, sends INIT and builds the main menu; the game's
 * three entries in that menu are MenuCommands, and the game logs in with the framework's login.
 * Operators 233 and 264 are the hosted ones. A choice that needs an account waits in
 * pendingAction while the user logs in.
 */
public class MobilePoker extends AppContext implements PropertySource {
    /** The game runs inside the account framework, which is the host of its menus and login. */
    public boolean hostedMode;
    /** Game entry chosen while logged out: 1 real money, 2 play money; 0 none. */
    public int pendingAction;
    /** The game's entries in the main menu (created with the game's texts). */
    public MenuCommands menuCommands;

    private DeviceProfile deviceProfile;
    private KeyMapper keyMapper;
    private InputCanvas canvas;
    private GameLoop gameLoop;
    private PokerGameScreen game;

    public MobilePoker() {
        super();
        String operator = getAppProperty("Aggregate-Operator-Id");
        hostedMode = "233".equals(operator) || "264".equals(operator);
    }

    public String translate(String key) {
        return getAppProperty(key);
    }

    /**
     * Builds the game and sets its loop going; the first paint loads the resources. Hosted, the
     * framework starts first and the canvas is shown when a game entry is chosen.
     */
    public void startApp() {
        if (game != null) {
            if (hostedMode) {
                super.startApp();
            } else {
                Display.getDisplay(this).setCurrent(canvas);
            }
            return;
        }
        if (hostedMode) {
            super.startApp();
        }
        deviceProfile = new DeviceProfile(this);
        keyMapper = new KeyMapper(this);
        canvas = new InputCanvas(keyMapper, deviceProfile);
        Display display = Display.getDisplay(this);
        if (!hostedMode) {
            display.setCurrent(canvas);
        }
        gameLoop = new GameLoop(canvas, display);
        game = new PokerGameScreen(this, canvas, deviceProfile, gameLoop);
        gameLoop.setOverlay(game);
        gameLoop.running = true;
        gameLoop.thread = new Thread(gameLoop);
        gameLoop.thread.start();
    }

    public void destroyApp(boolean unconditional) {
        if (gameLoop != null) {
            gameLoop.running = false;
        }
        super.destroyApp(unconditional);
    }

    public int getMgfVersion() {
        return 2;
    }

    public String getAppId() {
        return "poker";
    }

    public String getTitle2() {
        return getAppProperty("MIDlet-Name");
    }

    /**
     * Runs when INIT has been answered, before the main menu shows.
     */
    public void restartGame() {
        pendingAction = 0;
    }

    /** Puts the game's entries into the host's main menu (again after a game). */
    public final void initMenu() {
        if (menuCommands != null) {
            AppContext.removeMenuItem(menuCommands.actionCommand);
            AppContext.removeMenuItem(menuCommands.secondaryCommand);
            AppContext.removeMenuItem(menuCommands.tertiaryCommand);
        }
        menuCommands = new MenuCommands(this);
        menuCommands.createCommands();
    }

    /** Leaves the game for the host's main menu. */
    public final void returnToHost() {
        showMainMenu();
    }

    /** Shows a game error on the host's screens. */
    public final void showError(String text) {
        ScreenManager.showDialog("error", text, -2);
    }

    /**
     * Main-menu and account commands the framework does not handle itself: the game's entries.
     */
    public void handleCommand(Command command) {
        if (menuCommands == null) {
            return;
        }
        if (command == menuCommands.actionCommand) {
            menuCommands.respond(true);
        } else if (command == menuCommands.secondaryCommand) {
            menuCommands.respond(false);
        } else if (command == menuCommands.tertiaryCommand) {
            Display.getDisplay(this).setCurrent(canvas);
            game.onAuthResult(false);
        }
    }

    /**
     * After the login dialog: marks the user logged in, then opens the game entry chosen before
     * the login.
     */
    public void handleResult(Hashtable result) {
        super.handleResult(result);
        if (pendingAction != 0) {
            setSessionActive(pendingAction == 1);
            pendingAction = 0;
        }
    }

    /**
     * Opens the online game for a logged-in user, with real money or play money.
     */
    public void setSessionActive(boolean realMoney) {
        Display.getDisplay(this).setCurrent(canvas);
        if (realMoney) {
            game.onLoginResult(true);
        } else {
            game.onAuthResult(true);
        }
    }
}
