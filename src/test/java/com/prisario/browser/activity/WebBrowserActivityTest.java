/*
 * Robolectric tests of the browser screen, in which ShadowWebView stands in for the web engine.
 * Browser.loaded and Browser.moved report page loads and history moves that no real engine makes,
 * and longPress sets the engine's hit test by hand. The tests cover back, forward, home and
 * refresh against the history database, a page's file chooser, the link and image menu, and normal
 * and secret tabs in the stack, list and grid views of the tab switcher. Each test starts from
 * Browser.open, which makes the history, bookmark and preference singletons again.
 */
package com.prisario.browser.activity;

import static com.prisario.browser.activity.Browser.history;
import static com.prisario.browser.activity.Browser.loaded;
import static com.prisario.browser.activity.Browser.longPress;
import static com.prisario.browser.activity.Browser.moved;
import static com.prisario.browser.activity.Browser.openTabs;
import static com.prisario.browser.activity.Browser.settle;
import static com.prisario.browser.activity.Browser.switchTo;
import static com.prisario.browser.activity.Browser.tab;
import static com.prisario.browser.activity.Browser.tapDialog;
import static com.prisario.browser.activity.Browser.tapList;
import static com.prisario.browser.activity.Browser.texts;
import static com.prisario.browser.activity.Browser.visit;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView.HitTestResult;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.CustomWebView;
import com.prisario.browser.view.RoundImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.browser.ui2.WebViewManager;
import tool.app.safe.applocker.R;

