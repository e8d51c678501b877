package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application and the list of live activities (oldest first), kept by activity
 * lifecycle callbacks registered in {@link #init(Application)}.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    private static final AppContext INSTANCE = new AppContext();

    private final List<Activity> activities = new ArrayList<>();

    private Application application;

    private boolean ready;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the lifecycle callbacks once per application; later calls with it do nothing. A
     * new application (a test host makes one per test) replaces the old one and its activities.
     */
    public void init(Application application) {
        if (this.application == application || application == null) {
            return;
        }
        this.application = application;
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public Context getContext() {
        return application;
    }

    public Application getApplication() {
        return application;
    }

    /** The live list; callers iterating it synchronize on it. */
    public List<Activity> getActivities() {
        return activities;
    }

    public List<Activity> getActivityList() {
        return activities;
    }

    public int getActivityCount() {
        synchronized (activities) {
            return activities.size();
        }
    }

    public Activity getTopActivity() {
        synchronized (activities) {
            return activities.isEmpty() ? null : activities.get(activities.size() - 1);
        }
    }

    /** Finishes every live activity. */
    public void exit() {
        List<Activity> list;
        synchronized (activities) {
            list = new ArrayList<>(activities);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            list.get(i).finish();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.remove(activity);
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            activities.remove(activity);
        }
    }

    /** Told when the count of installed plus pending app-wall apps changes. */
    public interface InstallChangeListener {
        void onInstalledCountChanged(InstallChangeEvent event);
    }

    public static class InstallChangeEvent {

        private final Context context;
        private final int installedCount;
        private final int pendingCount;

        public InstallChangeEvent(Context context, int installedCount, int pendingCount) {
            this.context = context;
            this.installedCount = installedCount;
            this.pendingCount = pendingCount;
        }

        public Context getContext() {
            return context;
        }

        public int getInstalledCount() {
            return installedCount;
        }

        public int getPendingCount() {
            return pendingCount;
        }
    }
}
