/*
 * Builds the grid-style home page: it inflates a layout with a search bar, a wallpaper and a
 * RecyclerView of shortcut tiles, and attaches it to or detaches it from the container on show and
 * hide. Shortcuts are read from HistoryDatabase through BackgroundExecutor. A marker item with
 * index 1000 is inserted, and the list is handed to HomeAdapter. A tap on a tile is routed by its
 * view type to the app wall, a URL load or an add dialog. URL requests are posted to GridHandler
 * with a 100 ms delay, and a newer request of the same kind replaces one still pending. Theme
 * changes recolor the page, reload the wallpaper and rebind the tiles.
 */
package app.browser.home;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.manager.CatchExceptionLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import nightmode.NightModeManager;

import executor.BackgroundExecutor;
import recycler.BaseViewHolder;
import app.adapter.HomeAdapter;
import database.HistoryDatabase;
import app.browser.ui.MainMenuDialog;
import app.browser.ui.SearchEnginePopup;
import app.lock.core.AppLaunchHelper;
import util.CollectionUtils;
import util.DensityUtils;
import util.Logger;
import app.screen.ScreenUtils;
import util.ToastUtils;
import util.RtlUtils;
import appwall.AppWallManager;
import home.model.HomePageItem;
import recycler.ItemDragCallback;

import tool.app.safe.applocker.R;

import app.browser.ui2.WebViewManager;
import app.theme.ThemeManager;
import app.browser.ui3.BrowserUtils;
import app.browser.ui3.DrawableImageTarget;

/**
 * Serves as the adapter's item listener and as the click listener for the header buttons, so tile
 * taps and toolbar taps both arrive here.
 */
public class HomePageGridDisplay extends BaseHomePage implements View.OnClickListener {
    private final View gridView;
    public AppCompatImageView searchButton;
    public HomeAdapter adapter;
    private final RecyclerView recyclerView;
    private CatchExceptionLayoutManager layoutManager;
    public AppCompatImageView wallpaperView;
    /**
     * Created along with the display, so it binds to the looper of the thread that constructs the
     * page; it keeps only a weak reference back to this display.
     */
    private final GridHandler handler = new GridHandler(this);

    public HomePageGridDisplay(WebBrowserActivity webBrowserActivity, ViewGroup viewGroup) {
        super(webBrowserActivity, viewGroup);
        this.gridView = View.inflate(webBrowserActivity, R.layout.home_page_display_grid, null);
        gridView.findViewById(R.id.home_page_more).setOnClickListener(this);
        gridView.findViewById(R.id.home_page_title_url).setOnClickListener(this);
        gridView.findViewById(R.id.home_page_icon_mic).setOnClickListener(this);
        gridView.findViewById(R.id.home_page_icon_search).setOnClickListener(this);
        applyStatusBarMargin(this.gridView);
        this.searchButton = (AppCompatImageView) this.gridView.findViewById(R.id.home_page_select_search_btn);
        // Shows the icon of the currently selected engine; onPause, onResume and the engine
        // popup's callback call this again, so a newly chosen engine shows up.
        SearchEnginePopup.setEngineIcon(this.searchButton);
        this.searchButton.setOnClickListener(this);
        this.wallpaperView = (AppCompatImageView) this.gridView.findViewById(R.id.wallpaper);
        loadWallpaper();
        this.recyclerView = (RecyclerView) this.gridView.findViewById(R.id.home_page_recycler_view);
        this.adapter = new HomeAdapter(this.activity);
        this.adapter.setListener(this);
        this.adapter.setOffsets(0, 0);
        scrollToTop();
        // Must run before setLayoutManager below: on its first call it creates the layout manager,
        // which is still null until then.
        updateSpanCount();
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // Enables dragging of tiles through ItemDragCallback, which is bound to the same adapter.
        new ItemTouchHelper(new ItemDragCallback(this.adapter)).attachToRecyclerView(this.recyclerView);
        // Applies the accent background, wallpaper and search bar shape once at construction;
        // later theme switches call the same method.
        onThemeChanged();
    }

