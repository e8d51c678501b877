/*
 * Plain mutable holder for one classify label, a banner string, two counts and an int of flags,
 * with a toString for logging; nothing here checks or links the values.
 */
package app.ads;

public class ClassifyInterval {

    /**
     * Until set, the strings stay null and the ints stay 0.
     */
    private String classify;
    private int mainCount;
    private int extraCount;
    private String banner;
    private int flags;

    public String getBanner() {
        return this.banner;
    }

    public String getClassify() {
        return this.classify;
    }

    public int getExtraCount() {
        return this.extraCount;
    }

    public int getFlags() {
        return this.flags;
    }

    public int getMainCount() {
        return this.mainCount;
    }

    public void setBanner(String str) {
        this.banner = str;
    }

    public void setClassify(String str) {
        this.classify = str;
    }

    public void setExtraCount(int i) {
        this.extraCount = i;
    }

    public void setFlags(int i) {
        this.flags = i;
    }

    public void setMainCount(int i) {
        this.mainCount = i;
    }

    @Override
    public String toString() {
        // classify is printed inside single quotes while banner is printed bare, so a null banner
        // shows as banner=null.
        return "ClassifyInterval{classify='"
                + this.classify
                + "', mainCount="
                + this.mainCount
                + ", extraCount="
                + this.extraCount
                + ", banner="
                + this.banner
                + ", flags="
                + this.flags
                + "}";
    }
}
