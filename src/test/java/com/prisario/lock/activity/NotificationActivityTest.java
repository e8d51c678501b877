/*
 * Tests hiding the notifications of locked apps. Helpers open the notification screen from
 * settings, read its switch, and post a StatusBarNotification to a Robolectric-built
 * NotificationMonitorService. statusBar then lists the titles still active. The first test locks
 * Chat, grants listener access and turns the switch on. It checks which notifications stay in the
 * status bar, that taken ones are listed newest first with relative times, that turning the app
 * lock off stops the taking, and that tapping rows opens and removes them. The second test checks
 * that the switch sends the user to the system's access settings first and that its state is
 * stored.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.idle;
import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.module.service.NotificationMonitorService;

import com.prisario.view.button.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.MainScreen;
import tool.app.safe.applocker.R;

/** Hiding the notifications of locked apps: the switch needs notification access, and the listener takes what the screen lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class NotificationActivityTest {

    static NotificationActivity open(SettingActivity settings) {
        settings.findViewById(R.id.hide_notification_rl).performClick();
        return Robolectric.buildActivity(NotificationActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    static boolean checked(Activity screen) {
        return ((SwitchButton) screen.findViewById(R.id.switch_button)).isChecked();
    }

    /** Android posts an app's notification to the app's listener (title, text, post time, what opens it). */
    static void post(NotificationMonitorService listener, String packageName, String title, long time) {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(context, "messages").setContentTitle(title).setContentText(title + "!")
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(title), PendingIntent.FLAG_IMMUTABLE)).build();
        StatusBarNotification posted = new StatusBarNotification(packageName, packageName, title.hashCode(), null, 0, 0,
                notification, Process.myUserHandle(), null, time);
        // The notification is added as active before onNotificationPosted, so the listener finds
        // it among active notifications while handling it. idle(10) lets queued work run.
        shadowOf(listener).addActiveNotification(posted);
        listener.onNotificationPosted(posted);
        idle(10);
    }

    /**
     * Titles of the notifications still active, read from EXTRA_TITLE, which setContentTitle
     * fills, in the order the shadow holds them.
     */
    static List<String> statusBar(NotificationMonitorService listener) {
        List<String> titles = new ArrayList<>();
        for (StatusBarNotification shown : listener.getActiveNotifications()) {
            titles.add(shown.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
        return titles;
    }

    /**
     * Text of one view in the laid-out child at the given position of the list.
     */
    static String row(RecyclerView list, int position, int viewId) {
        return ((TextView) list.getChildAt(position).findViewById(viewId)).getText().toString();
    }

    @Test
    public void lockedAppsNotificationsAreTakenListedNewestFirstAndOpened() {
        MainScreen.install("org.example.chat", "Chat", false);
        MainScreen.install("org.example.mail", "Mail", false);
        MainScreen.grantUsageAccess(true);
        MainScreen.grantOverlay(true);
        SettingActivityTest.newProcess();
        MainActivity main = MainScreen.open();
        // Clicking Chat's row in the main list locks Chat, while Mail stays unlocked.
        MainScreen.row(MainScreen.list(main), "Chat").performClick();
        SettingActivity settings = SettingActivityTest.open(main);
        NotificationActivity screen = open(settings);
        // Naming the service in enabled_notification_listeners gives the access the switch checks
        // for.
        Settings.Secure.putString(screen.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(screen, NotificationMonitorService.class).flattenToString());
        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        long now = System.currentTimeMillis();
        // This one is posted before the switch is on, so it stays in the status bar and is never
        // listed.
        post(listener, "org.example.chat", "Hidden off", now);
        screen.findViewById(R.id.switch_button).performClick();
        // Post times are 2 hours and 5 minutes before now. The list shows Later (5 minutes) above
        // Hi (2 hours), so it sorts by post time, newest first, not by arrival. Mail stays in the
        // status bar because its app is not locked.
        post(listener, "org.example.chat", "Hi", now - 2 * 3600_000L);
        post(listener, "org.example.mail", "Mail", now);
        post(listener, "org.example.chat", "Later", now - 5 * 60_000L);
        assertEquals(Arrays.asList("Hidden off", "Mail"), statusBar(listener));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        assertFalse(screen.findViewById(R.id.layout_empty).isShown());
        assertEquals(Arrays.asList("Later", "Later!", "5" + screen.getString(R.string.minutes), "Hi", "2" + screen.getString(R.string.hour)),
                Arrays.asList(row(list, 0, R.id.title), row(list, 0, R.id.describe), row(list, 0, R.id.time), row(list, 1, R.id.title), row(list, 1, R.id.time)));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable());

        // Turning the app lock off in settings stops new Chat notifications from being taken,
        // while the two already taken stay listed.
        settings.findViewById(R.id.app_lock_enable_layout).performClick();
        post(listener, "org.example.chat", "Lock off", now);
        assertEquals(Arrays.asList("Hidden off", "Mail", "Lock off"), statusBar(listener));
        assertEquals(2, list.getChildCount());

        // Clicking a row's content fires its content intent (action Later) and removes the row,
        // leaving Hi on top. Clicking that one empties the list.
        list.getChildAt(0).findViewById(R.id.content).performClick();
        assertEquals("Later", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        idle(300);
        assertEquals("Hi", row(list, 0, R.id.title));
        list.getChildAt(0).findViewById(R.id.content).performClick();
        idle(300);
        assertTrue(screen.findViewById(R.id.layout_empty).isShown());
    }

    @Test
    public void switchNeedsNotificationAccessAndShowsTheStoredState() {
        SettingActivity settings = SettingActivityTest.open();
        NotificationActivity screen = open(settings);
        // With no access and nothing stored, the switch is off and the empty layout shows.
        assertFalse(checked(screen));
        assertTrue(screen.findViewById(R.id.layout_empty).isShown());
        screen.findViewById(R.id.switch_button).performClick();
        ShadowActivity.IntentForResult access = shadowOf(screen).getNextStartedActivityForResult();
        // Without access, the click only opens the listener settings and leaves the switch off.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", access.intent.getAction());
        assertFalse(checked(screen));
        // The user gives the app notification access and comes back.
        Settings.Secure.putString(screen.getContentResolver(), "enabled_notification_listeners", screen.getPackageName() + "/.Listener");
        // Coming back with access in place turns the switch on and stores that.
        shadowOf(screen).receiveResult(access.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertTrue(checked(screen));
        assertTrue(PREFS.isHideNotificationEnabled());

        // A new screen reads the stored state. Turning it off stores false, which yet another
        // screen shows.
        screen = open(settings);
        assertTrue(checked(screen));
        screen.findViewById(R.id.switch_button).performClick();
        assertFalse(checked(screen));
        assertFalse(PREFS.isHideNotificationEnabled());
        assertFalse(checked(open(settings)));
    }
}
