/*
 * Opens the system content picker for images and videos, then turns each returned URI into an
 * ImageEntity by querying the content resolver. onInitView launches the picker, and
 * onActivityResult collects one or many picked URIs through addImage. If nothing usable came back,
 * the screen finishes at once; otherwise showMoveDialog runs for the album named in the launch
 * intent, and the screen finishes from the dialog's callback.
 */
package com.prisario.gallery.activity;

import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import mediastore.LockAppManager;

/**
 * Creates a new private album: the user picks photos and videos, which are moved into the album.
 */
public class AddPrivacyActivity extends BaseGalleryActivity {

    /**
     * Extra carrying the target album name; it is read back when the picker returns.
     */
    private static final String EXTRA_NAME = "bucket_name";
    /**
     * Ties the picker's result to this launch, so results for other requests are ignored.
     */
    private static final int REQUEST_PICK = 10;

    public static void start(BaseActivity activity, String name) {
        activity.startActivity(new Intent(activity, AddPrivacyActivity.class).putExtra(EXTRA_NAME, name));
    }

    /**
     * Only the bucket name is forwarded to start.
     */
    public static void open(BaseActivity activity, int groupId, String bucketName) {
        start(activity, bucketName);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        // The picker opens only on a fresh start, so a re-created activity does not open a second
        // picker; the pending result is delivered to the new instance.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                    .putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"})
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<ImageEntity> images = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // A multiple pick arrives as ClipData; a single pick may come back only as getData,
            // which the else branch handles.
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    addImage(images, clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                addImage(images, data.getData());
            }
        }
        // A cancelled pick, a null intent, or URIs that all failed to resolve leave the list
        // empty, and the screen closes without a dialog.
        if (images.isEmpty()) {
            finish();
        } else {
            showMoveDialog(getIntent().getStringExtra(EXTRA_NAME), images, true, this::finish);
        }
    }

    /** Adds the file behind uri, when the media store knows its path. */
    private void addImage(List<ImageEntity> images, Uri uri) {
        // try-with-resources closes the cursor. A RuntimeException from the query or from loading
        // drops only this item, and the loop continues with the rest.
        try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                ImageEntity image = new ImageEntity();
                LockAppManager.loadFromCursor(cursor, image);
                // Entities whose path could not be filled from the cursor are left out of the
                // list.
                if (image.getPath() != null) {
                    images.add(image);
                }
            }
        } catch (RuntimeException e) {
            // not a media store item
        }
    }
}
