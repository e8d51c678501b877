package webclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome-side events of a browser tab (the WebChromeClient half).
 */
public interface ChromeEventListener {

    void onProgressChanged(WebView webView, int progress);

    void onReceivedTitle(WebView webView, String title);

    void onReceivedIcon(WebView view, Bitmap icon);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);

    /** Returns the web view that a page's window.open should load into. */
    WebView onCreateWindow(WebView oldWebView);
}
