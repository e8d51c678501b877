package task;

/**
 * Gets an AsyncTaskBuilder task's result on the main thread.
 */
public interface AsyncTaskResultListener<H, R> {

    void onResult(H host, R result);
}
