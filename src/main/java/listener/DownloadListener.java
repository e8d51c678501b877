package listener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.WebViewMenuHandler;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.SelectDownloadActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import java.util.ArrayList;
import java.util.List;

import app.browser.ui2.WebViewManager;
import tool.app.safe.applocker.R;
import util.ToastUtils;

/**
 * Carries out the page long-press menu entries that need the browser screen: open a link in a
 * background tab or in a secret tab, and save the page's pictures (picked in their grid).
 */
public class DownloadListener implements WebViewMenuHandler.ActionListener {
    private final WebBrowserActivity activity;

    public DownloadListener(WebBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int action, String name, Bundle data, WebView.HitTestResult result) {
        if ("SaveAllImages".equals(name)) {
            // The page's images go to the grid where the user picks the ones to download.
            CustomWebView page = WebViewManager.getInstance().getActiveWebView();
            List<DownloadFile> images = page == null ? null : page.getCustomWebViewClient().getImageFiles();
            if (images == null || images.isEmpty()) {
                ToastUtils.show(activity, R.string.resource_sniffer_no_resource);
                return;
            }
            activity.startActivity(new Intent(activity, SelectDownloadActivity.class)
                    .putParcelableArrayListExtra("key_download_image_list", new ArrayList<>(images)));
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
