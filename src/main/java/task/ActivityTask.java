package task;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * A runnable holding an activity (weakly) and a parameter; when run, it calls
 * {@link #run(Activity, Object)} only if the activity is still alive.
 */
public class ActivityTask<A extends Activity, T> implements Runnable {

    private final WeakReference<A> activityRef;

    private final T param;

    public ActivityTask(A activity, T param) {
        this.activityRef = new WeakReference<>(activity);
        this.param = param;
    }

    @Override
    public final void run() {
        A activity = activityRef.get();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        run(activity, param);
    }

    public void run(A activity, T param) {
    }
}
