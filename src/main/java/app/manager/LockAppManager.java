package app.manager;

import android.content.Context;

/**
 * Keeps the application context for the lifetime of the lock service: set when the service is
 * created, cleared when it is destroyed.
 */
public class LockAppManager {
    private static final LockAppManager INSTANCE = new LockAppManager();

    private Context context;

    public static LockAppManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void release(Context context) {
        if (this.context == context.getApplicationContext()) {
            this.context = null;
        }
    }
}
