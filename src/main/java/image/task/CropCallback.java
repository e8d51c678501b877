/*
 * Receives the crop outcome: the captured bitmap, or a failure notice when none was produced.
 */
package image.task;

import android.graphics.Bitmap;

public interface CropCallback {

    void onCropped(Bitmap bitmap);

    void onCropFailed();

}
