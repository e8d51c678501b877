/*
 * Task configuration for a list of URLs, built with chained setters that each return this. Its key
 * defaults to the list's hash code.
 */
package task;

import java.util.List;
import java.util.concurrent.Executor;

public class ListTask extends TaskConfig {
    private List<String> urls;
    private long createdAt;

    public long getCreatedAt() {
        return this.createdAt;
    }


    @Override
    public String getKey() {
        // Without an explicit key, this needs urls set. The derived key is cached, so a later
        // setUrls leaves it unchanged.
        if (key == null) {
            key = String.valueOf(this.urls.hashCode());
        }
        return key;
    }

    @Override
    public TaskListener getListener() {
        return listener;
    }

    public List<String> getUrls() {
        return this.urls;
    }

    public ListTask setExecutor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public ListTask setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    public ListTask setUrlMapper(UrlMapper urlMapper) {
        this.urlMapper = urlMapper;
        return this;
    }

    @Deprecated
    public ListTask setCacheEnabled(boolean enabled) {
        // Maps the flag onto cacheMode: true gives 1, false gives 0.
        this.cacheMode = enabled ? 1 : 0;
        return this;
    }

    public ListTask setKey(String key) {
        this.key = key;
        return this;
    }

    public ListTask setPathMapper(PathMapper mapper) {
        this.pathMapper = mapper;
        return this;
    }

    public ListTask setUrls(List<String> urls) {
        this.urls = urls;
        return this;
    }

    /**
     * Sets the total count and label together.
     */
    public ListTask setTotalLabel(int total, String label) {
        this.total = total;
        this.label = label;
        return this;
    }
}
