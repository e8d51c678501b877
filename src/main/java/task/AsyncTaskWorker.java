package task;

/**
 * The background half of an AsyncTaskBuilder task.
 */
public interface AsyncTaskWorker<H, P, Pr, R> {

    R doInBackground(H host, AsyncTaskProgress<Pr> progress, P... params);
}
