/*
 * Robolectric tests of locking an app by tapping its row in the main list, where the lock manager,
 * the locked-apps database and the list's labels must agree. Both apps are installed before each
 * test, and each test grants or withholds the permissions itself. With permissions missing, the
 * tap opens a dialog instead, and the lock is stored only after both grants come back. Unlocking
 * goes through a confirmation dialog, and cancelling it keeps the lock.
 */
package app.ui;

import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.list;
import static app.fragment.MainScreen.names;
import static app.fragment.MainScreen.newProcess;
import static app.fragment.MainScreen.open;
import static app.fragment.MainScreen.returnFrom;
import static app.fragment.MainScreen.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.prisario.lock.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import app.lock.core.AppLockManager;
import app.locker.db.AppLockerDatabase;
import app.locker.model.AppInfo2;
import tool.app.safe.applocker.R;

/** Locking and unlocking an app from the home list. */
@RunWith(RobolectricTestRunner.class)
public class AppInfoAdapterTest {

    @Before
    public void apps() {
        install("com.whatsapp", "WhatsApp", false);
        install("org.example.notes", "Notes", false);
    }

    @Test
    public void aLockIsStoredAndShownAfterARestart() {
        grantUsageAccess(true);
        grantOverlay(true);
        MainActivity main = open();
        // With both permissions granted, the tap locks at once, both in the manager and in the
        // database.
        row(list(main), "Notes").performClick();
        assertTrue(AppLockManager.getInstance().isLocked("org.example.notes"));
        assertEquals(Collections.singletonList("org.example.notes"), AppLockerDatabase.getInstance().queryLockedApps());
        // Opening the screen again stands for a restart: the stored lock is read back, and the
        // locked app is listed first with a star after its name.
        main = open();
        assertEquals(Arrays.asList("Notes*", "WhatsApp"), names(list(main)));
    }

    @Test
    public void withPermissionsMissingTheDialogComesFirstAndTheLockFollowsTheGrant() {
        grantUsageAccess(false);
        grantOverlay(false);
        MainActivity main = open();
        row(list(main), "Notes").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(AppLockManager.getInstance().isLocked("org.example.notes"));
        dialog.findViewById(R.id.set_permission).performClick();
        grantUsageAccess(true);
        // After only usage access is granted the app is still unlocked; the lock waits until the
        // overlay grant also comes back, and then the dialog closes.
        returnFrom(main, 100);
        assertFalse(AppLockManager.getInstance().isLocked("org.example.notes"));
        dialog.findViewById(R.id.set_permission).performClick();
        grantOverlay(true);
        returnFrom(main, 4001);
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("org.example.notes"), AppLockerDatabase.getInstance().queryLockedApps());
        assertEquals(Arrays.asList("Notes*", "WhatsApp"), names(list(main)));
    }

    @Test
    public void unlockWaitsForTheConfirmation() {
        newProcess();
        // WhatsApp is locked through the manager rather than by a tap, so the screen opens with
        // its row already locked.
        AppLockManager.getInstance().addLockedApp(new AppInfo2("WhatsApp", "com.whatsapp", null));
        MainActivity main = open();
        row(list(main), "WhatsApp").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation dialog names the app in its title.
        assertEquals("WhatsApp", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppLockManager.getInstance().isLocked("com.whatsapp"));
        // The main looper idles before the same row is tapped a second time.
        idle(600);
        row(list(main), "WhatsApp").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertFalse(AppLockManager.getInstance().isLocked("com.whatsapp"));
        assertEquals(Collections.emptyList(), AppLockerDatabase.getInstance().queryLockedApps());
        // Once unlocked, WhatsApp loses its star but stays above Notes in the list that was
        // already open.
        assertEquals(Arrays.asList("WhatsApp", "Notes"), names(list(main)));
    }
}
