package app.gift;

/**
 * Holds three display numbers per placement key: start index, show count and limit. The static
 * lookups give the defaults for a key, of() fills a new instance from them, and the setters let
 * callers override each value.
 */
public class GiftConfig {

    private int startIndex;
    private int showCount;
    private int limit;

    private GiftConfig() {
    }

    @Override
    public String toString() {
        return "GiftConfig{" +
                "mStartIndex=" + startIndex +
                ", mShowCount=" + showCount +
                ", mLimit=" + limit +
                '}';
    }

    /**
     * For example, of("banner") yields start index 2, show count 5 and limit 10.
     */
    public static GiftConfig of(String key) {
        GiftConfig adConfig = new GiftConfig();
        adConfig.startIndex = startIndexOf(key);
        adConfig.showCount = showCountOf(key);
        adConfig.limit = limitOf(key);
        return adConfig;
    }

    /**
     * Compared with equals on the literal, so a null or unknown key just gets the default of 5.
     */
    public static int showCountOf(String key) {
        if ("carousel".equals(key)) {
            return 10000;
        } else if ("sidebar".equals(key)) {
            return 3;
        } else if ("interstitial".equals(key)) {
            return 3;
        }
        return 5;
    }

    /**
     * Unknown or null keys get a limit of 10.
     */
    public static int limitOf(String key) {
        if ("rate".equals(key)) {
            return 5;
        } else if ("dialog".equals(key)) {
            return 2;
        } else if ("wall".equals(key)) {
            return 1000;
        }
        return 10;
    }

    /**
     * Only "banner" starts at index 2; every other key starts at 0.
     */
    public static int startIndexOf(String key) {
        if ("banner".equals(key)) {
            return 2;
        }
        return 0;
    }

    public int getLimit() {
        return limit;
    }

    public int getShowCount() {
        return showCount;
    }


    public int getStartIndex() {
        return startIndex;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }
}
