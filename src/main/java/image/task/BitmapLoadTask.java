/*
 * Loads an image from a file or content Uri off the main thread, downsampled toward the screen
 * size and turned upright, and hands the bitmap to a LoadCallback. doInBackground first reads only
 * the bounds, picks a power-of-two sample size from them, decodes the pixels, then adds the EXIF
 * orientation to the requested rotation and redraws the bitmap when either is non-zero. Any
 * failure along the way yields null, which onPostExecute still passes to the listener. The static
 * helpers can also be called on their own.
 */
package image.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import app.screen.ScreenUtils;
import util.IoUtils;

public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {

    private final WeakReference<Context> contextRef;

    private final Uri uri;

    private final int rotation;

    private final LoadCallback listener;

    public BitmapLoadTask(Context context, Uri uri, int rotation, LoadCallback listener) {
        this.contextRef = new WeakReference<>(context);
        this.uri = uri;
        this.rotation = rotation;
        this.listener = listener;
    }

    /**
     * Starts at 2 when either side exceeds 10000 pixels, then doubles while one more halving would
     * still leave both sides above the target. For an 8000x6000 image and a 1080x1920 target:
     * 6000/2/1 = 3000 > 1920 and 8000/2/1 = 4000 > 1080, so it becomes 2; then 6000/2/2 = 1500 is
     * not above 1920, so 2 is returned.
     */
    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if ((width > 10000) || (height > 10000)) {
            inSampleSize = 2;
        }

        if (height > reqHeight || width > reqWidth) {
            while ((height / 2 / inSampleSize) > reqHeight && (width / 2 / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Opens its own stream to read the EXIF header; maps only the three plain rotation tags to
     * degrees, and returns 0 for any other orientation or when the stream cannot be opened or
     * parsed.
     */
    public static int getExifRotation(Context context, Uri uri) {
        ExifInterface exif = null;
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            if (input != null) {
                exif = new ExifInterface(input);
            }
        } catch (Exception e) {
            // ignored
        } finally {
            IoUtils.closeQuietly(input);
        }
        if (exif != null) {
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            }
            if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        }
        return 0;
    }

    /**
     * After an OutOfMemoryError the decode is retried with inSampleSize doubled, on a freshly
     * opened stream; any other exception, or an undecodable stream, gives null.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options options) {
        while (true) {
            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(uri);
                return BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            } catch (OutOfMemoryError e) {
                // retry with a smaller sample
                options.inSampleSize *= 2;
            } finally {
                IoUtils.closeQuietly(in);
            }
        }
    }

    /**
     * Reads only the image header into outWidth and outHeight, then clears inJustDecodeBounds so
     * the same options object can drive the full decode.
     */
    public static BitmapFactory.Options decodeBounds(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            options.inJustDecodeBounds = false;
            return options;
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Context context = contextRef.get();
        if (context == null) {
            Log.e("BitmapLoadTask", "Error, context is null");
            return null;
        }
        if (uri == null) {
            Log.e("BitmapLoadTask", "Error, Uri is null");
            return null;
        }
        String scheme = uri.getScheme();
        if (!"file".equals(scheme) && !"content".equals(scheme)) {
            Log.e("BitmapLoadTask", "Error, Invalid Uri scheme " + scheme);
            return null;
        }

        BitmapFactory.Options options = decodeBounds(context, uri);
        if (options == null) {
            Log.e("BitmapLoadTask", "Error, Bitmap Options could not be decoded from the Uri: [" + uri + "]");
            return null;
        }

        // The screen's width and height serve as the target, so a large photo is decoded only
        // roughly as big as the display needs.
        int targetWidth = ScreenUtils.getScreenWidth(context, true);
        int targetHeight = ScreenUtils.getScreenHeight(context, true);
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, targetWidth, targetHeight);
        Bitmap originalBitmap = decodeBitmap(context, uri, options);
        if (originalBitmap == null) {
            Log.e("BitmapLoadTask", "Error, Bitmap could not be decoded from the Uri: [" + uri + "]");
        }

        int exifRotation = BitmapLoadTask.getExifRotation(context, uri);
        Bitmap result;
        if (rotation == 0 && exifRotation == 0 || originalBitmap == null) {
            result = originalBitmap;
        } else {
            // Sums the two rotations and wraps once past 360: a 270 request on a 180 EXIF image
            // gives 450, stored as 90.
            int newRotation = rotation + exifRotation;
            if (newRotation >= 360) {
                newRotation -= 360;
            }

            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap sizes the output to the rotated bounds, so 90
            // and 270 swap width and height.
            matrix.setRotate(newRotation, originalBitmap.getWidth() / 2.0f, originalBitmap.getHeight() / 2.0f);
            result = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        }
        // When the total wraps to 0, createBitmap may return the source bitmap itself, and when
        // decoding failed both are null; the identity check keeps the returned bitmap from being
        // recycled in either case.
        if (result != originalBitmap) {
            originalBitmap.recycle();
        }
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        if (listener != null) {
            // A null result is delivered as well, so the listener must handle failure itself.
            listener.onLoaded(result);
        }
        super.onPostExecute(result);
    }

}
