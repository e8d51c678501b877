package app.browser.ui3;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Image target that sets a loaded Drawable on an ImageView.
 */
public class DrawableImageTarget extends c4.d_2<ImageView, Drawable> {

    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    /**
     * Both of these leave the view unchanged; only d and b put an image on it.
     */
    @Override
    protected void l(Drawable placeholder) {
    }

    @Override
    protected void m(Drawable errorDrawable) {
    }

    @Override
    public void d(Drawable resource, d4.b_2<? super Drawable> transition) {
        d.setImageDrawable(resource);
    }

    @Override
    public void b(Drawable errorDrawable) {
        d.setImageDrawable(errorDrawable);
    }
}
