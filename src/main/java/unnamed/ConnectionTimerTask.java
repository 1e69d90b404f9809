/*
 * Timer callback whose action is fixed at construction. Action 1 does nothing. Action 2 marks the
 * session expired and closes its input, output and connection. Action 3 pops the top screen and,
 * when the last alert mode was 4, hands the stored session parameters to the global handler.
 * Exceptions are printed, not rethrown, so the Timer thread survives a failing task.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.io.Connection;

public final class ConnectionTimerTask extends TimerTask
{
	private int action;
	private ModeFlags session;

	public ConnectionTimerTask(final ModeFlags session, final int action) {
		this.action = 0;
		this.session = session;
		this.action = action;
	}

	@Override
	public final void run() {
		try {
			if(this.action == 1) {
				return;
			}
            if(this.action == 2) {
                ScreenController.sessionExpired = true;
                this.session.closed = true;
                if(this.session != null) {
                	if(this.session.input != null) {
                		// Each stream closes in its own try, so one failing close does not skip
                		// the rest.
                		try { this.session.input.close(); } catch(Exception e) { e.printStackTrace(); }
                	}
                	if(this.session.output != null) {
                		try { this.session.output.close(); } catch(Exception e) { e.printStackTrace(); }
                	}
                	if(this.session.connection != null) {
                		((Connection) this.session.connection).close();
                	}
                }
                return;
            }
            if(this.action == 3) {
            	AppCanvas.popScreen();
                if(AlertScreen.lastMode == 4) {
                	AppState.handler.handle(ScreenController.sessionParams);
                }
            }
        }
        catch(Exception exc) {
        	System.out.println("exception in timer");
        	exc.printStackTrace();
        }
	}
}
