/*
 * Feeds a pager from a list of FileBaseFragment pages held in the adapter's own list, into which
 * the caller's fragments are copied. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
 * page is resumed. Because getItemPosition returns POSITION_NONE for every page, each
 * notifyDataSetChanged makes the pager drop and re-add all pages.
 */
package app.selmevio.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import filelist.FileBaseFragment;

import util.CollectionUtils;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<FileBaseFragment> fragments = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager manager, List<FileBaseFragment> fragments) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        setFragments(fragments, false);
    }

    /**
     * Clears and refills the internal list, so later changes to the caller's list are not seen
     * here. A list with size 0 leaves the adapter empty. The change notice is sent only when
     * changed is true; the constructor passes false.
     */
    public void setFragments(List<FileBaseFragment> fragments, boolean changed) {
        this.fragments.clear();
        if (CollectionUtils.size(fragments) > 0) {
            this.fragments.addAll(fragments);
        }
        if (changed)
            notifyDataSetChanged();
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
    public int getItemPosition(Object object) {
        // Treats every page as gone so a refresh rebuilds each one from the current list.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, the fragment class's simple name is used; otherwise the title at the
        // same position.
        return CollectionUtils.size(titles) == 0 ? fragments.get(position).getClass().getSimpleName() : titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    // Falls back to the framework's tag format when the reflective lookup fails
    public String getFragmentTag(int viewId, long id) {
        // Looks up makeFragmentName on FragmentPagerAdapter reflectively and invokes it. Any
        // exception, including a missing method, leads to the built string; for viewId 5 and id 2
        // that is android:switcher:5:2.
        try {
            Method method = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", Integer.class, Long.class);
            method.setAccessible(true);
            return (String) method.invoke(FragmentPagerAdapter.class, viewId, id);
        } catch (Exception e) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }

    @Override
    public FileBaseFragment getItem(int i) {
        return fragments.get(i);
    }

}
