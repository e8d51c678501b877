package app.gift;

import app.ads.ClassifyInterval;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for gift version settings: a version string, intervals, a dialog count, a
 * timeout, a display style, a selected index and a growing list of ClassifyInterval entries. The
 * constructor sets non-zero defaults for the timeout and the dialog count. The selected index
 * starts at -1, and the style, interval and sub-interval start at 0.
 */
public class GiftVersion {

    private String version;
    private long interval;
    private int dialogCount;
    private int timeout;
    private long subInterval;
    /**
     * The list object is created once and never replaced. getClassifyIntervals returns it
     * directly, so additions made through either method are seen by all holders of it.
     */
    private final List<ClassifyInterval> classifyIntervals;
    private int selectedIndex;
    private int giftDialogShowStyle;

    public GiftVersion() {
        this.classifyIntervals = new ArrayList<>();
        // -1 is the starting value before any index has been set.
        this.selectedIndex = -1;
        this.giftDialogShowStyle = 0;
        this.timeout = 40000;
        this.dialogCount = 3;
    }

    /**
     * Appends without checking for duplicates or null.
     */
    public void addClassifyInterval(ClassifyInterval classifyInterval) {
        this.classifyIntervals.add(classifyInterval);
    }

    public List<ClassifyInterval> getClassifyIntervals() {
        return classifyIntervals;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    public long getInterval() {
        return this.interval;
    }

    public int getDialogCount() {
        return dialogCount;
    }

    public int getTimeout() {
        return timeout;
    }

    public long getSubInterval() {
        return this.subInterval;
    }

    public String getVersion() {
        return this.version;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setGiftDialogShowStyle(int giftDialogShowStyle) {
        this.giftDialogShowStyle = giftDialogShowStyle;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDialogCount(int dialogCount) {
        this.dialogCount = dialogCount;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setSubInterval(long subInterval) {
        this.subInterval = subInterval;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GiftVersion{" +
                "version='" + version + '\'' +
                ", interval=" + interval +
                ", subInterval=" + subInterval +
                ", giftDialogShowStyle=" + giftDialogShowStyle +
                ", mClassifyIntervalList=" + classifyIntervals +
                '}';
    }
}
