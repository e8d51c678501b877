package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame around a gallery list in which items are picked.
 */
public class SlidingSelectLayout extends FrameLayout {

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
