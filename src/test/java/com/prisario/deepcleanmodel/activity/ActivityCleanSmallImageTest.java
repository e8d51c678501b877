/*
 * Robolectric tests that fill shared storage with generated JPEGs through Cleaner, open the
 * cleaner dashboard, then drive the small-image and similar-photo screens. Cleaner.storage() must
 * run first because it installs the media store that photo() indexes into. Each photo's index time
 * is one tick later than the one before, which fixes the newest-first order. Each screen comes
 * from Cleaner.next after the click that started it. Deletion runs in the background, so waitFor
 * polls until a file is gone before the rows and the dashboard card are checked again.
 */
package com.prisario.deepcleanmodel.activity;

import static com.prisario.deepcleanmodel.activity.Cleaner.photo;
import static com.prisario.deepcleanmodel.activity.Cleaner.summary;
import static com.prisario.deepcleanmodel.activity.Cleaner.tap;
import static com.prisario.deepcleanmodel.activity.Cleaner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.deepcleanmodel.view.SelectBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.clean2.StorageUtils;
import res.IdRes;

/** Small images and similar photos in groups, from the dashboard's cards; a photo opens full screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCleanSmallImageTest {

    /** Group headers by name, photos as "photo", "*" after a selected one. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Every row in both lists is expected to carry a select box; a row without one would
            // fail the cast chain with a null pointer.
            boolean selected = ((SelectBox) row.findViewById(IdRes.select_box)).isSelected();
            // Only header rows have a name view, which is how headers are told apart from photos;
            // a selected header reads like "icons*".
            rows.add((row.findViewById(IdRes.name) != null ? text(row, IdRes.name) : "photo") + (selected ? "*" : ""));
        }
        return rows;
    }

    @Test
    public void smallImagesAreGroupedByFolderDeletedAndPreviewedFullScreen() throws Exception {
        File root = Cleaner.storage();
        // Three small noise-free photos of 16, 24 and 32 pixels, plus one 320x240 photo that the
        // small-image card leaves out, so the summary counts 3 photos and sums only dot, star and
        // thumb.
        File dot = photo(root, "Pictures/icons/dot.jpg", 1, 16, 16, false);
        File star = photo(root, "Pictures/icons/star.jpg", 2, 24, 24, false);
        File thumb = photo(root, "DCIM/.thumbs/thumb.jpg", 3, 32, 32, false);
        photo(root, "Pictures/icons/large.jpg", 4, 320, 240, true);
        ActivitySelmeVio dashboard = Cleaner.open();
        assertEquals("3 photos · " + StorageUtils.formatSize(dot.length() + star.length() + thumb.length()),
                summary(dashboard, IdRes.itemThirteen));
        Cleaner.card(dashboard, IdRes.itemThirteen).performClick();
        ActivityCleanSmallImage screen = Cleaner.next(dashboard);
        RecyclerView list = screen.findViewById(IdRes.imageList);
        // The fuller folder first, newest photo first.
        assertEquals(Arrays.asList("icons", "photo", "photo", ".thumbs", "photo"), rows(list));

        // Tapping a photo shows it full screen, with its place among the photos and its size.
        list.getChildAt(1).performClick();
        // Child 1 is the first photo under "icons". Star was indexed after dot, so it is newer and
        // comes first, which is why the preview reads "1/3" with star's size.
        ActivityPhotoPreview preview = Cleaner.next(screen);
        assertEquals("1/3", text(preview, IdRes.countId));
        assertEquals(StorageUtils.formatSize(star.length()), text(preview, IdRes.sizeId));
        ViewPager pager = preview.findViewById(IdRes.viewPagerId);
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        // The preview must be closed before the list screen's rows are used again.
        preview.findViewById(IdRes.backId).performClick();

        // Child 0 is the "icons" header; its box selects the whole group, which is why star is
        // deleted along with dot.
        list.getChildAt(0).findViewById(IdRes.select_box).performClick();
        screen.findViewById(IdRes.actionButton).performClick();
        tap(screen, "Delete");
        Cleaner.waitFor(() -> !dot.exists());

        // waitFor idles a further 500 ms after dot is gone, so star's deletion has finished by
        // this check.
        assertFalse(star.exists());
        assertTrue(thumb.exists());
        // Once a group is empty its header goes too, leaving only ".thumbs".
        assertEquals(Arrays.asList(".thumbs", "photo"), rows(list));
        assertEquals("1 photos · " + StorageUtils.formatSize(thumb.length()), summary(dashboard, IdRes.itemThirteen));
    }

    @Test
    public void similarPhotosComeInGroupsWithTheBestLeftAndTheRestDeleted() throws Exception {
        File root = Cleaner.storage();
        // beach and copy share seed 3 and noise, so their bytes are identical; smooth uses the
        // same seed without noise; newest is indexed later than the other three; city's seed 9
        // draws another picture.
        File beach = photo(root, "DCIM/Trip/beach.jpg", 3, 320, 240, true);
        File copy = photo(root, "DCIM/Trip/beach-copy.jpg", 3, 320, 240, true);
        File smooth = photo(root, "DCIM/Trip/beach-smooth.jpg", 3, 320, 240, false); // the same picture without its grain
        File newest = photo(root, "Pictures/beach-newest.jpg", 3, 320, 240, true);
        File city = photo(root, "DCIM/Trip/city.jpg", 9, 320, 240, true);
        ActivitySelmeVio dashboard = Cleaner.open();
        Cleaner.card(dashboard, IdRes.itemFifteen).performClick();
        ActivityCleanSmallImage screen = Cleaner.next(dashboard);
        RecyclerView list = screen.findViewById(IdRes.imageList);
        // One group of the four, the newest kept; the other photo is in none.
        assertEquals(Arrays.asList("Group 1", "photo", "photo*", "photo*", "photo*"), rows(list));
        // The button sums the three selected photos. copy is byte for byte beach, so this is 2 ×
        // beach plus smooth; newest, kept and unselected, is not counted.
        assertEquals("Clean (" + StorageUtils.formatSize(2 * beach.length() + smooth.length()) + ")", text(screen, IdRes.actionButton));

        screen.findViewById(IdRes.actionButton).performClick();
        tap(screen, "Delete");
        Cleaner.waitFor(() -> !beach.exists());

        assertFalse(copy.exists() || smooth.exists());
        assertTrue(newest.exists() && city.exists());
        // After cleaning, the card counts newest alone; city was never on it.
        assertEquals("1 photos · " + StorageUtils.formatSize(newest.length()), summary(dashboard, IdRes.itemFifteen));
    }
}
