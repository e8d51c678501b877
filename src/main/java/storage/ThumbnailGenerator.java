/*
 * Builds a preview bitmap of a media file with one static call, choosing a video frame or a
 * downsampled image decode by kind, and returning null on runtime failures.
 */
package storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * A small picture of a file: kind 1 a video's frame, 3 a photo sampled down.
 */
public final class ThumbnailGenerator {

    private ThumbnailGenerator() {
    }

    public static Bitmap generate(Context context, String path, int kind) {
        try {
            // Only kind 1 takes the video path; every other value, not just 3, is decoded as an
            // image.
            if (kind == 1) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 keeps one pixel in four each way, so a 4000x3000 photo decodes to
            // 1000x750.
            options.inSampleSize = 4;
            return BitmapFactory.decodeFile(path, options);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
