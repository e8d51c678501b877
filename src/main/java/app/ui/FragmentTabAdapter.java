/*
 * Pages a fixed list of BaseFragment instances through a ViewPager and returns the same fragment
 * object each time a position is requested. getFragmentTag rebuilds the tag under which
 * FragmentPagerAdapter stores a page, so the host can look up an already added fragment in the
 * FragmentManager.
 */
package app.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.fragment.BaseFragment;

import util.CollectionUtils;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> fragments;

    public FragmentTabAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, 1);
        this.fragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(fragments);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container,position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public String getFragmentTag(int viewId, int index) {
        // With the default getItemId, which returns the position, viewId 42 and index 2 give
        // "android:switcher:42:2".
        return "android:switcher:" + viewId + ":" + getItemId(index);
    }
}
