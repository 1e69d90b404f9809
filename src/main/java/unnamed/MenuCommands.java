package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Helper object that holds and manages three standard {@link Command}
 * objects used in the game's UI.
 */
public final class MenuCommands implements CommandListener {
    // -----------------------------------------------------------------------
    // Reference to the owning midlet
    // -----------------------------------------------------------------------
    /** The owning application instance. */
    public MobilePoker game;

    // -----------------------------------------------------------------------
    // Command objects
    // -----------------------------------------------------------------------
    /** Primary action command. */
    public Command actionCommand;

    /** Secondary action command. */
    public Command secondaryCommand;

    /** Tertiary command. */
    public Command tertiaryCommand;

    /**
     * Constructs the command holder bound to the given application.
     *
     * @param game the owning midlet
     */
    public MenuCommands(MobilePoker game) {
        this.game = game;
    }

    /**
     * Creates the three standard commands and registers them.
     */
    public final void createCommands() {
        actionCommand    = new Command(Strings.sharedTexts[119].toString(), Command.ITEM, 0);
        secondaryCommand = new Command(Strings.sharedTexts[117].toString(), Command.ITEM, 0);
        tertiaryCommand  = new Command(Strings.sharedTexts[121].toString(), Command.ITEM, 0);

        // The commands are registered in reverse order of creation before the command mode is set.
        AppContext.addMenuItem(tertiaryCommand);
        AppContext.addMenuItem(secondaryCommand);
        AppContext.addMenuItem(actionCommand);
        AppContext.enableFeature(2);
    }

    /**
     * Responds to a yes/no choice — either by passing it straight to the
     * game or by storing it as a pending action and refreshing the screen.
     *
     * @param confirmed {@code true} for yes / accept, {@code false} for no / reject
     */
    public final void respond(boolean confirmed) {
        if (AppContext.isInitialized()) {
            // Direct reply to active session
            game.setSessionActive(confirmed);
        } else {
            // Store the choice as a pending action
            if (confirmed) {
                // 1 marks yes and 2 marks no for later handling by the game.
                game.pendingAction = 1;
            } else {
                game.pendingAction = 2;
            }
            AppContext.showLogin();
        }
    }

    // -----------------------------------------------------------------------
    // CommandListener implementation
    // -----------------------------------------------------------------------

    /**
     * Handles command events. Currently only processes the global back command.
     *
     * @param cmd     the command that was triggered
     * @param display the displayable that generated the event
     */
    public final void commandAction(Command cmd, Displayable display) {
        if (cmd == LocaleStrings.backCommand) {
            ScreenManager.goBack();
        }
    }
}
