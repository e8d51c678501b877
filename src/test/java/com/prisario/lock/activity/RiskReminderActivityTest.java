/*
 * Checks the home screen's security score and the reminder screen it opens, end to end under
 * Robolectric. MainScreen helpers set the device state and open the main screen. Tapping the
 * score's layout starts RiskReminderActivity, which is built from that started intent and kept in
 * the field risk. The helpers set and opened both read risk, so the test must assign it before
 * calling them. Each row's "set" button is then tapped, and the screen it started or the lock
 * state it changed is asserted.
 */
package com.prisario.lock.activity;

import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.installUninstaller;
import static app.fragment.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.lock.core.AppLockManager;
import app.lock.guide.RiskItemBuilder;
import app.locker.model.MenuItem2;
import tool.app.safe.applocker.R;

/** The security score on the home screen and the reminder screen it opens, each item opening what it names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class RiskReminderActivityTest {

    /**
     * Null until the test builds the reminder from the intent the main screen started; set and
     * opened read it.
     */
    private RiskReminderActivity risk;

    /** Taps "set" on the row with the title and gives the screen it opened (or an empty intent). */
    private Intent set(String title) {
        // Only rows the RecyclerView has laid out are its children, so a row below the fold would
        // not be found; the tall h1400dp qualifier gives room for more of them.
        RecyclerView rows = risk.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // contentEquals compares the String with the view's CharSequence text directly, so
            // styled text still matches.
            if (title.contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText())) {
                rows.getChildAt(i).findViewById(R.id.set).performClick();
                // Lets work the click posted run before the started screens are read.
                idle(10);
                return opened();
            }
        }
        // A title with no laid-out row fails the test and names the missing title.
        throw new AssertionError("no row " + title);
    }

    /** The screen the reminder last opened (the guide shown over a settings screen is passed over), or an empty intent. */
    private Intent opened() {
        // Stays an empty intent when nothing was started, so callers reading getAction get null.
        Intent opened = new Intent();
        // Each call removes one recorded start and the loop stops at null, so the queue is drained
        // and later calls only see new starts. Implicit intents with no component are always kept.
        // For example, a settings action followed by the guide returns the settings action.
        for (Intent started; (started = shadowOf(risk).getNextStartedActivity()) != null; ) {
            if (started.getComponent() == null || !started.getComponent().getClassName().equals(PermissionEnableGuideActivity.class.getName())) {
                opened = started;
            }
        }
        return opened;
    }

    @Test
    public void scoreOpensTheReminderWhoseItemsEachOpenWhatTheyName() {
        // The uninstaller package installed here is the one the "Prevent uninstall" row is later
        // expected to lock.
        installUninstaller("com.google.android.packageinstaller");
        ShadowBuild.setManufacturer("Google"); // no auto-start step: nine items
        grantUsageAccess(true);
        grantOverlay(false);
        MainActivity main = open();
        String score = ((TextView) main.findViewById(R.id.security_score)).getText().toString();
        assertEquals("20", score); // 1 of 9 is 11, rounded up to a multiple of ten
        main.findViewById(R.id.layout_security).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The reminder is built from the very intent the main screen started, so any extras it
        // carries reach the new screen.
        risk = Robolectric.buildActivity(RiskReminderActivity.class, next).setup().get();
        idle(300);
        assertEquals(score, ((TextView) risk.findViewById(R.id.security_score)).getText().toString());
        List<String> built = new ArrayList<>();
        for (MenuItem2 item : RiskItemBuilder.buildRiskItems()) {
            built.add(item.getTitle());
        }
        List<String> shown = new ArrayList<>();
        RecyclerView rows = risk.findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // The shown titles must match the builder's list in both count and order.
        assertEquals(built, shown);

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, set("Display over other apps").getAction());
        assertEquals("setting_secret_guard", set("Security question").getStringExtra("key_operation"));
        assertEquals(PasswordHintActivity.class.getName(), set("Password hint").getComponent().getClassName());
        // A device without MIUI's hidden-apps screen: an activity nothing resolves fails to start.
        Intent exemption = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + risk.getPackageName()));
        // Registers a resolver for the exemption intent, so that this one intent can start while
        // activity checking is on.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.RequestIgnoreBatteryOptimizations";
        shadowOf(risk.getPackageManager()).addResolveInfoForIntent(exemption, settings);
        // With checking on, an intent no activity resolves fails to start, which forces the row to
        // use the exemption intent.
        shadowOf(risk.getApplication()).checkActivities(true);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, set("Protected apps").getAction());
        // Turns checking off again so that the later rows' intents start even though nothing
        // resolves them.
        shadowOf(risk.getApplication()).checkActivities(false);
        set("Recent apps");
        assertTrue(AppLockManager.getInstance().isLocked("com.prisario.alg.recent"));
        set("Prevent uninstall");
        assertTrue(AppLockManager.getInstance().isLocked("com.google.android.packageinstaller"));
        // 40 fits three of nine items done: 3 of 9 is 33, rounded up to a multiple of ten.
        assertEquals("40", ((TextView) risk.findViewById(R.id.security_score)).getText().toString());
        set("Battery saver");
        // The dialog's activate button leads to the accessibility settings; opened() passes over
        // any guide started with them.
        ShadowDialog.getLatestDialog().findViewById(R.id.activate).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, opened().getAction());
        set("Uninstall protection");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_sure_bt).performClick();
        // The dialog closes when confirmed, before the device-admin request is read.
        assertFalse(dialog.isShowing());
        assertEquals("android.app.action.ADD_DEVICE_ADMIN", opened().getAction());
    }
}