    // Inserts the marker item (index 1000) first when the list is empty, otherwise second.
    private void addHeaderItem(List<HomePageItem> list) {
        HomePageItem homePageItem = new HomePageItem();
        homePageItem.setIndex(1000);
        // list.add(1, ..) on an empty list would throw IndexOutOfBoundsException, hence the
        // separate branch; for example, [A, B] becomes [A, marker, B].
        if (CollectionUtils.size(list) == 0) {
            list.add(homePageItem);
            return;
        }
        list.add(1, homePageItem);
    }

    private void updateSpanCount() {
        int spanCount;
        // Columns are 6 in landscape and 5 in portrait on large screens, otherwise 5 and 4; for
        // example, a phone rotated to landscape gets 5.
        if (BrowserUtils.isLargeScreen(this.activity)) {
            spanCount = ScreenUtils.isLandscape(this.activity) ? 6 : 5;
        } else {
            spanCount = ScreenUtils.isLandscape(this.activity) ? 5 : 4;
        }
        // The span lookup is attached only when the manager is first built; later calls, such as
        // from onConfigurationChanged, change only the column count and keep that lookup.
        if (this.layoutManager == null) {
            this.layoutManager = new CatchExceptionLayoutManager(this.activity, spanCount);
            this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Every position takes exactly one column, so no tile spans a row.
                    return 1;
                }
            });
            return;
        }
        this.layoutManager.setSpanCount(spanCount);
    }

    private void loadItems(final List<HomePageItem> list) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The adapter is checked when the task runs, not when it is queued.
                if (HomePageGridDisplay.this.adapter != null) {
                    HomePageGridDisplay.this.addHeaderItem(list);
                    HomePageGridDisplay.this.adapter.setItems(list);
                }
            }
        });
    }

    private void loadWallpaper() {
        // Glide.with throws for a destroyed activity, so the load is skipped once the activity is
        // gone.
        if (this.activity.isDestroyed()) {
            return;
        }
        AppCompatImageView appCompatImageView = this.wallpaperView;
        if (appCompatImageView != null) {
            // Loads the theme's skin image center-cropped and without animation; if the load
            // fails, the bundled wallpaper drawable is shown instead.
            Glide.with(this.activity).load(ThemeManager.getInstance().getSkinPath()).error(R.drawable.prisario_wallpaper).priority(Priority.HIGH).centerCrop().dontAnimate().into(new DrawableImageTarget(appCompatImageView));
        }
    }

    public void onIdle() {
    }

    public void scheduleRefresh(long delay) {
        // Removing a pending code 102 first merges repeated calls into one delivery, timed from
        // the latest call; when it fires, GridHandler calls onIdle.
        this.handler.removeMessages(102);
        this.handler.sendEmptyMessageDelayed(102, delay);
    }

    @Override
    public boolean onItemLongClick(final BaseViewHolder baseViewHolder, final int position) {
        // Only view type 3 tiles get the item menu; returning false for other types leaves the
        // long press unconsumed.
        if (this.adapter.getItemViewType(position) != 3) {
            return false;
        }
        BrowserUtils.showItemMenu(this, (HomeAdapter.PageViewHolder) baseViewHolder, position);
        return true;
    }

    @Override
    public void onItemClick(final BaseViewHolder baseViewHolder, final int position) {
        // View types other than 2, 3 and 4 are ignored.
        int itemViewType = this.adapter.getItemViewType(position);
        if (itemViewType == 2) {
            AppWallManager.getInstance().showAppWall(this.activity);
        } else if (itemViewType == 3) {
            // The URL is loaded only when showFeatureAd runs the callback; the item is looked up
            // by position at that moment and skipped if it is null.
            AppLaunchHelper.showFeatureAd(this.activity, new Runnable() {
                @Override
                public void run() {
                    HomePageItem homePageItem = HomePageGridDisplay.this.adapter.getItem(position);
                    if (homePageItem != null) {
                        HomePageGridDisplay.this.activity.loadUrl(homePageItem.getUrl());
                    }
                }
            });
        } else if (itemViewType == 4) {
            AppLaunchHelper.showFeatureAd(this.activity, new Runnable() {
                @Override
                public void run() {
                    BrowserUtils.showAddHomePageDialog(HomePageGridDisplay.this.activity, HomePageGridDisplay.this);
                }
            });
        }
    }

    @Override
    public void show() {
        Logger.debug("HomePageDiaplay", "attach()");
        // The parent check makes repeated show calls harmless: while the view is attached, it is
        // neither added again nor are shortcuts reloaded.
        if (this.gridView.getParent() == null) {
            this.container.addView(this.gridView);
            loadShortcuts();
            // Delivered as message 102 once the page has been attached for 200 ms.
            scheduleRefresh(200L);
        }
    }

    @Override
    public void hide() {
        Logger.debug("HomePageDiaplay", "detach()");
        if (this.gridView.getParent() != null) {
            this.container.removeView(this.gridView);
            // Cancels a pending 102 so that nothing fires for a detached page.
            this.handler.removeMessages(102);
        }
    }

    @Override
    public HomeAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public Bitmap snapshot() {
        this.gridView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = this.gridView.getDrawingCache();
        // A copy is taken because the drawing cache is destroyed just below; the method returns
        // null when there is no cache or it has been recycled.
        Bitmap bitmap = (drawingCache == null || drawingCache.isRecycled()) ? null : Bitmap.createBitmap(drawingCache);
        this.gridView.setDrawingCacheEnabled(false);
        this.gridView.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void scrollToTop() {
        this.adapter.scrollToPosition(0);
    }

    @Override
    public void loadShortcuts() {
        // The database read goes through BackgroundExecutor.runAsync; loadItems then adds the marker item
        // before handing the list to the adapter.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadItems(HistoryDatabase.getInstance().getHomePageItems());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Rotation changes only the column count; the adapter and its items stay as they are.
        updateSpanCount();
    }

    @Override
    public void onPause() {
        SearchEnginePopup.setEngineIcon(this.searchButton);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_page_more) {
            new MainMenuDialog(this.activity);
        } else if (id == R.id.home_page_select_search_btn) {
            SearchEnginePopup searchEnginePopup = new SearchEnginePopup(this.activity);
            searchEnginePopup.setListener(new SearchEnginePopup.OnEngineSelectedListener() {
                @Override
                public void onEngineSelected() {
                    // Reuses onPause to refresh the engine icon after a pick, then asks the tab
                    // panel to refresh its search state.
                    HomePageGridDisplay.this.onPause();
                    HomePageGridDisplay.this.activity.getTabPanel().refreshSearchState();
                }
            });
            searchEnginePopup.show(view);
        } else if (id == R.id.home_page_title_url || id == R.id.home_page_icon_search) {
            SearchActivity.start(this.activity);
        } else if (id == R.id.home_page_icon_mic) {
            this.activity.startVoiceSearch();
        }
    }

    @Override
    public void onResume() {
        onIdle();
        SearchEnginePopup.setEngineIcon(this.searchButton);
    }

    @Override
    public void onTabChanged(int count) {
    }

    @Override
    public void onThemeChanged() {
        this.gridView.setBackgroundColor(ThemeManager.getInstance().getAccentColor());
        loadWallpaper();
        int color;
        // Day mode uses a fixed color value and night mode the search_color resource; the
        // resulting rectangle with 8 dp corners becomes the search bar background.
        if (!ThemeManager.getInstance().isNightMode()) {
            color = -1;
        } else {
            color = this.activity.getResources().getColor(R.color.search_color);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(this.activity, 8.0f));
        RtlUtils.setBackground(this.gridView.findViewById(R.id.home_page_title_url_parent), gradientDrawable);
        // Rebinds every tile after the theme switch.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void searchCurrent(boolean nightMode) {
        // Nothing is opened while the search text is null or empty.
        if (TextUtils.isEmpty(this.searchText)) {
            return;
        }
        openUrlInTab(nightMode, this.searchText);
    }

    @Override
    public void openUrlInTab(boolean nightMode, String str) {
        // Night mode is written only when it differs from the requested value.
        if (NightModeManager.getInstance().isEnabled() != nightMode) {
            NightModeManager.getInstance().setEnabled(nightMode);
        }
        WebViewManager.getInstance().openHomeTab(false);
        this.activity.setFlipTopVisibility2(-1);
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 100;
        obtainMessage.obj = str;
        // Drops any pending code 100, so if two calls come within 100 ms only the second URL
        // loads.
        this.handler.removeMessages(100);
        this.handler.sendMessageDelayed(obtainMessage, 100L);
    }

    @Override
    public void openUrlInNewTab(boolean background, String str) {
        // The toast and the pending tab appear at once; the URL follows as message 103 after 100
        // ms and likewise replaces an earlier one that is still pending.
        ToastUtils.show(this.activity, R.string.new_tab_opened);
        WebViewManager.getInstance().openPendingTab(false, true);
        this.activity.setFlipTopVisibility2(-1);
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 103;
        obtainMessage.obj = str;
        this.handler.removeMessages(103);
        this.handler.sendMessageDelayed(obtainMessage, 100L);
    }

    @Override
    public void openUrls(List<String> list, boolean nightMode) {
        // A list with no items does nothing; night mode is synced once before the loop, and every
        // URL is loaded with the same night flag.
        if (CollectionUtils.size(list) > 0) {
            if (NightModeManager.getInstance().isEnabled() != nightMode) {
                NightModeManager.getInstance().setEnabled(nightMode);
            }
            for (String str : list) {
                WebViewManager.getInstance().loadUrlWithOptions(str, true, nightMode);
            }
            // Empties the caller's list afterwards, so passing the same list again opens nothing.
            list.clear();
        }
    }

    @Override
    public void addShortcut(int index, HomePageItem homePageItem) {
        this.adapter.addItem(homePageItem);
        // If the marker ends up at position 0, it is swapped with position 1 so that it sits
        // second, as addHeaderItem places it; for example, [marker, X] becomes [X, marker] before
        // the redraw.
        if (this.adapter.getItemCount() >= 2 && this.adapter.getItem(0).getIndex() == 1000) {
            Collections.swap(this.adapter.getItems(), 0, 1);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches delayed messages by code: 100 loads a URL after the feature ad, 102 calls onIdle,
     * and 103 loads a URL with the false flag and clears the search text; any other code is
     * ignored.
     */
    public static class GridHandler extends Handler {
        final WeakReference<HomePageGridDisplay> owner;

        GridHandler(HomePageGridDisplay homePageGridDisplay) {
            this.owner = new WeakReference<>(homePageGridDisplay);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            HomePageGridDisplay homePageGridDisplay = this.owner.get();
            // The display may have been garbage-collected while the message waited; in that case
            // the message is dropped.
            if (homePageGridDisplay == null) {
                return;
            }
            final int what = message.what;
            if (what == 100) {
                Object obj = message.obj;
                // A message whose obj is not a String is ignored.
                if (obj instanceof String) {
                    final WebBrowserActivity webBrowserActivity = homePageGridDisplay.activity;
                    final String url = (String) obj;
                    AppLaunchHelper.showFeatureAd(webBrowserActivity, new Runnable() {
                        @Override
                        public void run() {
                            webBrowserActivity.loadUrl(url);
                        }
                    });
                }
            } else if (what == 102) {
                homePageGridDisplay.onIdle();
            } else if (what == 103) {
                Object obj = message.obj;
                if (obj instanceof String) {
                    final WebBrowserActivity webBrowserActivity = homePageGridDisplay.activity;
                    final String url = (String) obj;
                    // The Thread serves only as a Runnable: runOnUiThread calls its run method,
                    // which runs the inner Runnable without starting a separate thread.
                    webBrowserActivity.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            webBrowserActivity.loadUrl(url, false);
                            // Clears the text so that a later searchCurrent has nothing to reopen.
                            homePageGridDisplay.searchText = "";
                        }
                    }));
                }
            }
        }
    }
}
