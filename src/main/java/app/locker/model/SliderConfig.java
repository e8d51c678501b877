/*
 * Plain settings holder for a slider: a title, a summary, a current progress starting at 0 and a
 * maximum progress defaulting to 50. It also holds separate min and max values that default to 0.
 * Setters store values as given; nothing keeps progress within maxProgress or minValue below
 * maxValue, so callers must keep them consistent.
 */
package app.locker.model;

public class SliderConfig {
    private int minValue;
    private int maxValue;
    private String summary;
    private int progress;
    private int maxProgress = 50;
    private String title;

    public SliderConfig(){
        progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
