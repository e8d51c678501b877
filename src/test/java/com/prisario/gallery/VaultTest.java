/*
 * Robolectric tests that drive the photo vault through the static helpers of Vault: seed media
 * files with addMedia, open the vault, reach each next screen from the activity it was started by,
 * and poll with until before asserting. Hiding, renaming, moving, unhiding and retrieving all
 * finish after the click that starts them, so each check on the hidden-image database, the file
 * system or a list's adapter count is preceded by an until on the same condition. The tests share
 * HiddenImageDao's singleton, which they query by bucket name to see where files ended up.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Vault.addMedia;
import static com.prisario.gallery.Vault.choose;
import static com.prisario.gallery.Vault.hide;
import static com.prisario.gallery.Vault.list;
import static com.prisario.gallery.Vault.menu;
import static com.prisario.gallery.Vault.next;
import static com.prisario.gallery.Vault.ok;
import static com.prisario.gallery.Vault.row;
import static com.prisario.gallery.Vault.type;
import static com.prisario.gallery.Vault.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPrivacyActivity;
import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.HiddenImageDao;
import app.fragment.MainScreen;
import tool.app.safe.applocker.R;

/** The photo vault, reached from the main screen: its albums and the files in them. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private static List<String> names(List<ImageEntity> images) {
        List<String> names = new ArrayList<>();
        for (ImageEntity image : images) {
            names.add(new File(image.getPath()).getName());
        }
        return names;
    }

    @Test
    public void theVaultOpensFromTheMainScreenWithItsAlbumsAndFiles() {
        File photo = addMedia("DCIM", "beach.jpg", false);
        VaultActivity vault = Vault.open();
        // Nothing is hidden yet, so the vault's list starts with no rows at all.
        assertEquals(0, list(vault).getAdapter().getItemCount());
        vault.findViewById(R.id.add_privacy_view).performClick();
        Vault.pick(next(vault, AddPrivacyActivity.class), photo);
        // Waits for the picked photo to reach the list; asserting straight after pick would read
        // the count from before the background hide.
        until(() -> list(vault).getAdapter().getItemCount() == 2);
        assertEquals(2, list(vault).getAdapter().getItemCount());
    }

    @Test
    public void picksFromTheGalleryAreHiddenInANewAlbum() {
        File photo = addMedia("DCIM", "beach.jpg", false);
        File video = addMedia("Movies", "party.mp4", true);
        VaultActivity vault = Vault.open();
        vault.findViewById(R.id.image_main_iv_function_pup).performClick();
        menu(vault.getString(R.string.new_privacy_folder));
        // A name of spaces only is refused with the hint toast instead of opening the picker.
        type("  ");
        assertEquals(vault.getString(R.string.gallery_privacy_name_hint), ShadowToast.getTextOfLatestToast());
        // The padding is dropped: the files are later found under the bucket "Trips", not " Trips
        // ".
        type(" Trips ");
        Vault.pick(next(vault, AddPrivacyActivity.class), photo, video);
        until(() -> HiddenImageDao.getInstance().queryByBucket("Trips").size() == 2);
        List<ImageEntity> hidden = HiddenImageDao.getInstance().queryByBucket("Trips");
        assertEquals(2, hidden.size());
        // Both originals are gone from their public folders and from the media store, yet each
        // hidden entity's path exists, so the files were moved rather than deleted.
        assertFalse(photo.exists());
        assertFalse(video.exists());
        assertTrue(Vault.mediaStore().isEmpty());
        for (ImageEntity image : hidden) {
            assertTrue(new File(image.getPath()).exists());
        }
        until(() -> list(vault).getAdapter().getItemCount() == 1);
        // The album row's count label shows the two files hidden into it.
        assertEquals("2", ((TextView) row(list(vault), "Trips").findViewById(R.id.count)).getText().toString());
        vault.findViewById(R.id.image_main_iv_function_pup).performClick();
        menu(vault.getString(R.string.new_privacy_folder));
        // "trips" clashes with the existing "Trips", so the name check ignores case.
        type("trips");
        assertEquals(vault.getString(R.string.gallery_privacy_name_exists), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlbumShowsAsGridOrListSortedWithItsColumnsAndPagesFullScreen() {
        File first = addMedia("DCIM", "first.jpg", false);
        VaultActivity vault = Vault.open();
        hide(vault, "Trips", first);
        hide(vault, "Other", addMedia("DCIM", "second.jpg", false));
        row(list(vault), "Trips").performClick();
        AlbumPrivacyActivity album = next(vault, AlbumPrivacyActivity.class);
        album.findViewById(R.id.add).performClick();
        AddSelectPrivacyActivity add = next(album, AddSelectPrivacyActivity.class);
        // The picker's child at index 1 is the file from the album "Other"; confirming adds it,
        // and the album's adapter then reaches 3.
        list(add).getChildAt(1).performClick();
        add.findViewById(R.id.add).performClick();
        until(() -> list(album).getAdapter().getItemCount() == 3);
        RecyclerView files = list(album);
        // A fresh album shows its files as a 4-column grid; the next step changes this to 3
        // through the more menu.
        assertEquals(4, ((GridLayoutManager) files.getLayoutManager()).getSpanCount());

        album.findViewById(R.id.more).performClick();
        menu(album.getString(R.string.display_columns));
        choose("3");
        assertEquals(3, ((GridLayoutManager) list(album).getLayoutManager()).getSpanCount());

        album.findViewById(R.id.more).performClick();
        menu(album.getString(R.string.view_as));
        choose(album.getString(R.string.gallery_list));
        until(() -> list(album).getLayoutManager() instanceof LinearLayoutManager
                && !(list(album).getLayoutManager() instanceof GridLayoutManager) && list(album).getChildCount() == 3);
        // In the default order the later-made second.jpg sits at index 1, ahead of first.jpg.
        assertTrue(((TextView) list(album).getChildAt(1).findViewById(R.id.name)).getText().toString().startsWith("second"));

        album.findViewById(R.id.more).performClick();
        menu(album.getString(R.string.sort_by));
        choose(album.getString(R.string.gallery_oldest_first));
        // Oldest-first reverses that order, so first.jpg moves to index 1; the sort is applied
        // asynchronously, hence the wait.
        until(() -> ((TextView) list(album).getChildAt(1).findViewById(R.id.name)).getText().toString().startsWith("first"));
        assertTrue(((TextView) list(album).getChildAt(1).findViewById(R.id.name)).getText().toString().startsWith("first"));

        list(album).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, album.previewLayout.getVisibility());
        // The preview title is the position over the total: the first of 2 files gives "1/2", and
        // paging to item 1 gives "2/2".
        assertEquals("1/2", ((TextView) album.previewLayout.findViewById(R.id.title)).getText().toString());
        ((androidx.viewpager.widget.ViewPager) album.previewLayout.findViewById(R.id.preview_pager)).setCurrentItem(1);
        assertEquals("2/2", ((TextView) album.previewLayout.findViewById(R.id.title)).getText().toString());
        // Back closes the full-screen preview and leaves the album open.
        album.onBackPressed();
        assertEquals(View.GONE, album.previewLayout.getVisibility());
    }

    @Test
    public void anAlbumIsRenamedMovedSharedAndUnhiddenToWhereItsFilesCameFrom() {
        File photo = addMedia("DCIM", "beach.jpg", false);
        File video = addMedia("Movies", "party.mp4", true);
        VaultActivity vault = Vault.open();
        hide(vault, "Trips", photo, video);

        // A long click puts the vault into selection with Trips selected; the rename then moves
        // both database entries to the bucket "Holiday".
        row(list(vault), "Trips").performLongClick();
        vault.findViewById(R.id.select_menu).performClick();
        menu(vault.getString(R.string.main_rename));
        type("Holiday");
        until(() -> HiddenImageDao.getInstance().queryByBucket("Holiday").size() == 2);
        assertEquals(2, HiddenImageDao.getInstance().queryByBucket("Holiday").size());

        row(list(vault), "Holiday").performClick();
        AlbumPrivacyActivity album = next(vault, AlbumPrivacyActivity.class);
        until(() -> list(album).getAdapter().getItemCount() == 3);
        list(album).getChildAt(1).performLongClick();
        album.findViewById(R.id.bottom_more).performClick();
        menu(album.getString(R.string.main_share));
        // ShareActivity starts a chooser whose EXTRA_INTENT carries the send intent; its
        // EXTRA_STREAM holds one URI for the single selected file.
        Intent chooser = shadowOf(next(album, ShareActivity.class)).getNextStartedActivity();
        assertEquals(1, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        album.findViewById(R.id.bottom_more).performClick();
        menu(album.getString(R.string.move_to_folder));
        MoveToPrivacyAlbumActivity move = next(album, MoveToPrivacyAlbumActivity.class);
        android.widget.ListView albums = move.findViewById(R.id.list);
        // The last row of the move list asks for a new album name, typed as "Best"; afterwards one
        // file sits in each of "Best" and "Holiday".
        albums.performItemClick(null, albums.getCount() - 1, 0);
        type("Best");
        until(() -> HiddenImageDao.getInstance().queryByBucket("Best").size() == 1);
        assertEquals(1, HiddenImageDao.getInstance().queryByBucket("Holiday").size());

        album.finish();
        until(() -> list(vault).getAdapter().getItemCount() == 2);
        // The long click on Best starts selection, and the plain click on Holiday adds it, so
        // unhide covers both albums.
        row(list(vault), "Best").performLongClick();
        row(list(vault), "Holiday").performClick();
        vault.findViewById(R.id.select_unhide).performClick();
        ok();
        // Unhiding puts each file back at its original path, empties the database and hands both
        // paths to the media scanner.
        until(() -> photo.exists() && video.exists());
        assertTrue(HiddenImageDao.getInstance().getHiddenImages().isEmpty());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(photo.getAbsolutePath(), video.getAbsolutePath())));
    }

    @Test
    public void filesOfThePrivateFolderTheDatabaseLostAreRetrieved() {
        File photo = addMedia("DCIM", "beach.jpg", false);
        VaultActivity vault = Vault.open();
        hide(vault, "Trips", photo);
        String kept = HiddenImageDao.getInstance().queryByBucket("Trips").get(0).getPath();
        vault.finish();
        // Dropping the database leaves the moved file on disk with no record, which makes the
        // reopened vault show the retrieve tip.
        Vault.context().deleteDatabase("gallery.db");
        VaultActivity again = Vault.open();
        until(() -> again.findViewById(R.id.retrieve_tip_layout).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.retrieve_button).performClick();
        ok();
        until(() -> list(again).getAdapter().getItemCount() == 2);
        List<ImageEntity> back = HiddenImageDao.getInstance().queryImages(true);
        // Retrieval rebuilds the record with the same hidden path and with the original path it
        // was hidden from.
        assertEquals(Arrays.asList(kept), Arrays.asList(back.get(0).getPath()));
        assertEquals(photo.getAbsolutePath(), back.get(0).getOriginalPath());
    }
}
