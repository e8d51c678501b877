/*
 * Home screen fragment: a collapsible header with feature shortcuts and a security score, above
 * six tabbed app-list pages. initViews builds the tabs and one child fragment per entry of
 * tabTypes in the same order, so tab position, pager position and tabTypes index all refer to the
 * same page. App data comes from the AppListManager singleton. This fragment registers as its
 * listener in initViews and unregisters in onDestroyView, and each data change or page switch runs
 * refreshPage, which finds the live child fragment by tag and asks it to reload. The header's
 * expanded state is mirrored to the host MainActivity.
 */
package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.deepcleanmodel.activity.ActivitySelmeVio;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.AnonymousAccessActivity;
import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.RiskReminderActivity;
import com.prisario.lock.activity.SearchActivity;
import com.prisario.lock.activity.VaultActivity;
import com.prisario.deepcleanmodel.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

import app.lock.core.AppLaunchHelper;
import app.lock.core.AppListManager;
import app.lock.guide.BuildFlavor;
import app.lock.guide.RiskItemBuilder;
import app.ui.FragmentTabAdapter;
import theme.TabLayoutHelper;
import util.CollectionUtils;

public class MainFragment extends BaseFragment implements View.OnClickListener, AppListManager.AppListListener, AppBarLayout.OnOffsetChangedListener {
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private TextView securityScoreView;
    private FragmentTabAdapter pagerAdapter;
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    private RelativeLayout loadingView;

    /**
     * Tab type codes in display order, refilled in initViews and read by index, so index i is both
     * tab i and pager page i.
     */
    public List<Integer> tabTypes = new ArrayList<>();

    /**
     * Inflates the custom tab view and titles it through the same mapping as the tab text;
     * activity must already be set, as it is the inflation context.
     */
    private View createTabView(int tabType) {
        View view = View.inflate(activity, R.layout.item_fragment_app_tab_layout, null);
        TextView textView = view.findViewById(R.id.title);
        textView.setText(titleResFor(tabType));
        return view;
    }

    /**
     * Maps a tab type code to its title string; type 2 depends on the build flavor, and 0 or any
     * unlisted code gets the "all" title.
     */
    private int titleResFor(int type) {
        switch (type) {
            case 6: return R.string.advanced;
            case 2: return BuildFlavor.isFlavorOne() ? R.string.hot : R.string.recommend_app;
            case 3: return R.string.social_app;
            case 1: return R.string.system_app;
            case 5: return R.string.payment;
            case 4: return R.string.player;
            case 7: return R.string.games;
            default: return R.string.all;
        }
    }

    /**
     * Reloads one page if its fragment exists, and returns at once before initViews has created
     * the pager and adapter. A page the pager has not created yet makes getFragmentAt return null,
     * which fails both instanceof checks, so nothing happens. List pages rebuild their list and
     * the advanced-tools page reloads its items.
     */
    private void refreshPage(int position) {
        if (viewPager == null || pagerAdapter == null) return;
        Fragment fragment = getFragmentAt(position);
        if (fragment instanceof AppListFragment) {
            ((AppListFragment) fragment).refreshList();
        } else if (fragment instanceof AdvancedToolsFragment) {
            ((AdvancedToolsFragment) fragment).loadItems();
        }
    }

