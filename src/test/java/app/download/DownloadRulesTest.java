/*
 * Checks the rules beneath the download screens: names for repeated downloads and saved pages,
 * MIME mapping and type categories, sort orders of records and archives, and resuming a paused
 * transfer after a simulated restart. Downloads come from BrowserHost's local server, and web
 * archives are written by its WebEngine shadow, which fetches the last loaded URL again. Every
 * test starts from rebuilt download singletons and an empty offline-page folder, because
 * Robolectric keeps statics between tests.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okserver.model.ProgressExtra1;
import com.prisario.browser.activity.DownloadActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.bookmark.DownloadFragment;
import app.browser.ui3.FileTypeHelper;
import app.fragment.MainScreen;
import app.settings.DownloadPathManager;
import task.DownloadTask;
import tool.app.safe.applocker.R;

/** The rules the download jobs rest on: file names, file types, sort orders and resuming. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserHost.WebEngine.class)
public class DownloadRulesTest {

    /**
     * Runs before each test; the external directory is registered first so that the singletons
     * rebuilt by newProcess are created after it exists.
     */
    @Before
    public void newProcess() {
        ShadowEnvironment.addExternalDir("sdcard");
        BrowserHost.newProcess();
    }

    private static List<String> names(List<DownloadTask> tasks) {
        List<String> names = new ArrayList<>();
        for (DownloadTask task : tasks) {
            names.add(task.fileName);
        }
        return names;
    }

    private static List<String> fileNames(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    /**
     * Builds a record with no transfer behind it. The tag joins name and date, so "a.txt" with
     * date 1 gives "a.txt1" and each record in a test gets its own tag. Here status 5 records are
     * expected in completed queries and status 2 records in unfinished ones.
     */
    private static DownloadTask record(String name, String mime, long size, long date, int status) {
        DownloadTask task = new DownloadTask();
        task.tag = name + date;
        task.fileName = name;
        task.totalSize = size;
        task.date = date;
        task.status = status;
        task.extra1 = new ProgressExtra1(task.tag);
        ((ProgressExtra1) task.extra1).mMimeType = mime;
        return task;
    }

    /**
     * Each download is awaited before the next one starts, so the second download, with the same
     * name, finds the first finished and is expected as "guide(1).html".
     */
    @Test
    public void fileNames() {
        String url = BrowserHost.serve("/docs/guide", "text/html", "<p>guide</p>");
        DownloadManager.getInstance().download(url, "guide.html", "text/html");
        BrowserHost.waitFor(() -> DownloadDao.queryCompletedByDate(true).size() == 1);
        DownloadManager.getInstance().download(url, "guide.html", "text/html");
        BrowserHost.waitFor(() -> DownloadDao.queryCompletedByDate(true).size() == 2);
        assertEquals(Arrays.asList("guide.html", "guide(1).html"), names(DownloadDao.queryCompletedByDate(true)));

        // The name's extension decides the type; a page's generic type becomes "file/*".
        assertEquals("audio/mpeg", DownloadManager.getInstance().getMimeType("song.mp3", "application/octet-stream"));
        assertEquals("video/mp4", DownloadManager.getInstance().getMimeType("stream", "video/mp4"));
        assertEquals("file/*", DownloadManager.getInstance().getMimeType("stream", "application/octet-stream"));
        assertEquals("file/*", DownloadManager.getInstance().getMimeType("stream.", null));

        // A saved page is named after its host; a second copy is numbered.
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        // Under Robolectric, loading only records the URL; the WebEngine shadow writes any archive
        // by fetching that URL again from the local server.
        page.loadUrl(BrowserHost.serve("/a/b.html", "text/html", "<p>b</p>"));
        OfflinePageCache.getInstance().savePage(page);
        OfflinePageCache.getInstance().savePage(page);
        String host = android.net.Uri.parse(page.getUrl()).getAuthority();
        // Name order puts "host(1).mht" first because '(' (0x28) sorts before '.' (0x2E).
        assertEquals(Arrays.asList(host + "(1).mht", host + ".mht"), fileNames(OfflinePageCache.getInstance().listArchives("fileName")));
    }

    @Test
    public void fileTypes() {
        assertEquals("pdf", FileTypeHelper.getMimeCategory("application/x-pdf"));
        assertEquals("application/vnd.android.package-archive", FileTypeHelper.getMimeCategory("application/vnd.android.package-archive"));
        assertEquals("text", FileTypeHelper.getMimeCategory("text/html"));
        assertEquals("other", FileTypeHelper.getMimeCategory("file/*"));
        assertEquals("other", FileTypeHelper.getMimeCategory(null));

        // The type order of the list's type sort: image, video, audio, pdf, APK, text, other; stable within a type.
        List<DownloadTask> tasks = new ArrayList<>(Arrays.asList(
                record("a.txt", "text/plain", 1, 1, 5), record("b.bin", "file/*", 1, 2, 5),
                record("c.apk", "application/vnd.android.package-archive", 1, 3, 5), record("d.png", "image/png", 1, 4, 5),
                record("e.pdf", "application/pdf", 1, 5, 5), record("f.mp3", "audio/mpeg", 1, 6, 5),
                record("g.mp4", "video/mp4", 1, 7, 5), record("h.jpg", "image/jpeg", 1, 8, 5)));
        assertEquals(Arrays.asList("d.png", "h.jpg", "g.mp4", "f.mp3", "e.pdf", "c.apk", "a.txt", "b.bin"),
                names(new DownloadFragment().classifyAndSort(tasks)));
    }

    @Test
    public void sortOrders() {
        // Inserted straight into the database; zeta.bin, with status 2, should appear only in the
        // unfinished query.
        for (DownloadTask task : Arrays.asList(record("beta.txt", "text/plain", 300, 1, 5),
                record("Alpha.txt", "text/plain", 100, 3, 5), record("alpha.txt", "text/plain", 200, 2, 5),
                record("zeta.bin", "file/*", 900, 4, 2))) {
            DownloadDao.insertTask(task);
        }
        // Ascending by name: "Alpha.txt" comes before "alpha.txt" both by character code ('A' 65,
        // 'a' 97) and under a case-blind compare that keeps insertion order.
        assertEquals(Arrays.asList("Alpha.txt", "alpha.txt", "beta.txt"), names(DownloadDao.queryCompletedSorted(true, "fileName")));
        // false means descending: sizes come out 300, 200, 100 and, in the next check, dates 3, 2,
        // 1.
        assertEquals(Arrays.asList("beta.txt", "alpha.txt", "Alpha.txt"), names(DownloadDao.queryCompletedSorted(false, "totalSize")));
        assertEquals(Arrays.asList("Alpha.txt", "alpha.txt", "beta.txt"), names(DownloadDao.queryCompletedSorted(false, "date")));
        assertEquals(Arrays.asList("zeta.bin"), names(DownloadDao.queryUnfinishedSorted(false, "date")));

        // Saved pages: newest, largest or by name.
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        // Pages with 100, 900 and 500 'x' characters are saved in turn as host.mht, host(1).mht
        // and host(2).mht, so their sizes are about those counts plus the header.
        for (int size : new int[]{100, 900, 500}) {
            page.loadUrl(BrowserHost.serve("/p" + size, "text/html", new String(new char[size]).replace('\0', 'x')));
            OfflinePageCache.getInstance().savePage(page);
        }
        String host = android.net.Uri.parse(page.getUrl()).getAuthority();
        long[] modified = {3, 1, 2};
        for (File file : OfflinePageCache.getInstance().listArchives("fileName")) {
            String name = file.getName();
            // The digit in the brackets picks the index, and no brackets picks 0: host.mht gets
            // 3,000,000 ms, host(1).mht 1,000,000 and host(2).mht 2,000,000.
            file.setLastModified(1_000_000L * modified[name.contains("(") ? name.charAt(name.indexOf('(') + 1) - '0' : 0]);
        }
        // Newest first by the times set above; the next two checks expect largest first (900, 500,
        // 100) and name order.
        assertEquals(Arrays.asList(host + ".mht", host + "(2).mht", host + "(1).mht"), fileNames(OfflinePageCache.getInstance().listArchives("date")));
        assertEquals(Arrays.asList(host + "(1).mht", host + "(2).mht", host + ".mht"), fileNames(OfflinePageCache.getInstance().listArchives("totalSize")));
        assertEquals(Arrays.asList(host + "(1).mht", host + "(2).mht", host + ".mht"), fileNames(OfflinePageCache.getInstance().listArchives("fileName")));
    }

    /**
     * The server sends the first half and then blocks on the latch. The test pauses the download,
     * releases the server, rebuilds the download singletons as a restart would, and resumes from a
     * new screen.
     */
    @Test
    public void aPausedDownloadResumesAfterTheAppIsStartedAgain() {
        byte[] big = BrowserHost.bytes(300000, 9);
        String url = BrowserHost.serve("/f/movie.mkv", "video/x-matroska", big);
        BrowserHost.heldPath = "/f/movie.mkv";
        BrowserHost.hold = new CountDownLatch(1);
        DownloadManager.getInstance().download(url, "movie.mkv", "video/x-matroska");
        File file = new File(DownloadPathManager.getInstance().getFolderPath(), "movie.mkv");
        ActivityController<DownloadActivity> screen = Robolectric.buildActivity(DownloadActivity.class).setup();
        BrowserHost.waitFor(() -> file.length() >= big.length / 2);
        progressButton(screen.get()).performClick();
        // Releases the server thread, which would otherwise block for up to 20 seconds before
        // finishing its response.
        BrowserHost.hold.countDown();
        MainScreen.idle(200);
        screen.pause().stop();

        // Once the singletons are rebuilt and the task map is cleared, only the stored record
        // remains, and the new screen must show it as paused.
        BrowserHost.newProcess();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        MainScreen.idle(100);
        assertEquals(downloads.getString(R.string.paused), ((TextView) row(downloads).findViewById(R.id.item_speed)).getText().toString());
        progressButton(downloads).performClick();
        BrowserHost.waitFor(() -> DownloadDao.queryCompletedByDate(true).size() == 1);
        // With 300000 bytes the held half is 150000; the server parses that from the header,
        // answers 206 with the rest, and the full comparison proves nothing was lost or doubled at
        // the join.
        assertEquals("bytes=" + big.length / 2 + "-", BrowserHost.ranges.get("/f/movie.mkv"));
        assertArrayEquals(big, BrowserHost.read(file));
    }

    /**
     * Idles first so the list lays out its rows, then returns the first child that has a progress
     * button; fails if no child has one.
     */
    private static android.view.View row(DownloadActivity downloads) {
        MainScreen.idle(50);
        RecyclerView list = downloads.findViewById(R.id.download_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.item_progress) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row");
    }

    private static android.view.View progressButton(DownloadActivity downloads) {
        return row(downloads).findViewById(R.id.item_progress);
    }
}
