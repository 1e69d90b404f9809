/*
 * Callback that reads the name and chat fields of the options screen and calls the game's login
 * with them, but only when both are non-empty.
 */
package unnamed;

public final class ConnectAction implements GameCallbacks
{
    private final TableOptionsScreen controller;

    public ConnectAction(TableOptionsScreen list) {
        this.controller = list;
    }

    public final void setFocus(Widget from) {
        String name = this.controller.nameField.text;
        String chat = this.controller.chatField.text;

        if (name.length() <= 0 || chat.length() <= 0) {
            return;
        }
        this.controller.game.onLogin(name, chat);
    }
}
