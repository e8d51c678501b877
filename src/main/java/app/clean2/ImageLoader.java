package app.clean2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.prisario.deepcleanmodel.model.entity.AppInfo;

import res.DrawableRes;

/**
 * Pictures of the cleaner's items: photo and video thumbnails through Glide, the icon inside an
 * APK, a placeholder for anything else, and small bitmaps for the similar-photo hash.
 */
public class ImageLoader {

    /**
     * Decodes the picture at the given size on the calling thread; null when it is no picture.
     */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    public static void loadImage(ImageView view, String path, int placeholderRes) {
        Glide.with(view).load(path).placeholder(placeholderRes).error(placeholderRes).into(view);
    }

    /**
     * Photos and videos show their picture, an APK its app icon, other files the placeholder.
     */
    public static void loadAppIcon(ImageView view, AppInfo info) {
        int type = info.getMediaType();
        if (type == 1 || type == 3) {
            loadImage(view, info.getPath(), type == 1 ? DrawableRes.image_placeholder : DrawableRes.media_placeholder);
            return;
        }
        Glide.with(view).clear(view);
        if (info.getPath() != null && info.getPath().toLowerCase().endsWith(".apk")) {
            PackageManager pm = view.getContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(info.getPath(), 0);
            if (packageInfo != null && packageInfo.applicationInfo != null) {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                appInfo.sourceDir = info.getPath();
                appInfo.publicSourceDir = info.getPath();
                view.setImageDrawable(appInfo.loadIcon(pm));
                return;
            }
        }
        view.setImageResource(DrawableRes.media_placeholder);
    }

    public static void display(ImageView view, AppInfo info) {
        loadAppIcon(view, info);
    }
    /** The icon of a web page: its own image URL, else the site's /favicon.ico. */
    public static String getBestIconUrl(String imageUrl, String pageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            return imageUrl;
        }
        if (TextUtils.isEmpty(pageUrl)) {
            return null;
        }
        Uri uri = Uri.parse(pageUrl);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
    }

    /** Loads a web icon; the listener hears of success and failure. */
    public static void loadIcon(ImageView view, String url, RequestListener<Drawable> listener) {
        Glide.with(view).load(url).listener(listener).into(view);
    }

    /** Shows the site icon of a bookmark, the plain web icon until it loads or when there is none. */
    public static void loadIcon(ImageView view, com.android.webviewlib.entity.BookmarkItem item) {
        Glide.with(view).load(getBestIconUrl(null, item.getUrl())).placeholder(tool.app.safe.applocker.R.drawable.ic_web_day)
                .error(tool.app.safe.applocker.R.drawable.ic_web_day).into(view);
    }

    /** Shows a page icon, or the placeholder when the page has none. */
    public static void loadIcon(ImageView view, Bitmap icon, int placeholderRes) {
        if (icon == null) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageBitmap(icon);
        }
    }
}
