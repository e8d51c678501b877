/*
 * Keeps one process-wide access point through which browser screens drive the tab layer. Nearly
 * every method forwards to a TabManager that is held only by a weak reference and set through
 * setWebViewTabs. Until that call, or once the TabManager has been collected, most forwarding
 * methods do nothing or return a default: false, 0, null or an empty string. onBackPressed instead
 * returns true in that case. Scrolling, find-next, title and URL go to the active web view
 * obtained from the TabManager. A HomePageDelegate is stored by weak reference in the same way.
 */
package app.browser.ui2;

import android.webkit.WebView;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.TabManager;
import com.android.webviewlib.WebViewMenuHandler;

import java.lang.ref.WeakReference;

public class WebViewManager {

    /**
     * volatile is required for the double-checked locking in getInstance. Without it, another
     * thread could see a reference to a partly constructed instance.
     */
    private static volatile WebViewManager instance;

    /**
     * Holds the TabManager given to setWebViewTabs. It is null before the first call, and get()
     * returns null once the manager has been collected.
     */
    private WeakReference<TabManager> webViewRef;
    private WeakReference<HomePageDelegate> listenerRef;

    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }

    public void resumeTabs() {
        TabManager tabs = null;
        // This two-step lookup repeats in every forwarding method. The first check covers
        // setWebViewTabs never having been called. The second covers the TabManager having been
        // garbage-collected.
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.resumeTabs();
        }
    }

    public void resumeWebView() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.resumeWebView();
        }
    }

    public void destroyWebView() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.destroyWebView();
        }
    }

    public void onThemeChanged() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.onThemeChanged();
        }
    }

    public void loadUrl(String url, boolean newTab) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.loadUrl(url, newTab);
        }
    }

    public void loadUrlWithOptions(String url, boolean background, boolean secret) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.loadUrlWithOptions(url, background, secret);
        }
    }

    public void loadInPendingTab(String url, boolean keep) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.loadInPendingTab(url, keep);
        }
    }

    public void reload() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.reload();
        }
    }

    public void setTouchEnabled(boolean enable, boolean suppressIntercept) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.setTouchEnabled(enable, suppressIntercept);
        }
    }

    public void scrollWebView(int x, int y) {
        CustomWebView webView = getActiveWebView();
        if (webView != null) {
            // View.scrollTo takes absolute pixel offsets, not a delta from the current position.
            webView.scrollTo(x, y);
        }
    }

    public void setWebViewListener(HomePageDelegate listener) {
        // Only a weak reference is kept. The caller must hold the listener strongly elsewhere, or
        // getListener may start returning null.
        listenerRef = new WeakReference<>(listener);
    }

    public void setPageListener(TabManager.OnPageListener listener) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.setPageListener(listener);
        }
    }

    public void setDownloadListener(WebViewMenuHandler.ActionListener listener) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.setDownloadListener(listener);
        }
    }

    public void setWebViewTabs(TabManager manager) {
        // Each call replaces the previous reference. This class never keeps the TabManager alive
        // by itself.
        this.webViewRef = new WeakReference<>(manager);
    }

    public void showHomePage() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.showHomePage();
        }
    }

    public boolean canGoBack() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.canGoBack();
        }
        return false;
    }

    public boolean canGoForward() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.canGoForward();
        }
        return false;
    }

    public void clearView() {
        CustomWebView webView = getActiveWebView();
        if (webView != null) {
            webView.clearContent();
        }
    }

    public void closeCurrentTab() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.closeCurrentTab();
        }
    }

    public void stopLoading() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.stopLoading();
        }
    }

    public CustomWebView getCurrentWebView() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.getCurrentWebView();
        }
        return null;
    }

    public void findNextMatch(boolean forward) {
        WebView webView = getActiveWebView();
        if (webView != null) {
            // Moves to the next or previous match of a find already started on that web view.
            webView.findNext(forward);
        }
    }

    public boolean isHomePage() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.isHomePage();
        }
        return false;
    }

    public boolean pageDown() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.pageDown();
        }
        return false;
    }

    public boolean pageUp() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.pageUp();
        }
        return false;
    }

    public CustomWebView getActiveWebView() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.getActiveWebView();
        }
        return null;
    }

    public HomePageDelegate getListener() {
        // Requires setWebViewListener to have been called first, since listenerRef is not
        // null-checked. It may still return null once the listener has been collected.
        return listenerRef.get();
    }

    public String getPageTitle() {
        CustomWebView webView = getActiveWebView();
        if (webView != null) {
            return webView.getTitle();
        }
        // Returns an empty string instead of null when there is no active web view.
        return "";
    }

    public String getPageUrl() {
        CustomWebView webView = getActiveWebView();
        if (webView != null) {
            return webView.getUrl();
        }
        return "";
    }

    public CustomWebView getWebViewAt(int index) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.getWebViewAt(index);
        }
        return null;
    }

    public int getWebViewCount() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.getWebViewCount();
        }
        // Reports zero tabs when no TabManager is reachable.
        return 0;
    }

    public TabManager getWebViewTabsRef() {
        // Requires setWebViewTabs to have been called first, since webViewRef is not null-checked
        // here. The result may be null.
        return webViewRef.get();
    }

    public void goBack() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.goBack();
        }
    }

    public void goForward() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.goForward();
        }
    }

    public boolean onBackPressed() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            return tabs.onBackPressed();
        }
        // Returns true, not false, when there is no TabManager, unlike the other boolean getters
        // in this class.
        return true;
    }

    public void openHomeTab(boolean background) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }
        if (tabs != null) {
            tabs.openHomeTab(background);
        }
    }

    /**
     * Both flags are passed through unchanged; what they mean is decided by the TabManager.
     */
    public void openPendingTab(boolean show, boolean background) {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }

        if (tabs != null) {
            tabs.openPendingTab(show, background);
        }
    }

    public void applySettingsToAllTabs() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }

        if (tabs != null) {
            tabs.applySettingsToAllTabs();
        }
    }

    public void destroyAllTabs() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }

        if (tabs != null) {
            tabs.destroyAllTabs();
        }
    }

    public void trimHiddenTabCaches() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }

        if (tabs != null) {
            tabs.trimHiddenTabCaches();
        }
    }

    /**
     * Like the other forwarders, this does nothing when the TabManager is unreachable.
     */
    public void pauseTabs() {
        TabManager tabs = null;
        if (webViewRef != null) {
            tabs = webViewRef.get();
        }

        if (tabs != null) {
            tabs.pauseTabs();
        }
    }
}
