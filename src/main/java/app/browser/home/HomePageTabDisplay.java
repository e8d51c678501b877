/*
 * Builds the tab-style home page: a toolbar with back, tab-count, search and mic buttons sits
 * above a RecyclerView grid of shortcut tiles filled from HistoryDatabase. show attaches the root
 * view, loads shortcuts through an AsyncTaskBuilder worker and schedules a tab-count refresh; hide
 * detaches the view and cancels that refresh. URL requests are posted to TabHandler with a 100 ms
 * delay, and for each message code only the newest pending request is kept. The resumed flag, set
 * in onResume and cleared in onStop, decides whether the number of open WebViews is reported to
 * the activity.
 */
package app.browser.home;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.manager.CatchExceptionLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import nightmode.NightModeManager;

import task.AsyncTaskBuilder;
import task.AsyncTaskProgress;
import task.AsyncTaskResultListener;
import task.AsyncTaskWorker;
import recycler.BaseViewHolder;
import app.adapter.HomeAdapter;
import database.HistoryDatabase;
import app.lock.core.AppLaunchHelper;
import util.CollectionUtils;
import app.screen.ScreenUtils;
import util.ToastUtils;
import appwall.AppWallManager;
import home.model.HomePageItem;
import recycler.ItemDragCallback;

import tool.app.safe.applocker.R;

import app.browser.ui2.WebViewManager;
import app.theme.ThemeManager;
import app.browser.ui3.BrowserUtils;

/**
 * Serves as the listener for both adapter item events and toolbar clicks.
 */
public class HomePageTabDisplay extends BaseHomePage implements View.OnClickListener {
    public HomeAdapter adapter;
    private final TextView tabCountView;
    private final View contentView;
    private final View rootView;
    private final View searchLayout;
    private final TextView searchText2;
    private final RecyclerView recyclerView;
    private CatchExceptionLayoutManager layoutManager;
    /**
     * Keeps this display only weakly and binds to the looper of the thread that constructs the
     * page.
     */
    private final TabHandler handler = new TabHandler(this);
    /**
     * True when the configuration orientation equals 2; it is updated again in
     * onConfigurationChanged.
     */
    private boolean landscape;
    /**
     * Set by onResume and cleared by onStop; flushPendingTabs reports the tab count only while it
     * is true.
     */
    private boolean resumed;

