/*
 * Shared base for task settings read by the dispatcher: timeouts, retries, cache mode, mappers,
 * listener, executor and labels. Subclasses decide how the key and listener are produced.
 */
package task;

import java.util.concurrent.Executor;

import dispatch.TaskHandler;
import executor.BackgroundExecutor;

public abstract class TaskConfig {
    protected int cacheMode;
    /**
     * Default connect timeout is 30000, read timeout 15000, and one retry.
     */
    protected int connectTimeout = 30000;
    protected TaskHandler handler;
    protected TaskListener listener;
    protected PathMapper pathMapper;
    protected int readTimeout = 15000;
    protected int retries = 1;
    protected int total;
    protected UrlMapper urlMapper;
    protected boolean enabled = true;
    protected Executor executor;
    protected String key;
    protected long timestamp;
    protected String label;

    public abstract String getKey();

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getTotal() {
        return this.total;
    }

    public abstract TaskListener getListener();

    public TaskHandler getHandler() {
        return this.handler;
    }

    public Executor getExecutor() {
        // Falls back to BackgroundExecutor's default on first access and stores it, so later calls
        // return the same executor.
        if (this.executor == null) {
            this.executor = BackgroundExecutor.getDefault();
        }
        return this.executor;
    }

    public UrlMapper getUrlMapper() {
        return this.urlMapper;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    //获取缓存模式
    public int getCacheMode() {
        return this.cacheMode;
    }

    //重试次数
    public int getRetries() {
        return this.retries;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public PathMapper getPathMapper() {
        return this.pathMapper;
    }

    public String getLabel() {
        return this.label;
    }

    //任务是否执行
    public boolean isEnabled() {
        return this.enabled;
    }
}
