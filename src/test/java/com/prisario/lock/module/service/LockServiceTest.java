/*
 * Tests the lock service as the app starts it. Each test first installs a Chat app and grants
 * usage access and overlay permission, then opens the main screen, which starts the service in the
 * foreground. The tests lock entries from the lists, then bring apps to the front, add packages or
 * change sync. Between steps they idle the main looper and check the lock overlay and its PIN. The
 * same service also reacts to a boot broadcast, accessibility window events and new packages.
 */
package com.prisario.lock.module.service;

import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.list;
import static app.fragment.MainScreen.open;
import static app.fragment.MainScreen.row;
import static app.fragment.MainScreen.tab;
import static app.lock.core.LockOverlay.bringToFront;
import static app.lock.core.LockOverlay.moveToFront;
import static app.lock.core.LockOverlay.pin;
import static app.lock.core.LockOverlay.says;
import static app.lock.core.LockOverlay.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.fragment.MainScreen;
import app.lock.core.AppLockManager;
import tool.app.safe.applocker.R;

/** The lock service as the app starts it: in the foreground, watching the app in front, new apps and sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LockServiceTest {
    /**
     * The Robolectric application the broadcasts go to and the started activities are read from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        install("org.example.chat", "Chat", false);
        // Without usage access and the overlay permission, an app in front could not be detected
        // or covered.
        grantUsageAccess(true);
        grantOverlay(true);
    }

    @Test
    public void startsWithTheAppStaysInTheForegroundAndStartsAgainAfterBoot() {
        open();
        Notification notification = shadowOf(MainScreen.service.get()).getLastForegroundNotification();
        // 30814 is the id the app uses for its foreground notification.
        assertEquals(30814, shadowOf(MainScreen.service.get()).getLastForegroundNotificationId());
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(LockService.isRunning());
        // After the simulated new process, the boot broadcast together with startService must
        // bring the service back into the foreground with a notification.
        MainScreen.newProcess();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        LockService afterBoot = MainScreen.startService();
        assertNotNull(shadowOf(afterBoot).getLastForegroundNotification());
    }

    @Test
    public void aLockedAppInFrontIsCoveredUntilTheRightPin() {
        MainActivity main = open();
        // Clicking Chat's row in the list locks it, which the overlay below depends on.
        row(list(main), "Chat").performClick();
        bringToFront("org.example.chat");
        assertNotNull(shown());
        // Covering the app also starts a transparent fingerprint activity; it must finish once the
        // right PIN is entered.
        Activity fingerprint = Robolectric.buildActivity(FingerprintTransparentActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        pin("1111");
        assertTrue(says(R.string.pu_failed_verification_try_again));
        // A wrong PIN shows the try-again message and vibrates for 100 ms.
        assertEquals(100, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        pin("1234");
        assertNull(shown());
        assertTrue(fingerprint.isFinishing());
        // Going to the launcher and back puts the cover up again, so the unlock did not last past
        // leaving the app; shown() must not be null for the back key below.
        bringToFront("com.android.launcher");
        bringToFront("org.example.chat");
        shown().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(300);
        // Back on the cover sends the user home instead of revealing the app, and the cover goes
        // away.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(shown());
    }

    /**
     * Installs a package and announces it as the system does, with a package: data URI, then idles
     * so the service can react.
     */
    private void installed(String packageName, String label) {
        install(packageName, label, false);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle(100);
    }

    @Test
    public void aNewAppIsLockedAndOfferedUntilAutoLockIsSwitchedOff() {
        MainActivity main = open();
        installed("org.example.bank", "Bank");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A new app is locked at once, before the dialog is answered.
        assertTrue(AppLockManager.getInstance().isLocked("org.example.bank"));
        dialog.findViewById(R.id.dialog_lock_bt).performClick();
        assertFalse(dialog.isShowing());
        // The dialog's new-app row switches auto-lock off; the dialog is already hidden by then.
        dialog.findViewById(R.id.new_app_layout).performClick();
        installed("org.example.game", "Game");
        assertFalse(AppLockManager.getInstance().isLocked("org.example.game"));
        // The same dialog stays the latest one and is not showing, so no new offer was made for
        // Game, which also stays unlocked.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(dialog.isShowing());
        // locked once, although the dialog's Lock asked again: one unlock from the list frees it
        row(list(main), "Bank").performClick();
        // One confirmed unlock from the list frees Bank, although it was locked twice.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(AppLockManager.getInstance().isLocked("org.example.bank"));
    }

    @Test
    public void theAccessibilityServiceChecksTheAppInFrontOnEachWindowEvent() {
        MainActivity main = open();
        row(list(main), "Chat").performClick();
        CustomAccessibilityService accessibility = Robolectric.buildService(CustomAccessibilityService.class).create().get();
        // moveToFront is used here in place of bringToFront, so the overlay below comes from the
        // accessibility event and not from the earlier path.
        moveToFront("org.example.chat");
        accessibility.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        // The check the event triggers runs on the main looper, so it must be idled before the
        // overlay is checked.
        shadowOf(main.getMainLooper()).idle();
        assertNotNull(shown());
    }

    @Test
    public void aSyncChangeIsPutBackWhileAutoSyncIsLocked() {
        MainActivity main = open();
        // Tab 1 holds the system switches; the Auto sync row locks that setting.
        row(tab(main, 1), "Auto sync").performClick();
        ContentResolver.setMasterSyncAutomatically(true);
        // Sync is switched on and then off, so the change to be put back is the switch to off.
        ContentResolver.setMasterSyncAutomatically(false);
        app.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
        idle(100);
        // While auto sync is locked, the change is put back to on and the lock is shown.
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertNotNull(shown());
        app.sendBroadcast(new Intent("com.android.sync.SYNC_CONN_STATUS_CHANGED"));
        idle(100);
        // A second status broadcast still leaves sync on.
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        pin("1234");
        // The right PIN lets the change through: sync becomes off and the overlay goes away.
        assertFalse(ContentResolver.getMasterSyncAutomatically());
        assertNull(shown());
    }
}
