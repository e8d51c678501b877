package com.android.webviewlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import app.download.DownloadManager;
import app.utils.UrlHelper;
import nightmode.NightModeManager;
import prefs.PreferenceStore;
import settings.SettingsHolder;
import webclient.ChromeEventListener;
import webclient.PageEventListener;
import webclient.UrlChangeListener;

/**
 * The browser's tabs: makes, shows, switches and closes CustomWebViews inside the activity's web
 * container, tells the listeners about page events, the shown URL, the tab count and the
 * back/forward state, and routes long presses to the context menus.
 */
public class TabManager {
    public final Activity activity;
    final PageEventListener pageListener;
    final ChromeEventListener chromeListener;
    private final ViewGroup container;
    private final UrlChangeListener urlListener;
    private final CustomWebView.OnScrollChangedListener scrollListener;
    private final WebViewMenuHandler menuHandler;
    private final List<CustomWebView> tabs = new ArrayList<>();
    private CustomWebView currentTab;
    /** The last tab opened in the background, waiting for the URL loadInPendingTab loads into it. */
    private CustomWebView pendingTab;
    private OnPageListener onPageListener;
    private boolean touchEnabled = true;

    public TabManager(Activity activity, ViewGroup container, PageEventListener pageListener,
                      ChromeEventListener chromeListener, UrlChangeListener urlListener,
                      CustomWebView.OnScrollChangedListener scrollListener, Bundle savedState) {
        this.activity = activity;
        this.container = container;
        this.pageListener = pageListener;
        this.chromeListener = chromeListener;
        this.urlListener = urlListener;
        this.scrollListener = scrollListener;
        this.menuHandler = new WebViewMenuHandler(this);
        setCurrentTab(createTab(NightModeManager.getInstance().isEnabled(), CustomWebView.HOME_URL));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private CustomWebView createTab(boolean secret, String url) {
        final CustomWebView webView = new CustomWebView(activity);
        webView.setSecret(secret);
        webView.setClients(new CustomWebViewClient(this, webView), new CustomChromeClient(this, webView));
        webView.setOnScrollChangedListener(scrollListener);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(!secret);
        settings.setSupportMultipleWindows(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setSaveFormData(!secret);
        applySettings(webView);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onLongPress(webView);
            }
        });
        webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, length) ->
                DownloadManager.getInstance().download(downloadUrl,
                        URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType), mimeType));
        tabs.add(webView);
        if (!TextUtils.isEmpty(url)) {
            load(webView, url);
        }
        notifyTabCount();
        return webView;
    }

    /** Loads what was typed or picked: an address as it is, other words as a search. */
    private void load(CustomWebView webView, String url) {
        webView.loadUrl(UrlHelper.toUrl(url));
    }

    /** Sends the long-pressed link or image to the menu handler; other hits keep WebView's own. */
    private boolean onLongPress(CustomWebView webView) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return false;
        }
        int type = result.getType();
        if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            // The WebView fills the message's data with the link's "url", "title" and "src", then
            // sends it.
            Message message = menuHandler.obtainMessage(type, result);
            webView.requestFocusNodeHref(message);
            return true;
        }
        // A link's address is the hit result's own extra.
        if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE || type == WebView.HitTestResult.IMAGE_TYPE) {
            menuHandler.obtainMessage(type, result).sendToTarget();
            return true;
        }
        return false;
    }

    /** Image loading follows the "prisario_load_image_mode" setting (0 = no images). */
    private void applySettings(CustomWebView webView) {
        int imageMode = PreferenceStore.getInstance().getInt("prisario_load_image_mode",
                SettingsHolder.getInstance().getConfig().loadImageMode);
        webView.getSettings().setBlockNetworkImage(imageMode == 0);
    }

    boolean isCurrent(WebView webView) {
        return webView == currentTab;
    }

    void onTabUrlChanged(CustomWebView webView, String url) {
        if (webView != currentTab) {
            return;
        }
        if (urlListener != null) {
            urlListener.onUrlChanged(url);
        }
        notifyNavigationState();
    }

    private void notifyTabCount() {
        if (onPageListener != null) {
            onPageListener.onTabCountChanged(tabs.size());
        }
    }

    private void notifyNavigationState() {
        if (onPageListener != null) {
            onPageListener.onNavigationStateChanged(canGoBack(), canGoForward());
        }
    }

    private CustomWebView requireCurrentTab() {
        if (currentTab == null) {
            setCurrentTab(createTab(NightModeManager.getInstance().isEnabled(), null));
        }
        return currentTab;
    }

    public CustomWebView getCurrentTab() {
        return currentTab;
    }

    public CustomWebView getCurrentWebView() {
        return currentTab;
    }

    public CustomWebView getActiveWebView() {
        return currentTab;
    }

    /** Shows the given tab in the container in place of the one shown. */
    public void setCurrentTab(CustomWebView webView) {
        if (webView == null || !tabs.contains(webView)) {
            return;
        }
        if (currentTab != null && currentTab != webView) {
            container.removeView(currentTab);
        }
        currentTab = webView;
        // The mode follows the tab shown: new tabs open in it and the tab count counts its tabs.
        NightModeManager.getInstance().setEnabled(webView.isSecret());
        if (webView.getParent() == null) {
            container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        webView.setEnabled(touchEnabled);
        if (urlListener != null) {
            urlListener.onUrlChanged(webView.getUrl());
        }
        notifyNavigationState();
        notifyTabCount();
    }

    /**
     * Closes a tab. When it was shown, the last tab of the same mode is shown instead, or, when
     * sameMode is true (the tab belongs to the mode on screen) or no tab is left, a new home tab of
     * that mode.
     */
    public void removeTab(CustomWebView webView, boolean sameMode) {
        if (webView == null || !tabs.remove(webView)) {
            return;
        }
        if (pendingTab == webView) {
            pendingTab = null;
        }
        container.removeView(webView);
        if (webView == currentTab) {
            currentTab = null;
            CustomWebView next = null;
            for (int i = tabs.size() - 1; i >= 0; i--) {
                if (tabs.get(i).isSecret() == webView.isSecret()) {
                    next = tabs.get(i);
                    break;
                }
            }
            if (next == null && !sameMode && !tabs.isEmpty()) {
                next = tabs.get(tabs.size() - 1);
            }
            if (next == null) {
                next = createTab(webView.isSecret(), CustomWebView.HOME_URL);
            }
            setCurrentTab(next);
        }
        webView.destroy();
        notifyTabCount();
    }

    public CustomWebView getWebViewAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getWebViewCount() {
        return tabs.size();
    }

    public void setPageListener(OnPageListener listener) {
        this.onPageListener = listener;
    }

    public void setDownloadListener(WebViewMenuHandler.ActionListener listener) {
        menuHandler.setListener(listener);
    }

    /** Loads a URL in the tab shown, or in a new tab (shown) when newTab is true. */
    public void loadUrl(String url, boolean newTab) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (newTab) {
            setCurrentTab(createTab(NightModeManager.getInstance().isEnabled(), url));
        } else {
            load(requireCurrentTab(), url);
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, false);
    }

    /** Same as loadUrl(url, newTab) (the context menus' "open"). */
    public void openUrl(String url, boolean newTab) {
        loadUrl(url, newTab);
    }

    /** Opens a URL in a new tab behind the one shown; secret chooses the tab's mode. */
    public void loadUrlWithOptions(String url, boolean background, boolean secret) {
        CustomWebView webView = createTab(secret, url);
        if (!background) {
            setCurrentTab(webView);
        }
    }

    /** Loads a URL into the tab just opened by openPendingTab, else into the tab shown. */
    public void loadInPendingTab(String url, boolean keep) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CustomWebView target = pendingTab != null ? pendingTab : requireCurrentTab();
        if (!keep) {
            pendingTab = null;
        }
        load(target, url);
    }

    /** Opens a new home tab in the current mode and shows it. */
    public void openHomeTab(boolean background) {
        CustomWebView webView = createTab(NightModeManager.getInstance().isEnabled(), CustomWebView.HOME_URL);
        if (!background) {
            setCurrentTab(webView);
        }
    }

    /** Opens a new empty tab, shown when show is true, for the next loadInPendingTab call. */
    public void openPendingTab(boolean show, boolean background) {
        pendingTab = createTab(NightModeManager.getInstance().isEnabled(), null);
        if (show && !background) {
            setCurrentTab(pendingTab);
        }
    }

    /** Shows the home page in the tab shown. */
    public void showHomePage() {
        requireCurrentTab().loadUrl(CustomWebView.HOME_URL);
    }

    /** Reloads the page shown. */
    public void reload() {
        if (currentTab != null) {
            currentTab.reload();
        }
    }

    /** Re-applies the browser settings (image loading) to every tab. */
    public void applySettingsToAllTabs() {
        for (CustomWebView webView : tabs) {
            applySettings(webView);
        }
    }

    /** Re-applies settings after a theme change. */
    public void onThemeChanged() {
        applySettingsToAllTabs();
    }

    /** Scrolls the page shown up by one screen; true when it moved. */
    public boolean pageUp() {
        return currentTab != null && !currentTab.isHomePage() && currentTab.pageUp(false);
    }

    /** Scrolls the page shown down by one screen; true when it moved. */
    public boolean pageDown() {
        return currentTab != null && !currentTab.isHomePage() && currentTab.pageDown(false);
    }

    public boolean isHomePage() {
        return currentTab == null || currentTab.isHomePage();
    }

    /** Touches reach the page shown only while enabled. */
    public void setTouchEnabled(boolean enabled, boolean suppressIntercept) {
        touchEnabled = enabled;
        if (currentTab != null) {
            currentTab.setEnabled(enabled);
        }
        container.requestDisallowInterceptTouchEvent(suppressIntercept);
    }

    public boolean canGoBack() {
        return currentTab != null && currentTab.canGoBack();
    }

    public boolean canGoForward() {
        return currentTab != null && currentTab.canGoForward();
    }

    public void goBack() {
        if (canGoBack()) {
            currentTab.goBack();
        }
    }

    public void goForward() {
        if (canGoForward()) {
            currentTab.goForward();
        }
    }

    /** Goes back a page when the tab shown can; false when there is nothing to go back to. */
    public boolean onBackPressed() {
        if (canGoBack()) {
            currentTab.goBack();
            return true;
        }
        return false;
    }

    /** Closes the tab shown (a new home tab takes its place when it was the last of its mode). */
    public void closeCurrentTab() {
        removeTab(currentTab, true);
    }

    /** Stops loading the page shown. */
    public void stopLoading() {
        if (currentTab != null) {
            currentTab.stopLoading();
        }
    }

    /** Resumes every tab (the activity came to the front). */
    public void resumeTabs() {
        for (CustomWebView webView : tabs) {
            webView.onResume();
        }
    }

    /** Pauses every tab (the activity left the front). */
    public void pauseTabs() {
        for (CustomWebView webView : tabs) {
            webView.onPause();
        }
    }

    /** Called when the activity saves its state: the tabs live on in this process, nothing to do. */
    public void resumeWebView() {
    }

    /** Called when the activity stops without finishing: the tabs are kept as they are. */
    public void destroyWebView() {
    }

    /** Closes and releases every tab (the browser is finishing). */
    public void destroyAllTabs() {
        for (CustomWebView webView : tabs) {
            container.removeView(webView);
            webView.destroy();
        }
        tabs.clear();
        currentTab = null;
        pendingTab = null;
    }

    /** Frees the in-memory cache of the tabs not shown (low memory). */
    public void trimHiddenTabCaches() {
        for (CustomWebView webView : tabs) {
            if (webView != currentTab) {
                webView.clearCache(false);
            }
        }
    }

    public interface OnPageListener {

        void onTabCountChanged(int count);

        void onNavigationStateChanged(boolean canBackward, boolean canForward);
    }
}
