/*
 * Callbacks for a task's progress, completion and error code, each tagged with the task key.
 */
package task;

public interface TaskListener {
    void onProgress(String key, long current, long total);
    void onComplete(String key);
    void onError(String key, int code);
   
}
