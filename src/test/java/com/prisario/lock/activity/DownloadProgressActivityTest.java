/*
 * Tests downloading pattern theme 0003 from a local theme server through the download screen. Each
 * test first points ThemeScreen.serve at a folder, and that choice decides success or failure.
 * openDownload stores a pattern password, opens the theme tab, taps the download button of page
 * 1's third row and presses download. On success the theme's files land under
 * ConfigResourceUpdater.RESOURCE_DIR and the preview applies the theme. On failure nothing is
 * written and the screen stays open.
 */
package com.prisario.lock.activity;

import static com.prisario.lock.activity.ALPasswordActivityTest.PREFS;
import static com.prisario.lock.activity.ALPasswordActivityTest.next;
import static com.prisario.lock.activity.ALPasswordActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.fragment.MainScreen;
import app.fragment.ThemeScreen;
import app.lock.guide.LockPasswordManager;
import app.resource.ConfigResourceUpdater;
import tool.app.safe.applocker.R;

/** A theme that isn't on the device comes from the theme server, showing its progress. */
@RunWith(RobolectricTestRunner.class)
public class DownloadProgressActivityTest {

    /** The theme tab's pattern theme 0003 (not on the device): its download button opens the download screen. */
    static Activity openDownload() {
        PREFS.setPatternPassword("1236");
        MainActivity main = ThemeScreen.open();
        // Child 2 of page 1 on the theme tab is pattern theme 0003, which is not on the device.
        // Its download layout opens DownloadProgressActivity.
        ThemeScreen.page(main, 1).getChildAt(2).findViewById(R.id.theme_style_download_layout).performClick();
        Activity download = open(DownloadProgressActivity.class, next(main));
        download.findViewById(R.id.download_layout).performClick();
        return download;
    }

    @Test
    public void serverThemeDownloadsWithProgressThenApplies() throws Exception {
        // The server folder holds 0003's files, so this download can complete.
        ThemeScreen.serve(ThemeScreen.serverFolder());
        Activity download = openDownload();
        ThemeScreen.waitFor(download::isFinishing);
        // Progress is read after the screen finishes: the bar must sit at 100 and the message must
        // end with (100%).
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progress_bar)).getProgress());
        assertTrue(((TextView) download.findViewById(R.id.download_message)).getText().toString().endsWith("(100%)"));
        assertEquals(download.getString(R.string.download_succeed), ShadowToast.getTextOfLatestToast());
        // Each of the theme's three files must exist under RESOURCE_DIR/pattern/0003/.
        for (String file : new String[]{"pattern_normal.png", "pattern_selected.png", "wallpaper.webp"}) {
            assertTrue(file, new File(ConfigResourceUpdater.RESOURCE_DIR + "pattern/0003/" + file).exists());
        }
        // Finishing the download started the preview. Its apply button stores item 0003 and mode
        // 2000.
        Activity preview = open(StylePreviewActivity.class, next(download));
        preview.findViewById(R.id.apply).performClick();
        assertEquals("0003", LockPasswordManager.getPatternItemId());
        assertEquals(2000, LockPasswordManager.getMode());
        // After a new start the lock screen still draws the theme, with the downloaded wallpaper file (no bundled drawable).
        Activity lock = open(LockActivity.class, next(MainScreen.restart()));
        MainScreen.idle(300);
        assertEquals("0003", LockPasswordManager.getPatternItemId());
        assertEquals(-1, StylePreviewActivityTest.wallpaper(lock));
    }

    @Test
    public void failedDownloadSaysSoAndCanBeTriedAgain() throws Exception {
        // A fresh empty temp directory as the server means it holds none of 0003's files.
        ThemeScreen.serve(Files.createTempDirectory("empty-server").toFile());
        Activity download = openDownload();
        // The test waits for any toast, then checks it is the failure text.
        ThemeScreen.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(download.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        // The screen stays open and its label goes back to download, so the user can press again,
        // and no theme file is left behind.
        assertFalse(download.isFinishing());
        assertEquals(download.getString(R.string.download), ((TextView) download.findViewById(R.id.download_message)).getText().toString());
        assertFalse(new File(ConfigResourceUpdater.RESOURCE_DIR + "pattern/0003/pattern_normal.png").exists());
    }
}
