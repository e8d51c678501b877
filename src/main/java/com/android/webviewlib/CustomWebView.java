package com.android.webviewlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * One browser tab: a WebView that knows whether it is a secret tab, whether it shows the home
 * page or an error page, and its page and chrome clients (set by the TabManager that made it).
 */
public class CustomWebView extends WebView {
    /** The home page's address; a tab on it shows the native home page instead of the page. */
    public static final String HOME_URL = "file:///android_asset/home/home_page.html";
    /** Mode set while an image's long-press menu is up; the next touch restores the tab mode. */
    public static int LONG_PRESS_MODE = 2;

    /** Icon of the page shown. */
    public final IconInfo iconInfo = new IconInfo();
    boolean canBounce = true;
    boolean errorPage;
    private boolean secret;
    private int mode;
    private int flipTopVisibility = GONE;
    private CustomWebViewClient webViewClient;
    private CustomChromeClient chromeClient;
    private OnScrollChangedListener scrollChangedListener;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setSecret(boolean secret) {
        this.secret = secret;
        this.mode = secret ? 1 : 0;
    }

    void setClients(CustomWebViewClient webViewClient, CustomChromeClient chromeClient) {
        this.webViewClient = webViewClient;
        this.chromeClient = chromeClient;
        setWebViewClient(webViewClient);
        setWebChromeClient(chromeClient);
    }

    public boolean isSecret() {
        return secret;
    }

    public boolean isHomePage() {
        return HOME_URL.equals(getUrl());
    }

    public boolean isErrorPage() {
        return errorPage;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getFlipTopVisibility() {
        return flipTopVisibility;
    }

    public void setFlipTopVisibility(int visibility) {
        this.flipTopVisibility = visibility;
    }

    /** Drops focus, text selection and the soft keyboard; the page itself stays. */
    public void clearContent() {
        clearFocus();
    }

    public CustomWebViewClient getCustomWebViewClient() {
        return webViewClient;
    }

    public CustomChromeClient getCustomChromeClient() {
        return chromeClient;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mode == LONG_PRESS_MODE) {
            mode = secret ? 1 : 0;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollChangedListener != null) {
            boolean isBottom = getContentHeight() * getScale() - (getHeight() + y) <= 1;
            scrollChangedListener.onScrollChanged(this, x, y, oldX, oldY, isBottom);
        }
    }

    public interface OnScrollChangedListener {

        void onScrollChanged(WebView webView, int x, int y, int oldX, int oldY, boolean isBottom);
    }

    /** The page icon a tab keeps (null until the page sends one). */
    public static class IconInfo {
        private Bitmap icon;

        public Bitmap getIcon() {
            return icon;
        }

        void setIcon(Bitmap icon) {
            this.icon = icon;
        }
    }
}
