/*
 * Glide request listener for SVG loads that sets the target ImageView's layer type: 1
 * (View.LAYER_TYPE_SOFTWARE) on success and 0 (LAYER_TYPE_NONE) on failure. Both callbacks return
 * false, so Glide still sets the resource or the error drawable itself. The target must be an
 * ImageViewTarget, or the cast fails.
 */
package gallery.glide;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public class PictureListener implements RequestListener<PictureDrawable> {


    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
        ((ImageView) ((ImageViewTarget<?>) target).getView()).setLayerType(1, null);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((ImageViewTarget<?>) target).getView()).setLayerType(0, null);
        return false;
    }


}
