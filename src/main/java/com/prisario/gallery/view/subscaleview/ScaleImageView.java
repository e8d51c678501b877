/*
 * Shows an ImageSource in a fit-center image view. A bitmap the source already holds is used as it
 * is; otherwise the file is measured first, then decoded at a power-of-two sample size. The result
 * is rotated when an orientation is given, and then set as the view's bitmap.
 */
package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The preview's image view: shows an ImageSource fitted to the view, a file sampled down to about
 * the screen's size and turned by its orientation.
 */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(ImageSource source) {
        setImage(source, 0);
    }

    public void setImage(ImageSource source, int orientation) {
        Bitmap bitmap = source.getBitmap();
        if (bitmap == null && source.getPath() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass fills outWidth and outHeight without allocating pixels; on
            // failure both are -1, so the loop below does not run.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getPath(), options);
            int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side is at most twice the screen's longer
            // side: an 8000 px file on a 1920 px screen gives 8000 and 4000 (both over 3840), then
            // 2000, so inSampleSize ends at 4.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max * 2) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        }
        // Orientation is in degrees and builds a new rotated bitmap; a null bitmap skips this, and
        // null is then set on the view.
        if (bitmap != null && orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        setImageBitmap(bitmap);
    }
}
