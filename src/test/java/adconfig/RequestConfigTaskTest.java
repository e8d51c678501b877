/*
 * Robolectric tests of RequestConfigTask against a local FileServer that serves files from a
 * temporary folder. The run helper starts a task whose listener counts reports, drains the main
 * looper so posted callbacks arrive, and returns the count. The first test shows that once a copy
 * exists under the root path's adv folder, it is preferred over the server. The second shows that
 * configs leaving official ads off, empty configs, text that is not JSON and a null address each
 * produce no report.
 */
package adconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.clean2.FileUtils;
import server.FileServer;
import util.IoUtils;

/** The remote ad config: read from its copy on disk before the network, and reported only when it turns official ads on. */
@RunWith(RobolectricTestRunner.class)
public class RequestConfigTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Reset at the start of each run and raised by the listener.
     */
    private int reported;

    private int run(String url) {
        reported = 0;
        new RequestConfigTask(url, (manager, settings) -> reported++).run();
        // Idling the main looper runs the callbacks the task posted there, so the count is final
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return reported;
    }

    private void serve(String json) throws Exception {
        Files.write(new File(folder.getRoot(), "ads.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theCopyOnDiskComesFirst() throws Exception {
        FileServer server = new FileServer(folder.getRoot());
        String base = server.start();
        String url = base + "ads.json";
        // The file the task writes after a successful fetch and reads before going to the network.
        File copy = new File(FileUtils.getRootPath() + "adv/ads.json");
        assertEquals("nothing served", 0, run(url));
        serve("{\"enableOfficialAds\":true}");
        assertEquals(1, run(url));
        assertEquals("{\"enableOfficialAds\":true}", IoUtils.readString(copy));
        serve("{\"enableOfficialAds\":false}");
        assertEquals("the copy is read, not the server", 1, run(url));
        server.stop();
        assertEquals("nor needed", 1, run(url));
    }

    @Test
    public void onlyAConfigThatTurnsOfficialAdsOnIsReported() throws Exception {
        FileServer server = new FileServer(folder.getRoot());
        String base = server.start();
        serve("{\"enableOfficialAds\":false}");
        assertEquals(0, run(base + "ads.json"));
        // The disk copy is deleted between cases, so each config reaches the task from the server
        // rather than from a stored copy.
        new File(FileUtils.getRootPath() + "adv/ads.json").delete();
        serve("{}");
        assertEquals(0, run(base + "ads.json"));
        new File(FileUtils.getRootPath() + "adv/ads.json").delete();
        serve("not json");
        assertEquals(0, run(base + "ads.json"));
        server.stop();
        assertEquals("no address", 0, run(null));
    }
}
