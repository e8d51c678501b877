// Stand-in for the app-wall SDK's update timing (the app-wall server can't be reached):
// never updated, intervals of 1 day / 30 min.
package app.gift.update;

public class GiftUpdatePolicy {
    public static long getLastUpdateTime() {
        return 0L;
    }

    public static long getUpdateInterval() {
        return 24L * 60 * 60 * 1000;
    }

    public static long getSubUpdateInterval() {
        return 30L * 60 * 1000;
    }
}
