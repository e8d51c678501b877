package fingerprint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens that want the results of fingerprint reading (the password views), and whether a
 * reading is running.
 */
public class FingerprintHelper {

    private static final FingerprintHelper INSTANCE = new FingerprintHelper();

    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean busy;

    public static FingerprintHelper getInstance() {
        return INSTANCE;
    }

    public void addCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /** Stops the running reading. */
    public void cancel() {
        FeatureFlags.getInstance().cancel();
    }

    public boolean isBusy() {
        return busy;
    }

    /** Set by FeatureFlags while a reading runs. */
    void setBusy(boolean busy) {
        this.busy = busy;
    }

    /** Passes a recognised finger to the callbacks (from FeatureFlags). */
    void notifyVerifySuccess() {
        for (Callback callback : callbacks) {
            callback.onVerifySuccess();
        }
    }

    /** Passes a sensor lockout to the callbacks (from FeatureFlags). */
    void notifyLockoutTimeout(long timeMillis) {
        for (Callback callback : callbacks) {
            callback.onLockoutTimeout(timeMillis);
        }
    }

    public interface Callback {
        /** A finger was recognised. */
        void onVerifySuccess();

        /** Too many failed readings: reading is locked out for timeMillis. */
        void onLockoutTimeout(long timeMillis);
    }
}
