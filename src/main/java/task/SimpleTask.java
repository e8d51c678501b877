/*
 * Task configuration for one URL, whose key falls back to that URL.
 */
package task;

public class SimpleTask extends TaskConfig {
    private String url;


    @Override
    public String getKey() {
        // An explicit key wins. Otherwise the URL itself identifies the task.
        return key != null ? key : this.url;
    }

    @Override
    public TaskListener getListener() {
        return listener;
    }

    public String getUrl() {
        return this.url;
    }
}
