/*
 * Keeps one pending MediaStore image entry per capture. start inserts an empty entry and hands its
 * URI to the camera as the output, and then onCaptureFinished or onCaptureCancelled consumes it.
 * Finishing reads the entry's file path on a background thread, moves that file into the vault and
 * deletes the entry, while cancelling only deletes it. start must run first because it sets the
 * context that both other methods use.
 */
package media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import executor.BackgroundExecutor;
import manager.ImageOperations;

/**
 * A photo taken for the vault: the camera writes it to a new MediaStore entry, and when the
 * capture finishes the file is moved into the vault; a cancelled capture drops the entry.
 */
public class MediaCapture {

    private static final MediaCapture INSTANCE = new MediaCapture();

    private Context context;
    private Uri pending;

    public static MediaCapture getInstance() {
        return INSTANCE;
    }

    /** Starts the camera for a result with requestCode. */
    public void start(Activity activity, int requestCode) {
        context = activity.getApplicationContext();
        pending = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, pending);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            onCaptureCancelled();
        }
    }

    public void onCaptureFinished() {
        Uri uri = pending;
        // The field is cleared before the background work, so a repeated finish or a later cancel
        // finds nothing to act on.
        pending = null;
        if (uri == null) {
            return;
        }
        BackgroundExecutor.execute(() -> {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                    ImageEntity image = new ImageEntity();
                    image.setPath(cursor.getString(0));
                    ImageOperations.moveFile(context, image);
                }
            }
            // The entry is deleted even when no path was found or the move failed.
            context.getContentResolver().delete(uri, null, null);
        });
    }

    public void onCaptureCancelled() {
        if (pending != null) {
            context.getContentResolver().delete(pending, null, null);
            pending = null;
        }
    }
}
