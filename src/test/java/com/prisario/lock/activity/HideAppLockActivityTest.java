/*
 * Opens the hide-app-lock screen from settings, picks the camera-pro icon and confirms it. Through
 * the package manager it then checks that the default launcher alias is disabled and that the
 * launch intent resolves to the camera-pro alias with its label. Last, it checks that launching
 * the app still leads past the splash to MainActivity.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tool.app.safe.applocker.R;

/** Disguising the app's icon: the launcher entry switches to the chosen alias, which still opens the app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HideAppLockActivityTest {

    @Test
    public void chosenIconReplacesTheLauncherEntryAndStillOpensTheApp() throws Exception {
        SettingActivity settings = SettingActivityTest.open();
        settings.findViewById(R.id.hide_app_lock_rl).performClick();
        HideAppLockActivity screen = Robolectric.buildActivity(HideAppLockActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // At first the default icon is marked as selected and confirm is disabled. Choosing
        // camera-pro moves the mark to that row.
        assertTrue(screen.findViewById(R.id.app_icon_default_selected).isShown());
        assertFalse(screen.findViewById(R.id.hide_sure_bt).isEnabled());
        screen.findViewById(R.id.icon_camera_pro_ll).performClick();
        assertTrue(screen.findViewById(R.id.icon_camera_pro_ll).findViewById(R.id.selected).isShown());
        assertFalse(screen.findViewById(R.id.app_icon_default_selected).isShown());
        screen.findViewById(R.id.hide_sure_bt).performClick();
        // After 3000 ms of idle the queued work has run and the screen must be finishing.
        idle(3000);
        assertTrue(screen.isFinishing());

        PackageManager packages = screen.getPackageManager();
        String pkg = screen.getPackageName();
        // The switch disables the AppDefaultActivity alias. getLaunchIntentForPackage must
        // therefore return the CameraProActivity alias, whose label is alias_camera_pro.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                packages.getComponentEnabledSetting(new ComponentName(pkg, "com.prisario.lock.activity.AppDefaultActivity")));
        Intent launcher = packages.getLaunchIntentForPackage(pkg);
        assertEquals("com.prisario.lock.activity.CameraProActivity", launcher.getComponent().getClassName());
        assertEquals(screen.getString(R.string.alias_camera_pro), packages.getActivityInfo(launcher.getComponent(), 0).loadLabel(packages).toString());
        // The new icon starts the app as before: the splash, then the main screen.
        assertEquals(MainActivity.class.getName(), WelcomeActivityTest.launch().getComponent().getClassName());
    }
}
