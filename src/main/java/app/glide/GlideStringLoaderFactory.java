package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import app.clean2.PackageUriLoader;

/**
 * Lets Glide load an installed app's icon from a "packageName://" String (PackageUriLoader);
 * every other String goes on to Glide's own loaders.
 */
public class GlideStringLoaderFactory implements ModelLoaderFactory<String, InputStream> {

    public GlideStringLoaderFactory(Context context) {
    }

    @NonNull
    @Override
    public ModelLoader<String, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
        return new PackageUriLoader();
    }

    @Override
    public void teardown() {
    }
}
