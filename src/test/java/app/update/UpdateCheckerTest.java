/*
 * Tests UpdateChecker against a local FileServer that serves version.xml from a temporary folder.
 * checkVersion reads the first item's app_version. It answers 2 when that version is above the
 * app's, 1 when it is not or no address is given, and 0 when no number could be read. An answer of
 * 1 is kept in a static field until newProcess clears it, while a 0 lets the next call read the
 * file again. The settings test points the app's own check at the server through a system
 * property.
 */
package app.update;

import static app.fragment.MainScreen.idle;
import static app.fragment.MainScreen.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.FileServer;
import tool.app.safe.applocker.R;
import update.UpdateManager;

/** The update check: the version file that the update server on this machine serves, against the app's version 1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FileServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = new FileServer(folder.getRoot());
        // start returns the base address, and the file name is appended to it.
        base = server.start();
        // Each test begins with no kept answer.
        newProcess();
    }

    @After
    public void stopServer() {
        // The property is cleared so that a later test does not pick up the address of this
        // stopped server.
        System.clearProperty(UpdateManager.UPDATE_URL_SETTING);
        server.stop();
    }

    /** The check's answer is kept for the process; a new process asks again. */
    private static void newProcess() throws ReflectiveOperationException {
        // Sets the static state back to 0; under that value the next check reads the file again,
        // as versionComparison shows.
        Field state = UpdateChecker.class.getDeclaredField("state");
        state.setAccessible(true);
        state.set(null, 0);
    }

    private void serve(String versionFile) throws Exception {
        Files.write(new File(folder.getRoot(), "version.xml").toPath(), versionFile.getBytes(StandardCharsets.UTF_8));
    }

    private View updateFlagInSettings() {
        System.setProperty(UpdateManager.UPDATE_URL_SETTING, base + "version.xml");
        MainActivity main = open();
        main.findViewById(R.id.main_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Polls at most 50 times with idle(20) until the check reports done, then idles 100 more
        // before the flag is read; if the check never finishes, the loop just ends and the
        // visibility assertion decides.
        for (int i = 0; i < 50 && !UpdateChecker.isChecked(); i++) {
            idle(20);
        }
        idle(100);
        return settings.findViewById(R.id.app_update_new_flag);
    }

    @Test
    public void settingsMarkTheUpdateRowOnlyWhenTheServerHasANewerVersion() throws Exception {
        serve("<update><item app_version=\"2\" /></update>");
        assertEquals(View.VISIBLE, updateFlagInSettings().getVisibility());
        // Without this reset, the kept answer from the first check would hide the second file.
        newProcess();
        serve("<update><item app_version=\"1\" /></update>");
        assertEquals(View.GONE, updateFlagInSettings().getVisibility());
    }

    @Test
    public void versionComparison() throws Exception {
        String url = base + "version.xml";
        serve("<update><item app_version=\"7\" /><item app_version=\"9\" /></update>");
        assertEquals("only the first item counts; the same version is the latest", 1, UpdateChecker.checkVersion(7, url));
        serve("<update><item app_version=\"9\" /></update>");
        assertEquals("the answer is kept for the process", 1, UpdateChecker.checkVersion(7, url));
        newProcess();
        // After the reset the file holding 9 is read, and 9 above 7 gives 2.
        assertEquals(2, UpdateChecker.checkVersion(7, url));
        newProcess();
        assertEquals("a newer app than the server's is the latest", 1, UpdateChecker.checkVersion(10, url));
        newProcess();
        assertEquals("no address: latest", 1, UpdateChecker.checkVersion(7, null));
    }

    @Test
    public void noAnswerUntilAVersionIsRead() throws Exception {
        String url = base + "version.xml";
        assertEquals("no file", 0, UpdateChecker.checkVersion(1, url));
        serve("<update><item app_version=\"x\" /></update>");
        // A version that is not a number answers 0, as a missing file and a truncated document do.
        // Nothing is kept after a 0, so the last read of 3 against 1 yields 2.
        assertEquals("no number", 0, UpdateChecker.checkVersion(1, url));
        serve("<update><item");
        assertEquals("broken file", 0, UpdateChecker.checkVersion(1, url));
        serve("<update><item app_version=\"3\" /></update>");
        assertEquals("the next check asks again", 2, UpdateChecker.checkVersion(1, url));
    }
}
