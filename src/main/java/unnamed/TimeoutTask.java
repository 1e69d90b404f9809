/*
 * Timer task that calls disconnect(1) on its connection when it runs while fired is false. Each
 * run ends by clearing fired.
 */
package unnamed;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
    boolean fired = false;
    private GameConnection callback;

    public TimeoutTask(GameConnection callback) {
        this.callback = callback;
    }

    public final void run() {
        if(!fired) {
            callback.disconnect(1);
        }
        fired = false;
    }
}
