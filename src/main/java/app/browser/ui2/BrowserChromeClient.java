/*
 * Receives page and chrome callbacks from the web view layer and reflects them on the browser
 * activity. Load progress drives the activity's progress bar, and page titles go to the tab
 * panel's URL text. File-chooser requests become a content-picker intent, whose result the
 * activity delivers through the callback stored on it. History title updates are written to the
 * database on a shared executor, and the home view is dismissed on the UI thread afterwards. A
 * request for a new window gets back the current web view instead of a new one.
 */
package app.browser.ui2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.prisario.browser.activity.WebBrowserActivity;

import webclient.ChromeEventListener;
import webclient.PageEventListener;
import executor.SharedExecutor;
import database.HistoryDatabase;

public class BrowserChromeClient implements PageEventListener, ChromeEventListener {
    private final WebBrowserActivity activity;

    public BrowserChromeClient(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        activity.progressBar.setProgress(progress);
        // At exactly 100 the bar is hidden. Any lower value, including 0 at the start of a load,
        // makes it visible again.
        activity.progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        // The activity answers this callback with the picked file when the chooser returns.
        activity.fileChooserCallback = filePathCallback;
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (acceptTypes != null && acceptTypes.length != 0 && !TextUtils.isEmpty(acceptTypes[0])) {
                intent.setType(acceptTypes[0]);
            } else {
                intent.setType("*/*");
            }
            // Request code 202 identifies this result when it comes back to the activity.
            activity.startActivityForResult(intent, 202);
        } catch (Exception e) {
            // Reached when starting GET_CONTENT throws, for example when no app handles it. The
            // same MIME choice is retried with ACTION_PICK.
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                if (acceptTypes != null && acceptTypes.length != 0 && !TextUtils.isEmpty(acceptTypes[0])) {
                    intent.setType(acceptTypes[0]);
                } else {
                    intent.setType("*/*");
                }
                activity.startActivityForResult(intent, 202);
            } catch (Exception e2) {
                // Returning false tells WebView that no chooser was shown.
                return false;
            }
        }
        // Returning true tells WebView that the stored callback will be answered once the picker
        // returns.
        return true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        activity.getTabPanel().setUrlText(title);
    }

    @Override
    public WebView onCreateWindow(WebView oldWebView) {
        // This can be null when the manager no longer holds a TabManager.
        return WebViewManager.getInstance().getCurrentWebView();
    }

    @Override
    public void onHistoryUpdated(final WebView webView, final String title) {
        // The URL is read here, on the calling thread, because WebView methods must be called on
        // the UI thread and not from the executor.
        final String url = webView.getUrl();
        SharedExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int updated = HistoryDatabase.getInstance().updateTitle(url, title);
                // The home view is dismissed only when at least one history row matched this URL.
                // The dismissal is posted back to the UI thread because it touches views.
                if (updated > 0) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.dismissHome();
                        }
                    });
                }
            }
        });
    }
}
