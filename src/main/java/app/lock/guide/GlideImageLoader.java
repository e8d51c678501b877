/*
 * Puts Glide image loading behind static helpers for app icons, plain images, thumbnails, list
 * artwork and wallpapers. Every helper that starts a Glide request first checks isContextDestroyed
 * and returns without loading for a destroyed activity. For URLs containing the configured server
 * host, loadRandomPlaceholder and loadWallpaper load through ImageUrlHolder. That class fetches
 * from the path given by CloudPathResolver but caches under the original URL. Placeholders are
 * chosen at random from a fixed set of bundled drawables.
 */
package app.lock.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.Random;

import app.config.AppConfig;
import app.lock.core.AppLockManager;
import app.locker.model.AnonymousAccessEntity;
import app.locker.model.BaseResourceEntity;
import tool.app.safe.applocker.R;

/**
 * Glide 适配。
 */
public class GlideImageLoader {

    /**
     * Nine bundled drawables; loadRandomPlaceholder picks an index from 0 to 8 independently on
     * each call.
     */
    public static final int[] placeholderImages = {
            R.drawable.image_placeholder_001,
            R.drawable.image_placeholder_002,
            R.drawable.image_placeholder_003,
            R.drawable.image_placeholder_004,
            R.drawable.image_placeholder_005,
            R.drawable.image_placeholder_006,
            R.drawable.image_placeholder_007,
            R.drawable.image_placeholder_008,
            R.drawable.image_placeholder_009,
    };

    /**
     * Only activities are checked; any other context, such as the application, counts as alive.
     * Glide rejects requests for a destroyed activity, which is why callers test this first.
     */
    public static boolean isContextDestroyed(Context context) {
        if (context instanceof BaseLockActivity) {
            return ((BaseLockActivity) context).isDestroyed();
        } else if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        }
        return false;
    }

    /**
     * Fixed package names are mapped to bundled drawables before any network icon is considered.
     * Those paths run even when the context is destroyed, because they set the image directly
     * without Glide. An empty icon URL, or a failed load, shows the launcher icon.
     */
    public static void loadAppIcon(Context context, AnonymousAccessEntity entity, ImageView imageView) {
        if (!TextUtils.isEmpty(entity.getPackageName())) {
            if (entity.getPackageName().equals(AppLockManager.getInstance().getLockHint())) { // 防卸载
                imageView.setImageResource(R.drawable.ic_prevent_uninstall);
                return;
            } else if (entity.getPackageName().equals("com.prisario.alg.recent")) { // 最近任务
                imageView.setImageResource(R.drawable.ic_recent);
                return;
            } else if (entity.getPackageName().equals("com.prisario.alg.sync")) { // 自动同步 Sync
                imageView.setImageResource(R.drawable.ic_auto_sync);
                return;
            } else if (entity.getPackageName().equals("com.prisario.alg.bluetooth")) { // 蓝牙
                imageView.setImageResource(R.drawable.ic_bluetooth);
                return;
            } else if (entity.getPackageName().equals("com.prisario.alg.AppInfoPage")) {  // 应用信息页面
                imageView.setImageResource(R.drawable.ic_app_info_page);
                return;
            } else if (entity.getPackageName().equals("com.prisario.alg.UsbConnection")) {  // USB连接 - 数据线
                imageView.setImageResource(R.drawable.ic_usb_connection);
                return;
            } else if (entity.getPackageName().equals("com.prisario.alg.NewAppAutoLock")) {  // 新应用自动锁定
                imageView.setImageResource(R.drawable.ic_new_app_auto_lock);
                return;
            }
        }

        if (TextUtils.isEmpty(entity.getIcon())) {
            imageView.setImageResource(R.mipmap.ic_launcher_app_locker);
            return;
        }
        if (isContextDestroyed(context)) {
            return;
        }
        Glide.with(context).load(entity.getIcon()).error(R.mipmap.ic_launcher_app_locker).into(imageView);
    }

    /**
     * When randomPlaceholder is false, both the disk and memory caches are bypassed, so each call
     * fetches the image again. When it is true, Glide's default caching applies. No placeholder is
     * set in either case.
     */
    public static void loadImage(Context context, String url, ImageView imageView, boolean randomPlaceholder) {
        if (isContextDestroyed(context)) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(url);
        if (!randomPlaceholder) {
            requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
        }
        requestBuilder.into(imageView);
    }

    public static void loadThumbnail(Context context, String url, ImageView imageView) {
        if (isContextDestroyed(context)) {
            return;
        }
        // CenterCrop runs before RoundedCorners, so the corners are rounded on the cropped bitmap
        // and line up with the view's edges. The radius of 10 is in pixels.
        Glide.with(context).load(url).apply(new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(10))).into(imageView);
    }

    public static void loadRandomPlaceholder(Context context, String url, ImageView imageView, boolean canArrowCrossFade, String key) {
        if (isContextDestroyed(context)) {
            return;
        }
        // A plain substring test: any URL that contains the configured host string is treated as a
        // server URL.
        boolean isServerUrl = url.contains(AppConfig.getInstance().getServerConfig().host);
        int placeholderImage = placeholderImages[new Random().nextInt(placeholderImages.length)];
        RequestBuilder<Drawable> drawableTypeRequest = Glide.with(context).load(isServerUrl ? new ImageUrlHolder(url) : url);
        // Only the true branch shows a placeholder while loading and applies the signature.
        // Changing the key gives the same URL a new cache entry, and an empty key falls back to a
        // fixed string. PREFER_RGB_565 uses 2 bytes per pixel instead of 4.
        if (canArrowCrossFade) {
            drawableTypeRequest
                    .placeholder(placeholderImage)
                    .error(placeholderImage)
                    .centerCrop()
                    .signature(new ObjectKey(TextUtils.isEmpty(key) ? "ExampleVendor" : key))
                    .dontAnimate()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(imageView);
        } else {
            drawableTypeRequest
                    .error(placeholderImage)
                    .centerCrop()
                    .dontAnimate()
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(imageView);
        }
    }

    /**
     * The view's current drawable is the placeholder, so the previous wallpaper stays visible
     * until the new one arrives. ARGB_8888 keeps full colour and alpha for the wallpaper.
     */
    public static void loadWallpaper(Context context, BaseResourceEntity resource, AppCompatImageView imageView, String key) {
        if (isContextDestroyed(context)) {
            return;
        }
        String url = resource.getWallpaperUrl(true);
        boolean isServerUrl = url.contains(AppConfig.getInstance().getServerConfig().host);
        Glide.with(context).load(isServerUrl ? new ImageUrlHolder(url) : url)
                .placeholder(imageView.getDrawable())
                .error(R.drawable.ic_load_wallpaper_failed)
                .centerCrop()
                .signature(new ObjectKey(TextUtils.isEmpty(key) ? "ExampleVendor" : key))
                .dontAnimate()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(imageView);
    }

    /**
     * Fetches from the path given by CloudPathResolver, while getCacheKey() returns the url exactly as
     * passed in, not the resolved path.
     */
    public static class ImageUrlHolder extends GlideUrl {
        /**
         * Returned as the cache key, so the cache entry depends only on the caller's URL and not
         * on whatever toDisplayPath returns.
         */
        private final String url;

        public ImageUrlHolder(String url) {
            super(CloudPathResolver.getInstance().toDisplayPath(url));
            this.url = url;
        }

        @Override
        public String getCacheKey() {
            return url;
        }
    }
}
