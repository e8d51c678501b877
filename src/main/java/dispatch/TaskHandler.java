package dispatch;

/**
 * Delivers a task's listener callbacks; without one they arrive on the main thread.
 */
public interface TaskHandler {
    void post(Runnable callback);
}
