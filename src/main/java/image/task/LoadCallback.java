package image.task;

import android.graphics.Bitmap;

/**
 * Told of the bitmap a BitmapLoadTask decoded (null when it couldn't).
 */
public interface LoadCallback {
    void onLoaded(Bitmap bitmap);
}
