package app.browser.ui3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image target that sets a loaded Drawable on an ImageView.
 */
public class DrawableImageTarget extends CustomViewTarget<ImageView, Drawable> {

    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    /**
     * A cleared image goes back to the image pool, so the view shows the placeholder instead.
     * Loading leaves the view unchanged.
     */
    @Override
    protected void onResourceCleared(Drawable placeholder) {
        view.setImageDrawable(placeholder);
    }

    @Override
    protected void onResourceLoading(Drawable errorDrawable) {
    }

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        view.setImageDrawable(resource);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        view.setImageDrawable(errorDrawable);
    }
}
