package util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.clean2.FileUtils;
import app.settings.DownloadPathManager;
import app.storage.StorageHelper;

/**
 * Holds the application and the list of live activities (oldest first), kept by activity
 * lifecycle callbacks registered in {@link #init(Application)}.
 */
public class AppContext implements Application.ActivityLifecycleCallbacks {

    private static final AppContext INSTANCE = new AppContext();

    private final List<Activity> activities = new ArrayList<>();

    private Application application;

    private boolean ready;

    private InstallChangeListener installChangeListener;

    /**
     * True when the browser's save folder is a plain path written with File calls, not a folder
     * picked through the system's document picker (which this app does not offer).
     */
    public boolean legacyStorage = true;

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
        if (this.application != null) {
            this.application.unregisterActivityLifecycleCallbacks(this);
        }
        this.application = application;
        activities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * The folder the browser saves files to: its download folder, or the shared Downloads folder
     * (written through MediaStore) under scoped storage.
     */
    public String getSavePath() {
        return StorageHelper.getInstance().isScopedStorage() ? FileUtils.getDownloadDirectory()
                : DownloadPathManager.getInstance().getFolderPath();
    }

    public String getSaveUri() {
        return Uri.fromFile(new File(getSavePath())).toString();
    }

    /** Copies a file, making the target's folder; deleteSource makes it a move. False when it fails. */
    public boolean copyFile(String from, String to, boolean deleteSource) {
        File target = new File(to);
        FileUtils.ensureDirectory(target.getParentFile());
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            return false;
        }
        return !deleteSource || new File(from).delete();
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

    /** The listener hears the count of live activities each time it changes. */
    public void setInstallChangeListener(InstallChangeListener listener) {
        installChangeListener = listener;
        notifyInstallChange();
    }

    private void notifyInstallChange() {
        if (installChangeListener != null && application != null) {
            installChangeListener.onInstalledCountChanged(new InstallChangeEvent(application, getActivityCount(), 0));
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
        notifyInstallChange();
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
        notifyInstallChange();
    }

    /** Told when the count of live activities (installed plus pending) changes. */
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
