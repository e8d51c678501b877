/*
 * Glide calls handles to claim strings built by buildPackageUri, and buildLoadData returns a
 * fetcher keyed by that string. The fetcher strips the prefix, asks PackageManager for the app
 * icon, draws it onto a bitmap and hands Glide the PNG bytes.
 */
package app.clean2;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import util.AppContext;

/**
 * Glide loader of "packageName://" models: the icon of the installed app, as a PNG stream.
 */
public class PackageUriLoader implements ModelLoader<String, InputStream> {

    public static String buildPackageUri(String packageName) {
        return "packageName://" + packageName;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final String model, int width, int height, @NonNull Options options) {
        // The cache key is the model string alone, so every load for one package shares the same
        // key.
        return new LoadData<>(new ObjectKey(model), new DataFetcher<InputStream>() {
            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                try {
                    PackageManager pm = AppContext.getInstance().getContext().getPackageManager();
                    Drawable icon = pm.getApplicationIcon(model.substring("packageName://".length()));
                    // Drawables without a fixed size report an intrinsic size of -1, and
                    // createBitmap rejects sizes below 1, so each side is at least 1 pixel.
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                            Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                    icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    icon.draw(new Canvas(bitmap));
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
                } catch (PackageManager.NameNotFoundException e) {
                    // Only a missing package is reported as a failed load; any other exception
                    // leaves the method.
                    callback.onLoadFailed(e);
                }
            }

            // The streams live in memory and all the work happens inside loadData, so cleanup and
            // cancel have nothing to release or stop.
            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                // LOCAL tells Glide that the data came from the device.
                return DataSource.LOCAL;
            }
        });
    }

    @Override
    public boolean handles(@NonNull String model) {
        return model.startsWith("packageName://");
    }
}
