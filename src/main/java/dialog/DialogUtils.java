package dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import helper.GalleryConfig;
import manager.ImageOperations;
import tool.app.safe.applocker.R;

/**
 * The trash's dialogs: restore files into the vault, delete them for good, and clear the files
 * kept longer than the trash's days.
 */
public final class DialogUtils {

    /** Told whether the dialog's action was done. */
    public interface Callback {
        void onResult(boolean done);
    }

    private DialogUtils() {
    }

    /** Restores the files from the trash into their albums. */
    public static void showRestoreDialog(Activity activity, List<ImageEntity> images, Callback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gallery_restore)
                .setMessage(activity.getString(R.string.gallery_restore_message, images.size()))
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    ImageOperations.restoreFromTrash(images);
                    if (callback != null) {
                        callback.onResult(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Deletes the files of the trash for good. */
    public static void showDeleteForeverDialog(Activity activity, List<ImageEntity> images, Callback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gallery_delete_forever)
                .setMessage(activity.getString(R.string.gallery_delete_forever_message, images.size()))
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    ImageOperations.deleteForever(images);
                    callback.onResult(true);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Deletes for good the files of images that have been in the trash longer than its days
     * (GalleryConfig.trashDays), and names them in a dialog; nothing shows when there are none.
     */
    public static void showListDialog(Activity activity, List<ImageEntity> images, Callback callback) {
        if (GalleryConfig.trashDays <= 0) {
            return;
        }
        long limit = System.currentTimeMillis() - GalleryConfig.trashDays * 24L * 3600 * 1000;
        List<ImageEntity> expired = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (ImageEntity image : images) {
            if (image.getTrashTime() < limit) {
                expired.add(image);
                names.append(new File(image.getPath()).getName()).append('\n');
            }
        }
        if (!expired.isEmpty() && !activity.isFinishing()) {
            ImageOperations.deleteForever(expired);
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.gallery_trash_expired, GalleryConfig.trashDays))
                    .setMessage(names.toString().trim())
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /** The video album's settings: videos per row. */
    public static void showSettingsDialog(Activity activity) {
        new ModeDialog(activity, 1).show();
    }
}