    public HomePageTabDisplay(WebBrowserActivity webBrowserActivity, ViewGroup viewGroup) {
        super(webBrowserActivity, viewGroup);
        this.landscape = this.activity.getResources().getConfiguration().orientation == 2;
        this.rootView = View.inflate(webBrowserActivity, R.layout.home_page_display_tab, null);
        applyStatusBarMargin(this.rootView);
        this.contentView = this.rootView.findViewById(R.id.content);
        this.rootView.findViewById(R.id.home_page_back).setOnClickListener(this);
        this.rootView.findViewById(R.id.home_page_navigation_tabs).setOnClickListener(this);
        this.tabCountView = (TextView) this.rootView.findViewById(R.id.home_page_navigation_tabs_count);
        this.searchLayout = this.rootView.findViewById(R.id.home_search_layout);
        this.searchText2 = (TextView) this.rootView.findViewById(R.id.home_page_search_text);
        this.searchText2.setOnClickListener(this);
        this.rootView.findViewById(R.id.home_page_mic).setOnClickListener(this);
        this.rootView.findViewById(R.id.home_page_search).setOnClickListener(this);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.home_page_recycler_view);
        this.adapter = new HomeAdapter(this.activity);
        this.adapter.setListener(this);
        this.adapter.setOffsets(0, 0);
        scrollToTop();
        // Creates the layout manager, which must exist before setLayoutManager below.
        updateSpanCount();
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        new ItemTouchHelper(new ItemDragCallback(this.adapter)).attachToRecyclerView(this.recyclerView);
        // Applies the default theme to the inflated tree, then the search bar style chosen from
        // skin and night mode.
        ThemeManager.getInstance().applyDefaultTheme(this.rootView);
        updateSearchStyle();
    }

    // Inserts the marker item (index 1000) first when the list is empty, otherwise second.
    private void addHeaderItem(List<HomePageItem> list) {
        HomePageItem homePageItem = new HomePageItem();
        homePageItem.setIndex(1000);
        // An empty list gets the marker at position 0, because add(1, ..) would throw on it; for
        // example, [A] becomes [A, marker].
        if (CollectionUtils.size(list) == 0) {
            list.add(homePageItem);
        } else {
            list.add(1, homePageItem);
        }
    }

    private void updateSearchStyle() {
        // Picks one of four backgrounds: the default skin uses the black variants and any other
        // skin the white ones, each split by night mode.
        this.searchLayout.setBackgroundResource(ThemeManager.getInstance().getSkinConfig().isDefaultSkin() ? ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_as_search_night_black_bg : R.drawable.home_page_as_search_day_black_bg : ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_as_search_night_white_bg : R.drawable.home_page_as_search_day_white_bg);
        // With the default skin the text takes the theme's text color; with any other skin it
        // takes a fixed color constant.
        this.searchText2.setTextColor(ThemeManager.getInstance().getSkinConfig().isDefaultSkin() ? ThemeManager.getInstance().getTextColor() : -1711276033);
    }

    public void refreshAdapter() {
        RecyclerView.Adapter adapter = this.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void flushPendingTabs() {
        // Between onStop and the next onResume the count is not pushed, so a refresh that fires in
        // that window does nothing.
        if (this.resumed) {
            this.activity.onTabCountChanged(WebViewManager.getInstance().getWebViewCount());
        }
    }

    public void scheduleRefresh(long delay) {
        // Replaces any pending 101, so the latest call sets the timing; TabHandler answers 101
        // with flushPendingTabs.
        this.handler.removeMessages(101);
        this.handler.sendEmptyMessageDelayed(101, delay);
    }

    @Override
    public boolean onItemLongClick(final BaseViewHolder baseViewHolder, final int position) {
        // Only view type 3 tiles open the item menu and consume the long press.
        if (this.adapter.getItemViewType(position) != 3) {
            return false;
        }
        BrowserUtils.showItemMenu(this, (HomeAdapter.PageViewHolder) baseViewHolder, position);
        return true;
    }

    @Override
    public void onItemClick(final BaseViewHolder baseViewHolder, final int position) {
        int itemViewType = this.adapter.getItemViewType(position);
        if (itemViewType == 2) {
            AppWallManager.getInstance().showAppWall(this.activity);
        } else if (itemViewType == 3) {
            // Once the feature ad callback runs, the URL of the item at the stored position is
            // loaded.
            AppLaunchHelper.showFeatureAd(this.activity, new Runnable() {
                @Override
                public void run() {
                    HomePageTabDisplay.this.activity.loadUrl(HomePageTabDisplay.this.adapter.getItem(position).getUrl());
                }
            });
        } else if (itemViewType == 4) {
            AppLaunchHelper.showFeatureAd(this.activity, new Runnable() {
                @Override
                public void run() {
                    BrowserUtils.showAddHomePageDialog(HomePageTabDisplay.this.activity, HomePageTabDisplay.this);
                }
            });
        }
    }

    @Override
    public void show() {
        // Attaching, loading and scheduling happen only while the root view has no parent, so
        // repeated calls do nothing.
        if (this.rootView.getParent() == null) {
            this.container.addView(this.rootView);
            loadShortcuts();
            scheduleRefresh(200L);
        }
    }

    @Override
    public void hide() {
        if (this.rootView.getParent() != null) {
            this.container.removeView(this.rootView);
            // Drops a pending tab-count refresh for the detached page.
            this.handler.removeMessages(101);
        }
    }

    @Override
    public HomeAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public Bitmap snapshot() {
        this.contentView.setDrawingCacheEnabled(true);
        Bitmap drawingCache = this.contentView.getDrawingCache();
        // Only the content view is captured; it is copied because the cache is freed right after,
        // and null is returned when no usable cache exists.
        Bitmap bitmap = (drawingCache == null || drawingCache.isRecycled()) ? null : Bitmap.createBitmap(drawingCache);
        this.contentView.setDrawingCacheEnabled(false);
        this.contentView.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void scrollToTop() {
        this.adapter.scrollToPosition(0);
    }

    @Override
    public void loadShortcuts() {
        // The database read happens in doInBackground; onResult adds the marker before setItems,
        // so the adapter never receives the list without it.
        AsyncTaskBuilder.create(null).withWorker(new AsyncTaskWorker<Void, Void, Void, List<HomePageItem>>() {
            @Override
            public List<HomePageItem> doInBackground(Void param, AsyncTaskProgress<Void> asyncTaskProgress, Void... voidArr) {
                return HistoryDatabase.getInstance().getHomePageItems();
            }
        }).withResultListener(new AsyncTaskResultListener<Void, List<HomePageItem>>() {
            @Override
            public void onResult(Void param, List<HomePageItem> list) {
                HomePageTabDisplay.this.addHeaderItem(list);
                HomePageTabDisplay.this.adapter.setItems(list);
            }
        }).execute(new Void[0]);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Tracks orientation and recomputes the column count; the adapter keeps its items.
        this.landscape = configuration.orientation == 2;
        updateSpanCount();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        this.resumed = false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.home_page_back) {
            this.activity.onBackPressed();
        } else if (id == R.id.home_page_navigation_tabs) {
            TabManagerActivity.start(this.activity);
        } else if (id == R.id.home_page_search_text || id == R.id.home_page_search) {
            SearchActivity.start(this.activity);
        } else if (id == R.id.home_page_mic) {
            this.activity.startVoiceSearch();
        }
    }

    @Override
    public void onResume() {
        // Marks the page resumed before flushing, so this flush is not skipped.
        this.resumed = true;
        flushPendingTabs();
    }

    @Override
    public void onTabChanged(int count) {
        // Shows the count passed in by the caller as plain text.
        this.tabCountView.setText(String.valueOf(count));
    }

    @Override
    public void onThemeChanged() {
        ThemeManager.getInstance().applyDefaultTheme(this.rootView);
        updateSearchStyle();
        refreshAdapter();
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
        // Night mode is changed only when it differs from the requested value.
        if (NightModeManager.getInstance().isEnabled() != nightMode) {
            NightModeManager.getInstance().setEnabled(nightMode);
        }
        WebViewManager.getInstance().openHomeTab(false);
        this.activity.setFlipTopVisibility2(-1);
        Message obtainMessage = this.handler.obtainMessage();
        obtainMessage.what = 100;
        obtainMessage.obj = str;
        // A still-pending code 100 is dropped, so the last of several quick calls wins.
        this.handler.removeMessages(100);
        this.handler.sendMessageDelayed(obtainMessage, 100L);
    }

    @Override
    public void openUrlInNewTab(boolean background, String str) {
        ToastUtils.show(this.activity, R.string.new_tab_opened);
        // The pending tab opens immediately, while the URL is delivered as message 103 after 100
        // ms, replacing any earlier pending 103.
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
        // A list with no items is skipped; every URL is opened with the same night flag, and the
        // caller's list is cleared afterwards so it cannot be opened twice.
        if (CollectionUtils.size(list) > 0) {
            if (NightModeManager.getInstance().isEnabled() != nightMode) {
                NightModeManager.getInstance().setEnabled(nightMode);
            }
            for (String str : list) {
                WebViewManager.getInstance().loadUrlWithOptions(str, true, nightMode);
            }
            list.clear();
        }
    }

    @Override
    public void addShortcut(int index, HomePageItem homePageItem) {
        this.adapter.addItem(homePageItem);
        // Moves the marker from position 0 to position 1 when adding left it first; for example,
        // [marker, X] becomes [X, marker].
        if (this.adapter.getItemCount() >= 2 && this.adapter.getItem(0).getIndex() == 1000) {
            Collections.swap(this.adapter.getItems(), 0, 1);
        }
        this.adapter.notifyDataSetChanged();
    }

    private void updateSpanCount() {
        int spanCount;
        boolean isLargeScreen = BrowserUtils.isLargeScreen(this.activity);
        // For example, a large screen in portrait gets 5 columns and a phone in portrait gets 4.
        if (isLargeScreen) {
            spanCount = ScreenUtils.isLandscape(this.activity) ? 6 : 5;
        } else {
            spanCount = ScreenUtils.isLandscape(this.activity) ? 5 : 4;
        }
        if (this.layoutManager == null) {
            this.layoutManager = new CatchExceptionLayoutManager(this.activity, spanCount);
        } else {
            this.layoutManager.setSpanCount(spanCount);
        }
        // The lookup is set again on every call, whichever branch ran; each tile takes one column.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    /**
     * Handles delayed codes: 100 loads a URL after the feature ad, 101 flushes the tab count, and
     * 103 loads a URL with the false flag and then clears the search text; other codes are
     * ignored.
     */
    public static class TabHandler extends Handler {
        private final WeakReference<HomePageTabDisplay> owner;

        TabHandler(HomePageTabDisplay homePageTabDisplay) {
            this.owner = new WeakReference<>(homePageTabDisplay);
        }

        @Override
        public void handleMessage(Message message) {
            HomePageTabDisplay homePageTabDisplay = this.owner.get();
            // If the display has been garbage-collected while the message waited, the message is
            // dropped.
            if (homePageTabDisplay == null) {
                return;
            }
            final int what = message.what;
            if (what == 100) {
                Object obj = message.obj;
                // A message whose obj is not a String is ignored.
                if (obj instanceof String) {
                    final WebBrowserActivity webBrowserActivity = homePageTabDisplay.activity;
                    final String url = (String) obj;
                    AppLaunchHelper.showFeatureAd(webBrowserActivity, new Runnable() {
                        @Override
                        public void run() {
                            webBrowserActivity.loadUrl(url);
                        }
                    });
                }
            } else if (what == 101) {
                homePageTabDisplay.flushPendingTabs();
            } else if (what == 103) {
                Object obj = message.obj;
                if (obj instanceof String) {
                    final WebBrowserActivity webBrowserActivity = homePageTabDisplay.activity;
                    final String url = (String) obj;
                    // The Thread only wraps the Runnable; runOnUiThread calls its run method, so
                    // no thread is started.
                    webBrowserActivity.runOnUiThread(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            webBrowserActivity.loadUrl(url, false);
                            // Clears the search text so that searchCurrent cannot reopen the same
                            // URL.
                            homePageTabDisplay.setSearchText("");
                        }
                    }));
                }
            }
        }
    }
}
