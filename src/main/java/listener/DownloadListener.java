package listener;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.webviewlib.WebViewMenuHandler;
import com.prisario.browser.activity.WebBrowserActivity;

/**
 * Carries out the page long-press menu entries that need the browser screen: open a link in a
 * background tab or in a secret tab, and save the page's pictures.
 */
public class DownloadListener implements WebViewMenuHandler.ActionListener {
    private final WebBrowserActivity activity;

    public DownloadListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int action, String name, Bundle data, WebView.HitTestResult result) {
        if ("SaveAllImages".equals(name)) {
            activity.showResourceSniffer();
            return;
        }
        String url = data != null ? data.getString("url") : null;
        if (TextUtils.isEmpty(url) && result != null) {
            url = result.getExtra();
        }
        if (TextUtils.isEmpty(url) || activity.getHomeController() == null) {
            return;
        }
        if ("OpenInBackground".equals(name)) {
            activity.getHomeController().getDelegate().openUrlInNewTab(false, url);
        } else if ("OpenTracelessWeb".equals(name)) {
            activity.getHomeController().getDelegate().openUrlInTab(true, url);
        }
    }
}
