/*
 * Captures a view's current drawing into an ARGB_8888 bitmap and hands it to a CropCallback. The
 * drawing happens in onPreExecute on the UI thread and is kept in snapshot; doInBackground only
 * passes that snapshot on, or returns null if the view has been collected since. onPostExecute
 * then calls onCropped with the bitmap, or onCropFailed when it is null. The view is held weakly,
 * so the task does not keep it alive.
 */
package image.task;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

public class BitmapCropTask extends AsyncTask<Void, Void, Bitmap> {

    private final WeakReference<View> viewRef;

    private final CropCallback callback;

    private Bitmap snapshot;

    public BitmapCropTask(View view, CropCallback callback) {
        this.viewRef = new WeakReference<>(view);
        this.callback = callback;
    }

    private Bitmap drawViewToBitmap() {
        View view = viewRef.get();
        // A view that has not been laid out has zero width or height, which makes createBitmap
        // throw; onPreExecute catches that, snapshot stays null, and the callback gets
        // onCropFailed.
        Bitmap snapshotBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshotBitmap);
        view.draw(canvas);
        return snapshotBitmap;
    }

    @Override
    protected void onPreExecute() {
        // The view is only read and drawn here, on the main thread.
        if (viewRef.get() == null) {
            return;
        }
        try {
            snapshot = drawViewToBitmap();
        } catch (Exception e) {
            Log.e("BitmapCropTask", "Error,  Bitmap crop failed:" + e.getMessage());
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        View view = viewRef.get();
        if (view == null) {
            Log.e("BitmapCropTask", "Error,  View is null");
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = snapshot;
        } catch (Exception e) {
            Log.e("BitmapCropTask", "Error,  Bitmap crop failed:" + e.getMessage());
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (callback != null) {
            if (result != null) {
                callback.onCropped(result);
            } else {
                callback.onCropFailed();
            }
        }
    }

}
