package com.ongame.mobilepoker;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;

import unnamed.AppContext;
import unnamed.MenuCommands;
import unnamed.PropertySource;

/**
 * The MIDlet. It runs on the account framework (AppContext), which shows the splash, sends INIT
 * and builds the main menu; the game's three entries in that menu are MenuCommands. A choice that
 * needs an account waits in pendingAction while the user logs in.
 */
public class MobilePoker extends AppContext implements PropertySource {
    /** The game runs inside the account framework, which is the host of its menus and login. */
    public boolean hostedMode = true;
    /** Game entry chosen while logged out: 1 real money, 2 play money; 0 none. */
    public int pendingAction;
    /** The game's entries in the main menu (created with the game's texts). */
    public MenuCommands menuCommands;
    /** The game mode last opened: 1 real money, 2 play money, 3 offline. */
    public int gameMode;

    public String translate(String key) {
        return getAppProperty(key);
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
            startGame(3);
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
     * Opens the game for a logged-in user, with real money or play money.
     */
    public void setSessionActive(boolean realMoney) {
        startGame(realMoney ? 1 : 2);
    }

    /**
     * Opens the game in the given mode (1 real money, 2 play money, 3 offline).
     */
    public void startGame(int mode) {
        gameMode = mode;
    }
}
