/*
 * Hides three photos in one album, deletes the album from the vault's selection mode, and follows
 * its files through the trash screen. One file is restored, one is deleted for good, and the last
 * is removed by emptying the trash; the DAO, the trash list and the files on disk are checked
 * after each step.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Vault.addMedia;
import static com.prisario.gallery.Vault.hide;
import static com.prisario.gallery.Vault.list;
import static com.prisario.gallery.Vault.menu;
import static com.prisario.gallery.Vault.next;
import static com.prisario.gallery.Vault.ok;
import static com.prisario.gallery.Vault.row;
import static com.prisario.gallery.Vault.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import app.db.HiddenImageDao;
import app.res.ResourceIdsThree;
import tool.app.safe.applocker.R;

/** Deleted files of the vault wait in its trash, which restores them, deletes them for good, or empties. */
@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    @Test
    public void deletedFilesGoToTheTrashWhichRestoresDeletesForGoodAndEmpties() {
        VaultActivity vault = Vault.open();
        hide(vault, "Trips", addMedia("DCIM", "a.jpg", false), addMedia("DCIM", "b.jpg", false), addMedia("DCIM", "c.jpg", false));
        // A long click enters selection mode on the album's row, so the delete button acts on all
        // three of its files.
        row(list(vault), "Trips").performLongClick();
        vault.findViewById(R.id.select_delete).performClick();
        until(() -> HiddenImageDao.getInstance().getTrashedImages().size() == 3);
        assertTrue(HiddenImageDao.getInstance().queryByBucket("Trips").isEmpty());

        vault.findViewById(R.id.image_main_iv_function_pup).performClick();
        menu(vault.getString(R.string.trash));
        TrashActivityEx trash = next(vault, TrashActivityEx.class);
        until(() -> list(trash).getAdapter().getItemCount() == 3);
        list(trash).getChildAt(0).performClick();
        // The view resLowerR3 followed by OK restores the tapped file, which is why the album then
        // holds one file again.
        trash.findViewById(ResourceIdsThree.resLowerR3).performClick();
        ok();
        until(() -> HiddenImageDao.getInstance().queryByBucket("Trips").size() == 1);
        until(() -> list(trash).getAdapter().getItemCount() == 2);
        assertEquals(2, list(trash).getAdapter().getItemCount());

        // The two records still trashed are kept before deleting, so their paths can be checked on
        // disk later.
        List<ImageEntity> left = HiddenImageDao.getInstance().getTrashedImages();
        list(trash).getChildAt(0).performClick();
        // The view resLowerL3 followed by OK removes the tapped file for good: one record stays
        // trashed and exactly one of the two kept paths no longer exists.
        trash.findViewById(ResourceIdsThree.resLowerL3).performClick();
        ok();
        until(() -> list(trash).getAdapter().getItemCount() == 1);
        assertEquals(1, HiddenImageDao.getInstance().getTrashedImages().size());
        assertEquals(1, left.stream().filter(image -> !new File(image.getPath()).exists()).count());

        trash.findViewById(ResourceIdsThree.resLowerO1).performClick();
        menu(trash.getString(R.string.gallery_empty_trash));
        until(() -> list(trash).getAdapter().getItemCount() == 0);
        assertTrue(HiddenImageDao.getInstance().getTrashedImages().isEmpty());
        // No file from left may remain on disk unless its record equals one the album holds.
        assertFalse(left.stream().anyMatch(image -> new File(image.getPath()).exists()
                && HiddenImageDao.getInstance().queryByBucket("Trips").stream().noneMatch(kept -> kept.equals(image))));
        assertEquals(1, HiddenImageDao.getInstance().queryByBucket("Trips").size());
    }
}
