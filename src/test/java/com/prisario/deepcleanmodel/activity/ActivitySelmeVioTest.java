/*
 * A Robolectric test of the dashboard scan: registered disk stats plus files and photos of known
 * sizes are laid down, the scan is run to its end, and each category card's count and size, the
 * animated total and the storage line are checked. The total adds each card's size, so a file on
 * two cards counts twice.
 */
package com.prisario.deepcleanmodel.activity;

import static com.prisario.deepcleanmodel.activity.Cleaner.file;
import static com.prisario.deepcleanmodel.activity.Cleaner.photo;
import static com.prisario.deepcleanmodel.activity.Cleaner.summary;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.prisario.deepcleanmodel.view.AnimationSizeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import app.clean2.StorageUtils;
import res.IdRes;

/** The cleaner's dashboard, opened from the main screen's clean tile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivitySelmeVioTest {

    @Test
    public void scanShowsEachCategoryWithCountSizeTotalAndStorage() throws Exception {
        File root = Cleaner.storage();
        // 16 GB in 4 KB blocks, 4 GB of them free.
        ShadowStatFs.registerStats(root, 4 << 20, 1 << 20, 1 << 20);
        // Each file is aimed at one card. report and notes make 20 + 4 = 24 KB; setup.zip is the 5
        // MB file.
        file(root, "Music/song.mp3", 2, 3 << 20);
        file(root, "Movies/clip.mp4", 3, 12 << 20);
        file(root, "Documents/report.docx", 0, 20 << 10);
        file(root, "Documents/notes.txt", 0, 4 << 10);
        file(root, "Download/setup.zip", 0, 5 << 20);
        // big is a compress candidate, tiny is a small image, and beach and its copy are a similar
        // pair of equal length.
        long big = photo(root, "DCIM/Camera/big.jpg", 1, 1600, 1200, true).length();
        long tiny = photo(root, "Pictures/icons/tiny.jpg", 2, 16, 16, false).length();
        long beach = photo(root, "DCIM/Trip/beach.jpg", 3, 320, 240, true).length();
        photo(root, "DCIM/Trip/beach-copy.jpg", 3, 320, 240, true);

        ActivitySelmeVio dashboard = Cleaner.open();

        assertEquals("1 files · 3.0 MB", summary(dashboard, IdRes.itemFive));
        assertEquals("1 videos · 12.0 MB", summary(dashboard, IdRes.itemSix));
        assertEquals("2 files · 24.0 KB", summary(dashboard, IdRes.itemSeven));
        assertEquals("1 files · 5.0 MB", summary(dashboard, IdRes.itemEight));
        assertEquals("1 photos · " + StorageUtils.formatSize(big), summary(dashboard, IdRes.itemTwelve));
        assertEquals("1 photos · " + StorageUtils.formatSize(tiny), summary(dashboard, IdRes.itemThirteen));
        // clip, at 12 MB, is also a large file, so it appears here as well as on the video card.
        assertEquals("1 files · 12.0 MB", summary(dashboard, IdRes.itemFourteen));
        assertEquals("2 photos · " + StorageUtils.formatSize(2 * beach), summary(dashboard, IdRes.itemFifteen));
        // Sum of the cards' sizes: clip is counted on two cards, so 2 × 12 MB, and the beach pair
        // adds 2 × beach.
        long total = (3 << 20) + 2 * (12 << 20) + (24 << 10) + (5 << 20) + big + tiny + 2 * beach;
        // Compared as doubles with a 16-byte tolerance.
        assertEquals(total, ((AnimationSizeView) dashboard.findViewById(IdRes.sizeView)).getSize(), 16);
        // 16 GB less the 4 GB free gives 12 GB used.
        assertEquals("Storage used: 12.0 GB/16.0 GB", Cleaner.text(dashboard, IdRes.sizeText));
        // One storage volume: no SD card total.
        assertFalse(Cleaner.card(dashboard, IdRes.itemTotal).isShown());
    }
}
