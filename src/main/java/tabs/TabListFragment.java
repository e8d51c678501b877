/*
 * Shows the open browser tabs either as a vertical list or as a stacked deck, chosen by the
 * "key_tab_view_as" preference, and lets the user switch to, close or open tabs. Both views are
 * built over the one webViews list, so it must be changed before either is notified. Closing goes
 * through removeWebView, which also tells the tab manager and handles the list becoming empty.
 * Thumbnails are fetched from ThumbnailManager once needsThumbnailRefresh is set, and refreshTabs
 * then scrolls to the current tab after a short delay.
 */
package tabs;

import nightmode.NightModeManager;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TabListAdapter;
import app.theme.ThemeManager;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.TabManager;
import com.prisario.stackview.views.DeckChildView;
import com.prisario.stackview.views.DeckView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import util.CollectionUtils;
import util.DensityUtils;
import util.MainHandler;

import tool.app.safe.applocker.R;

import app.browser.ui2.HomePageDelegate;
import app.browser.ui3.AppPreferences;
import app.browser.ui2.WebViewManager;

import thumbnail.ThumbnailManager;

import listener.ItemClickListener;

abstract public class TabListFragment extends BaseAdFragment implements ItemClickListener {
    protected DeckView<CustomWebView> deckView;
    protected RecyclerView tabsRecyclerView;
    protected HomePageDelegate thumbnailCache;
    /**
     * Keeps the deck's current child view sized to the deck: when a layout pass leaves its width
     * different from the deck's, it is measured and laid out again at the deck's full size.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            View currentView = getCurrentTaskView();
            if (currentView != null && currentView.getWidth() != deckView.getWidth()) {
                currentView.measure(deckView.getWidth(), deckView.getHeight());
                currentView.layout(0, 0, deckView.getWidth(), deckView.getHeight());
            }
        }
    };
    protected final ArrayList<CustomWebView> webViews = new ArrayList<>();
    protected TabListAdapter tabsAdapter;
    /**
     * When true, closing the last tab hides the tab views via setTabsVisible(false); when false,
     * the empty state is shown instead.
     */
    public boolean autoCloseOnEmpty = true;
    /**
     * 查看方式，0/2-列表，1-deck
     */
    protected int viewMode = 0;
    /**
     * Radius in pixels for the rounded tab card corners, set to 5dp in initView and read by the
     * outline provider in bindTaskView.
     */
    protected float cornerRadius;
    /**
     * 数据更改后，是否更新缩略图
     */
    protected boolean needsThumbnailRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void initView(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // The tab manager and the thumbnail source both come from WebViewManager, and nearly every
        // method below depends on them.
        tabController = WebViewManager.getInstance().getWebViewTabsRef();
        thumbnailCache = WebViewManager.getInstance().getListener();
        if (tabController == null || thumbnailCache == null) {
            // throw null raises a NullPointerException, so creating the view fails at once when
            // either is missing instead of later on first use.
            throw null;
        }
        showEmptyState();
        deckView = view.findViewById(R.id.deck_view);
        tabsRecyclerView = view.findViewById(R.id.tabs_recycler_view);
        if (deckView == null || tabsRecyclerView == null) {
            throw null;
        }
        cornerRadius = DensityUtils.dp2px(context, 5.0F);
        deckView.nightMode = ThemeManager.getInstance().isNightMode();
        tabsRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        DefaultItemAnimator rvAnimator = new DefaultItemAnimator();
        rvAnimator.setAddDuration(100L);
        tabsRecyclerView.setItemAnimator(rvAnimator);
        // setupTabView, called next, replaces this adapter with one that also carries the view
        // mode when a list mode is chosen.
        tabsAdapter = new TabListAdapter(webViews, context, tabController);
        tabsAdapter.setOnItemClickListener(this);
        tabsRecyclerView.setAdapter(tabsAdapter);
        setupTabView();
    }

    @Override
    public void onDestroy() {
        deckView.removeOnLayoutChangeListener(layoutChangeListener);
        super.onDestroy();
    }

    /**
     * Shows the empty state when there are no tabs and reports whether the list is empty, so
     * callers can stop after a true result.
     */
    public boolean handleEmptyState() {
        if (CollectionUtils.size(webViews) == 0) {
            showEmptyState();
        }
        return CollectionUtils.size(webViews) == 0;
    }

    public abstract void showEmptyState();

    protected TabManager tabController;

    public abstract void createNewTab();

    public abstract void setTabsVisible(boolean visible);

    /**
     * Looks up the deck child view keyed by the current tab; null when the deck holds no view for
     * it.
     */
    public DeckChildView<CustomWebView> getCurrentTaskView() {
        return deckView.getTaskViewMap().get(tabController.getCurrentTab());
    }

