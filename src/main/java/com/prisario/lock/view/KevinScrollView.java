package com.prisario.lock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The settings screen's scroll container. A scroll asked for before the first layout (a restored
 * position) is kept and made once the content is laid out.
 */
public class KevinScrollView extends ScrollView {

    private int pendingScrollY = -1;

    public KevinScrollView(Context context) {
        super(context);
    }

    public KevinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KevinScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void scrollTo(int x, int y) {
        // The layout's own calls pass the current position; only a new one is kept.
        if (!isLaidOut() && y != getScrollY()) {
            pendingScrollY = y;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingScrollY >= 0) {
            int y = pendingScrollY;
            pendingScrollY = -1;
            super.scrollTo(getScrollX(), y);
        }
    }
}
