/*
 * A Robolectric test of one category's file list (audio): files are selected, deleted after the
 * confirmation, then the remainder is cleared with "Select all". After each round it checks the
 * files on disk, the paths handed to the media scanner, the rows shown and the dashboard card,
 * which updates without being opened again. When nothing is left, the screen finishes itself.
 */
package com.prisario.deepcleanmodel.activity;

import static com.prisario.deepcleanmodel.activity.Cleaner.file;
import static com.prisario.deepcleanmodel.activity.Cleaner.summary;
import static com.prisario.deepcleanmodel.activity.Cleaner.tap;
import static com.prisario.deepcleanmodel.activity.Cleaner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import res.IdRes;

/** A category's files (audio here), reached from the dashboard's card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityFileCleanTest {

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row as "name size", e.g. "tune 1.0 MB".
            rows.add(text(list.getChildAt(i), IdRes.app_name) + " " + text(list.getChildAt(i), IdRes.app_size));
        }
        return rows;
    }

    @Test
    public void selectedFilesAreDeletedAfterTheConfirmationAndTheTotalsFollow() throws Exception {
        File root = Cleaner.storage();
        // 3, 2 and 1 MB songs; tune is indexed last, so it is the newest and comes first.
        File song = file(root, "Music/song.mp3", 2, 3 << 20);
        File talk = file(root, "Music/talk.mp3", 2, 2 << 20);
        File tune = file(root, "Music/tune.mp3", 2, 1 << 20);
        ActivitySelmeVio dashboard = Cleaner.open();
        Cleaner.card(dashboard, IdRes.itemFive).performClick();
        ActivityFileClean screen = Cleaner.next(dashboard);
        RecyclerView list = screen.findViewById(IdRes.recyclerView);
        // Newest first.
        assertEquals(Arrays.asList("tune 1.0 MB", "talk 2.0 MB", "song 3.0 MB"), rows(list));

        // Rows 0 and 1 are tune and talk: 1 + 2 = 3 MB.
        list.getChildAt(0).findViewById(IdRes.app_select).performClick();
        list.getChildAt(1).findViewById(IdRes.app_select).performClick();
        assertEquals("Clean (3.0 MB)", text(screen, IdRes.cleanButton));
        screen.findViewById(IdRes.cleanButton).performClick();
        tap(screen, "OK");
        Cleaner.waitFor(() -> !talk.exists());

        assertFalse(tune.exists());
        assertTrue(song.exists());
        // The scanner gets exactly the deleted paths.
        assertEquals(new HashSet<>(Arrays.asList(tune.getPath(), talk.getPath())), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(Arrays.asList("song 3.0 MB"), rows(list));
        assertEquals("1 files · 3.0 MB", summary(dashboard, IdRes.itemFive));

        // tap finds the clickable text "Select all" on the screen, as no dialog is showing.
        tap(screen, "Select all");
        screen.findViewById(IdRes.cleanButton).performClick();
        tap(screen, "OK");
        Cleaner.waitFor(() -> !song.exists());
        // Nothing left: the screen closes, the card is empty.
        assertTrue(screen.isFinishing());
        assertEquals("0 files · 0 B", summary(dashboard, IdRes.itemFive));
    }
}
