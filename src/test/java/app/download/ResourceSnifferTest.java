/*
 * Reports resource URLs to the page's web view client as if the engine loaded them, then checks
 * what the resource sniffer dialog lists and does. The first test plays a video and downloads one
 * file. It then finds that file opened instead of downloaded again, and batch-downloads the rest
 * without duplicating rows. The second test starts the save-all-images grid and downloads both
 * images. The downloaded helper sorts completed rows by file name so list comparisons do not
 * depend on finish order.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.activity.SelectDownloadActivity;
import com.prisario.browser.activity.VideoPlayActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.fragment.MainScreen;
import app.settings.DownloadPathManager;
import task.DownloadTask;
import tool.app.safe.applocker.R;

/** Job 3: the resource sniffer lists the media a page loaded; a video plays, one or a batch downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserHost.WebEngine.class)
public class ResourceSnifferTest {

    /**
     * Each call opens a new sniffer dialog from the browser menu and returns it as the latest
     * dialog, so later steps always read a fresh list.
     */
    private static Dialog openSniffer(WebBrowserActivity browser) {
        BrowserHost.menu(browser, R.id.resource_sniffer);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling first lets the dialog lay out its rows before their titles are read.
     */
    private static View row(Dialog sniffer, String name) {
        RecyclerView list = sniffer.findViewById(R.id.url_recycle_view);
        MainScreen.idle(50);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.file_name)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Sorting by file name gives a fixed order, e.g. clip.mp4, song.mp3, talk.webm, whatever order
     * the downloads finished in.
     */
    private static List<String> downloaded() {
        List<String> names = new ArrayList<>();
        for (DownloadTask task : DownloadDao.queryCompletedSorted(true, "fileName")) {
            names.add(task.fileName);
        }
        return names;
    }

    @Test
    public void listsThePagesMediaPlaysAVideoAndDownloadsOneOrABatch() {
        byte[] song = BrowserHost.bytes(20000, 3);
        String clip = BrowserHost.serve("/media/clip.mp4", "video/mp4", BrowserHost.bytes(30000, 4));
        String songUrl = BrowserHost.serve("/media/song.mp3", "audio/mpeg", song);
        String talk = BrowserHost.serve("/media/talk.webm", "video/webm", BrowserHost.bytes(10000, 5));
        WebBrowserActivity browser = BrowserHost.openBrowser();
        CustomWebView page = BrowserHost.load(browser, BrowserHost.serve("/watch.html", "text/html", "<video>"));
        // The engine reports each resource the page loads.
        for (String url : new String[]{clip, songUrl, BrowserHost.url("/style.css"), talk}) {
            page.getCustomWebViewClient().onLoadResource(page, url);
        }

        Dialog sniffer = openSniffer(browser);
        // The title carries the count of listed media: clip, song and talk make 3.
        assertEquals(browser.getString(R.string.resource_sniffer_dialog_title, 3),
                ((TextView) sniffer.findViewById(R.id.dialog_title)).getText().toString());
        // Audio rows hide the play button; only video rows can play.
        assertEquals(View.GONE, row(sniffer, "song.mp3").findViewById(R.id.play_video).getVisibility());
        row(sniffer, "clip.mp4").findViewById(R.id.play_video).performClick();
        Intent play = shadowOf(browser).getNextStartedActivity();
        // The player is built from the recorded intent, and its web view loads the video URL
        // directly.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals(clip, shadowOf((android.webkit.WebView) player.findViewById(R.id.web_view)).getLastLoadedUrl());

        row(openSniffer(browser), "song.mp3").findViewById(R.id.download).performClick();
        // The single download finishes asynchronously; the test waits for exactly that one
        // completed row.
        BrowserHost.waitFor(() -> downloaded().equals(Arrays.asList("song.mp3")));
        assertArrayEquals(song, BrowserHost.read(new File(DownloadPathManager.getInstance().getFolderPath(), "song.mp3")));
        // A resource already downloaded is opened, not downloaded again.
        row(openSniffer(browser), "song.mp3").findViewById(R.id.download).performClick();
        // Opening hands the file to a viewer by its audio MIME type.
        assertEquals("audio/mpeg", shadowOf(browser).getNextStartedActivity().getType());

        sniffer = openSniffer(browser);
        // Batch mode, select-all, then the button with id cancel is what starts the selected
        // downloads, as the three finished rows show.
        sniffer.findViewById(R.id.batch_download).performClick();
        sniffer.findViewById(R.id.select_all).performClick();
        sniffer.findViewById(R.id.cancel).performClick();
        MainScreen.idle(100);
        BrowserHost.waitFor(() -> downloaded().size() == 3);
        // song.mp3 was already downloaded, yet the batch still yields one row per name.
        assertEquals(Arrays.asList("clip.mp4", "song.mp3", "talk.webm"), downloaded());
        // Three rows in total: the batch added no second song row.
        assertEquals(3, DownloadDao.queryAll().size());
    }

    @Test
    public void saveAllImagesOffersThePagesImagesToPickAndDownloads() {
        String cat = BrowserHost.serve("/img/cat.png", "image/png", BrowserHost.bytes(5000, 6));
        String dog = BrowserHost.serve("/img/dog.jpg", "image/jpeg", BrowserHost.bytes(6000, 7));
        WebBrowserActivity browser = BrowserHost.openBrowser();
        CustomWebView page = BrowserHost.load(browser, BrowserHost.serve("/pets.html", "text/html", "<img>"));
        // The video URL is reported but never served; the grid skips it anyway, since only images
        // are offered.
        for (String url : new String[]{cat, BrowserHost.url("/media/intro.mp4"), dog}) {
            page.getCustomWebViewClient().onLoadResource(page, url);
        }
        BrowserHost.longPress(page, android.webkit.WebView.HitTestResult.IMAGE_TYPE, cat);
        BrowserHost.pick(browser.getString(R.string.save_all_images));
        // The browser only records the grid's start, so the test builds it from that intent.
        SelectDownloadActivity grid = Robolectric.buildActivity(SelectDownloadActivity.class,
                shadowOf(browser).getNextStartedActivity()).setup().get();
        MainScreen.idle(100);
        // Two items: cat and dog, with the video excluded.
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        grid.findViewById(R.id.select_all).performClick();
        grid.findViewById(R.id.download).performClick();
        BrowserHost.waitFor(() -> downloaded().size() == 2);
        assertEquals(Arrays.asList("cat.png", "dog.jpg"), downloaded());
        // Starting the downloads closes the grid.
        assertEquals(true, grid.isFinishing());
    }
}
