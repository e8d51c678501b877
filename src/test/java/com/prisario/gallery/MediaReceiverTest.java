/*
 * Shares one photo, one video and one plain-text item to the receiving activity the way another
 * app's send action would, then waits for its progress dialog to report success. Only the two
 * media URIs count: the DAO, the progress bar and both progress labels must show two of two, and
 * the originals must be gone from disk and from the media store.
 */
package com.prisario.gallery;

import static com.prisario.gallery.Vault.addMedia;
import static com.prisario.gallery.Vault.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.lock.activity.MediaReceiverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import app.db.HiddenImageDao;
import tool.app.safe.applocker.R;

/** Photos and videos shared from another app are hidden in the vault. */
@RunWith(RobolectricTestRunner.class)
public class MediaReceiverTest {

    @Test
    public void sharedFilesAreHiddenWithProgress() {
        File photo = addMedia("DCIM", "a.jpg", false);
        File video = addMedia("Movies", "v.mp4", true);
        // Resets shared state without opening the vault, since the share arrives directly at the
        // receiver activity.
        Vault.newProcess();
        Vault.allowFiles();
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*");
        ClipData clip = ClipData.newRawUri("", Vault.uri(photo));
        clip.addItem(new ClipData.Item(Vault.uri(video)));
        // A text item carries no URI, so it adds nothing to the hidden count or to the progress
        // total.
        clip.addItem(new ClipData.Item("a note, not a file"));
        share.setClipData(clip);
        Robolectric.buildActivity(MediaReceiverActivity.class, share).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.libfile_dialog_title);
        String hidden = dialog.getContext().getString(R.string.hide_successfully);
        // Hiding runs in the background; the dialog title turns to the success string once it
        // ends, and the assertion below fails if it never does.
        until(() -> hidden.contentEquals(title.getText()));
        assertEquals(hidden, title.getText().toString());
        assertEquals(2, HiddenImageDao.getInstance().getHiddenImages().size());
        ProgressBar progress = dialog.findViewById(R.id.libfile_dialog_progress);
        assertEquals(2, progress.getMax());
        assertEquals(2, progress.getProgress());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.libfile_dialog_progress_percent)).getText().toString());
        assertEquals("2/2", ((TextView) dialog.findViewById(R.id.libfile_dialog_progress_number)).getText().toString());
        assertFalse(photo.exists());
        assertFalse(video.exists());
        assertTrue(Vault.mediaStore().isEmpty());
    }
}
