/*
 * Tests where the app's start leads: it starts from the manifest's launcher entry and checks the
 * first activity that entry opens. The first activity opened is the password setup when no
 * password is stored, and the main screen with a show_lock flag when one is.
 */
package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import app.lock.guide.AppLockPreferences;

/** The start job: the manifest's launcher opens the password setup, or the main screen once a password is stored. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * Resolves the launcher intent through the package manager as the system does, builds the
     * activity it names, and gives the Looper 1600 ms for delayed work. It then returns the intent
     * that activity started next, or null if none.
     */
    static Intent launch() throws Exception {
        // A device has a shared storage volume; Robolectric's has none until one is added.
        ShadowEnvironment.addExternalDir("sdcard");
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().getActivityInfo(launcher.getComponent(), 0);
        // For an activity-alias, name is the alias, which has no class behind it; targetActivity
        // names the real class, which Class.forName can load.
        String target = info.targetActivity != null ? info.targetActivity : info.name;
        // The component is rewritten to the real class so that the built activity's intent names
        // it, as it would after the system resolved the alias.
        launcher.setComponent(new ComponentName(context, target));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target);
        Activity splash = Robolectric.buildActivity(type, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksForANewPassword() throws Exception {
        Intent next = launch();
        assertEquals(ALPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The setup screen is told to create a first password, not to change one.
        assertEquals("init_password", next.getStringExtra("key_operation"));
    }

    @Test
    public void storedPasswordOpensTheMainScreen() throws Exception {
        AppLockPreferences.getInstance().setNumber4Password("1234");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // getBooleanExtra defaults to false, so a missing flag fails this check.
        assertTrue(next.getBooleanExtra("show_lock", false));
    }
}
