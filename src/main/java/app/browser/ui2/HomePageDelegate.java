/*
 * Picks one home page implementation from the build flavor and forwards URL, configuration and
 * theme events to it. The page is shown only while the browser is on the bundled home page asset.
 */
package app.browser.ui2;

import android.content.res.Configuration;
import android.view.ViewGroup;

import com.prisario.browser.activity.WebBrowserActivity;

import webclient.UrlChangeListener;
import app.browser.home.BaseHomePage;
import app.browser.home.HomePageGridDisplay;
import app.browser.home.HomePageTabDisplay;
import app.browser.home.HomePageView;
import app.lock.guide.BuildFlavor;

public class HomePageDelegate implements UrlChangeListener {

    private final BaseHomePage delegate;

    public HomePageDelegate(WebBrowserActivity browserActivity, ViewGroup parentLayout) {
        BaseHomePage homePageDelegate;
        // Flavor 1 selects the grid display and flavor 2 the tab display; any other value falls
        // back to HomePageView.
        switch (BuildFlavor.getFlavor()) {
            case 1:
                homePageDelegate = new HomePageGridDisplay(browserActivity, parentLayout);
                break;
            case 2:
                homePageDelegate = new HomePageTabDisplay(browserActivity, parentLayout);
                break;
            default:
                homePageDelegate = new HomePageView(browserActivity, parentLayout);
                break;
        }
        this.delegate = homePageDelegate;
    }

    @Override
    public void onUrlChanged(String url) {
        // The comparison is an exact string match, so a URL with a query or fragment added still
        // hides the page.
        if ("file:///android_asset/home/home_page.html".equals(url)) {
            delegate.show();
        } else {
            delegate.hide();
        }
    }

    public BaseHomePage getDelegate() {
        return delegate;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        delegate.onConfigurationChanged(newConfig);
    }

    /**
     * Resetting the home page is done only by replaying a theme change on the chosen
     * implementation.
     */
    public void resetHome() {
        delegate.onThemeChanged();
    }
}
