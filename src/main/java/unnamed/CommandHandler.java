/*
 * Creates three item-type commands with localized labels, registers them with AppState and then
 * switches AppState's mode. It also routes audio on/off requests to the midlet and pops the canvas
 * screen when the shared back command fires.
 */
package unnamed;

import com.ongame.mobilepoker.MobilePoker;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class CommandHandler implements CommandListener {
   public MobilePoker midlet;
   public Command selectCommand;
   public Command cancelCommand;
   public Command menuCommand;

   public CommandHandler(MobilePoker midlet) {
      this.midlet = midlet;
   }

   public final void createCommands() {
      this.selectCommand = new Command(ImageBank.texts[119].toString(), 8, 0);
      this.cancelCommand = new Command(ImageBank.texts[117].toString(), 8, 0);
      this.menuCommand = new Command(ImageBank.texts[121].toString(), 8, 0);
      AppState.addCommand(this.menuCommand);
      AppState.addCommand(this.cancelCommand);
      AppState.addCommand(this.selectCommand);
      AppState.setMode(2);
   }

   public void setAudioState(boolean state) {
      if(AppState.isActive()) {
         this.midlet.setFlag(state);
      } else {
    	  
         // While AppState is inactive the request is not applied at once: it is stored as
         // pendingAction 1 (on) or 2 (off), and a refresh is requested.
         if(state) {
            this.midlet.pendingAction = 1;
         } else {
            this.midlet.pendingAction = 2;
         }

         AppState.refresh();
      }

   }

   public final void commandAction(Command command, Displayable displayable) {
      // Only the shared back command has an effect here; the select, cancel and menu commands
      // built above are ignored by this listener.
      if(command == Localization.backCommand) {
         AppCanvas.popScreen();
      }

   }
}
