package image.task;

import android.graphics.Bitmap;

/**
 * Receives the result of BitmapLoadTask on the main thread: the decoded bitmap, or null when the
 * picture could not be read.
 */
public interface LoadCallback {

    void onLoaded(Bitmap bitmap);
}
