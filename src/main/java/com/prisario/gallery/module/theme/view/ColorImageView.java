package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.lock.guide.ThemeHelper;

/**
 * A check mark image tinted with the app's theme colour while selected.
 */
public class ColorImageView extends AppCompatImageView {

    /** A view behind the check mark, shown while it is selected. */
    private android.view.View backgroundView;

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        ImageViewCompat.setImageTintList(this, selected ? ColorStateList.valueOf(ThemeHelper.getPrimaryColor()) : null);
        if (backgroundView != null) {
            backgroundView.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    public void setBackgroundView(android.view.View view) {
        backgroundView = view;
        setSelected(isSelected());
    }
}
