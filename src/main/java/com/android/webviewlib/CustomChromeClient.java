/*
 * Bridges one tab's WebChromeClient callbacks to the TabManager. Progress and titles reach its
 * chromeListener only for the current tab, and titles of non-secret tabs also update history
 * through its pageListener. The chromeListener decides file choosers and new windows. Full-screen
 * video is added over the activity's decor view and kept in customView; the tab's BackHandler
 * closes it before going back in page history.
 */
package com.android.webviewlib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * Chrome client of one tab: forwards progress, title, icon, file chooser and new-window requests
 * to the TabManager's listener and shows full-screen video over the activity.
 */
public class CustomChromeClient extends WebChromeClient {
    private final TabManager tabManager;
    private final CustomWebView webView;
    private View customView;
    private CustomViewCallback customViewCallback;

    private final BackHandler backHandler = new BackHandler() {
        @Override
        public boolean isActive() {
            // Back is taken while a full-screen video shows or while the page has history to go
            // back to.
            return customView != null || webView.canGoBack();
        }

        @Override
        public void handle() {
            if (customView != null) {
                onHideCustomView();
            } else if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    };

    CustomChromeClient(TabManager tabManager, CustomWebView webView) {
        this.tabManager = tabManager;
        this.webView = webView;
    }

    public BackHandler getBackHandler() {
        return backHandler;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress from tabs that are not current is dropped.
        if (tabManager.isCurrent(view) && tabManager.chromeListener != null) {
            tabManager.chromeListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (tabManager.isCurrent(view) && tabManager.chromeListener != null) {
            tabManager.chromeListener.onReceivedTitle(view, title);
        }
        // This runs for every non-secret tab, whether current or not.
        if (tabManager.pageListener != null && !webView.isSecret()) {
            tabManager.pageListener.onHistoryUpdated(view, title);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // The icon is stored on the tab even when no listener is set.
        webView.iconInfo.setIcon(icon);
        if (tabManager.chromeListener != null) {
            tabManager.chromeListener.onReceivedIcon(view, icon);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // False is returned with no listener or when the listener declines. True means the
        // listener took the request and owns filePathCallback.
        return tabManager.chromeListener != null
                && tabManager.chromeListener.onShowFileChooser(filePathCallback, fileChooserParams);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        if (tabManager.chromeListener == null) {
            return false;
        }
        WebView target = tabManager.chromeListener.onCreateWindow(view);
        if (target == null) {
            return false;
        }
        // The WebView that asked for the window expects the new one through the transport in
        // resultMsg. Sending the message completes the hand-off, and returning true reports that a
        // window was made.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(target);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a video is already full screen is refused at once through its own
        // callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        Activity activity = tabManager.activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        // When nothing is shown there is nothing to remove, so repeated calls do nothing.
        if (customView == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) tabManager.activity.getWindow().getDecorView();
        decor.removeView(customView);
        customView = null;
        // Tells WebView the custom view is gone, then drops the callback so it is called only
        // once.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
