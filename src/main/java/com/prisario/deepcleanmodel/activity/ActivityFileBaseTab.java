/*
 * Base screen for tabbed file lists: it builds a toolbar header with a title, a select-all box and
 * action views, then lets a subclass fill the tabs and pages through setupTabs. onInitView creates
 * the presenter from createPresenter, inflates the header, collects fragments through addFragment
 * and addTabItem, and wires a ViewPager and a TabLayout so that each one moves the other. Page
 * changes and refreshCurrentSelect look up the current fragment by its adapter tag and copy its
 * all-selected state into the header text and box. Clicking the box toggles selection in the
 * current FileListFragment, and onDestroy dismisses dialogs and unhooks the tab listeners.
 */
package com.prisario.deepcleanmodel.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import com.google.android.material.tabs.TabLayout;
import com.prisario.deepcleanmodel.base.BaseActivity;
import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.CustomViewPager;
import com.prisario.deepcleanmodel.view.SelectBox;

import filelist.FileListFragment;

import filelist.FileBaseFragment;

import dialog.ScanDialogs;

import app.selmevio.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.clean.ScanTask;

import util.IntentDataHelper;

import alert.ActionLogger;

public abstract class ActivityFileBaseTab extends BaseActivity implements View.OnClickListener {

    // ViewPager相关属性
    protected CustomViewPager viewPager;
    protected TabPagerAdapter pagerAdapter;
    
    // 顶部状态栏相关属性
    protected SelectBox selectBox;
    protected View selectLayout;
    protected TextView selectText;
    
    // 顶部标题相关属性
    protected TextView titleText;
    
    // Tab标签相关属性
    protected TabLayout tabLayout;
    protected TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    protected TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    
    /**
     * Created by createPresenter as the first step of onInitView; updateAppInfos forwards to it,
     * so that method must not run before onInitView.
     */
    private ScanTask presenter;
    /** The toolbar's extra action (compress, shown by the compress tab) and its select action. */
    protected View extraActionView, secondaryActionView;
    private final List<AppInfo> appInfos = new ArrayList<>();

    /**
     * Header title resource; subclasses may override it to show another string.
     */
    protected int getTitleResId() {
        return StringRes.file;
    }

