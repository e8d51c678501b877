/*
 * A Robolectric test of the compress flow: three large noisy photos are seeded, two are selected
 * on the compress screen, and the progress screen is run until it reports the result. The main
 * looper is advanced by hand in small steps while real time passes, so background compression and
 * posted UI updates interleave as on a device. A text watcher records every status the progress
 * screen shows, so a short-lived report is still seen. The test then checks the rewritten files,
 * the media scan paths and the dashboard card.
 */
package com.prisario.deepcleanmodel.activity;

import static com.prisario.deepcleanmodel.activity.Cleaner.photo;
import static com.prisario.deepcleanmodel.activity.Cleaner.summary;
import static com.prisario.deepcleanmodel.activity.Cleaner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.clean2.StorageUtils;
import res.IdRes;

/** Camera and screenshot photos over 1 MB written again smaller, from the dashboard's compress card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCompressImageTest {

    @Test
    public void selectedPhotosAreCompressedWithProgressSavedSizeAndCount() throws Exception {
        File root = Cleaner.storage();
        // All three photos are 1600x1200 with noise. kept is indexed last, so it is the newest and
        // sits first under Camera.
        File first = photo(root, "DCIM/Camera/first.jpg", 1, 1600, 1200, true);
        File shot = photo(root, "Pictures/Screenshots/shot.jpg", 2, 1600, 1200, true);
        File kept = photo(root, "DCIM/Camera/kept.jpg", 3, 1600, 1200, true);
        long firstBefore = first.length();
        long shotBefore = shot.length();
        long keptBefore = kept.length();
        ActivitySelmeVio dashboard = Cleaner.open();
        Cleaner.card(dashboard, IdRes.itemTwelve).performClick();
        ActivityCompressImage screen = Cleaner.next(dashboard);
        // The first visit previews what compressing saves.
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView list = screen.findViewById(IdRes.compressList);
        // Camera: kept (newest), first; then Screenshots: shot.
        assertEquals("Camera", text(list.getChildAt(0), IdRes.name));
        assertEquals("Screenshots", text(list.getChildAt(3), IdRes.name));
        // Rows are Camera header (0), kept (1), first (2), Screenshots header (3). Ticking the
        // header selects shot, so the button shows first plus shot.
        list.getChildAt(2).findViewById(IdRes.select_box).performClick();
        list.getChildAt(3).findViewById(IdRes.select_box).performClick();
        assertEquals("Compress (" + StorageUtils.formatSize(firstBefore + shotBefore) + ")", text(screen, IdRes.actionButton));

        screen.findViewById(IdRes.actionButton).performClick();
        // Built with create, start and resume and no idling, so the watcher below is attached
        // before the looper delivers any report. Cleaner.next would idle 500 ms first, and a fast
        // run could finish inside that time.
        ActivityCompressImageProgress progress = Robolectric.buildActivity(ActivityCompressImageProgress.class,
                shadowOf(screen).getNextStartedActivity()).create().start().resume().get();
        // The toast is posted as the progress screen comes up.
        assertEquals("Compressing images...", ShadowToast.getTextOfLatestToast());
        // Each report the screen shows, however fast the photos go.
        List<String> shown = new ArrayList<>();
        ((TextView) progress.findViewById(IdRes.statusText)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every status text is kept, in the order it was set.
                shown.add(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Real time is capped at one minute. Each pass sleeps 5 ms so worker threads advance, then
        // moves the looper on by 16 ms like one frame. The loop ends when the status ends with
        // "compressed".
        long end = System.currentTimeMillis() + 60_000;
        while (System.currentTimeMillis() < end && !text(progress, IdRes.statusText).endsWith("compressed")) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // With two photos, 50% is the report between them; the list of all reports is the failure
        // message.
        assertTrue(shown.toString(), shown.contains("Compressing 50%..."));
        assertEquals("2 images compressed", text(progress, IdRes.statusText));
        long saved = firstBefore + shotBefore - first.length() - shot.length();
        // Each file must shrink below a quarter of its old length.
        assertTrue(first.length() < firstBefore / 4 && shot.length() < shotBefore / 4);
        assertEquals("Saved: " + StorageUtils.formatSize(saved), text(progress, IdRes.savedSizeText));
        // Still pictures, in smaller files; the unselected photo is untouched.
        assertEquals(1600 / 2, BitmapFactory.decodeFile(first.getPath()).getWidth());
        assertEquals(keptBefore, kept.length());
        // The media scanner gets exactly the two rewritten paths.
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), shot.getPath())), ShadowMediaScannerConnection.getSavedPaths());
        // Only the untouched photo remains on the compress card.
        assertEquals("1 photos · " + StorageUtils.formatSize(keptBefore), summary(dashboard, IdRes.itemTwelve));
    }
}
