/*
 * RTL-aware ViewPager whose swiping can be switched off. While scrollEnabled is false, neither
 * touch method claims events, so the pager ignores swipes but children still receive touches. Any
 * exception from the parent's handling is swallowed and treated as an unhandled event.
 */
package com.prisario.deepcleanmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.duolingo.open.rtlviewpager.RtlViewPager;

public class CustomViewPager extends RtlViewPager {
    private boolean scrollEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return !scrollEnabled ? false : super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return !scrollEnabled ? false : super.onTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Takes effect from the next touch event; page changes made through code are not blocked.
     */
    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnabled = scrollEnable;
    }
}
