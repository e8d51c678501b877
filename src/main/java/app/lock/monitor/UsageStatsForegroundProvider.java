/*
 * Finds the foreground app by replaying recent usage events and keeping the last
 * MOVE_TO_FOREGROUND event. Each call resets the inherited array to "NONE", fills it in place and
 * returns that same array, so a result is valid only until the next call.
 */
package app.lock.monitor;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import util.Logger;

/**
 * 基于 UsageStatsManager 的前台应用信息提供者
 */
public class UsageStatsForegroundProvider extends BaseForegroundProvider {

    private final UsageStatsManager usageStatsManager;
    /**
     * getNextEvent refills this one Event for every event, which avoids an allocation per event on
     * each poll.
     */
    private final UsageEvents.Event reusableEvent;

    public UsageStatsForegroundProvider(Context context) {
        super(context);
        usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        //noinspection AndroidLintNewApi
        reusableEvent = new UsageEvents.Event();
    }

    @Override
    public String[] getForegroundApp() {
        foregroundApp[0] = "NONE";
        foregroundApp[1] = "NONE";

        long time = System.currentTimeMillis();
        try {
            // The window runs from 30 s before now to 2.5 s after. The latest foreground move in
            // it wins, and with none both slots stay "NONE".
            UsageEvents usageEvents = usageStatsManager.queryEvents(time - 1000 * 30, time + 2500);
            if (usageEvents == null) {
                return foregroundApp;
            }

            UsageEvents.Event event = this.reusableEvent;
            //noinspection AndroidLintNewApi
            while (usageEvents.hasNextEvent()) {
                //noinspection AndroidLintNewApi
                usageEvents.getNextEvent(event);
                //noinspection AndroidLintInlinedApi
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    foregroundApp[0] = event.getPackageName();
                    //noinspection AndroidLintNewApi
                    foregroundApp[1] = event.getClassName();
                }
            }
        } catch (Exception e) {
            Logger.error("AppLockLog", e);
        }

        return foregroundApp;
    }
}
