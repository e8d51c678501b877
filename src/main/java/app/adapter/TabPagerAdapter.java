/*
 * Serves a fixed set of fragments and titles to a ViewPager, copying both lists into its own so
 * later changes to the caller's lists have no effect. Only the visible fragment is resumed,
 * because of the behaviour flag passed to the superclass. getItemPosition always reports
 * POSITION_NONE, so each notifyDataSetChanged, including those from the setters with notify true,
 * makes the pager rebuild every page. Page titles fall back to the fragment's simple class name
 * when no titles are stored, and getFragmentTag rebuilds the tag the pager gives its fragments.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        // The constructor fills the lists without notifying, since no pager is observing the
        // adapter yet.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        setFragments(fragments, false);
        setTitles(titles, false);
    }

    public void setFragments(List<Fragment> fragments, boolean notify) {
        // Clearing first means a null or empty argument leaves the adapter with no pages.
        this.fragments.clear();
        if (CollectionUtils.size(fragments) > 0) {
            this.fragments.addAll(fragments);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    public void setTitles(List<String> titles, boolean notify) {
        // Like setFragments, a null or empty list leaves no titles, and getPageTitle then falls
        // back to class names.
        this.titles.clear();
        if (CollectionUtils.size(titles) > 0) {
            this.titles.addAll(titles);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return CollectionUtils.size(fragments);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treating every page as changed makes the pager tear down and re-create each page after a
        // data change instead of keeping old ones.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to fragments by index, so a non-empty title list needs an entry for
        // every page position.
        return CollectionUtils.size(titles) == 0 ? fragments.get(position).getClass().getSimpleName() : titles.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // Builds the tag the pager gives its fragments, falling back to the same format if the lookup fails
    public String getFragmentTag(int position, long itemId) {

        try {

            // The naming method is looked up with boxed Integer and Long parameter types.
            Method method = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", Integer.class, Long.class);
            // Access is forced because the method is not public.
            method.setAccessible(true);
            return (String) method.invoke(FragmentPagerAdapter.class, position, itemId);

        } catch (Exception e) {

            // Any failure in the reflective lookup or call lands here and builds the same format
            // directly: position 2 with item id 7 gives "android:switcher:2:7".
            return "android:switcher:" + position + ":" + itemId;

        }
    }
}
