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
    }
}
