/*
 * Contract for running tasks by key: submit, progress reports, state changes, finishing, failing,
 * cancelling and queueing URL lists.
 */
package task;

import java.util.List;

public interface TaskDispatcher {

    void reportProgress(String key, long current, long total);

    void submit(TaskConfig config);

    void cancelTask(String key);

    void cancelAll();

    void updateProgress(String id, long progress, long total);

    void updateState(String id, int state);

    void finishTask(String key);

    void removeTask(String key);

    void failTask(String key, int state);

    int enqueue(String key, List<String> urls, UrlMapper mapper);


}