    /**
     * Sweeps positions 0 to getCount()-1; pages not yet created are skipped inside refreshPage.
     */
    @Override
    public void onAppsRefreshed() {
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshPage(i);
            }
        }
    }

    /**
     * Same sweep as onAppsRefreshed, but it first hides the loading overlay.
     */
    @Override
    public void onAppsChanged() {
        if (loadingView != null) loadingView.setVisibility(View.GONE);
        if (pagerAdapter != null) {
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                refreshPage(i);
            }
        }
    }

    /**
     * A failed load leaves the loading overlay as it is and refreshes nothing.
     */
    @Override
    public void onAppsLoadFailed() {}

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    /**
     * Wires the header shortcuts to onClick, builds the tabs and pages from tabTypes, then
     * registers with AppListManager. The host must be a MainActivity, since it is cast here.
     */
    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.search_iv_id).setOnClickListener(this);
        rootView.findViewById(R.id.layout_intruder).setOnClickListener(this);
        rootView.findViewById(R.id.layout_browser).setOnClickListener(this);
        rootView.findViewById(R.id.layout_clean).setOnClickListener(this);
        rootView.findViewById(R.id.layout_security).setOnClickListener(this);
        rootView.findViewById(R.id.layout_vault).setOnClickListener(this);
        AppBarLayout appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
        // Opens or collapses the header to match the state the activity remembers; onOffsetChanged
        // keeps that state current as the user scrolls.
        appBarLayout.setExpanded(((MainActivity) activity).isShowingAd());
        securityScoreView = rootView.findViewById(R.id.security_score);
        loadingView = rootView.findViewById(R.id.load_view_id);
        viewPager = rootView.findViewById(R.id.app_info_view_pager);
        // Cleared first so a repeat call starts from an empty list instead of appending six more
        // entries.
        tabTypes.clear();
        tabTypes.add(0);
        tabTypes.add(6);
        tabTypes.add(2);
        tabTypes.add(3);
        tabTypes.add(1);
        tabTypes.add(7);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Drops tabs left from an earlier call before adding one per tab type.
        tabLayout.removeAllTabs();
        for (int i = 0; i < CollectionUtils.size(tabTypes); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            int tabType = tabTypes.get(i);
            tab.setText(titleResFor(tabType));
            tab.setCustomView(createTabView(tabType));
            tabLayout.addTab(tab);
        }
        // Two listeners link pager and tabs both ways: swipes move the tab indicator and tab taps
        // move the pager. Both are kept in fields so onDestroyView can detach them.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        List<BaseFragment> fragments = new ArrayList<>();
        // Creates page fragments in tabTypes order. Position i must match tab i, so a type with no
        // case here would add no page and shift every later page against its tab.
        for (Integer type : tabTypes) {
            switch (type) {
                case 0:
                    fragments.add(new AppListFragment());
                    break;
                case 3:
                    fragments.add(new SocialAppFragment());
                    break;
                case 1:
                    fragments.add(new SystemAppFragment());
                    break;
                case 6:
                    fragments.add(new AdvancedToolsFragment());
                    break;
                case 2:
                    fragments.add(new DefaultAppsFragment());
                    break;
                case 4:
                    fragments.add(new LockedAppsFragment());
                    break;
                case 5:
                    fragments.add(new ProtectedAppsFragment());
                    break;
                case 7:
                    fragments.add(new SystemAppsFragment());
                    break;
            }
        }
        // Built on the child fragment manager, which getFragmentAt later searches by tag to find
        // these pages.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Re-sorts the shared app list before the newly selected page reloads, so that
                // page reads the current order.
                AppListManager.getInstance().sortAndPartition();
                refreshPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        AppListManager.getInstance().addListener(this);
        // Apps loaded before registration are shown at once: the overlay is hidden and the first
        // page is refreshed rather than waiting for a change callback. With an empty list the
        // overlay stays until onAppsChanged.
        if (CollectionUtils.size(AppListManager.getInstance().getApps()) != 0) {
            loadingView.setVisibility(View.GONE);
            refreshPage(0);
        }
    }

    /**
     * Each branch handles its id and returns. Search opens directly. Every other shortcut goes
     * through showFeatureAd, whose Runnable refreshes the app list with a delay and then starts
     * the target screen. The cleaner and the vault first ask for gallery permission and stop when
     * that call returns true.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_iv_id) {
            AppListManager.getInstance().refreshDelayed();
            Intent intent = new Intent(activity, SearchActivity.class);
            startActivity(intent);
            return;
        }
        if (view.getId() == R.id.layout_intruder) {
            AppLaunchHelper.showFeatureAd(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshDelayed();
                    AnonymousAccessActivity.start(activity, false);
                }
            });
            return;
        }
        if (view.getId() == R.id.layout_browser) {
            AppLaunchHelper.showFeatureAd(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshDelayed();
                    WebBrowserActivity.start(activity);
                }
            });
            return;
        }
        if (view.getId() == R.id.layout_clean) {
            if (BaseGalleryActivity.requestGalleryPermission(activity)) {
                return;
            }
            AppLaunchHelper.showFeatureAd(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshDelayed();
                    ActivitySelmeVio.start(activity);
                }
            });
            return;
        }
        if (view.getId() == R.id.layout_vault) {
            // The vault needs the gallery permission first, as the cleaner does.
            if (BaseGalleryActivity.requestGalleryPermission(activity)) {
                return;
            }
            AppLaunchHelper.showFeatureAd(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshDelayed();
                    startActivity(new Intent(activity, VaultActivity.class));
                }
            });
            return;
        }
        if (view.getId() == R.id.layout_security) {
            AppLaunchHelper.showFeatureAd(activity, new Runnable() {
                @Override
                public void run() {
                    AppListManager.getInstance().refreshDelayed();
                    RiskReminderActivity.start(activity);
                }
            });
        }
    }

    /**
     * Detaching the listeners before the base teardown keeps the AppListManager singleton from
     * calling refreshPage on a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        AppListManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset is 0 when the header is fully open and reaches minus the total scroll range
        // when fully collapsed. Example: with a range of 300, -300 records false and -120 changes
        // nothing, so only the two end states reach the activity.
        if (offset == 0) {
            ((MainActivity) activity).setShowingAd(true);
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            ((MainActivity) activity).setShowingAd(false);
        }
    }

    /**
     * Re-themes the tabs and recomputes the score each time the fragment comes back, so changes
     * made in other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        TabLayoutHelper.applyTheme(tabLayout);
        updateSecurityScore();
    }

    /**
     * Finds the page by the tag the adapter builds from the pager id and position. The result is
     * null when that fragment has not been added to the child fragment manager.
     */
    public Fragment getFragmentAt(int position) {
        String tag = pagerAdapter.getFragmentTag(viewPager.getId(), position);
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Acts only on the page now shown, with different calls than refreshPage: list pages update
     * their selected item and the advanced-tools page resumes protection. Other page types are
     * left alone.
     */
    public void refreshCurrentPage() {
        Fragment currentFragment = getFragmentAt(viewPager.getCurrentItem());
        if (currentFragment instanceof AppListFragment) {
            ((AppListFragment) currentFragment).updateSelectedItem();
        } else if (currentFragment instanceof AdvancedToolsFragment) {
            ((AdvancedToolsFragment) currentFragment).resumeProtection();
        }
    }

    /**
     * countItems gives the total at index 0 and the perfect count at index 1. The score is the
     * perfect share as a percentage, truncated by integer division and then rounded up to a
     * multiple of ten.
     */
    public void updateSecurityScore() {
        int[] itemCounts = RiskItemBuilder.countItems();
        int perfectCount = itemCounts[1];
        int totalCount = itemCounts[0];

        // Example: 7 perfect of 9 gives 700 / 9 = 77 here.
        int securityScore = perfectCount * 100 / totalCount;
        // Hidden when every item is perfect, that is, at a score of 100.
        securityScoreView.setVisibility(totalCount == perfectCount ? View.GONE : View.VISIBLE);
        // 分数向上取整到 10 的倍数
        if(securityScore % 10 != 0) {
            // Continuing the example: 77 / 10 = 7, plus 1, times 10 = 80. Values already on a
            // multiple of ten, such as 0 or 50, are kept.
            securityScore = (securityScore /10 + 1) * 10;
        }
        securityScoreView.setText(String.valueOf(securityScore));
    }
}
