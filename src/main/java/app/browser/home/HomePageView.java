/*
 * Builds the grid-style home page from an inflated layout. The constructor wires the search box
 * and buttons to onClick and sets up a RecyclerView grid whose column count depends on screen size
 * and orientation, then applies theme styling. show attaches the view, loads shortcut items from
 * the history database on a background task and schedules a delayed tab-count report; hide
 * detaches it and cancels that report. URL loads go through HomeHandler messages delivered 100 ms
 * later, after the tab has been opened, and the resumed flag set by onResume and cleared by onStop
 * gates the tab-count report.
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

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.manager.CatchExceptionLayoutManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import nightmode.NightModeManager;

import app.adapter.HomeAdapter;
import app.browser.ui.MainMenuDialog;
import app.browser.ui2.WebViewManager;
import app.browser.ui3.BrowserUtils;
import app.lock.core.AppLaunchHelper;
import app.theme.ThemeManager;

import home.model.HomePageItem;

import task.AsyncTaskBuilder;
import task.AsyncTaskProgress;
import task.AsyncTaskResultListener;
import task.AsyncTaskWorker;

import recycler.BaseViewHolder;

import database.HistoryDatabase;

import util.CollectionUtils;
import app.screen.ScreenUtils;
import util.ToastUtils;

import appwall.AppWallManager;

import recycler.ItemDragCallback;

import tool.app.safe.applocker.R;

public class HomePageView extends BaseHomePage implements View.OnClickListener {
    public HomeAdapter adapter;
    private RecyclerView recyclerView;
    private CatchExceptionLayoutManager layoutManager;
    private View homeView;
    private View contentView;
    private TextView searchTextView;
    private AppBarLayout appBar;
    private View topSpace;
    private View searchLayout;
    /**
     * Created at field initialisation with the no-argument Handler constructor, so it delivers on
     * the looper of the thread that constructs this view. It refers back to the page only weakly.
     */
    private final HomeHandler handler = new HomeHandler(this);
    /**
     * Set from the configuration at construction and again in onConfigurationChanged; it picks the
     * portrait or landscape dimensions in updateLayoutHeights.
     */
    private boolean landscape;
    /**
     * True between onResume and onStop; flushDeferredResume reports nothing while it is false.
     */
    private boolean resumed;

    public HomePageView(WebBrowserActivity activity, ViewGroup container) {
        super(activity, container);
        landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        homeView = View.inflate(activity, R.layout.home_page_display_as, null);
        // Applied right after inflation so the top spacer is sized before the rest of the layout
        // is wired up.
        applyStatusBarMargin(homeView);
        contentView = homeView.findViewById(R.id.content);
        appBar = (AppBarLayout) homeView.findViewById(R.id.home_app_bar);
        topSpace = homeView.findViewById(R.id.top_space);
        homeView.findViewById(R.id.home_page_back).setOnClickListener(this);
        homeView.findViewById(R.id.home_page_more).setOnClickListener(this);
        searchLayout = homeView.findViewById(R.id.home_search_layout);
        searchTextView = (TextView) homeView.findViewById(R.id.home_page_search_text);
        searchTextView.setOnClickListener(this);
        homeView.findViewById(R.id.home_page_mic).setOnClickListener(this);
        homeView.findViewById(R.id.home_page_search).setOnClickListener(this);
        recyclerView = (RecyclerView) homeView.findViewById(R.id.home_page_recycler_view);
        adapter = new HomeAdapter(activity);
        adapter.setListener(this);
        adapter.setOffsets(0, 0);
        // Must come after the adapter is created, because scrollToTop calls into the adapter.
        scrollToTop();
        // layoutManager is still null here, so this call creates it; the next line depends on
        // that.
        updateLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Enables drag reordering of grid items through ItemDragCallback, which works on the
        // adapter directly.
        new ItemTouchHelper(new ItemDragCallback(adapter)).attachToRecyclerView(recyclerView);
        updateLayoutHeights();
        ThemeManager.getInstance().applyDefaultTheme(homeView);
        updateSearchStyle();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onLayoutChanged() {
    }

    /**
     * Reports the current web view count to the activity, but only while resumed. It is called
     * from onResume and from the delayed MSG_DEFERRED_RESUME message.
     */
    public void flushDeferredResume() {
        if (resumed) {
            activity.onTabCountChanged(WebViewManager.getInstance().getWebViewCount());
        }
    }

    /**
     * Clearing the pending message first keeps at most one queued, so a repeated call restarts the
     * delay instead of adding a second report.
     */
    public void scheduleDeferredResume(long delayMillis) {
        handler.removeMessages(HomeHandler.MSG_DEFERRED_RESUME);
        handler.sendEmptyMessageDelayed(HomeHandler.MSG_DEFERRED_RESUME, delayMillis);
    }

    /**
     * Inserts a placeholder item marked with index 1000 as the second entry, or as the only entry
     * when the list is empty. For example, [A, B] becomes [A, placeholder, B]. addShortcut looks
     * for the same 1000 marker.
     */
    private void addHomeItem(List<HomePageItem> list) {
        HomePageItem item = new HomePageItem();
        item.setIndex(1000);
        if (CollectionUtils.size(list) == 0) {
            list.add(item);
        } else {
            list.add(1, item);
        }
    }

    @Override
    public boolean onItemLongClick(final BaseViewHolder holder, int position) {
        // Only view type 3 entries get the long-press item menu; returning true consumes the
        // press, and other types fall through with false.
        if (adapter.getItemViewType(position) == 3) {
            BrowserUtils.showItemMenu(this, (HomeAdapter.PageViewHolder) holder, position);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(BaseViewHolder holder, final int position) {
        // Type 2 opens the app wall, type 3 loads that item's URL and type 4 opens the add-page
        // dialog; the last two run only through showFeatureAd's callback. Other types are ignored.
        // position is read again when the callback runs, so it refers to whatever item is at that
        // position then.
        int type = adapter.getItemViewType(position);
        switch (type) {
            case 2:
                AppWallManager.getInstance().showAppWall(activity);
                break;
            case 3:
                AppLaunchHelper.showFeatureAd(activity, new Runnable() {
                    @Override
                    public void run() {
                        activity.loadUrl(adapter.getItem(position).getUrl());
                    }
                });
                break;
            case 4:
                AppLaunchHelper.showFeatureAd(activity, new Runnable() {
                    @Override
                    public void run() {
                        BrowserUtils.showAddHomePageDialog(activity, HomePageView.this);
                    }
                });
                break;
        }
    }

    private void updateLayoutManager() {
        // Large screens get 6 columns in landscape and 5 in portrait; other screens get 5 and 4.
        // Orientation here comes from ScreenUtils, not from the landscape field.
        int columnCount = BrowserUtils.isLargeScreen(activity) ?
                (ScreenUtils.isLandscape(activity) ? 6 : 5) : (ScreenUtils.isLandscape(activity) ? 5 : 4);
        if (layoutManager == null) {
            layoutManager = new CatchExceptionLayoutManager(activity, columnCount);
        } else {
            layoutManager.setSpanCount(columnCount);
        }
        // Every position spans one column, so no item takes a full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    /**
     * The background is one of four drawables, chosen by default skin or not and by night mode.
     * The text gets the theme's minor text color on the default skin, otherwise a fixed
     * translucent white.
     */
    private void updateSearchStyle() {
        searchLayout.setBackgroundResource(ThemeManager.getInstance().getSkinConfig().isDefaultSkin() ?
                (ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_as_search_night_black_bg : R.drawable.home_page_as_search_day_black_bg) :
                (ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_as_search_night_white_bg : R.drawable.home_page_as_search_day_white_bg));
        searchTextView.setTextColor(ThemeManager.getInstance().getSkinConfig().isDefaultSkin() ?
                ThemeManager.getInstance().getTextColorMinor() : 0x99FFFFFF);
    }

    /**
     * Both the app bar height and the top space height follow the landscape field. The app bar is
     * also re-expanded, so a collapsed bar opens again after an orientation change.
     */
    private void updateLayoutHeights() {
        ViewGroup.LayoutParams params = appBar.getLayoutParams();
        int appBarHeight = activity.getResources().getDimensionPixelSize(
                landscape ? R.dimen.home_page_as_logo_and_input_height_land : R.dimen.home_page_as_logo_and_input_height_port);
        params.height = appBarHeight;
        appBar.setLayoutParams(params);
        appBar.setExpanded(true);
        ViewGroup.LayoutParams spaceParams = topSpace.getLayoutParams();
        spaceParams.height = activity.getResources().getDimensionPixelSize(
                landscape ? R.dimen.home_page_as_top_space_land : R.dimen.home_page_as_top_space_port);
        topSpace.setLayoutParams(spaceParams);
    }

    @Override
    public void show() {
        // Attaching only when the view has no parent makes repeated calls harmless: an already
        // shown page does not reload its shortcuts or reschedule the report.
        if (homeView.getParent() == null) {
            container.addView(homeView);
            loadShortcuts();
            // The tab-count report runs 200 ms after the page is attached, and only if the page is
            // resumed by then.
            scheduleDeferredResume(200);
        }
    }

    @Override
    public void hide() {
        if (homeView.getParent() != null) {
            container.removeView(homeView);
            // Cancels a pending report so nothing is sent for a page that is no longer attached.
            handler.removeMessages(HomeHandler.MSG_DEFERRED_RESUME);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public HomeAdapter getAdapter() {
        return adapter;
    }

    @Override
    public Bitmap snapshot() {
        // The drawing cache is enabled only for this capture. The cache is copied with
        // createBitmap because it is destroyed right after. The result is null when no cache
        // exists or it was recycled.
        contentView.setDrawingCacheEnabled(true);
        Bitmap cache = contentView.getDrawingCache();
        Bitmap bitmap = (null == cache || cache.isRecycled()) ? null : Bitmap.createBitmap(cache);
        contentView.setDrawingCacheEnabled(false);
        contentView.destroyDrawingCache();
        return bitmap;
    }

    @Override
    public void scrollToTop() {
        adapter.scrollToPosition(0);
    }

    @Override
    public void loadShortcuts() {
        // The worker reads the items off the calling thread. The result listener then inserts the
        // placeholder before handing the list to the adapter, so the adapter never receives the
        // list without it.
        AsyncTaskBuilder.create(null).withWorker(new AsyncTaskWorker<Void, Void, Void, List<HomePageItem>>() {
            @Override
            public List<HomePageItem> doInBackground(Void arg1, AsyncTaskProgress<Void> asyncTaskProgress, Void... voids) {
                return HistoryDatabase.getInstance().getHomePageItems();
            }
        }).withResultListener(new AsyncTaskResultListener<Void, List<HomePageItem>>() {
            @Override
            public void onResult(Void reference, List<HomePageItem> result) {
                addHomeItem(result);
                adapter.setItems(result);
            }
        }).execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation from the new configuration is stored first, because updateLayoutHeights
        // reads the landscape field.
        landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateLayoutManager();
        onLayoutChanged();
        updateLayoutHeights();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        resumed = false;
    }

    @Override
    public void onClick(View v) {
        // Both the search text and the search icon open SearchActivity; ids not listed here are
        // ignored.
        int viewId = v.getId();
        if (viewId == R.id.home_page_back) {
            activity.onBackPressed();
        } else if (viewId == R.id.home_page_more) {
            new MainMenuDialog(activity);
        } else if (viewId == R.id.home_page_search_text || viewId == R.id.home_page_search) {
            SearchActivity.start(activity);
        } else if (viewId == R.id.home_page_mic) {
            activity.startVoiceSearch();
        }
    }

    @Override
    public void onResume() {
        // Set before flushing so that flushDeferredResume actually reports the tab count.
        resumed = true;
        flushDeferredResume();
    }

    @Override
    public void onTabChanged(int tabIndex) {

    }

    @Override
    public void onThemeChanged() {
        ThemeManager.getInstance().applyDefaultTheme(homeView);
        updateSearchStyle();
        // Rebinds every item so the grid takes the new theme colors.
        refreshAdapter();
    }

    @Override
    public void searchCurrent(boolean privateMode) {
        // Empty text opens nothing. privateMode is passed as the secret flag.
        if (!TextUtils.isEmpty(searchText)) {
            openUrlInTab(privateMode, searchText);
        }
    }

    @Override
    public void openUrlInNewTab(boolean background, String url) {
        // The toast and the opening of a pending tab happen at once; the URL itself loads on the
        // handler 100 ms later.
        ToastUtils.show(activity, R.string.new_tab_opened);
        WebViewManager.getInstance().openPendingTab(false, true);
        activity.setFlipTopVisibility2(-1);
        // Loads 100 ms after setFlipTopVisibility2. An earlier pending URL is dropped, so only the last one
        // within that window loads.
        Message message = handler.obtainMessage();
        message.what = HomeHandler.OPEN_URL_IN_NEW_TAB;
        message.obj = url;
        handler.removeMessages(HomeHandler.OPEN_URL_IN_NEW_TAB);
        handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void openUrlInTab(boolean secret, String url) {
        // Night (secret) mode is set to match secret only when it differs.
        if (NightModeManager.getInstance().isEnabled() != secret) {
            NightModeManager.getInstance().setEnabled(secret);
        }
        // Opens the home tab first, then queues the load. As in openUrlInNewTab, a newer call
        // within 100 ms replaces the queued URL.
        WebViewManager.getInstance().openHomeTab(false);
        activity.setFlipTopVisibility2(-1);
        Message message = handler.obtainMessage();
        message.what = HomeHandler.OPEN_URL_IN_TAB;
        message.obj = url;
        handler.removeMessages(HomeHandler.OPEN_URL_IN_TAB);
        handler.sendMessageDelayed(message, 100);
    }

    @Override
    public void openUrls(List<String> urls, boolean secret) {
        // Proceeds only when CollectionUtils reports a positive size. The night mode setting is
        // aligned with secret before any URL loads.
        if (CollectionUtils.size(urls) > 0) {
            if (NightModeManager.getInstance().isEnabled() != secret) {
                NightModeManager.getInstance().setEnabled(secret);
            }

            for (String url : urls) {
                // Each URL goes to WebViewManager with the fixed true option and the secret flag.
                WebViewManager.getInstance().loadUrlWithOptions(url, true, secret);
            }
            // Empties the caller's list after loading. When the list came from getUrls, the page's
            // own pending URLs are emptied too.
            urls.clear();
        }
    }

    @Override
    public void addShortcut(int position, HomePageItem item) {
        // After the item is added, a placeholder (index 1000) sitting first is swapped into second
        // place when there are at least two items. For example, [placeholder, A] becomes [A,
        // placeholder].
        adapter.addItem(item);
        if (adapter.getItemCount() >= 2 && adapter.getItem(0).getIndex() == 1000) {
            Collections.swap(adapter.getItems(), 0, 1);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the page through a WeakReference, so queued messages do not keep it alive; a message
     * that arrives after the page is gone is dropped.
     */
    public static class HomeHandler extends Handler {
        static final int OPEN_URL_IN_TAB = 100;
        static final int MSG_DEFERRED_RESUME = 101;
        static final int OPEN_URL_IN_NEW_TAB = 103;
        private final WeakReference<HomePageView> activityRef;

        HomeHandler(HomePageView activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomePageView activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DEFERRED_RESUME:
                    activity.flushDeferredResume();
                    break;
                case OPEN_URL_IN_TAB:
                    // Messages whose obj is not a String are ignored.
                    if (msg.obj instanceof String) {
                        final String url = (String) msg.obj;
                        AppLaunchHelper.showFeatureAd(activity.activity, new Runnable() {
                            @Override
                            public void run() {
                                activity.activity.loadUrl(url);
                            }
                        });
                    }
                    break;
                case OPEN_URL_IN_NEW_TAB:
                    if (msg.obj instanceof String) {
                        final String url = (String) msg.obj;
                        // The Thread object is never started: runOnUiThread only calls its run
                        // method, which runs the inner Runnable on the UI thread.
                        activity.activity.runOnUiThread(new Thread(new Runnable() {
                            @Override
                            public void run() {
                                activity.activity.loadUrl(url, false);
                                // Clears the stored search text once the URL has been handed to
                                // the activity, so a later searchCurrent finds it empty.
                                activity.setSearchText("");
                            }
                        }));
                    }
                    break;
            }
        }
    }
}
