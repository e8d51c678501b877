/*
 * Writes EXIF tags into a gallery photo, hides it in a new album through the vault, then opens it
 * from the album's list and its preview's details button. The detail screen is checked against the
 * path the DAO recorded for the hidden copy and against each tag as formatted for display.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Vault.addMedia;
import static com.prisario.gallery.Vault.hide;
import static com.prisario.gallery.Vault.list;
import static com.prisario.gallery.Vault.next;
import static com.prisario.gallery.Vault.row;
import static com.prisario.gallery.Vault.until;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.activity.DetailPrivacyActivity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

import app.db.HiddenImageDao;
import tool.app.safe.applocker.R;

/** A hidden photo's details: its file and its camera's EXIF tags. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    /**
     * Reads the shown text of the TextView with the given id; a missing view or a view of another
     * type fails the test with an exception.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPhotoShowsItsFileAndExif() throws IOException {
        File photo = addMedia("DCIM", "beach.jpg", false);
        // The tags are saved into the file before it is hidden, so they travel with it into the
        // vault.
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Canon");
        exif.setAttribute(ExifInterface.TAG_MODEL, "EOS 80D");
        exif.setAttribute(ExifInterface.TAG_F_NUMBER, "2.8");
        exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.008");
        exif.setAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY, "200");
        exif.setAttribute(ExifInterface.TAG_FLASH, "1");
        exif.saveAttributes();
        VaultActivity vault = Vault.open();
        hide(vault, "Trips", photo);
        row(list(vault), "Trips").performClick();
        AlbumPrivacyActivity album = next(vault, AlbumPrivacyActivity.class);
        // The album's adapter counts two items for the one hidden photo, and the photo's row is
        // child 1.
        until(() -> list(album).getAdapter().getItemCount() == 2);
        list(album).getChildAt(1).performClick();
        album.previewLayout.findViewById(R.id.details).performClick();
        DetailPrivacyActivity detail = next(album, DetailPrivacyActivity.class);
        // The hidden copy no longer sits at the DCIM path, so the expected name and path come from
        // the DAO's record for the album.
        String path = HiddenImageDao.getInstance().queryByBucket("Trips").get(0).getPath();
        assertEquals(new File(path).getName(), text(detail, R.id.name));
        assertEquals(path, text(detail, R.id.path));
        assertEquals("Canon EOS 80D", text(detail, R.id.device));
        assertEquals("f/2.8", text(detail, R.id.aperture));
        // Exposure 0.008 s is shown as a fraction: 1 / 0.008 = 125, giving 1/125s.
        assertEquals("1/125s", text(detail, R.id.exposure_time));
        assertEquals("200", text(detail, R.id.iso));
        assertEquals(detail.getString(R.string.gallery_flash_on), text(detail, R.id.flash));
        // No white balance tag was written and the file is a photo, so both rows are expected to
        // be hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.white_balance_row).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.duration_row).getVisibility());
    }
}
