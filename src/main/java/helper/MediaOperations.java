/*
 * Acts on files of the public gallery. delete asks MediaFileManager to remove each file's
 * original, posts a single DataChangeEvent with 0 for the whole batch, and then reports true to
 * the callback. setSecret adds or removes each path in SettingsManager's secret set.
 */
package helper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.List;

import bus.EventDispatcher;
import event.DataChangeEvent;
import manager.ImageOperations;
import mediastore.MediaFileManager;

/**
 * Works on files of the public gallery: deletes them (file and media store row), marks them
 * secret.
 */
public final class MediaOperations {

    private MediaOperations() {
    }

    public static void delete(BaseActivity activity, List<ImageEntity> images, ImageOperations.MoveCallback callback) {
        for (ImageEntity image : images) {
            MediaFileManager.getInstance().deleteOriginal(image);
        }
        EventDispatcher.getInstance().post(DataChangeEvent.of(0));
        callback.onResult(true);
    }

    public static boolean setSecret(BaseActivity activity, List<ImageEntity> images, boolean secret) {
        for (ImageEntity image : images) {
            SettingsManager.getInstance().setSecret(image.getPath(), secret);
        }
        // True whenever the list had items, because the per-path writes return nothing to check.
        return !images.isEmpty();
    }
}