    /**
     * Inflates the custom tab layout and puts the title into it; addTabItem installs the result as
     * the tab's custom view.
     */
    protected View createTabView(String title) {
        View tabView = View.inflate(this, LayoutRes.item_tab_file_base, null);
        TextView tabTitle = tabView.findViewById(IdRes.id_tab_title);
        tabTitle.setText(title);
        return tabView;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        presenter = createPresenter();
        Toolbar toolbar = findViewById(IdRes.toolbar);
        toolbar.setNavigationIcon(DrawableRes.icon_bar_back);
        toolbar.setNavigationOnClickListener(this);

        View layout = View.inflate(this, LayoutRes.layout_file_select, null);
        selectLayout = layout.findViewById(IdRes.id_select_layout);
        selectLayout.setOnClickListener(this);
        titleText = layout.findViewById(IdRes.id_title);
        titleText.setText(getTitleResId());
        // Shrink the title when it does not fit its width
        titleText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the check runs once, after the first
                // layout has given the title its real width. For example, a 300px-wide view whose
                // text measures 320px drops to 18sp, while a 250px text keeps its size.
                titleText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                titleText.getHeight();
                double mMaxWidth = titleText.getWidth();
                Paint paint = titleText.getPaint();
                double mWidth = paint.measureText(titleText.getText().toString());
                if (mWidth >= mMaxWidth) {
                    titleText.setTextSize(18);
                }
            }
        });
        toolbar.addView(layout, new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT));
        selectText = layout.findViewById(IdRes.id_select_status);
        selectText.setOnClickListener(this);
        selectBox = layout.findViewById(IdRes.id_select_box);
        selectBox.setOnClickListener(this);
        extraActionView = layout.findViewById(IdRes.compressAction);
        extraActionView.setOnClickListener(this);
        secondaryActionView = layout.findViewById(IdRes.selectAction);

        tabLayout = findViewById(IdRes.id_tab_layout);
        // Clears the layout so that only the tabs added by setupTabs remain, which keeps each tab
        // index equal to its page index.
        tabLayout.removeAllTabs();

        List<FileBaseFragment> fragments = new ArrayList<>();
        // Subclasses must call addFragment and addTabItem in the same order, because tab N and
        // page N are linked only by position.
        setupTabs(fragments);

        viewPager = findViewById(IdRes.id_view_pager);
        // Keeps up to five pages on each side of the current one alive, so switching between
        // nearby tabs does not recreate their fragments.
        viewPager.setOffscreenPageLimit(5);
        // Swiping a page moves the tab indicator, and tapping a tab moves the pager. Both
        // listeners are kept in fields so that onDestroy can remove them.
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(pageChangeListener);
        tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

        // The adapter receives the list that setupTabs has just filled, so the tabs must be set up
        // before this line.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The header is updated before the fragment refreshes its own selection views.
                Fragment fragment = getFragmentAt(viewPager.getCurrentItem());
                updateSelectState(fragment);
                if (fragment instanceof FileListFragment) {
                     ((FileListFragment) fragment).refreshSelectState();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    protected abstract void setupTabs(List<FileBaseFragment> fragments);

    /**
     * Each call appends one tab at the end; pair it with exactly one addFragment call.
     */
    protected void addTabItem(String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(title);
        tab.setCustomView(createTabView(title));
        tabLayout.addTab(tab);
    }

    /**
     * The fragment gets only flagName in its arguments, under key_flag_name, while the list itself
     * is stored in IntentDataHelper under the same name. Each tab therefore needs its own flag
     * name.
     */
    protected void addFragment(String flagName, List<FileBaseFragment> fragments, ArrayList<AppInfo> infos) {
        Fragment fragment = createFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_flag_name", flagName);
        fragment.setArguments(bundle);
        IntentDataHelper.put(flagName, infos);
        fragments.add((FileBaseFragment) fragment);
    }

    /**
     * Default page type. Subclasses may return another FileBaseFragment, but selection syncing in
     * this class acts only on FileListFragment.
     */
    protected FileBaseFragment createFragment() {
        return new FileListFragment();
    }

    public abstract ScanTask createPresenter();

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    /**
     * Hands the list straight to the presenter, which exists only after onInitView has run.
     */
    public void updateAppInfos(List<AppInfo> appInfos) {
        presenter.updateData(appInfos);
    }

    public void refreshCurrentSelect() {
        Fragment fragment = getFragmentAt(viewPager.getCurrentItem());
        updateSelectState(fragment);
    }

    /**
     * A null fragment, or one that is not a FileListFragment, leaves the header unchanged.
     * Otherwise the text shows select_all and the box is checked when every item is selected, and
     * select_none with an unchecked box when any item is not.
     */
    public void updateSelectState(Fragment fragment) {
        if (fragment instanceof FileListFragment) {
            if (((FileListFragment) fragment).isAllSelected()) {
                selectText.setText(StringRes.select_all);
                selectBox.setSelected(true);
            } else {
                selectText.setText(StringRes.select_none);
                selectBox.setSelected(false);
            }
        }
    }

    /**
     * Finds the page's fragment by the tag the adapter builds from the pager id and the position.
     * It returns null when no such fragment exists, which every caller handles through its
     * instanceof check.
     */
    protected Fragment getFragmentAt(int pos) {
        return getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), pos));
    }


    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_file_base;
    }

    @Override
    public void onClick(View v) {
        // Only the select box toggles selection; a click from any other view registered here,
        // including the navigation icon, falls through to onBackPressed.
        if (v.getId() == IdRes.id_select_box) {
            Fragment fragment = getFragmentAt(viewPager.getCurrentItem());
            if (fragment instanceof FileListFragment) {
                ((FileListFragment) fragment).toggleSelectAll();
            }
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        ScanDialogs.dismissAll();
        ActionLogger.dismissAll();
        // The null checks skip removal when onInitView never got as far as creating the listeners.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        if (tabSelectedListener != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        super.onDestroy();
    }

}
