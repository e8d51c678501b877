/*
 * Tests when an unlocked app asks for its password again under three relock settings. Setup
 * installs Chat and grants usage access and overlay; each test opens the main screen with PIN
 * 1234, may change the setting in SettingActivity, then locks and unlocks Chat through
 * LockOverlay. Chat is then brought to the front again and the test checks whether the lock window
 * shows. bringToFront records a usage event and then runs the lock service's polling looper, so
 * every check follows a move to the front.
 */
package app.lock.core;

import static app.fragment.MainScreen.find;
import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.list;
import static app.fragment.MainScreen.open;
import static app.fragment.MainScreen.row;
import static app.lock.core.LockOverlay.bringToFront;
import static app.lock.core.LockOverlay.pin;
import static app.lock.core.LockOverlay.shown;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tool.app.safe.applocker.R;

/** Relock rules: when an unlocked app asks for the password again. */
@RunWith(RobolectricTestRunner.class)
public class AppLockManagerTest {

    /**
     * Runs before open(), so the app's list already finds Chat and the lock service may read usage
     * events and draw its overlay.
     */
    @Before
    public void device() {
        install("org.example.chat", "Chat", false);
        grantUsageAccess(true);
        grantOverlay(true);
    }

    /** Chat is locked from the main list, comes to the front and is unlocked, then left. */
    private void unlockChat(MainActivity main) {
        // The click in the main list locks Chat; bringing Chat forward then shows the lock window,
        // 1234 is the PIN MainScreen.open stored, and moving the launcher forward leaves Chat
        // unlocked but in the background.
        row(list(main), "Chat").performClick();
        bringToFront("org.example.chat");
        pin("1234");
        bringToFront("com.android.launcher");
    }

    /** The settings opened from the main screen's settings icon. */
    private static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.main_setting).performClick();
        // The click only records the start intent; the activity is built from it.
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aDelayChosenInSettingsKeepsTheAppOpenUntilItHasPassed() {
        MainActivity main = open();
        settings(main).findViewById(R.id.custom_time_layout).performClick();
        ListView times = (ListView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ListView);
        // Chooses the first entry of the delay dialog's list.
        times.performItemClick(null, 0, 0);
        unlockChat(main);
        // Within 15 s of leaving, Chat comes back with no lock window.
        idle(15000);
        bringToFront("org.example.chat");
        assertNull(shown());
        bringToFront("com.android.launcher");
        // After 16 s more, Chat's return shows the lock again.
        idle(16000);
        bringToFront("org.example.chat");
        assertNotNull(shown());
    }

    @Test
    public void everyTimeLocksTheAppAgainWhenItComesBack() {
        // No settings change: the default rule locks Chat on every return.
        unlockChat(open());
        bringToFront("org.example.chat");
        assertNotNull(shown());
    }

    @Test
    public void afterScreenOffChosenInSettingsTheAppStaysOpenUntilTheScreenGoesOffAndOn() {
        MainActivity main = open();
        // Tapping this row switches the rule to locking after the screen goes off.
        settings(main).findViewById(R.id.lock_after_screen_layout).performClick();
        unlockChat(main);
        bringToFront("org.example.chat");
        assertNull(shown());
        // Screen off then on, sent as system broadcasts, end the unlocked period; bringing Chat
        // forward before them showed no lock.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        bringToFront("org.example.chat");
        assertNotNull(shown());
    }
}
