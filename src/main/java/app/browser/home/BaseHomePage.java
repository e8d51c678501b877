/*
 * Abstract base for a browser home page shown inside a container view owned by a
 * WebBrowserActivity. Subclasses supply the display, lifecycle, tab and URL-opening behaviour.
 * This class holds the shared pending URL list and search text, and pads the page below the status
 * bar. As a HomeEventListener it also receives item events from the home adapter.
 */
package app.browser.home;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HomeAdapter;

import home.model.HomePageItem;

import recycler.HomeEventListener;

import tool.app.safe.applocker.R;

public abstract class BaseHomePage implements HomeEventListener {
    protected final WebBrowserActivity activity;
    protected final ViewGroup container;
    /**
     * The list object itself never changes; setUrls refills it in place, so a list obtained from
     * getUrls stays attached to this page.
     */
    protected final List<String> urls = new ArrayList<>();
    protected String searchText = "";

    public BaseHomePage(WebBrowserActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public abstract HomeAdapter getAdapter();

    public abstract Bitmap snapshot();

    public abstract void scrollToTop();

    public abstract void show();

    public abstract void hide();

    public abstract void loadShortcuts();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onTabChanged(int tabIndex);

    public abstract void onThemeChanged();

    public abstract void searchCurrent(boolean privateMode);

    public abstract void openUrlInNewTab(boolean background, String url);

    public abstract void openUrlInTab(boolean secret, String url);

    public abstract void openUrls(List<String> urls, boolean secret);

    public abstract void addShortcut(int position, HomePageItem item);

    /**
     * Copies the given elements into the held list instead of keeping the caller's list;
     * ArrayList.addAll throws NullPointerException for a null argument.
     */
    public void setUrls(List<String> urls) {
        this.urls.clear();
        this.urls.addAll(urls);
    }

    /**
     * Returns the live list, not a copy, so callers that add to or clear it change this page's
     * state.
     */
    public List<String> getUrls() {
        return urls;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * Sizes the spacer to the activity's top inset so the action bar starts below the status bar.
     * A null page view is ignored, but a non-null view must contain the spacer id, because the
     * lookup result is used without a check.
     */
    public void applyStatusBarMargin(View pageView) {
        if (pageView == null) {
            return;
        }
        View spacer = pageView.findViewById(R.id.home_page_action_bar_margin_top);
        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        params.height = BaseLockActivity.getTopInset(activity);
        spacer.setLayoutParams(params);
    }

    public WebBrowserActivity getActivity() {
        return activity;
    }
}
