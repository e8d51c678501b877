package task;

/**
 * Progress channel handed to an AsyncTaskWorker (none of the workers report progress).
 */
public interface AsyncTaskProgress<Pr> {
}
