// Stand-in for the app-wall SDK's update timing (the app-wall server can't be reached): never
// updated; the intervals are those of the local config's version (GiftVersion), else 1 day / 30 min.
package app.gift.update;

import app.gift.GiftVersion;

public class GiftUpdatePolicy {
    private static GiftVersion version = new GiftVersion();

    static void setVersion(GiftVersion giftVersion) {
        version = giftVersion;
    }

    public static long getLastUpdateTime() {
        return 0L;
    }

    public static long getUpdateInterval() {
        return version.getInterval() > 0 ? version.getInterval() : 24L * 60 * 60 * 1000;
    }

    public static long getSubUpdateInterval() {
        return version.getSubInterval() > 0 ? version.getSubInterval() : 30L * 60 * 1000;
    }
}
