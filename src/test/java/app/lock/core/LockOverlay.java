package app.lock.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prisario.lock.view.LockFrameLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.fragment.MainScreen;
import lockview.BaseNumberKeyView;

/** The lock screen over other apps as the device shows it: apps coming to the front, the overlay window, its keypad. */
public final class LockOverlay {

    private LockOverlay() {
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The system records the app moving to the front. */
    public static void moveToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) context().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(packageName + ".Main").setTimeStamp(System.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** The app moves to the front; the lock service's polling thread runs each poll that falls due, and the main thread what it posts. */
    public static void bringToFront(String packageName) {
        moveToFront(packageName);
        for (int i = 0; i < 10; i++) {
            MainScreen.idle(50);
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().getName().equals("LockLooperTask") && looper.getThread().isAlive()) {
                    shadowOf(looper).idle();
                }
            }
        }
    }

    /** The lock screen window, or null when none is shown. */
    public static View shown() {
        ShadowWindowManagerImpl windows = Shadow.extract(context().getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof LockFrameLayout) {
                return view;
            }
        }
        return null;
    }

    /** Types the digits on the shown lock screen's keypad, then lets an unlock animation end. */
    public static void pin(String digits) {
        View lock = shown();
        for (char digit : digits.toCharArray()) {
            lock.findViewById(BaseNumberKeyView.NUMBER_KEY_IDS[digit - '0']).performClick();
        }
        MainScreen.idle(1000);
    }

    /** Whether the shown lock screen shows the text of the string resource. */
    public static boolean says(int stringRes) {
        String text = context().getString(stringRes);
        return MainScreen.find(shown(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null;
    }
}
