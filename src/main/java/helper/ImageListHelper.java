/*
 * Tells whether a list of files holds a video. It stops at the first one found, and an empty list
 * gives false.
 */
package helper;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Questions about a list of files.
 */
public final class ImageListHelper {

    private ImageListHelper() {
    }

    public static boolean hasVideo(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (image.isVideo()) {
                return true;
            }
        }
        return false;
    }
}
