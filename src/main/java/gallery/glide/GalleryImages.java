/*
 * Static helpers that load gallery media through Glide into plain image views or the zoomable
 * ScaleImageView. Each entry point picks a request by media kind: SVG goes through PictureDrawable
 * with PictureListener, GIF through asGif, images with an orientation get a RotateTransformation,
 * and non-images are cropped to the thumbnail box. Most requests carry the file's last-modified
 * time as a signature, so an edited file gets a new cache entry. Display sizes come from the
 * lazily computed thumbnail bounds, and images judged long skip Glide and are handed to the scale
 * view by URI.
 */
package gallery.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.subscaleview.ImageSource;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.signature.ObjectKey;

import res.Drawables;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import media.MediaTypes;

import util.AppContext;
import app.screen.ScreenUtils;

/**
 * 图片处理类
 *
 */
public class GalleryImages {

    /**
     * Zero means not yet computed; once set from the screen size it is kept for the life of the
     * process, so later screen size changes are not picked up.
     */
    private static int thumbWidth;
    private static int thumbHeight;

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * 获取缩略图高度：屏幕高度，最大不超过1280。
     *
     * @return The thumb height.
     */
    public static int getThumbHeight() {
        // Computed on first call only. For example, a 1080x2340 screen gives min(2340, 1280) =
        // 1280 here and min(1080, 720) = 720 for the width.
        if (thumbHeight == 0) {
            thumbHeight = Math.min(ScreenUtils.getScreenHeight(getContext()), 1280);
        }
        return thumbHeight;
    }

    /**
     * 获取缩略图宽度：屏幕宽度，最大不超过720。
     *
     * @return The thumb width.
     */
    public static int getThumbWidth() {
        if (thumbWidth == 0) {
            thumbWidth = Math.min(ScreenUtils.getScreenWidth(getContext()), 720);
        }
        return thumbWidth;
    }

    /**
     * 判断是否是长图
     */
    private static boolean isLongImage(ImageEntity image) {
        // Non-images, SVG and GIF are never treated as long, and a zero dimension returns early,
        // which also keeps the division below from dividing by zero.
        if (!image.isImage() || MediaTypes.isSvg(image) || MediaTypes.isGif(image) || image.getWidth() == 0 || image.getHeight() == 0) {
            return false;
        }
        // Any side above 10000 pixels counts as long whatever the ratio.
        if (image.getWidth() > 10000 || image.getHeight() > 10000) {
            return true;
        }
        // Integer division truncates the ratio: 1000x2900 gives 2 (not long), while 1000x3000
        // gives 3 (long).
        int mScale = Math.max(image.getWidth(), image.getHeight()) / Math.min(image.getWidth(), image.getHeight());
        return mScale >= 3;
    }

