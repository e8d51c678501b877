package gallery.glide;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;

import b4.h_2;

import c4.f_2;
import c4.j_2;

import k3.a_2;
import m3.q_2;

/**
 * Sets the target view's layer type for SVG picture loads; both callbacks return false.
 */
public class PictureListener implements h_2<PictureDrawable> {


    @Override
    public boolean c(PictureDrawable resource, Object model, j_2<PictureDrawable> target, a_2 dataSource, boolean isFirstResource) {
        ((ImageView) ((f_2) target).f()).setLayerType(1, null);
        return false;
    }

    @Override
    public boolean f(q_2 e, Object model, j_2<PictureDrawable> target, boolean isFirstResource) {
        ((ImageView) ((f_2) target).f()).setLayerType(0, null);
        return false;
    }


}
