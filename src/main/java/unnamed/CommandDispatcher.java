/*
 * Forwards every command to the app context by calling handleCommand with no arguments, whatever
 * the command or displayable.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Minimal CommandListener stub. Delegates all commands to AppContext.
 */
final class CommandDispatcher implements CommandListener {

    private final AppContext target;

    CommandDispatcher(AppContext target) {
        this.target = target;
    }

    public final void commandAction(Command command, Displayable dismissable) {
        // The command and displayable are ignored, so every command takes the same path.
        target.handleCommand();
    }
}
