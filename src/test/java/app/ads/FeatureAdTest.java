/*
 * An end-to-end Robolectric test of ad-gated screens. The ad config is served from a temporary
 * folder by a local FileServer, and its address reaches AdManager through the CONFIG_URL_SETTING
 * system property. Opening the main screen triggers the config request. Once AdState reports ads
 * enabled, each feature tile is clicked and the class of the activity it starts is checked, and a
 * back press must then finish the main activity. The property is cleared after each test so it
 * does not leak into others.
 */
package app.ads;

import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.deepcleanmodel.activity.ActivitySelmeVio;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.RiskReminderActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import ads.AdManager;
import server.FileServer;
import tool.app.safe.applocker.R;

/** The screens that wait on an ad: with the maker's own ads switched on by the remote ad config, each opens what follows it. */
@RunWith(RobolectricTestRunner.class)
public class FeatureAdTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearSetting() {
        System.clearProperty(AdManager.CONFIG_URL_SETTING);
    }

    private String opened(MainActivity main, int tile) {
        idle(600);
        main.findViewById(tile).performClick();
        // getNextStartedActivity takes the queued start intent, so each call sees the activity
        // opened by its own click rather than an earlier one.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void eachFeatureTileAndTheExitGoOnAfterTheAd() throws Exception {
        Field enabled = AdState.class.getDeclaredField("enabled"); // a new process: ads start off
        enabled.setAccessible(true);
        // The enabled field is static and survives between tests in one JVM; resetting it to false
        // means only this test's served config can turn ads on.
        enabled.set(null, false);
        Files.write(new File(folder.getRoot(), "ads.json").toPath(), "{\"enableOfficialAds\":true}".getBytes(StandardCharsets.UTF_8));
        FileServer server = new FileServer(folder.getRoot());
        String base = server.start();
        System.setProperty(AdManager.CONFIG_URL_SETTING, base + "ads.json");
        Context context = RuntimeEnvironment.getApplication(); // all-files access granted (the clean tile asks for it)
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MainActivity main = open();
        // Polls up to 50 times in 20 ms steps, about one second of idle time, for the config
        // request to enable ads; the assertion after stopping the server fails if that never
        // happens.
        for (int i = 0; i < 50 && !AdState.isEnabled(); i++) {
            idle(20);
        }
        // The server is stopped before any tile is clicked, so the clicks run on the ad state
        // already loaded.
        server.stop();
        assertTrue(AdState.isEnabled());
        assertEquals(AnonymousAccessActivity.class.getName(), opened(main, R.id.layout_intruder));
        assertEquals(WebBrowserActivity.class.getName(), opened(main, R.id.layout_browser));
        assertEquals(ActivitySelmeVio.class.getName(), opened(main, R.id.layout_clean));
        assertEquals(RiskReminderActivity.class.getName(), opened(main, R.id.layout_security));
        // Back on the main screen goes through the same ad path as the tiles, and isFinishing
        // confirms the activity reached finish.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
