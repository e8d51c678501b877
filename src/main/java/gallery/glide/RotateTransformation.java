/*
 * Glide bitmap transformation that rotates each decoded bitmap by a fixed number of degrees. The
 * degrees are part of the cache key, so each rotation is cached separately.
 */
package gallery.glide;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.security.MessageDigest;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RotateTransformation extends BitmapTransformation {
    private float degrees;

    RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // For 90 degrees this hashes "rotate90.0", so the same file rotated differently never
        // shares a disk cache entry.
        messageDigest.update(getCacheKey().getBytes());
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix m = new Matrix();
        m.postRotate(degrees);
        // The requested output size is ignored and a new bitmap is created instead of one taken
        // from the pool. A 90-degree turn makes a 400x300 bitmap 300x400, and true turns on
        // filtering.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), m, true);
    }

    public String getCacheKey() {
        return "rotate" + degrees;
    }
}
