package webclient;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page-side events of a browser tab (the WebViewClient half).
 */
public interface PageEventListener {

    void onPageStarted(WebView webView, String url, Bitmap favicon);

    void onPageFinished(WebView webView, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** A page was recorded in history; title is its current title. */
    void onHistoryUpdated(WebView webView, String title);
}
