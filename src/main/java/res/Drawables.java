package res;

import tool.app.safe.applocker.R;

/**
 * Placeholders of the gallery's thumbnails: while loading, and for a photo or video that can't be
 * shown.
 */
public final class Drawables {

    public static final int loading = R.drawable.gallery_loading;
    public static final int imageError = R.drawable.gallery_image_error;
    public static final int videoError = R.drawable.gallery_video_error;

    private Drawables() {
    }
}
