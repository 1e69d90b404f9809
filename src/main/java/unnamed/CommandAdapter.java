package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

// A CommandListener that hands every command event to the screen's handler.

final class CommandAdapter implements CommandListener
{
    private final AppState screen;

    CommandAdapter(AppState screen)
    {
        this.screen = screen;
    }

    /**
     * Every command and source displayable lead to the same handler; the command itself is
     * discarded.
     */
    public final void commandAction(Command command, Displayable current)
    {
        screen.handleCommand();
    }
}
