/*
 * A Robolectric test of the large-files screen: files of set sizes are created sparse through
 * Cleaner.file and indexed with a media type, the dashboard scan runs, and the list is read back
 * with rows(). Selected files are deleted after the confirmation dialog, and both the large-files
 * card and the video card are checked again, since a large video counts on both.
 */
package com.prisario.deepcleanmodel.activity;

import static com.prisario.deepcleanmodel.activity.Cleaner.file;
import static com.prisario.deepcleanmodel.activity.Cleaner.summary;
import static com.prisario.deepcleanmodel.activity.Cleaner.tap;
import static com.prisario.deepcleanmodel.activity.Cleaner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import res.IdRes;

/** Files over 10 MB, grouped by kind, reached from the dashboard's large-files card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFileBigTest {

    /** Group headers as "# name", files by name. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are the ones with an expand icon and get a "# " prefix.
            rows.add((row.findViewById(IdRes.expand_icon) != null ? "# " : "") + text(row, IdRes.name));
        }
        return rows;
    }

    @Test
    public void largeFilesAreGroupedByKindAndTheSelectedAreDeleted() throws Exception {
        File root = Cleaner.storage();
        // The sizes are 12, 20, 11, 30 and 5 MB. The 5 MB song stays off the card, so 4 files make
        // 12+20+11+30 = 73 MB.
        File clip = file(root, "Movies/clip.mp4", 3, 12 << 20);
        file(root, "Movies/film.mkv", 3, 20 << 20);
        file(root, "Music/live.flac", 2, 11 << 20);
        File backup = file(root, "Backup/phone.zip", 0, 30 << 20);
        file(root, "Music/short.mp3", 2, 5 << 20);
        ActivitySelmeVio dashboard = Cleaner.open();
        assertEquals("4 files · 73.0 MB", summary(dashboard, IdRes.itemFourteen));
        Cleaner.card(dashboard, IdRes.itemFourteen).performClick();
        ActivityFileBig screen = Cleaner.next(dashboard);
        RecyclerView list = screen.findViewById(IdRes.app_junk_list);
        // Largest group first, newest file first.
        assertEquals(Arrays.asList("# Videos", "film", "clip", "# Others", "phone", "# Audio", "live"), rows(list));

        // Child 2 is clip and child 4 is phone: 12 + 30 = 42 MB.
        list.getChildAt(2).findViewById(IdRes.select_box).performClick();
        list.getChildAt(4).findViewById(IdRes.select_box).performClick();
        assertEquals("Clean (42.0 MB)", text(screen, IdRes.id_clean));
        screen.findViewById(IdRes.id_clean).performClick();
        tap(screen, "OK");
        Cleaner.waitFor(() -> !clip.exists());

        // The "Others" group disappears once its only file is deleted.
        assertFalse(backup.exists());
        assertEquals(Arrays.asList("# Videos", "film", "# Audio", "live"), rows(list));
        assertEquals("2 files · 31.0 MB", summary(dashboard, IdRes.itemFourteen));
        // The video card follows the deletion: film alone, 20 MB.
        assertEquals("1 videos · 20.0 MB", summary(dashboard, IdRes.itemSix));
    }
}
