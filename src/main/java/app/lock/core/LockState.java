/*
 * Holds process-wide flags for the lock flow. resetState, called from
 * LockScreenManager.hideLockScreen, sets running and clears paused. toggleMasterSync clears
 * running and flips the system-wide automatic sync setting; LockScreenManager.onErrorReset calls
 * it when paused is set.
 */
package app.lock.core;

import android.content.ContentResolver;

public class LockState {
    private boolean autoClear;
    private boolean locked;
    private boolean paused;
    private boolean ready;
    private boolean running;

    private static volatile LockState instance;

    private LockState() {
        running = true;
        paused = false;
        autoClear = true;
        ready = true;
        locked = false;
    }

    public static LockState getInstance() {
        if (instance == null) {
            synchronized (LockState.class) {
                if (instance == null) {
                    instance = new LockState();
                }
            }
        }
        return instance;
    }

    public boolean isRunning() {
        return this.running;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void resetState() {
        setRunning(true);
        setPaused(false);
    }

    public void setAutoClear(boolean value) {
        this.autoClear = value;
    }

    public void setRunning(boolean value) {
        this.running = value;
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }

    /**
     * Each call inverts the current global setting, so two calls restore it.
     */
    public void toggleMasterSync() {
        setRunning(false);
        ContentResolver.setMasterSyncAutomatically(!ContentResolver.getMasterSyncAutomatically());
    }
}
