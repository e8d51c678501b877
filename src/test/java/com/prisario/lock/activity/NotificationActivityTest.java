package com.prisario.lock.activity;

import static app.fragment.MainScreen.idle;
import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;

import com.prisario.view.button.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import tool.app.safe.applocker.R;

/** Hiding the notifications of locked apps: the switch needs notification access, and shows what is stored. */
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

    @Test
    public void switchNeedsNotificationAccessAndShowsTheStoredState() {
        SettingActivity settings = SettingActivityTest.open();
        NotificationActivity screen = open(settings);
        assertFalse(checked(screen));
        assertTrue(screen.findViewById(R.id.layout_empty).isShown());
        screen.findViewById(R.id.switch_button).performClick();
        ShadowActivity.IntentForResult access = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", access.intent.getAction());
        assertFalse(checked(screen));
        // The user gives the app notification access and comes back.
        Settings.Secure.putString(screen.getContentResolver(), "enabled_notification_listeners", screen.getPackageName() + "/.Listener");
        shadowOf(screen).receiveResult(access.intent, Activity.RESULT_OK, null);
        idle(1000);
        assertTrue(checked(screen));
        assertTrue(PREFS.isHideNotificationEnabled());

        screen = open(settings);
        assertTrue(checked(screen));
        screen.findViewById(R.id.switch_button).performClick();
        assertFalse(checked(screen));
        assertFalse(PREFS.isHideNotificationEnabled());
        assertFalse(checked(open(settings)));
    }
}
