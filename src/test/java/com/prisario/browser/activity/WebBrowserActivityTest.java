package com.prisario.browser.activity;

import static com.prisario.browser.activity.Browser.history;
import static com.prisario.browser.activity.Browser.loaded;
import static com.prisario.browser.activity.Browser.moved;
import static com.prisario.browser.activity.Browser.tab;
import static com.prisario.browser.activity.Browser.tapDialog;
import static com.prisario.browser.activity.Browser.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

import tool.app.safe.applocker.R;

/** The browser screen: moving through pages, tabs, the page menus. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest {

    @Test
    public void backForwardHomeAndRefreshMoveThroughThePagesAndTitlesReachHistory() throws Exception {
        WebBrowserActivity browser = Browser.open();
        visit(browser, "a.example.com", "Page A");
        assertEquals("Page A", ((TextView) browser.findViewById(R.id.main_title_url)).getText().toString());
        visit(browser, "b.example.com", "Page B");
        assertTrue(browser.findViewById(R.id.navigation_back).isEnabled());
        assertFalse(browser.findViewById(R.id.navigation_forward).isEnabled());

        browser.findViewById(R.id.navigation_back).performClick();
        moved(tab());
        assertEquals("http://a.example.com/", tab().getUrl());
        assertTrue(browser.findViewById(R.id.navigation_forward).isEnabled());
        browser.findViewById(R.id.navigation_forward).performClick();
        moved(tab());
        assertEquals("http://b.example.com/", tab().getUrl());

        browser.findViewById(R.id.navigation_home).performClick();
        loaded(tab(), "Home page");
        assertTrue(tab().isHomePage());
        assertEquals(1, ((ViewGroup) browser.findViewById(R.id.main_home_parent)).getChildCount());
        browser.getAssets().open("home/home_page.html").close();
        browser.findViewById(R.id.navigation_back).performClick();
        moved(tab());
        assertEquals(0, ((ViewGroup) browser.findViewById(R.id.main_home_parent)).getChildCount());

        browser.findViewById(R.id.main_title_more).performClick();
        tapDialog(browser.getString(R.string.refresh));
        assertEquals(1, shadowOf(tab()).getReloadInvocations());

        Map<String, String> pages = new TreeMap<>();
        pages.put("http://a.example.com/", "Page A");
        pages.put("http://b.example.com/", "Page B");
        assertEquals(pages, history());
    }
}
