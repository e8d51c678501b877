/*
 * Configures Glide with a disk LRU cache capped at diskCacheSize, kept in a GlideCache folder
 * under the external cache directory. It also registers GlideStringLoaderFactory to turn String
 * models into InputStreams.
 */
package com.prisario.lock.module.appicon;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.module.GlideModule;

import app.glide.GlideStringLoaderFactory;

import java.io.File;
import java.io.InputStream;

import util.Logger;

/** Glide's set-up, named in the manifest: the disk cache and the loader of app icons by package name. */
public class GMGlideModule extends AppGlideModule implements GlideModule {
    int diskCacheSize = 100 * 1024 * 1024; // 缓存到手机的图片限制为100M

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // The factory runs when Glide first needs the disk cache; the mkdirs result is
                // only logged, and the cache is built whether or not the folder was created.
                File cacheDirectory = new File(context.getExternalCacheDir(), "GlideCache");
                Logger.info("AppLockLog", cacheDirectory.exists() ? "Glide image cache dir is already exists" : "Create glide image cache dir result == " + cacheDirectory.mkdirs());
                return DiskLruCacheWrapper.create(cacheDirectory, diskCacheSize);
            }
        });
    }


    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);
        // prepend places this factory ahead of Glide's built-in String-to-InputStream loaders, so
        // it is tried first.
        registry.prepend(String.class, InputStream.class, new GlideStringLoaderFactory(context));
    }
}
