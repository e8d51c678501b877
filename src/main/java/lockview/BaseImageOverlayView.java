package lockview;

import android.content.Context;

/**
 * Pattern nodes drawn from the skin's normal and selected images (set by the subclass), with the
 * overlay circles when an image is missing.
 */
public class BaseImageOverlayView extends BaseOverlayKeyView {

    public BaseImageOverlayView(Context context) {
        super(context);
    }
}
