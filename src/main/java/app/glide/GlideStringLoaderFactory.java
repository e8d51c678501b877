package app.glide;

import android.content.Context;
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
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Lets Glide load an installed app's icon from its package name (a String with no "/" or ":");
 * every other String goes on to Glide's own loaders.
 */
public class GlideStringLoaderFactory implements ModelLoaderFactory<String, InputStream> {
    private final Context context;

    public GlideStringLoaderFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
        return new ModelLoader<String, InputStream>() {
            @Override
            public LoadData<InputStream> buildLoadData(@NonNull String model, int width, int height, @NonNull Options options) {
                return new LoadData<>(new ObjectKey(model), new IconFetcher(model));
            }

            @Override
            public boolean handles(@NonNull String model) {
                if (model.isEmpty() || model.contains("/") || model.contains(":")) {
                    return false;
                }
                try {
                    context.getPackageManager().getApplicationInfo(model, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }

    @Override
    public void teardown() {
    }

    private class IconFetcher implements DataFetcher<InputStream> {
        private final String packageName;

        IconFetcher(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                Drawable icon = context.getPackageManager().getApplicationIcon(packageName);
                int width = Math.max(1, icon.getIntrinsicWidth());
                int height = Math.max(1, icon.getIntrinsicHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                icon.setBounds(0, 0, width, height);
                icon.draw(new Canvas(bitmap));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                callback.onDataReady(new ByteArrayInputStream(out.toByteArray()));
            } catch (Exception e) {
                callback.onLoadFailed(e);
            }
        }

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
            return DataSource.LOCAL;
        }
    }
}
