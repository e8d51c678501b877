/*
 * Checks the advanced tab, tab 1, whose guard entries are locked like apps and stored under
 * package-like names in AppLockerDatabase. The first test grants usage access and overlay, taps
 * every entry to lock it, and reopens the screen to see each name marked with "*". The second test
 * taps an entry without overlay, follows the permission dialog, and sees the lock applied only
 * after the result returns.
 */
package app.fragment;

import static app.fragment.MainScreen.grantOverlay;
import static app.fragment.MainScreen.grantUsageAccess;
import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.install;
import static app.fragment.MainScreen.installUninstaller;
import static app.fragment.MainScreen.names;
import static app.fragment.MainScreen.open;
import static app.fragment.MainScreen.returnFrom;
import static app.fragment.MainScreen.row;
import static app.fragment.MainScreen.shownLocked;
import static app.fragment.MainScreen.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

import app.locker.db.AppLockerDatabase;
import tool.app.safe.applocker.R;

/** The advanced tab: the system guard entries locked like apps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AdvancedToolsFragmentTest {

    @Test
    public void everyGuardEntryLocksAndStaysLockedAfterARestart() {
        install("com.android.vending", "Play Store", true);
        install("com.android.settings", "Settings", true);
        installUninstaller("com.google.android.packageinstaller");
        grantUsageAccess(true);
        grantOverlay(true);
        MainActivity main = open();
        RecyclerView list = tab(main, 1);
        // Installed apps and fixed guard entries share one list in this order.
        assertEquals(Arrays.asList("Play Store", "Prevent uninstall", "Recent apps", "Settings", "App info page", "Auto sync", "USB connection"), names(list));
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            list.getChildAt(i).performClick();
            idle(10);
        }
        // Compared as sets, since the order of the locked-app query is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("com.android.vending", "com.google.android.packageinstaller", "com.prisario.alg.recent",
                "com.android.settings", "com.prisario.alg.AppInfoPage", "com.prisario.alg.sync", "com.prisario.alg.UsbConnection")),
                new HashSet<>(AppLockerDatabase.getInstance().queryLockedApps()));
        // A fresh activity reads the lock state back from the database.
        main = open();
        // The "*" suffix marks rows the names helper sees as locked.
        assertEquals(Arrays.asList("Play Store*", "Prevent uninstall*", "Recent apps*", "Settings*", "App info page*", "Auto sync*", "USB connection*"),
                names(tab(main, 1)));
    }

    @Test
    public void aGuardEntryTappedWithoutOverlayLocksOnceItIsGranted() {
        grantUsageAccess(true);
        grantOverlay(false);
        MainActivity main = open();
        RecyclerView list = tab(main, 1);
        row(list, "USB connection").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.set_permission).performClick();
        grantOverlay(true);
        // The lock waits for the permission result; it is delivered here with request code 4001
        // after overlay is granted.
        returnFrom(main, 4001);
        // Only the tapped entry is locked.
        assertEquals(Arrays.asList("com.prisario.alg.UsbConnection"), AppLockerDatabase.getInstance().queryLockedApps());
        assertTrue(shownLocked(row(list, "USB connection")));
    }
}
