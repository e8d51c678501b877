/*
 * Handles one tab's WebViewClient events. Web and script schemes load in the WebView, while other
 * schemes open as browsable intents. Each page start resets the error flag and the media lists,
 * tells the listener and syncs the tab URL. It also queues the visit into history unless the tab
 * is secret or on the home page. Main-frame errors mark the tab as an error page. Each loaded
 * http(s) resource whose extension maps to audio, video, image or m3u8 is recorded once, with
 * images kept apart.
 */
package com.android.webviewlib;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.webviewlib.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import database.HistoryDatabase;
import executor.SharedExecutor;

/**
 * Page client of one tab: forwards page events to the TabManager's listener, keeps the tab's
 * navigation state current, records the visits of normal (not secret) tabs and sniffs the audio
 * and video resources the page loads.
 */
public class CustomWebViewClient extends WebViewClient {
    private final TabManager tabManager;
    private final CustomWebView webView;
    /**
     * Holds the audio and video resources (m3u8 included) of the current page, without duplicates;
     * it is emptied on each page start.
     */
    private final List<DownloadFile> downloadFiles = new ArrayList<>();
    /** The images the page loaded, for "save all images". */
    private final List<DownloadFile> imageFiles = new ArrayList<>();
    /**
     * Set when a new entry enters downloadFiles; cleared on page start or by the setter.
     */
    private boolean hasNewResource;

    CustomWebViewClient(TabManager tabManager, CustomWebView webView) {
        this.tabManager = tabManager;
        this.webView = webView;
    }

    public List<DownloadFile> getDownloadFiles() {
        return downloadFiles;
    }

    public List<DownloadFile> getImageFiles() {
        return imageFiles;
    }

    public boolean hasNewResource() {
        return hasNewResource;
    }

    public void setHasNewResource(boolean hasNewResource) {
        this.hasNewResource = hasNewResource;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets the WebView load the URL itself.
        if (scheme == null || "http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme) || "javascript".equals(scheme)) {
            return false;
        }
        // Other schemes (mailto:, tel:, market:, intent:) go to the apps that handle them.
        try {
            // intent: URIs are parsed into the intent they describe, and other schemes become a
            // VIEW intent on the URI.
            Intent intent = "intent".equals(scheme)
                    ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
            // The intent is limited to activities that accept browsable links. Any component or
            // selector from the URI is dropped, so the URI cannot name a specific activity.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            tabManager.activity.startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException ignore) {
        }
        // Returns true even when no app handles the intent or the URI fails to parse, so the
        // WebView never tries to load such a scheme.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        webView.errorPage = false;
        downloadFiles.clear();
        imageFiles.clear();
        hasNewResource = false;
        if (tabManager.pageListener != null) {
            tabManager.pageListener.onPageStarted(view, url, favicon);
        }
        // This is called on start, on finish and on history updates, so the TabManager's URL for
        // the tab stays current.
        tabManager.onTabUrlChanged(webView, url);
        // Visits to the home page and visits from secret tabs are never stored.
        if (!webView.isSecret() && !CustomWebView.HOME_URL.equals(url)) {
            // Same single worker as the title update that follows (BrowserChromeClient), so the
            // visit is stored before its title.
            SharedExecutor.getExecutor().execute(() -> HistoryDatabase.getInstance().addHistory(url));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (tabManager.pageListener != null) {
            tabManager.pageListener.onPageFinished(view, url);
        }
        tabManager.onTabUrlChanged(webView, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        tabManager.onTabUrlChanged(webView, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Errors from subresources do not turn the tab into an error page.
        if (!request.isForMainFrame()) {
            return;
        }
        webView.errorPage = true;
        if (tabManager.pageListener != null) {
            tabManager.pageListener.onReceivedError(view, error.getErrorCode(),
                    String.valueOf(error.getDescription()), request.getUrl().toString());
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        String mimeType = guessMediaType(url);
        if (mimeType == null) {
            return;
        }
        DownloadFile file = new DownloadFile(url, fileNameOf(url), mimeType);
        // Duplicates are found by List.contains, which uses DownloadFile.equals. Only new
        // non-image media raise hasNewResource.
        if (mimeType.startsWith("image/")) {
            if (!imageFiles.contains(file)) {
                imageFiles.add(file);
            }
        } else if (!downloadFiles.contains(file)) {
            downloadFiles.add(file);
            hasNewResource = true;
        }
    }

    /** Audio, video or image MIME type judged from the URL's extension, else null. */
    private static String guessMediaType(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A path with no dot, or with a dot at the very end, has no extension.
        if (dot < 0 || dot == path.length() - 1) {
            return null;
        }
        String ext = path.substring(dot + 1).toLowerCase();
        if ("m3u8".equals(ext)) {
            return "application/x-mpegURL";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type != null && (type.startsWith("video/") || type.startsWith("audio/") || type.startsWith("image/"))) {
            return type;
        }
        return null;
    }

    private static String fileNameOf(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        // Without a last path segment, the current time in milliseconds serves as the file name.
        return TextUtils.isEmpty(segment) ? String.valueOf(System.currentTimeMillis()) : segment;
    }
}
