/*
 * Holds the scroll-to-top button drawable, centered horizontally above the list bottom.
 * FastScroller sets its size, offset and drawable, lays it out with updateBounds, draws it, and
 * hit-tests the rectangle from getBounds.
 */
package com.prisario.lock.view.fastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import res.ContextDrawables;

import util.DensityUtils;

import helper.GalleryConfig;

import tool.app.safe.applocker.R;

public class FastScrollTopButton {
    /**
     * Not final, because setDrawable may replace it; the replacement gets its bounds only at the
     * next updateBounds.
     */
    private Drawable drawable;
    private final Rect bounds;
    private boolean visible, rtl;
    /**
     * Starts from a dimension resource; setBottomOffset overrides it.
     */
    private int bottomOffset;
    private int size;
    private final int margin;

    public FastScrollTopButton(Context context) {
        drawable = ContextDrawables.getDrawable(context, R.drawable.fast_scroll_top).mutate();
        bounds = new Rect();
        margin = DensityUtils.dpToPx(context, 8);
        bottomOffset = (int) context.getResources().getDimension(R.dimen.bottom_operation_height);
    }

    public void draw(Canvas canvas) {
        if (visible) {
            int save = canvas.save();
            // Flips the icon only when both this button's rtl flag and GalleryConfig.isRtl are
            // set.
            if (rtl && GalleryConfig.isRtl) {
                canvas.rotate(180, bounds.centerX(), bounds.centerY());
            }
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    public Rect getBounds() {
        // Returns the live rectangle, so callers see later updateBounds results.
        return bounds;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRtl(boolean rtl) {
        this.rtl = rtl;
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            this.drawable = drawable;
        }
    }

    public void setSize(int drawableSize) {
        this.size = drawableSize;
    }

    public void updateBounds(int width, int height) {
        int left = (width - size) / 2;
        int right = (width + size) / 2;
        // Example: width 1080, size 100, margin 16, offset 0, height 1920 give left 490, top 1804,
        // right 590, bottom 1904.
        bounds.set(left, height - size - margin - bottomOffset, right, height - margin - bottomOffset);
        // Size and offset changes take effect only when this method runs again.
        drawable.setBounds(bounds);
    }
}
