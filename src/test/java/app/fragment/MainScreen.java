package app.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.WelcomeActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.browser.activity.Browser;
import com.prisario.lock.module.service.LockService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.lock.core.AppListManager;
import app.lock.core.AppLockManager;
import app.lock.core.LockScreenManager;
import app.lock.core.LockState;
import app.lock.core.SoundPlayer;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.LockPasswordManager;
import app.lock.guide.ResourceManager;
import app.locker.db.AppLockerDatabase;
import app.resource.ConfigResourceUpdater;
import app.resource.ResourceLoader;
import task.TaskManager;
import tool.app.safe.applocker.R;
import util.AppState;

/** Drives the main screen as a person does: apps installed on the device, a password set, the app opened. */
public final class MainScreen {

    /** The lock service that the host last started. */
    public static ServiceController<LockService> service;

    private MainScreen() {
    }

    /** A new process: the old one's lock service ends, the app's singletons are made again (Robolectric keeps statics between tests). */
    public static void newProcess() {
        if (service != null && service.get().getApplication() == RuntimeEnvironment.getApplication()) {
            service.destroy();
        }
        service = null;
        for (Class<?> type : new Class<?>[]{AppListManager.class, AppLockManager.class, AppLockerDatabase.class,
                LockScreenManager.class, LockState.class, SoundPlayer.class, ResourceLoader.class, ResourceManager.class,
                ConfigResourceUpdater.class}) {
            try {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        try {
            Field lastClick = AppState.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
            Field dispatcher = TaskManager.class.getDeclaredField("dispatcher");
            dispatcher.setAccessible(true);
            dispatcher.set(null, null);
            // LockPasswordManager reads the password kind and the themes once, when its class loads.
            Object[][] stored = {{"mode", AppLockPreferences.getInstance().getPasswordModel()},
                    {"numberItemId", AppLockPreferences.getInstance().getNumberStyle()},
                    {"patternItemId", AppLockPreferences.getInstance().getPatternStyle()}};
            for (Object[] value : stored) {
                Field field = LockPasswordManager.class.getDeclaredField((String) value[0]);
                field.setAccessible(true);
                field.set(null, value[1]);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        BaseLockActivity.setCutoutHandled(false);
    }

    /** Installs an app with a launcher activity; system apps carry FLAG_SYSTEM. */
    public static void install(String packageName, String label, boolean system) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        launcher.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(main, launcher);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(main).setPackage(packageName), launcher);
    }

    /** Installs the package as the one that handles uninstalling this app. */
    public static void installUninstaller(String packageName) {
        install(packageName, "Package installer", true);
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo uninstaller = new ResolveInfo();
        uninstaller.activityInfo = new ActivityInfo();
        uninstaller.activityInfo.packageName = packageName;
        uninstaller.activityInfo.name = packageName + ".Uninstall";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DELETE,
                android.net.Uri.parse("package:" + context.getPackageName())), uninstaller);
    }

    public static void grantUsageAccess(boolean granted) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public static void grantOverlay(boolean granted) {
        ShadowSettings.setCanDrawOverlays(granted);
    }

    /** The launcher opens the splash, and Android starts the lock service that it asks for at once. */
    public static Activity launch() {
        Activity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null) {
            throw new AssertionError("the splash asked for no service to start");
        }
        startService();
        return splash;
    }

    /** The app starts again from the launcher (a new process), its stored state kept: after the splash the main screen comes, asking for the lock screen. */
    public static MainActivity restart() {
        newProcess();
        Activity splash = launch();
        // The lock service's loading, done on a device within the splash's 1.5 s.
        Browser.awaitWorkers();
        idle(1600);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** A password is set and the app starts: the splash loads the installed apps, has the lock service started and opens the main screen. */
    public static MainActivity open() {
        ShadowEnvironment.addExternalDir("sdcard");
        newProcess();
        AppLockPreferences.getInstance().setNumber4Password("1234");
        Activity splash = launch();
        idle(1600);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // The main screen opens under the lock screen; the user unlocks it as LockActivity does.
        AppLockManager.getInstance().setScreenOffLock(false);
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        for (int i = 0; i < 100 && AppListManager.getInstance().getApps().isEmpty(); i++) {
            idle(20);
        }
        idle(600);
        return main;
    }

    /** The host starts the service that the app asked to start (Robolectric only records the request). */
    public static LockService startService() {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedService() == null; i++) {
            idle(100);
        }
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            throw new AssertionError("the app asked for no service to start");
        }
        service = Robolectric.buildService(LockService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /** Runs the main looper for the given time (also lets the next click pass the double-tap guard). */
    public static void idle(long millis) {
        try {
            Thread.sleep(millis > 100 ? 10 : millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The settings screen started for the request code comes back, and the app waits out its delay. */
    public static void returnFrom(Activity activity, int requestCode) {
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (started.requestCode == requestCode) {
                shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
                idle(1600);
                return;
            }
        }
        throw new AssertionError("nothing started for result " + requestCode);
    }

    /** The list of the main screen's current tab (the pager's smooth scroll draws no frames here, so it is found by page). */
    public static RecyclerView list(MainActivity main) {
        MainFragment home = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
        ViewPager pager = main.findViewById(R.id.app_info_view_pager);
        return home.getFragmentAt(pager.getCurrentItem()).getView().findViewById(R.id.app_info_rv);
    }

    /** Taps the tab at the index (all, advanced, recommended, social, system, games) and gives its shown list. */
    public static RecyclerView tab(MainActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(index).select();
        idle(600);
        return list(main);
    }

    /** The names the list shows, top to bottom, with "*" after a locked one. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.app_info_name)).getText() + (shownLocked(row) ? "*" : ""));
        }
        return names;
    }

    /** The row showing the name in the list, or null. */
    public static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.app_info_name);
            if (name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static boolean shownLocked(View row) {
        return row.findViewById(R.id.app_info_sw).isSelected();
    }

    public static View find(View view, java.util.function.Predicate<View> test) {
        if (view.isShown() && test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