    /**
     * Finds the current tab by identity; without a match the last index is returned, e.g. 3 tabs
     * give 2, and an empty list gives -1.
     */
    public int getCurrentIndex() {
        for (int i = 0; i < webViews.size(); i++) {
            if (webViews.get(i) == tabController.getCurrentTab()) {
                return i;
            }
        }
        return webViews.size() - 1;
    }

    public int getTabCount() {
        return CollectionUtils.size(webViews);
    }

    /**
     * Feeds the deck view: it reads webViews directly, binds each card when loaded, and handles
     * taps and swipe dismissals.
     */
    protected final DeckView.Callback<CustomWebView> deckCallback = new DeckView.Callback<CustomWebView>() {
        @Override
        public ArrayList<CustomWebView> getData() {
            return webViews;
        }

        @Override
        public void onEmpty() {
        }

        @Override
        public void loadViewData(WeakReference<DeckChildView<CustomWebView>> taskView, CustomWebView item) {
            bindTaskView(item, taskView.get());
            // Thumbnails are only fetched after refreshTabs or an empty updateThumbnails set the
            // flag; otherwise the card gets title and color only.
            if (needsThumbnailRefresh) {
                Bitmap bitmap = ThumbnailManager.getInstance().getThumbnail(thumbnailCache, item);
                taskView.get().setThumbnail(item, bitmap);
            }
        }

        @Override
        public void unloadViewData(DeckChildView<CustomWebView> taskView, CustomWebView item) {
        }

        @Override
        public void onItemClick(CustomWebView item) {
            // Opens the chosen tab by switching the current tab before the tab views are shown.
            createNewTab();
            tabController.setCurrentTab(item);
            setTabsVisible(true);
        }

        @Override
        public void onItemDismissed(CustomWebView item, int index) {
            // Captured before removeWebView so it can be compared with the dismissed item
            // afterwards.
            CustomWebView currentWeb = tabController.getCurrentTab();
            removeWebView(item);
            // With the last tab gone, removeWebView has already hidden the views or shown the
            // empty state, so nothing is left to rebind.
            if (CollectionUtils.size(webViews) == 0) {
                return;
            }
            if (item.equals(currentWeb)) {
                // A dismissed current tab hands over to the tab that slid into its index, or to
                // the previous one when it was last: with 3 tabs, dismissing index 2 leaves size
                // 2, so index equals size and webViews.get(1) becomes current.
                tabController.setCurrentTab(index == webViews.size() ? webViews.get(index - 1) : webViews.get(index));
            }
            deckView.notifyDataSetChanged();
            // The current card is rebound so it picks up the highlight color set in bindTaskView.
            DeckChildView<CustomWebView> foreground = getCurrentTaskView();
            if (foreground != null) {
                bindTaskView(tabController.getCurrentTab(), foreground);
            }
        }
    };

    private void removeWebView(CustomWebView webView) {
        webViews.remove(webView);
        // Only when the last tab goes and autoCloseOnEmpty is set does the second removeTab
        // argument depend on whether the tab's mode matches NightModeManager's mode; every other
        // removal passes false.
        if (CollectionUtils.size(webViews) == 0 && autoCloseOnEmpty) {
            tabController.removeTab(webView, webView.getMode() == NightModeManager.getInstance().getMode());
            setTabsVisible(false);
        } else {
            tabController.removeTab(webView, false);
            if (CollectionUtils.size(webViews) == 0) {
                handleEmptyState();
            }
        }
    }

    /**
     * 更新缩略图
     */
    public void updateThumbnails() {
        // Cleared before the callback is attached so the deck's loadViewData skips thumbnails; it
        // is set again only by refreshTabs or the empty case below.
        needsThumbnailRefresh = false;
        deckView.setCallback(deckCallback);
        if (CollectionUtils.size(webViews) == 0) {
            // With no tabs nothing is loaded, so the flag is set at once and later binds fetch
            // thumbnails directly.
            needsThumbnailRefresh = true;
            return;
        }
        for (int i = 0; i < webViews.size(); i++) {
            // One load per tab, with the third argument true only for the last tab.
            ThumbnailManager.getInstance().loadThumbnail(this, webViews.get(i), i == webViews.size() - 1);
        }
    }

