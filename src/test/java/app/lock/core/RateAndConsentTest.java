/*
 * Tests the rate dialog of the settings screen and the ad-consent step of the main screen. Each
 * test opens the app through MainScreen.open; the rate test opens settings from the main screen's
 * icon, while the consent test pauses and resumes the main screen so its start-up runs with a
 * preset answer. ConsentDialog.answerForTest sets that answer, and the after-test hook puts it
 * back to 0.
 */
package app.lock.core;

import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import consent.ConsentDialog;
import tool.app.safe.applocker.R;

/** The rate dialog of the settings, and the ad-consent step that the main screen's start-up runs. */
@RunWith(RobolectricTestRunner.class)
public class RateAndConsentTest {

    /**
     * Runs after each test, failed ones too, since Robolectric keeps statics between tests and
     * answer 1 would otherwise close the app in later tests.
     */
    @After
    public void consentGiven() {
        ConsentDialog.answerForTest(0);
    }

    private static AlertDialog rateDialog(SettingActivity settings) {
        // Idling first lets the screen settle and lets the click pass the double-tap guard.
        idle(600);
        settings.findViewById(R.id.rate_for_us_rl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void rateDialogClosesOnLaterAndOpensTheStoreOnRate() {
        MainActivity main = open();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        AlertDialog dialog = rateDialog(settings);
        // Later is the negative button: the dialog closes and nothing is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // The dialog can be opened again after Later.
        dialog = rateDialog(settings);
        // Rate is the positive button; it closes the dialog and starts a market intent for this
        // app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
    }

    /** The main screen as it comes back from under the lock screen: the start-up dialogs, then the ad consent. */
    private static MainActivity unlocked() {
        MainActivity main = open();
        // Pausing then resuming runs the main screen's start-up dialogs and the consent step.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        return main;
    }

    @Test
    public void refusedConsentClosesTheAppAndGivenConsentKeepsItOpen() {
        // Each unlocked() call runs open() again as a new process; answer 0 leaves the screen
        // open, and answer 1 makes it finish.
        assertFalse(unlocked().isFinishing());
        ConsentDialog.answerForTest(1);
        assertTrue(unlocked().isFinishing());
    }
}
