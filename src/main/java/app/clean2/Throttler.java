/*
 * Rate-limits an action: tryAcquire returns true at most once per interval of elapsed realtime,
 * and only a true result moves lastTime forward.
 */
package app.clean2;

import android.os.SystemClock;

public class Throttler {
    private long lastTime;
    private long interval;

    public Throttler(long interval) {
        this.interval = interval;
    }

    public boolean tryAcquire() {
        long nowTime = SystemClock.elapsedRealtime();
        if (nowTime - lastTime >= interval) {
            lastTime = nowTime;
            return true;
        }
        return false;
    }
}
