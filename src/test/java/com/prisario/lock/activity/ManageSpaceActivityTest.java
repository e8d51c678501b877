/*
 * Checks the screen the system opens from app info to manage the app's storage. openFromTheSystem
 * resets process state, adds an external dir and builds the activity named by the app's
 * manageSpaceActivityName, which is the same lookup the system does. With a PIN stored, the screen
 * asks for it and then shows cache and data sizes. It clears only the cache, and deletes all data
 * after putting back the default launcher alias. With no PIN stored it finishes and starts the
 * app's main entry.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.idle;
import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static com.prisario.lock.activity.ALPasswordActivityTest.pin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.fragment.MainScreen;
import tool.app.safe.applocker.R;

/** "Manage space" in the system's app info: the password first, then the cache and data sizes, clearing the cache, deleting all data. */
@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

    /** The system opens the activity that the manifest names for managing the app's space. */
    static ManageSpaceActivity openFromTheSystem() throws Exception {
        MainScreen.newProcess();
        SettingActivityTest.newProcess();
        ShadowEnvironment.addExternalDir("sdcard");
        Context context = RuntimeEnvironment.getApplication();
        // The class name comes from ApplicationInfo.manageSpaceActivityName. asSubclass throws if
        // that class is not a ManageSpaceActivity.
        String name = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).manageSpaceActivityName;
        return (ManageSpaceActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(ManageSpaceActivity.class),
                new Intent().setComponent(new ComponentName(context, name))).setup().get();
    }

    /**
     * Writes the given number of zero bytes, creating parent directories first so nested paths
     * such as thumbs/a.jpg can be written.
     */
    static void write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void passwordFirstThenClearTheCacheAndDeleteAllData() throws Exception {
        PREFS.setNumber4Password("1234");
        Context context = RuntimeEnvironment.getApplication();
        // 5000 bytes go in the cache and 20000 in files. The cache label must match the formatted
        // 5000 exactly, while the data label is checked only by its prefix.
        write(new File(context.getCacheDir(), "thumbs/a.jpg"), 5000);
        write(new File(context.getFilesDir(), "vault/b.jpg"), 20000);
        ManageSpaceActivity screen = openFromTheSystem();
        idle(100);
        assertTrue(screen.findViewById(R.id.lock_Layout).isShown());
        pin(screen, "1111");
        // A wrong PIN keeps the lock layout shown. The right one hides it after 600 ms of idle.
        assertTrue(screen.findViewById(R.id.lock_Layout).isShown());
        pin(screen, "1234");
        idle(600);
        assertFalse(screen.findViewById(R.id.lock_Layout).isShown());
        TextView cache = screen.findViewById(R.id.cache_text);
        assertEquals(screen.getString(R.string.cache_x, Formatter.formatFileSize(screen, 5000)), cache.getText().toString());
        String data = ((TextView) screen.findViewById(R.id.data_text)).getText().toString();
        // data_x formatted with an empty argument and then trimmed gives the label's fixed prefix.
        assertTrue(data, data.startsWith(screen.getString(R.string.data_x, "").trim()));

        // Clearing the cache deletes the cache file and disables its row, but leaves the files
        // directory alone.
        screen.findViewById(R.id.clear_cache_layout).performClick();
        assertFalse(new File(context.getCacheDir(), "thumbs/a.jpg").exists());
        assertFalse(screen.findViewById(R.id.clear_cache_layout).isEnabled());
        assertTrue(new File(context.getFilesDir(), "vault/b.jpg").exists());

        // A disguised icon is put back before all data goes.
        HideAppLockActivity.switchAppIcon(context, "com.prisario.lock.activity.AppDefaultActivity", "com.prisario.lock.activity.CameraProActivity");
        screen.findViewById(R.id.delete_all_data_layout).performClick();
        // After confirming, the default alias is enabled at once, while user data is cleared only
        // after 3000 ms of idle. So the icon is back before the data goes.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context.getPackageManager().getComponentEnabledSetting(
                new ComponentName(context, "com.prisario.lock.activity.AppDefaultActivity")));
        ActivityManager activities = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(shadowOf(activities).isApplicationUserDataCleared());
        idle(3000);
        assertTrue(shadowOf(activities).isApplicationUserDataCleared());
    }

    @Test
    public void withNoPasswordStoredTheAppOpensInstead() throws Exception {
        // With no PIN stored, the screen finishes and starts an ACTION_MAIN intent for this
        // package.
        ManageSpaceActivity screen = openFromTheSystem();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertEquals(screen.getPackageName(), next.getPackage());
    }
}
