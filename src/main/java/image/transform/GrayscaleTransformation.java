/*
 * Glide bitmap transformation that stretches the input to exactly the requested output size and
 * draws it with zero saturation, giving a grayscale copy. One static Paint carries the colour
 * filter and one shared INSTANCE is exposed; equals, hashCode and the disk cache key treat every
 * instance as the same transformation, so Glide can reuse cached results.
 */
package image.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

public class GrayscaleTransformation extends BitmapTransformation {

    private static final byte[] ID_BYTES = "com.cleanmaster.main.mode.image.FitXY".getBytes(Key.CHARSET);

    private static final Paint grayPaint;

    public static final GrayscaleTransformation INSTANCE = new GrayscaleTransformation();


    static {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
        grayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        grayPaint.setColorFilter(colorFilter);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Each axis is scaled separately, so aspect ratio is not kept: a 200x100 source for a
        // 100x100 target gets 0.5 by 1.0.
        float scaleX = outWidth / (float) toTransform.getWidth();
        float scaleY = outHeight / (float) toTransform.getHeight();
        Bitmap.Config config = toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888;

        // Takes the output bitmap from Glide's pool and copies the source's alpha setting onto it
        // before drawing.
        Bitmap toReuse = pool.get(outWidth, outHeight, config);
        TransformationUtils.setAlpha(toTransform, toReuse);

        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        Paint paint = grayPaint;
        // The paint is static and transforms may run on several threads, so drawing is serialized
        // on it; setBitmap(null) detaches the pooled bitmap from the canvas before it is returned.
        synchronized (paint) {
            Canvas canvas = new Canvas(toReuse);
            canvas.drawBitmap(toTransform, matrix, paint);
            canvas.setBitmap(null);
        }
        return toReuse;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GrayscaleTransformation;
    }

    @Override
    public int hashCode() {
        return 782771001;
    }
}
