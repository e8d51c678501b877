// A stand-in for com.duolingo.open:rtl-viewpager's RtlViewPager (not served by the registries
// here): a plain androidx ViewPager, pages in left-to-right order only.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
