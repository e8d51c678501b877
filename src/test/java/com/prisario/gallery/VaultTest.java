package com.prisario.gallery;

import static com.prisario.gallery.Vault.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.lock.activity.VaultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import app.db.HiddenImageDao;
import app.fragment.MainScreen;
import tool.app.safe.applocker.R;

/** The photo vault, reached from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private static void type(String name) {
        MainScreen.idle(10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) MainScreen.find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainScreen.idle(50);
    }

    /** The add screen's picker returns the files chosen in the gallery. */
    private static void pick(Activity add, Uri... uris) {
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        data.setClipData(clip);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
    }

    @Test
    public void theVaultOpensFromTheMainScreenWithItsAlbums() {
        VaultActivity vault = Vault.open();
        RecyclerView list = vault.findViewById(R.id.recyclerview);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void picksFromTheGalleryAreHiddenInANewAlbum() {
        File photo = Vault.addMedia("DCIM", "beach.jpg", false);
        File video = Vault.addMedia("Movies", "party.mp4", true);
        VaultActivity vault = Vault.open();
        vault.findViewById(R.id.new_privacy_folder).performClick();
        type("  ");
        assertEquals(vault.getString(R.string.gallery_privacy_name_hint), ShadowToast.getTextOfLatestToast());
        type(" Trips ");
        AddPrivacyActivity add = Vault.next(vault, AddPrivacyActivity.class);
        pick(add, Vault.uri(photo), Vault.uri(video));
        until(() -> HiddenImageDao.getInstance().queryByBucket("Trips").size() == 2);
        List<ImageEntity> hidden = HiddenImageDao.getInstance().queryByBucket("Trips");
        assertEquals(2, hidden.size());
        assertFalse(photo.exists());
        assertFalse(video.exists());
        assertTrue(Vault.mediaStore().isEmpty());
        for (ImageEntity image : hidden) {
            assertTrue(new File(image.getPath()).exists());
        }
        RecyclerView list = vault.findViewById(R.id.recyclerview);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        vault.findViewById(R.id.new_privacy_folder).performClick();
        type("trips");
        assertEquals(vault.getString(R.string.gallery_privacy_name_exists), ShadowToast.getTextOfLatestToast());
    }
}
