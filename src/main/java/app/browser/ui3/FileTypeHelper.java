package app.browser.ui3;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import tool.app.safe.applocker.R;

/**
 * Helper class for file type utilities.
 * Maps MIME types to categories and loads thumbnails.
 */
public class FileTypeHelper {

	/**
	 * Get MIME category from type string
	 * @param mimeType Full MIME type
	 * @return Category: "audio", "image", "text", "video", the APK MIME type, "pdf", or "other"
	 */
	public static String getMimeCategory(String mimeType) {
		// Null or empty gives "other". The first match wins, e.g. "application/x-pdf" gives "pdf".
		// APK files return the full MIME type, not a short label.
		if (!TextUtils.isEmpty(mimeType)) {
			if (mimeType.startsWith("audio")) {
				return "audio";
			} else if (mimeType.startsWith("image")) {
				return "image";
			} else if (mimeType.startsWith("text")) {
				return "text";
			} else if (mimeType.startsWith("video")) {
				return "video";
			} else if (mimeType.equals("application/vnd.android.package-archive")) {
				return "application/vnd.android.package-archive";
			} else if (mimeType.contains("pdf")) {
				return "pdf";
			}
		}
		return "other";
	}

	/**
	 * Load thumbnail into ImageView using Glide
	 * @param context Activity context
	 * @param imageView Target ImageView
	 * @param mimeType MIME type of the file
	 * @param filePath Path to file
	 */
	public static void loadThumbnail(Activity context, ImageView imageView, String mimeType, String filePath) {
		// Glide refuses to start a load for a destroyed activity, so finishing or destroyed
		// contexts are skipped. mimeType must not be null here.
		if (context != null && !context.isFinishing() && !context.isDestroyed()) {
			if (mimeType.startsWith("video")) {
				RequestBuilder<Drawable> request = Glide.with(context).load(filePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();
				request.placeholder(R.drawable.file_video_new).error(R.drawable.file_video_new).into(imageView);
			} else if (mimeType.startsWith("image")) {
				RequestBuilder<Drawable> request = Glide.with(context).load(filePath).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop();
				request.placeholder(R.drawable.file_image_new).error(R.drawable.file_image_new).into(imageView);
			} else {
				imageView.setImageResource(FileDrawables.getFileIconRes(mimeType));
			}
		}
	}
}
