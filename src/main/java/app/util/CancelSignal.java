package app.util;

/**
 * A one-way stop flag shared between the thread that cancels and the thread that works.
 */
public class CancelSignal {
    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
