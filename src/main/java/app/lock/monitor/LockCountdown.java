/*
 * Counts down on the main thread at one tick per second, then grants a temporary unlock for
 * packageName. start() sets the count and posts the first tick, and each tick decrements and
 * reposts until the count reaches zero. For example, start(3) ticks 3→2→1→0 and the fourth tick,
 * about 3 s later, grants the unlock. Call cancel() before restarting, because start() does not
 * remove a tick that is already queued.
 */
package app.lock.monitor;

import app.lock.core.AppLockManager;

import util.MainHandler;

public class LockCountdown {

    private long remainingSeconds;
    private final String packageName;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (remainingSeconds > 0) {
                remainingSeconds--;
                MainHandler.getInstance().postDelayed(this, 1000);
            } else {
                AppLockManager.getInstance().addTemporaryUnlock(packageName);
                MainHandler.getInstance().removeCallbacks(this);
            }
        }
    };

    public LockCountdown(String packageName) {
        this.packageName = packageName;
    }

    public void cancel() {
        MainHandler.getInstance().removeCallbacks(tickTask);
    }

    public String getPackageName() {
        return packageName;
    }

    public void start(long seconds) {
        this.remainingSeconds = seconds;
        MainHandler.getInstance().post(tickTask);
    }

    /**
     * This does not stop ticking: a running countdown grants the unlock on its next tick.
     */
    public void reset() {
        this.remainingSeconds = 0;
    }
}
