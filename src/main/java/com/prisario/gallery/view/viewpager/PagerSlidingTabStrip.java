/*
 * Builds one equal-width tab per page of the pager's adapter. Tapping a tab moves the pager to
 * that page, and a page-change listener keeps the highlight in step with the pager. setViewPager
 * must run after the pager has its adapter, or no tabs are made.
 */
package com.prisario.gallery.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import tool.app.safe.applocker.R;

/**
 * A row of tabs over a ViewPager, one per page with the adapter's page title. Tapping a tab shows
 * its page; the current page's tab is drawn in the theme colour.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(final ViewPager pager) {
        // Drops tabs from an earlier call, so the tab count matches the adapter's page count.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            // Zero width with weight 1 splits the row evenly among all tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the starting tab, since the listener only hears later page changes.
        select(pager.getCurrentItem());
    }

    /**
     * Child index equals page index because tabs were added in page order. A position outside the
     * tab range leaves every tab unselected and in the secondary colour.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.theme_color : R.color.text_secondary));
        }
    }
}