/** The browser screen: moving through pages, tabs, the page menus. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void backForwardHomeAndRefreshMoveThroughThePagesAndTitlesReachHistory() throws Exception {
        WebBrowserActivity browser = Browser.open();
        visit(browser, "a.example.com", "Page A");
        // Once the page has loaded, the address bar shows its title rather than its address.
        assertEquals("Page A", ((TextView) browser.findViewById(R.id.main_title_url)).getText().toString());
        visit(browser, "b.example.com", "Page B");
        // With two pages in the tab's history, only back is possible.
        assertTrue(browser.findViewById(R.id.navigation_back).isEnabled());
        assertFalse(browser.findViewById(R.id.navigation_forward).isEnabled());

        browser.findViewById(R.id.navigation_back).performClick();
        // The back button only asks the tab to go back; moved makes the engine report the move,
        // and after that the address and the forward button are updated.
        moved(tab());
        assertEquals("http://a.example.com/", tab().getUrl());
        assertTrue(browser.findViewById(R.id.navigation_forward).isEnabled());
        browser.findViewById(R.id.navigation_forward).performClick();
        moved(tab());
        assertEquals("http://b.example.com/", tab().getUrl());

        browser.findViewById(R.id.navigation_home).performClick();
        loaded(tab(), "Home page");
        assertTrue(tab().isHomePage());
        // The home page puts one view into main_home_parent, and going back to a web page removes
        // it again.
        assertEquals(1, ((ViewGroup) browser.findViewById(R.id.main_home_parent)).getChildCount());
        // Opening the asset throws if home/home_page.html is not packaged, which fails the test.
        browser.getAssets().open("home/home_page.html").close();
        browser.findViewById(R.id.navigation_back).performClick();
        moved(tab());
        assertEquals(0, ((ViewGroup) browser.findViewById(R.id.main_home_parent)).getChildCount());

        browser.findViewById(R.id.main_title_more).performClick();
        // Refresh in the more menu reloads the tab exactly once.
        tapDialog(browser.getString(R.string.refresh));
        assertEquals(1, shadowOf(tab()).getReloadInvocations());

        Map<String, String> pages = new TreeMap<>();
        pages.put("http://a.example.com/", "Page A");
        pages.put("http://b.example.com/", "Page B");
        // Because the two maps must be equal, history holds exactly the two visited pages with
        // their titles, and the home page is not in it.
        assertEquals(pages, history());
    }

    @Test
    public void aFileInputOnThePageReceivesTheFileThePickerReturns() {
        WebBrowserActivity browser = Browser.open();
        visit(browser, "a.example.com", "Page A");
        List<Uri[]> received = new ArrayList<>();
        assertTrue(shadowOf(tab()).getWebChromeClient().onShowFileChooser(tab(), received::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        }));
        Intent picker = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A RESULT_OK carrying one content address reaches the callback once, as an array of one
        // element.
        shadowOf(browser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[]{photo}, received.get(0));
    }

    @Test
    public void aLongPressedLinkOrImageOpensInANewOrSecretTabAndIsCopiedOrShared() {
        WebBrowserActivity browser = Browser.open();
        visit(browser, "a.example.com", "Page A");
        CustomWebView page = tab();
        longPress(page, HitTestResult.SRC_ANCHOR_TYPE, "http://a.example.com/one");
        // Open in background adds a tab at index 1 and loads the link there, while page stays the
        // tab shown.
        tapList(browser.getString(R.string.open_in_background));
        assertEquals(page, tab());
        assertEquals("http://a.example.com/one", shadowOf(WebViewManager.getInstance().getWebViewAt(1)).getLastLoadedUrl());
        longPress(page, HitTestResult.SRC_ANCHOR_TYPE, "http://a.example.com/two");
        // Open loads the link in a new tab that is then shown, which makes three tabs together
        // with the background one.
        tapList(browser.getString(R.string.open));
        assertEquals("http://a.example.com/two", shadowOf(tab()).getLastLoadedUrl());
        assertEquals(3, WebViewManager.getInstance().getWebViewCount());

        switchTo(browser, page);
        longPress(page, HitTestResult.SRC_ANCHOR_TYPE, "http://a.example.com/three");
        tapList(browser.getString(R.string.copy_link));
        assertEquals("http://a.example.com/three", clipboard(browser));
        longPress(page, HitTestResult.SRC_ANCHOR_TYPE, "http://a.example.com/three");
        tapList(browser.getString(R.string.share_link));
        // Share starts a chooser, and the intent it wraps carries the link as EXTRA_TEXT.
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals("http://a.example.com/three", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        longPress(page, HitTestResult.IMAGE_TYPE, "http://a.example.com/cat.jpg");
        tapList(browser.getString(R.string.copy_image_url));
        assertEquals("http://a.example.com/cat.jpg", clipboard(browser));
        longPress(page, HitTestResult.IMAGE_TYPE, "http://a.example.com/cat.jpg");
        // Open image loads the image's address in the same tab.
        tapList(browser.getString(R.string.open_image));
        assertEquals("http://a.example.com/cat.jpg", shadowOf(page).getLastLoadedUrl());

        longPress(page, HitTestResult.SRC_ANCHOR_TYPE, "http://a.example.com/secret");
        tapList(browser.getString(R.string.open_in_incognito_tab));
        // Open in incognito tab creates a secret tab and shows it.
        assertTrue(tab().isSecret());
        assertEquals("http://a.example.com/secret", shadowOf(tab()).getLastLoadedUrl());
        loaded(tab(), "Secret page");
        // The counter reads 1 even though three normal tabs exist, because the secret tab is the
        // one shown.
        assertEquals("1", tabCount(browser));
        // A page loaded in a secret tab is not written to history.
        assertFalse(history().containsKey("http://a.example.com/secret"));
    }

    @Test
    public void tabsOpenSwitchAndCloseShownAsAStackAListOrAGrid() {
        WebBrowserActivity browser = Browser.open();
        visit(browser, "a.example.com", "Page A");
        CustomWebView pageA = tab();
        // A long press on the tabs button opens a new tab on the home page.
        browser.findViewById(R.id.navigation_tabs).performLongClick();
        settle();
        assertTrue(tab().isHomePage());
        visit(browser, "b.example.com", "Page B");
        CustomWebView pageB = tab();
        assertEquals("2", tabCount(browser));
        longPress(pageB, HitTestResult.SRC_ANCHOR_TYPE, "http://b.example.com/secret");
        tapList(browser.getString(R.string.open_in_incognito_tab));
        // After the secret tab opens, the counter drops from 2 to 1; switching back to pageA shows
        // 2 again.
        assertEquals("1", tabCount(browser));

        switchTo(browser, pageA);
        assertFalse(tab().isSecret());
        assertEquals("2", tabCount(browser));

        TabManagerActivity tabs = openTabs(browser);
        tabs.findViewById(R.id.view_as).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.list_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        settle();
        RecyclerView list = tabs.findViewById(R.id.tabs_recycler_view);
        // The list view shows the normal and secret tabs together, in the order they were opened.
        assertEquals(Arrays.asList("http://a.example.com/", "http://b.example.com/", "http://b.example.com/secret"), texts(list, R.id.item_url));
        // In the list view the row icon is a RoundImageView; in the grid view below it is not.
        assertTrue(list.getChildAt(0).findViewById(R.id.item_icon) instanceof RoundImageView);
        // Removing the second row closes tab B and destroys its WebView.
        list.getChildAt(1).findViewById(R.id.item_remove).performClick();
        settle();
        assertEquals(Arrays.asList("http://a.example.com/", "http://b.example.com/secret"), texts(list, R.id.item_url));
        assertTrue(shadowOf(pageB).wasDestroyCalled());

        tabs.findViewById(R.id.view_as).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gird_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        settle();
        assertFalse(list.getChildAt(0).findViewById(R.id.item_icon) instanceof RoundImageView);
        // Tapping the second grid cell, which is now the secret tab, finishes the switcher and
        // shows that tab.
        list.getChildAt(1).performClick();
        settle();
        Browser.close(tabs);
        assertTrue(tab().isSecret());

        browser.findViewById(R.id.main_title_more).performClick();
        // Exit finishes the browser, and closing it destroys pageA; the next open starts with a
        // single tab on the home page.
        tapDialog(browser.getString(R.string.exit));
        Browser.close(browser);
        assertTrue(shadowOf(pageA).wasDestroyCalled());
        browser = Browser.open();
        assertEquals(1, WebViewManager.getInstance().getWebViewCount());
        assertTrue(tab().isHomePage());
    }

    private static String tabCount(WebBrowserActivity browser) {
        return ((TextView) browser.findViewById(R.id.main_text_tab)).getText().toString();
    }

    /**
     * Returns the text of the clipboard's first item, and throws if nothing has been copied.
     */
    private static String clipboard(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
