/*
 * Pages through RecyclerView instances built beforehand, in a ViewPager, with each view serving as
 * its own page key. instantiateItem adds the view to the container and destroyItem removes it
 * again, so the page can be added back when it comes into range.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class RecyclerPagerAdapter extends PagerAdapter {
    private List<RecyclerView> pages;
    private final List<String> titles;

    public RecyclerPagerAdapter(List<RecyclerView> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat by position modulo their count: with 3 titles, page 4 gets the title at
        // index 1. A null title list gives an empty title.
        return titles != null ? titles.get(position % titles.size()) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
