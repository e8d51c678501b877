package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The settings screen's scroll container.
 */
public class KevinScrollView extends ScrollView {

    public KevinScrollView(Context context) {
        super(context);
    }

    public KevinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KevinScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
