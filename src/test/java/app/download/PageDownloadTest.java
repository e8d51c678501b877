/*
 * Downloads a link and an image from the page's long-press menu and checks each completed
 * DownloadDao row. The checks cover the stored file name and path, the bytes on disk, the floating
 * window text and the notification. The downloads finish asynchronously, so each step polls with
 * BrowserHost.waitFor before reading rows. A long-pressed link to a path the host does not serve
 * ends as an unfinished row with ERROR status and a failure notification. The notification,
 * windowButton and shown helpers read Robolectric's shadowed notification and window managers.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.settings.DownloadPathManager;
import task.DownloadTask;
import tool.app.safe.applocker.R;

/** Job 1: a link and an image of a page are downloaded from their long-press menus. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserHost.WebEngine.class)
public class PageDownloadTest {

    @Test
    public void linkAndImageLandInTheDownloadFolderWithTheirRowsAndAFailureSaysSo() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the notification permission lets the notification lookups below find what the
        // download posts.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        byte[] guide = BrowserHost.bytes(40000, 1);
        byte[] photo = BrowserHost.bytes(30000, 2);
        // The link is served as text/html at a path with no extension; the saved name becomes
        // "guide.html", as asserted below.
        String link = BrowserHost.serve("/docs/guide", "text/html", guide);
        String image = BrowserHost.serve("/img/cat.jpg", "image/jpeg", photo);
        WebBrowserActivity browser = BrowserHost.openBrowser();
        CustomWebView page = BrowserHost.load(browser, BrowserHost.serve("/page.html", "text/html", "<a href='/docs/guide'>"));

        BrowserHost.longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, link);
        BrowserHost.pick(browser.getString(R.string.download_link));
        // The download runs off the test thread, so the test waits until the completed query holds
        // the row.
        BrowserHost.waitFor(() -> DownloadDao.queryCompletedByDate(true).size() == 1);
        DownloadTask linkRow = DownloadDao.queryCompletedByDate(true).get(0);
        assertEquals("guide.html", linkRow.fileName);
        // The file lands directly in the folder DownloadPathManager reports, under the stored file
        // name.
        assertEquals(new File(DownloadPathManager.getInstance().getFolderPath(), "guide.html").getPath(), linkRow.filePath);
        assertArrayEquals(guide, BrowserHost.read(new File(linkRow.filePath)));
        assertTrue(shown().contains("guide.html"));
        // The finished notification's title is the file name.
        assertEquals("guide.html", notification(linkRow).extras.getString(Notification.EXTRA_TITLE));

        BrowserHost.longPress(page, WebView.HitTestResult.IMAGE_TYPE, image);
        BrowserHost.pick(browser.getString(R.string.download_image));
        // The image first shows a confirmation dialog with its size, which fills in once known;
        // 30000 bytes appear as "30.00 kB", so a kB here is 1000 bytes.
        BrowserHost.waitFor(() -> BrowserHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("30.00 kB"));
        BrowserHost.tap(ShadowDialog.getLatestDialog(), browser.getString(R.string.download));
        BrowserHost.waitFor(() -> DownloadDao.queryCompletedByDate(true).size() == 2);
        // With the date flag true, the later download is at index 1 and the link stays at index 0.
        DownloadTask imageRow = DownloadDao.queryCompletedByDate(true).get(1);
        assertEquals("cat.jpg", imageRow.fileName);
        // The MIME type served with the image is kept in the row's extra data.
        assertEquals("image/jpeg", ((com.lzy.okserver.model.ProgressExtra1) imageRow.extra1).mMimeType);
        assertArrayEquals(photo, BrowserHost.read(new File(imageRow.filePath)));
        assertTrue(shown().contains("cat.jpg"));
        // The finished window's Open hands the file to a viewer and marks it opened.
        windowButton(R.id.open).performClick();
        assertEquals("image/jpeg", shadowOf(app).getNextStartedActivity().getType());
        // The row is re-read so the opened flag written by the Open tap is seen.
        assertEquals(1, ((com.lzy.okserver.model.ProgressExtra1) DownloadDao.queryCompletedByDate(true).get(1).extra1).isOpenedFile);

        // "/gone" is never served, so this download fails.
        BrowserHost.longPress(page, WebView.HitTestResult.SRC_ANCHOR_TYPE, BrowserHost.url("/gone"));
        BrowserHost.pick(browser.getString(R.string.download_link));
        // A failed download stays in the unfinished query with ERROR status rather than moving to
        // completed.
        BrowserHost.waitFor(() -> DownloadDao.queryUnfinishedByDate(true).size() == 1
                && DownloadDao.queryUnfinishedByDate(true).get(0).status == DownloadTask.ERROR);
        assertEquals(browser.getString(R.string.download_notify_failed),
                notification(DownloadDao.queryUnfinishedByDate(true).get(0)).extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * The notification id is the task tag's hashCode, so it is looked up the same way; two tags
     * with equal hash codes would share one id.
     */
    private static Notification notification(DownloadTask task) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(task.tag.hashCode());
    }

    /**
     * Only the newest window is searched, which is the finished-download window just shown.
     */
    private static View windowButton(int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().get(windows.getViews().size() - 1).findViewById(id);
    }

    /** The texts of the floating windows shown over the browser. */
    private static List<String> shown() {
        // Every attached window is scanned, so texts from an earlier download's window still
        // count.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<String> texts = new ArrayList<>();
        for (View view : windows.getViews()) {
            texts.addAll(BrowserHost.texts(view));
        }
        return texts;
    }
}
