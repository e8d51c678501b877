/*
 * Theme picker with two pages, PIN themes and pattern themes, each a three-column grid built in
 * code rather than from the layout. initViews creates both grids and puts them in a pager with
 * their titles. It then calls setupThemeLists to attach the adapters, load data from
 * ResourceLoader and bind the tab strip. A ThemeChangedEvent reloads both adapters, onResume
 * redraws both grids, and a top-bar button opens the custom themes screen.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.prisario.lock.activity.CustomThemesActivity;
import com.prisario.deepcleanmodel.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import event.ThemeChangedEvent;
import util.DensityUtils;
import decoration.GridSpacingDecoration;

import tool.app.safe.applocker.R;

import app.resource.ResourceLoader;
import app.ui.RecyclerPagerAdapter;
import app.ui.ThemeAdapter;

/** “主题”tab
 *  显示两个主题列表，分别是 PIN 主题和图案主题*/
public class ThemeFragment extends BaseFragment {
    /** PIN主题展示列表*/
    private RecyclerView pinThemeList;
    /** 图案主题展示列表*/
    private RecyclerView patternThemeList;
    /** PIN适配器*/
    private ThemeAdapter pinThemeAdapter;
    /** 图案适配器*/
    private ThemeAdapter patternThemeAdapter;
    /** 主题分类页签*/
    private PagerSlidingTabStrip themeTabStrip;
    /** PIN/图案的对应ViewPager*/
    private CustomViewPager themePager;

    /**
     * Needs the lists, pager and pager adapter made in initViews, so it runs last there, and the
     * tab strip is bound only after the pager has its two-page adapter.
     */
    private void setupThemeLists() {
        // PIN 主题
        pinThemeAdapter = new ThemeAdapter(activity, 0, 1);
        pinThemeList.setAdapter(pinThemeAdapter);
        // The PIN list takes ResourceLoader's items and the pattern list its wallpaper items;
        // onEvent reloads from the same two sources.
        pinThemeAdapter.setThemes(ResourceLoader.getInstance().getItems());
        // 图案主题
        patternThemeAdapter = new ThemeAdapter(activity, 1, 1);
        patternThemeList.setAdapter(patternThemeAdapter);
        patternThemeAdapter.setThemes(ResourceLoader.getInstance().getWallpaperItems());
        // 分页
        themeTabStrip.setViewPager(themePager);
    }

    /**
     * Redraws a grid with its current data, and skips when called before initViews has created the
     * list or adapter.
     */
    private void refreshThemeList(RecyclerView list, ThemeAdapter adapter) {
        if(list == null || adapter == null) return;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_theme;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        View customThemes = rootView.findViewById(R.id.custom_themes_iv);
        customThemes.setVisibility(View.VISIBLE);
        customThemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomThemesActivity.start(activity);
            }
        });
        // 3 列网格，间距 2dp
        pinThemeList = new RecyclerView(activity);
        pinThemeList.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(activity, 2.0F)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 3);
        pinThemeList.setLayoutManager(gridLayoutManager);

        // Repeats the PIN grid setup with a new GridLayoutManager, because a RecyclerView needs a
        // layout manager not attached to any other.
        patternThemeList = new RecyclerView(activity);
        patternThemeList.addItemDecoration(new GridSpacingDecoration(DensityUtils.dpToPx(activity, 2.0F)));
        gridLayoutManager = new GridLayoutManager(activity, 3);
        patternThemeList.setLayoutManager(gridLayoutManager);

        themePager = rootView.findViewById(R.id.theme_vp);
        themeTabStrip = rootView.findViewById(R.id.main_tab_title);

        // This order fixes the tab order: index 0 is PIN and index 1 is pattern, and titles must
        // line up with pages index for index.
        List<RecyclerView> pages = new ArrayList<>();
        pages.add(pinThemeList);
        pages.add(patternThemeList);

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.theme_pin));
        titles.add(getString(R.string.theme_pattern));

        RecyclerPagerAdapter recyclerPagerAdapter = new RecyclerPagerAdapter(pages, titles);
        themePager.setAdapter(recyclerPagerAdapter);

        setupThemeLists();
    }

    /**
     * Reloads both lists from ResourceLoader on a theme change; the adapters must already exist,
     * so initViews has to have run.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ThemeChangedEvent event) {
        pinThemeAdapter.setThemes(ResourceLoader.getInstance().getItems());
        patternThemeAdapter.setThemes(ResourceLoader.getInstance().getWallpaperItems());
    }

    /**
     * Redraws both grids when the tab comes back, so theme changes made elsewhere show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshThemeList(pinThemeList, pinThemeAdapter);
        refreshThemeList(patternThemeList, patternThemeAdapter);
    }
}
