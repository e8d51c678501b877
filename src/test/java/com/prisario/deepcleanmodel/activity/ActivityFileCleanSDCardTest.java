/*
 * A Robolectric test with two mounted volumes: the primary one at the shared storage root and a
 * removable one in a sibling folder. Files on the removable volume must stay off the internal
 * cards and be totalled on the dashboard's total card. That card opens the SD card screen, whose
 * category list is read with texts(), collecting shown text depth first. Opening a category header
 * then leads to a file list showing only that volume's file.
 */
package com.prisario.deepcleanmodel.activity;

import static com.prisario.deepcleanmodel.activity.Cleaner.file;
import static com.prisario.deepcleanmodel.activity.Cleaner.photo;
import static com.prisario.deepcleanmodel.activity.Cleaner.summary;
import static com.prisario.deepcleanmodel.activity.Cleaner.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clean2.FileSizeFormatter;
import app.clean2.StorageUtils;
import app.fragment.MainScreen;
import res.IdRes;

/** A second storage volume (an SD card): its files on their own screen, from the dashboard's total card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFileCleanSDCardTest {

    private static void texts(View view, List<String> out) {
        // Depth first, each view before its children: shown, non-empty TextViews add their text in
        // tree order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void secondVolumeShowsTheSdCardScreenWithItsCategories() throws Exception {
        File root = Cleaner.storage();
        // The card folder sits next to the storage root, outside it, so the internal scan does not
        // reach it.
        File card = new File(root.getParentFile(), "sdcard1");
        card.mkdirs();
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", card, "SD card", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        file(root, "Music/song.mp3", 2, 3 << 20);
        file(card, "Music/live.mp3", 2, 4 << 20);
        file(card, "Movies/trip.mp4", 3, 14 << 20);
        file(card, "Documents/plan.pdf", 0, 30 << 10);
        File sunset = photo(card, "DCIM/Camera/sunset.jpg", 5, 1600, 1200, true);
        ActivitySelmeVio dashboard = Cleaner.open();
        // The internal storage's cards leave the card's files out; the SD card's total has its own card.
        assertEquals("1 files · 3.0 MB", summary(dashboard, IdRes.itemFive));
        // trip.mp4 counts twice, once as a video and once as a large file: 4 MB + 2 × 14 MB + 30
        // KB + the photo.
        long total = (4 << 20) + 2 * (14 << 20) + (30 << 10) + sunset.length();
        assertEquals(StorageUtils.formatSize(total) + " on the SD card", text(Cleaner.card(dashboard, IdRes.itemTotal), IdRes.summeryId));
        Cleaner.card(dashboard, IdRes.itemTotal).performClick();
        ActivityFileCleanSDCard screen = Cleaner.next(dashboard);
        RecyclerView list = screen.findViewById(IdRes.categoryList);
        List<String> shown = new ArrayList<>();
        // Each position is scrolled to and idled so its row gets bound; a position never laid out
        // would have no view holder.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            MainScreen.idle(50);
            texts(list.findViewHolderForAdapterPosition(i).itemView, shown);
        }
        // The screen formats sizes with FileSizeFormatter, with two decimals such as "4.00MB",
        // unlike the dashboard's StorageUtils.
        assertEquals(Arrays.asList("Media and files", "Audio", "1 files", "4.00MB", "Media and files", "Videos", "1 files", "14.00MB",
                "Photos and documents", "Documents", "1 files", "30.00KB", "Photos to compress", "Compressible photos", "1 groups",
                FileSizeFormatter.formatSize(sunset.length()), "Media and files", "Large files", "1 groups", "14.00MB"), shown);

        // A category's header opens its files.
        list.scrollToPosition(0);
        MainScreen.idle(50);
        // Position 0 is Audio; its list holds only live from the card, not song from internal
        // storage.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.header_title).performClick();
        ActivityFileClean audio = Cleaner.next(screen);
        RecyclerView files = audio.findViewById(IdRes.recyclerView);
        assertEquals(1, files.getChildCount());
        assertEquals("live", text(files.getChildAt(0), IdRes.app_name));
    }
}
