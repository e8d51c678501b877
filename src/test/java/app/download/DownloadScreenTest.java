/*
 * Drives the downloads screen the way a user would. Each scenario opens the browser from the main
 * screen, loads a page from BrowserHost's local server and hands file links to the page's download
 * listener, then opens the downloads screen from the browser's menu. Robolectric does not launch
 * started activities, so each screen is built from the intent its predecessor started. The browser
 * field is set by downloadFiles or by the test itself before openDownloads reads it. Assertions
 * check the visible rows, the files on disk and the stored records together.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.lzy.okserver.model.ProgressExtra1;
import com.prisario.browser.activity.DownloadActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.browser.ui3.AppPreferences;
import app.fragment.MainScreen;
import task.DownloadTask;
import tool.app.safe.applocker.R;

/** Job 2: the downloads screen, reached from the browser's menu, acts on the downloaded files. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserHost.WebEngine.class)
public class DownloadScreenTest {
    private WebBrowserActivity browser;
    private CustomWebView page;

    /** The browser opens a page and the user taps links to these files. */
    private void downloadFiles(String... names) {
        browser = BrowserHost.openBrowser();
        // The page's HTML plays no part in the downloads; tapFileLink hands each link straight to
        // the download listener.
        page = BrowserHost.load(browser, BrowserHost.serve("/files.html", "text/html", "<a href='/f/song.mp3'>"));
        int seed = 0;
        for (String name : names) {
            // The type comes from the text after the last dot, so "song.mp3" looks up "mp3".
            String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
            // Earlier names get larger files: with four names the sizes are 4000, 3000, 2000 and
            // 1000 bytes, and seeds 0 to 3 make their contents differ.
            BrowserHost.tapFileLink(page, BrowserHost.serve("/f/" + name, type, BrowserHost.bytes(1000 * (names.length - seed), seed++)), type);
            MainScreen.idle(20);
        }
        // Transfers run on other threads; this returns once every file is recorded as completed.
        BrowserHost.waitFor(() -> DownloadDao.queryCompletedByDate(true).size() == names.length);
    }

    /**
     * The menu entry only starts an intent; the activity is built from that intent and set up
     * here.
     */
    private DownloadActivity openDownloads() {
        BrowserHost.menu(browser, R.id.download);
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        MainScreen.idle(100);
        return downloads;
    }

    private static RecyclerView list(DownloadActivity downloads) {
        return downloads.findViewById(R.id.download_recycler);
    }

    /** The file names the list shows, top to bottom. */
    private static List<String> names(DownloadActivity downloads) {
        // Idles so the list binds its rows; only attached children are read, and children with no
        // title view are skipped.
        MainScreen.idle(50);
        List<String> names = new ArrayList<>();
        RecyclerView list = list(downloads);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_title);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    /**
     * Matches the whole title, not part of it.
     */
    private static View row(DownloadActivity downloads, String name) {
        MainScreen.idle(50);
        RecyclerView list = list(downloads);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.item_title);
            if (title != null && name.contentEquals(title.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * The popup entry is found by its shown text, so entry is a string resource id.
     */
    private static void rowMenu(DownloadActivity downloads, String name, int entry) {
        row(downloads, name).findViewById(R.id.item_menu_more).performClick();
        MainScreen.idle(50);
        BrowserHost.popup(downloads.getString(entry));
    }

    /**
     * The new name is typed without an extension, and the tests expect the old one to be kept:
     * "pic" for photo.png gives "pic.png".
     */
    private static void rename(DownloadActivity downloads, String name, String newName) {
        rowMenu(downloads, name, R.string.rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText(newName);
        confirm(downloads);
    }

    private static void toolbarMenu(DownloadActivity downloads, int item) {
        Toolbar toolbar = downloads.findViewById(R.id.bm_download_toolbar);
        // Invokes the item by id, so it need not be shown on the toolbar.
        toolbar.getMenu().performIdentifierAction(item, 0);
        MainScreen.idle(100);
    }

    private static void confirm(DownloadActivity downloads) {
        BrowserHost.tap(ShadowDialog.getLatestDialog(), downloads.getString(R.string.confirm));
    }

    /**
     * Where a download with this name is expected on disk.
     */
    private static File file(String name) {
        return new File(app.settings.DownloadPathManager.getInstance().getFolderPath(), name);
    }

    @Test
    public void filterOpenRenameShareAndDelete() {
        downloadFiles("song.mp3", "clip.mp4", "notes.txt", "photo.png");
        DownloadActivity downloads = openDownloads();
        assertEquals(4, names(downloads).size());

        // The type chips: audio leaves only the song; tapping it again shows all.
        RecyclerView chips = downloads.findViewById(R.id.file_type_recyclerview);
        // The chip's label is found by its text, and the tap goes to the label's parent view.
        View audio = (View) MainScreen.find(chips, v -> v instanceof TextView
                && downloads.getString(R.string.audio).contentEquals(((TextView) v).getText())).getParent();
        audio.performClick();
        assertEquals(Arrays.asList("song.mp3"), names(downloads));
        audio.performClick();
        assertEquals(4, names(downloads).size());

        // Opening a finished file hands it to a viewer and marks it opened.
        row(downloads, "clip.mp4").performClick();
        Intent view = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/mp4", view.getType());
        assertEquals(1, ((ProgressExtra1) rowOf("clip.mp4").extra1).isOpenedFile);

        rowMenu(downloads, "notes.txt", R.string.rename);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.input);
        // The dialog offers the name without its extension.
        assertEquals("notes", input.getText().toString());
        // An empty name is refused: the dialog stays open.
        input.setText(" ");
        confirm(downloads);
        assertTrue(input.isShown());
        assertEquals(downloads.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        input.setText("todo");
        confirm(downloads);
        assertFalse(input.isShown());
        assertTrue(names(downloads).contains("todo.txt"));
        assertTrue(file("todo.txt").exists());
        assertFalse(file("notes.txt").exists());
        // The record's path follows the rename, not only its displayed name.
        assertEquals(file("todo.txt").getPath(), rowOf("todo.txt").filePath);

        rowMenu(downloads, "photo.png", R.string.ac_share);
        // Sharing is started for a result, and its stream Uri must end with the file's name.
        Intent share = shadowOf(downloads).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("photo.png"));

        // A renamed download deleted alone takes its file (under the new name) and row with it.
        rename(downloads, "photo.png", "pic");
        rowMenu(downloads, "pic.png", R.string.delete);
        confirm(downloads);
        assertFalse(names(downloads).contains("pic.png"));
        assertFalse(file("pic.png").exists());
        assertNull(rowOf("pic.png"));
        assertTrue(file("clip.mp4").exists());

        // Several at once: a long press starts selecting, a tap adds a row, Delete removes both.
        row(downloads, "song.mp3").performLongClick();
        row(downloads, "todo.txt").performClick();
        downloads.findViewById(R.id.delete).performClick();
        confirm(downloads);
        assertEquals(Arrays.asList("clip.mp4"), names(downloads));
        assertFalse(file("song.mp3").exists());
        assertFalse(file("todo.txt").exists());
        // Only clip.mp4's record is left in the database.
        assertEquals(1, DownloadDao.queryAll().size());

        // Renamed first, so clearing must delete the file under its new name, movie.mp4.
        rename(downloads, "clip.mp4", "movie");
        toolbarMenu(downloads, R.id.menu_clear_download);
        confirm(downloads);
        assertTrue(names(downloads).isEmpty());
        assertTrue(DownloadDao.queryAll().isEmpty());
        assertFalse(file("movie.mp4").exists());
        // With no rows left, the empty view shows.
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.download_empty).getVisibility());
    }

    @Test
    public void pauseAndResumeFromTheRowGoOnWhereTheTransferStopped() {
        // 400000 bytes, held after 200000. Pausing at the row must leave the file at that half
        // even after the server is released, and resuming must ask for "bytes=200000-" and finish
        // with a file equal to the source.
        byte[] big = BrowserHost.bytes(400000, 7);
        String url = BrowserHost.serve("/f/big.bin", "application/octet-stream", big);
        BrowserHost.heldPath = "/f/big.bin";
        BrowserHost.hold = new CountDownLatch(1);
        browser = BrowserHost.openBrowser();
        page = BrowserHost.load(browser, BrowserHost.serve("/files.html", "text/html", "<a href='/f/big.bin'>"));
        BrowserHost.tapFileLink(page, url, "application/octet-stream");
        DownloadActivity downloads = openDownloads();
        // Waits until the held half is on disk, so the pause is tapped while the server is
        // blocked.
        BrowserHost.waitFor(() -> file("big.bin").length() >= big.length / 2);

        row(downloads, "big.bin").findViewById(R.id.item_progress).performClick();
        assertEquals(downloads.getString(R.string.paused),
                ((TextView) row(downloads, "big.bin").findViewById(R.id.item_speed)).getText().toString());
        assertEquals(DownloadTask.PAUSE, rowOf("big.bin").status);
        BrowserHost.hold.countDown();
        // Gives the released server thread time to finish; the file must still hold exactly 200000
        // bytes.
        MainScreen.idle(200);
        assertEquals(big.length / 2, file("big.bin").length());

        row(downloads, "big.bin").findViewById(R.id.item_progress).performClick();
        BrowserHost.waitFor(() -> rowOf("big.bin").status == DownloadTask.FINISH);
        assertEquals("bytes=" + big.length / 2 + "-", BrowserHost.ranges.get("/f/big.bin"));
        assertArrayEquals(big, BrowserHost.read(file("big.bin")));
        assertTrue(names(downloads).contains("big.bin"));
        // A finished row hides its progress button.
        assertEquals(View.GONE, row(downloads, "big.bin").findViewById(R.id.item_progress).getVisibility());
    }

    @Test
    public void sortAndSearch() {
        downloadFiles("beta.mp3", "alpha.txt", "gamma.png");
        DownloadActivity downloads = openDownloads();
        // The default order is newest first: the files were downloaded as beta, alpha, gamma.
        assertEquals(Arrays.asList("gamma.png", "alpha.txt", "beta.mp3"), names(downloads));

        toolbarMenu(downloads, R.id.menu_sort);
        BrowserHost.popup(downloads.getString(R.string.name));
        assertEquals(Arrays.asList("alpha.txt", "beta.mp3", "gamma.png"), names(downloads));
        // The choice is kept as a preference; the test's fallback "date" would fail this check if
        // nothing had been stored.
        assertEquals("fileName", AppPreferences.getInstance().getString("prisario_download_sort_by", "date"));
        toolbarMenu(downloads, R.id.menu_sort);
        BrowserHost.popup(downloads.getString(R.string.size));
        // Size order is largest first: beta 3000, alpha 2000, gamma 1000 bytes, following
        // downloadFiles' sizing.
        assertEquals(Arrays.asList("beta.mp3", "alpha.txt", "gamma.png"), names(downloads));
        toolbarMenu(downloads, R.id.menu_sort);
        BrowserHost.popup(downloads.getString(R.string.type));
        // Type order as in the rules test: image, then audio, then text.
        assertEquals(Arrays.asList("gamma.png", "beta.mp3", "alpha.txt"), names(downloads));

        toolbarMenu(downloads, R.id.menu_search);
        EditText input = downloads.findViewById(R.id.find_on_page_input);
        // Search ignores case: "AL" finds alpha.txt.
        input.setText("AL");
        assertEquals(Arrays.asList("alpha.txt"), names(downloads));
        input.setText("zzz");
        assertTrue(names(downloads).isEmpty());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.find_empty_view).getVisibility());
        // Closing the search shows all the rows again.
        downloads.findViewById(R.id.find_on_page_close).performClick();
        assertEquals(3, names(downloads).size());
    }

    @Test
    public void aNameOverEightyCharactersIsOfferedCutToThemForRenamingAndAFailedRenameKeepsTheRecord() {
        // "minutes-of-the-meeting-" is 23 characters, so base is 92, over the 80 that the dialog
        // offers.
        String base = "minutes-of-the-meeting-".repeat(4);
        downloadFiles(base + ".txt");
        DownloadActivity downloads = openDownloads();
        rowMenu(downloads, base + ".txt", R.string.rename);
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.input);
        assertEquals(base.substring(0, 80), input.getText().toString());

        // The file went away outside the app, so renaming it fails and the record keeps its name.
        assertTrue(file(base + ".txt").delete());
        input.setText("minutes");
        confirm(downloads);
        assertEquals(downloads.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
        // After the failed rename, no record carries the new name and the old record's path is
        // unchanged.
        assertNull(rowOf("minutes.txt"));
        assertEquals(file(base + ".txt").getPath(), rowOf(base + ".txt").filePath);
    }

    /**
     * The setting "prisario_auto_delete_apk_after_installed" is off unless set, and no screen of this
     * build offers it (the browser's settings screen is not in the first commit): the record stays.
     */
    @Test
    public void anInstalledApksRecordStaysAsTheSettingIsOff() {
        downloadFiles("game.apk");
        DownloadActivity downloads = openDownloads();
        // The package manager is told which package the archive holds; after the row is opened,
        // the install broadcast for that package is sent.
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.game";
        shadowOf(downloads.getPackageManager()).setPackageArchiveInfo(file("game.apk").getPath(), info);

        row(downloads, "game.apk").performClick();
        downloads.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.game")));
        MainScreen.idle(50);
        assertEquals(Arrays.asList("game.apk"), names(downloads));
    }

    /**
     * Scans every stored record for an exact name match and returns null when there is none, which
     * the assertNull checks rely on.
     */
    private static DownloadTask rowOf(String name) {
        for (DownloadTask task : DownloadDao.queryAll()) {
            if (name.equals(task.fileName)) {
                return task;
            }
        }
        return null;
    }
}
