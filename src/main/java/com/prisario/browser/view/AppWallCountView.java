/*
 * Draws a count as white 10sp text centred on a red oval background built in code, so no drawable
 * resource is needed.
 */
package com.prisario.browser.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A small red round badge showing a count.
 */
public class AppWallCountView extends AppCompatTextView {

    public AppWallCountView(Context context) {
        this(context, null);
    }

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        // An oval fills the view's bounds, so the badge is a circle only when the view is square.
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFFF44336);
        setBackground(background);
        setTextColor(0xFFFFFFFF);
        setTextSize(10);
        setGravity(Gravity.CENTER);
    }
}
