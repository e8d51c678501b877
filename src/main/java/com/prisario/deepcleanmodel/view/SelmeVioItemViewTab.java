/*
 * Item row variant that uses a tab layout and tints the icon's image with the icon color through
 * an SRC_IN filter instead of painting its background.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import res.LayoutRes;

public class SelmeVioItemViewTab extends SelmeVioItemView {

    public SelmeVioItemViewTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.itemTabLayout;
    }

    @Override
    protected void setIconColor(int resId) {
        // Runs from the parent constructor after findViewById has assigned iconView, so the field
        // is already set here.
        iconView.setColorFilter(resId, PorterDuff.Mode.SRC_IN);
    }
}
