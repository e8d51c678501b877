package com.prisario.lock.module.appicon;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import app.glide.GlideStringLoaderFactory;

import java.io.File;
import java.io.InputStream;

import util.Logger;

import z3.a_2;
import z3.b_2;

public class GMGlideModule extends a_2 implements b_2 {
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes, which fits in an int.
     */
    int diskCacheSize = 100 * 1024 * 1024; // 缓存到手机的图片限制为100M

    @Override
    public void a(Context context, GlideBuilder builder) {
        builder.setDiskCache(new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                // The directory is created only when Glide builds the disk cache. The mkdirs
                // result is only logged, and the cache is built either way.
                File cacheDirectory = new File(context.getExternalCacheDir(), "GlideCache");
                Logger.info("AppLockLog", cacheDirectory.exists() ? "Glide image cache dir is already exists" : "Create glide image cache dir result == " + cacheDirectory.mkdirs());
                return DiskLruCacheWrapper.c(cacheDirectory, diskCacheSize);
            }
        });
    }


    @Override
    public void b(Context context, Glide glide, Registry registry) {
        super.b(context, glide, registry);
        // String models get an InputStream loader from GlideStringLoaderFactory.
        registry.o(String.class, InputStream.class, new GlideStringLoaderFactory(context));
    }
}
