package thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.webviewlib.CustomWebView;

import java.util.Map;
import java.util.WeakHashMap;

import app.browser.ui2.HomePageDelegate;
import app.browser.ui2.WebViewManager;
import tabs.TabListFragment;
import util.MainHandler;

/**
 * Thumbnails of the browser tabs for the tab switcher: a half-size picture of each tab's page
 * (of the home page for a home tab), kept while the tab lives.
 */
public class ThumbnailManager {

    private static final ThumbnailManager INSTANCE = new ThumbnailManager();
    private static final float SCALE = 0.5f;

    private final Map<CustomWebView, Bitmap> thumbnails = new WeakHashMap<>();

    public static ThumbnailManager getInstance() {
        return INSTANCE;
    }

    /**
     * The tab's thumbnail; a home tab gets a fresh picture of the home page when homePage is
     * given and can draw one. Null when there is none yet.
     */
    public Bitmap getThumbnail(HomePageDelegate homePage, CustomWebView webView) {
        if (webView == null) {
            return null;
        }
        if (homePage != null && webView.isHomePage()) {
            Bitmap snapshot = homePage.getDelegate().snapshot();
            if (snapshot != null) {
                return snapshot;
            }
        }
        return thumbnails.get(webView);
    }

    /**
     * Takes a new picture of the tab on the UI thread; after the last tab (last) the switcher
     * shows the thumbnails.
     */
    public void loadThumbnail(final TabListFragment fragment, final CustomWebView webView, final boolean last) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                capture(webView);
                if (last && fragment.isAdded() && fragment.getView() != null) {
                    fragment.refreshTabs();
                }
            }
        });
    }

    private void capture(CustomWebView webView) {
        Bitmap bitmap = null;
        if (webView.isHomePage()) {
            HomePageDelegate homePage = WebViewManager.getInstance().getListener();
            if (homePage != null) {
                bitmap = homePage.getDelegate().snapshot();
            }
        } else if (webView.getWidth() > 0 && webView.getHeight() > 0) {
            bitmap = Bitmap.createBitmap((int) (webView.getWidth() * SCALE), (int) (webView.getHeight() * SCALE), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.scale(SCALE, SCALE);
            canvas.translate(-webView.getScrollX(), -webView.getScrollY());
            webView.draw(canvas);
        }
        if (bitmap != null) {
            thumbnails.put(webView, bitmap);
        }
    }
}