    /**
     * 绑定视图与数据
     */
    public void bindTaskView(CustomWebView webView, DeckChildView<CustomWebView> taskView) {
        // Either argument may be null, in which case nothing is bound.
        if (webView != null && taskView != null) {
            String title = webView.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = context.getString(R.string.new_tab);
            }
            int color = ThemeManager.getInstance().getTabColor();
            // The current tab gets theme_color_default; every other tab takes the theme's tab
            // color.
            color = webView.equals(tabController.getCurrentTab()) ? context.getResources().getColor(R.color.theme_color_default) : color;
            taskView.bindData(webView, null, title, color);
            // Clips the card's first child to a rounded rectangle of cornerRadius over its full
            // size.
            taskView.getChildAt(0).setOutlineProvider(new ViewOutlineProvider() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
                }
            });
            taskView.getChildAt(0).setClipToOutline(true);
        }
    }

    /**
     * 更新缩略图或者数据
     */
    public void refreshTabs() {
        // Set first so deck cards bound after this through loadViewData fetch thumbnails too.
        needsThumbnailRefresh = true;
        switch (viewMode) {
            case 0:
            case 2:
                tabsAdapter.notifyDataSetChanged();
                break;
            case 1:
                // Only cards the deck has already built get a new thumbnail; tabs without a view
                // pick theirs up when bound.
                HashMap<CustomWebView, DeckChildView<CustomWebView>> taskViewMap = deckView.getTaskViewMap();
                if (taskViewMap != null && taskViewMap.size() != 0) {
                    for (CustomWebView webView : webViews) {
                        DeckChildView<CustomWebView> foreground = taskViewMap.get(webView);
                        if (foreground != null) {
                            foreground.setThumbnail(webView, ThumbnailManager.getInstance().getThumbnail(thumbnailCache, webView));
                        }
                    }
                }
                break;
        }
        // Posted 100 ms later on the main handler, so the scroll runs after the refresh work
        // queued on the main thread.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentTab();
            }
        }, 100L);
    }

    /**
     * 滚动到当前页面
     */
    public void scrollToCurrentTab() {
        // Modes 0 and 2 scroll the list, mode 1 the deck; any other value does nothing.
        switch (viewMode) {
            case 0:
            case 2:
                tabsRecyclerView.scrollToPosition(getCurrentIndex());
                break;
            case 1:
                deckView.scrollToChildIndex(getCurrentIndex());
                break;
            default:
        }
    }

    /**
     * 设置展示模式
     */
    public void setupTabView() {
        if (deckView == null || tabsRecyclerView == null) {
            return;
        }
        // Defaults to 1, so the deck is shown when the preference was never set.
        viewMode = AppPreferences.getInstance().getInt("key_tab_view_as", 1);
        if (viewMode == 0 || viewMode == 2) {
            tabsRecyclerView.setVisibility(View.VISIBLE);
            deckView.setVisibility(View.GONE);
            // A fresh adapter is made on each call so the chosen list mode can be passed through
            // setViewMode.
            tabsRecyclerView.removeAllViews();
            tabsAdapter = new TabListAdapter(webViews, context, tabController);
            tabsAdapter.setViewMode(viewMode);
            tabsAdapter.setOnItemClickListener(this);
            tabsRecyclerView.setAdapter(tabsAdapter);
        } else if (viewMode == 1) {
            tabsRecyclerView.setVisibility(View.GONE);
            // Values other than 0, 1 and 2 leave both views' visibility as it was.
            deckView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表项点击
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
        // Clicks during a running item animation are dropped, so positions stay in step with the
        // adapter while rows move.
        if (tabsRecyclerView.getItemAnimator() != null && tabsRecyclerView.getItemAnimator().isRunning()) {
            return;
        }
        if (view.getId() == R.id.item_remove) {
            CustomWebView currentWeb = tabController.getCurrentTab();
            CustomWebView clickedWeb = webViews.get(position);
            removeWebView(clickedWeb);
            // On an emptied list removeWebView has already handled the state, so the adapter is
            // not notified.
            if (CollectionUtils.size(webViews) == 0) {
                return;
            }
            tabsAdapter.notifyItemRemoved(position);
            if (clickedWeb.equals(currentWeb) && tabsAdapter.getItemCount() > 0) {
                // If the removed row was last, the previous row becomes current: with 4 tabs,
                // removing position 3 leaves 3 items, so position drops to 2.
                if (position == tabsAdapter.getItemCount()) {
                    position--;
                }
                tabController.setCurrentTab(webViews.get(position));
                // Rebinding that row shows it as the new current tab.
                tabsAdapter.notifyItemChanged(position);
            }
        } else {
            // A plain row tap opens that tab; here the views are shown before the current tab is
            // switched, the reverse of the deck callback's order.
            createNewTab();
            setTabsVisible(true);
            tabController.setCurrentTab(webViews.get(position));
        }
    }

    /**
     * Long presses and raw touches are never consumed here.
     */
    @Override
    public boolean onItemLongClick(RecyclerView.ViewHolder holder, View view, int position) {
        return false;
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder holder, View view, int position, MotionEvent event) {
        return false;
    }
}