    /**
     * Load the bitmap with glide.
     */
    public static Bitmap loadBitmap(Context context, ImageEntity image) {
        // Stays null when the load fails, because every exception from the blocking get() below is
        // discarded.
        Bitmap myBitmap = null;
        try {
            // submit().get() blocks the calling thread until Glide has decoded, rotated and sized
            // the bitmap into the thumbnail box.
            myBitmap = com.bumptech.glide.Glide.with(context).asBitmap().load(image.getPath()).override(getThumbWidth(), getThumbHeight())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new RotateTransformation(image.getOrientation()))
                    .signature(new ObjectKey(image.getLastModified())).submit(getThumbWidth(), getThumbHeight()).get();
        } catch (Exception ignored) {
        }
        return myBitmap;
    }

    /**
     * 以原图加载图片
     */
    public static void loadImage(Context context, ImageEntity image, ImageView imageView) {
        // No size override or signature here, so the image loads at full size and its cache entry
        // is keyed by path only.
        boolean isSVG = MediaTypes.isSvg(image);
        RequestManager manager = com.bumptech.glide.Glide.with(context);
        RequestBuilder<?> drawableTypeRequest = isSVG ? manager.as(PictureDrawable.class).listener(new PictureListener()).load(image.getPath()) : manager.load(image.getPath()).transform(new RotateTransformation(image.getOrientation()));
        drawableTypeRequest.into(imageView);
    }

    /**
     * Show the image in the scale view; long images are decoded by the view itself.
     */
    public static void displayScaled(final Context context, final ImageEntity image, final ScaleImageView imageView) {
        // Long images are passed to the scale view as a URI with their orientation, so the view
        // decodes them instead of Glide.
        if (isLongImage(image)) {
            imageView.setImage(ImageSource.uri(image.getPath()), image.getOrientation());
            return;
        }
        try {
            String path = image.getPath();

            // Keeps the image's own size unless it is not an image or exceeds the thumbnail box in
            // either dimension. For example, 600x400 stays, while 800x400 against a 720 width
            // bound becomes 720x1280.
            int width = image.getWidth();
            int height = image.getHeight();
            if (!image.isImage() || width > getThumbWidth() || height > getThumbHeight()) {
                width = getThumbWidth();
                height = getThumbHeight();
            }
            // No rotation is applied here, unlike displayRotated.
            RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(path).override(width, height).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .signature(new ObjectKey(image.getLastModified())).placeholder(Drawables.loading);
            builder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    // Bitmap results go into the scale view as a cached bitmap. Any other drawable
                    // triggers a second plain request with no size or signature.
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        imageView.setImage(com.prisario.gallery.view.subscaleview.ImageSource.cachedBitmap(bitmap));
                    } else {
                        com.bumptech.glide.Glide.with(context).load(path).into(imageView);
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Show the rotated image in the scale view; long images are decoded by the view itself.
     */
    public static void displayRotated(final Context context, final ImageEntity image, final ScaleImageView imageView) {
        // Same flow as displayScaled, except the Glide request applies the orientation and sets no
        // placeholder.
        if (isLongImage(image)) {
            imageView.setImage(ImageSource.uri(image.getPath()), image.getOrientation());
            return;
        }
        try {
            String path = image.getPath();
            int width = image.getWidth();
            int height = image.getHeight();
            if (!image.isImage() || width > getThumbWidth() || height > getThumbHeight()) {
                width = getThumbWidth();
                height = getThumbHeight();
            }
            RequestBuilder<Drawable> builder = com.bumptech.glide.Glide.with(context).load(path).override(width, height).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).transform(new RotateTransformation(image.getOrientation())).signature(new ObjectKey(image.getLastModified()));

            builder.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    if (resource instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                        imageView.setImage(com.prisario.gallery.view.subscaleview.ImageSource.cachedBitmap(bitmap));
                    } else {
                        // The fallback request keeps the rotation, so non-bitmap results still
                        // appear turned.
                        RequestBuilder<?> drawableTypeRequest = com.bumptech.glide.Glide.with(context).load(path).transform(new RotateTransformation(image.getOrientation()));
                        drawableTypeRequest.into(imageView);
                    }

                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Load the thumbnail with glide.
     */
    public static void loadThumbnail(Context context, ImageEntity image, ImageView imageView) {
        try {
            String path = image.getPath();
            RequestBuilder<?> builder;
            // SVG is loaded at its own size through PictureListener.
            if (MediaTypes.isSvg(image)) {//SVG格式的话，加载原图
                builder = com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new PictureListener()).load(path);
            } else if (image.getOrientation() != 0) {//缩图需要旋转
                // Rotated images have no size override, so only the rotation and the placeholder
                // and error drawables differ from the plain image branch.
                builder = com.bumptech.glide.Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(Drawables.loading).signature(new ObjectKey(image.getLastModified())).transform(new RotateTransformation(image.getOrientation())).error(Drawables.imageError);
            } else {
                RequestBuilder<Drawable> temp = com.bumptech.glide.Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new ObjectKey(image.getLastModified()));
                if (image.isImage()) {
                    builder = temp.placeholder(Drawables.loading).error(Drawables.imageError);
                } else {//其他媒体按缩略图尺寸加载
                    // Non-image media, such as video, are decoded at the thumbnail box,
                    // center-cropped, and show the video error drawable on failure.
                    builder = temp.override(getThumbWidth(), getThumbHeight()).placeholder(Drawables.loading).centerCrop().error(Drawables.videoError);
                }
            }
            builder.into(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载封面
     */
    public static void loadGroupCover(Context context, GroupEntity group, ImageView imageView) {
        try {
            String path = group.getPath();
            RequestBuilder<?> builder;
            // Covers are tested by path because a group has no media entity.
            if (MediaTypes.isSvgPath(path)) {//SVG格式的话，加载原图
                builder = com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new PictureListener()).load(path);
            } else {
                if (group.getOrientation() == 0) {
                    // Unrotated covers use a square override of the smaller thumbnail bound, for
                    // example min(720, 1280) = 720. Neither cover branch sets a signature.
                    builder = com.bumptech.glide.Glide.with(context).load(path)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(Math.min(getThumbWidth(), getThumbHeight()))
                            .placeholder(Drawables.loading)
                            .error(Drawables.imageError);
                } else {
                    builder = com.bumptech.glide.Glide.with(context).load(path).transform(new RotateTransformation(group.getOrientation()))
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .placeholder(Drawables.loading)
                            .error(Drawables.imageError);
                }
            }
            builder.into(imageView);
        } catch (Exception ignored) {
        }
    }

    /**
     * 加载预览图，加载尺寸要最大宽高
     */
    public static void loadPreview(Context context, ImageEntity image, ImageView imageView) {
        try {
            String path = image.getPath();
            RequestBuilder<?> builder;
            if (MediaTypes.isSvg(image)) {//SVG格式的话，加载原图
                builder = com.bumptech.glide.Glide.with(context).as(PictureDrawable.class).listener(new PictureListener()).load(path);
            } else if (MediaTypes.isGif(image)) {//gif格式的话，加载原图
                // asGif keeps the animation.
                builder = com.bumptech.glide.Glide.with(context).asGif().load(path);
            } else if (image.getOrientation() != 0) {//缩图需要旋转
                // Rotated previews are fitted into the thumbnail box before being shown.
                builder = com.bumptech.glide.Glide.with(context).load(path).override(getThumbWidth(), getThumbHeight()).centerInside()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new ObjectKey(image.getLastModified())).transform(new RotateTransformation(image.getOrientation())).error(Drawables.imageError);
            } else {
                RequestBuilder<Drawable> temp = com.bumptech.glide.Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new ObjectKey(image.getLastModified()));
                if (image.isImage()) {
                    builder = temp.error(Drawables.imageError);
                } else {//其他媒体按缩略图尺寸加载
                    builder = temp.override(getThumbWidth(), getThumbHeight()).centerCrop().error(Drawables.videoError);
                }
            }
            builder.into(imageView);
        } catch (Exception ignored) {
        }
    }
}
