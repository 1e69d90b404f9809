/*
 * Runs one of three actions on a timer thread, picked by the code given at construction. Code 1
 * does nothing. Code 2 flags AppController as expired, marks the GameApi cancelled and closes its
 * streams and connection. Code 3 calls ScreenManager.goBack and, when AlertScreen's last mode was
 * 4, passes the session parameters to handleResult. Exceptions are printed, not thrown.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.io.Connection;

public final class DismissTask extends TimerTask {

    private GameApi target;
    private int action = 0;

    public DismissTask(GameApi screen, int action) {

        this.target = screen;
		this.action = action;
    }

    public final void run() {

        try {
			
			if(action == 1) {
				return;
			} else if(action == 2) {
                
				AppController.expired = true;
                target.cancelled = true;

                if(target != null) {
                    
                    if(target.outputStream != null){
                        // Each stream closes in its own try, so a failing close still lets the
                        // next one run.
                        try { target.outputStream.close(); } catch(Exception e) { e.printStackTrace(); }
                    }
                    
                    if(target.inputStream != null) {
                        try { target.inputStream.close(); } catch(Exception e) { e.printStackTrace(); }
                    }

                    if(target.connection != null){
                        ((Connection) target.connection).close();
                    }
                }
            }
            else if(action == 3){
                ScreenManager.goBack();
                if(AlertScreen.lastMode == 4) {
                    AppContext.instance.handleResult(AppController.sessionParams);
                }
            }
        }
        catch(Exception exception){
            System.out.println("exception in timer");
            exception.printStackTrace();
        }
    }
}
