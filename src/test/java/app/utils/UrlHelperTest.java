/*
 * Tests UrlHelper.toUrl, which trims the typed text and then either keeps or completes it as an
 * address, or builds a search address from the stored engine index.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prefs.PreferenceStore;

/** What the address bar makes of typed text: an address to open, or words to search with the chosen engine. */
@RunWith(RobolectricTestRunner.class)
public class UrlHelperTest {

    @Test
    public void addressesOpenAsTheyAreAndOtherTextIsSearched() {
        assertEquals("http://example.com/", UrlHelper.toUrl(" example.com "));
        assertEquals("https://m.example.org/a?b=1", UrlHelper.toUrl("https://m.example.org/a?b=1"));
        // The scheme is lowercased, while the host keeps its case.
        assertEquals("http://Example.com/", UrlHelper.toUrl("HTTP://Example.com/"));
        assertEquals("about:blank", UrlHelper.toUrl("about:blank"));
        assertEquals("file:///android_asset/home/home_page.html", UrlHelper.toUrl("file:///android_asset/home/home_page.html"));
        assertEquals("https://www.google.com/search?q=weather", UrlHelper.toUrl("weather"));
        // The space makes this a search even though the text starts with a host name; a space is
        // encoded as %20, and & as %26 in the next case.
        assertEquals("https://www.google.com/search?q=example.com%20today", UrlHelper.toUrl("example.com today"));
        assertEquals("https://www.google.com/search?q=salt%20%26%20pepper", UrlHelper.toUrl("salt & pepper"));
        // With false as the second argument, toUrlOrSearch returns the text as typed instead of a
        // search address.
        assertEquals("weather", UrlHelper.toUrlOrSearch("weather", false));
    }

    @Test
    public void eachEngineHasItsSearchAddressAndAnUnknownOneFallsBackToGoogle() {
        String[] engines = {"https://www.google.com/search?q=", "http://www.bing.com/search?q=", "http://search.yahoo.com/search?p=",
                "https://www.startpage.com/sp/search?query=", "https://duckduckgo.com/?q=", "http://www.baidu.com/s?wd=",
                "http://yandex.ru/yandsearch?lr=21411&text=", "https://duckduckgo.com/lite/?q=", "https://www.google.com/search?q="};
        // Entry i is the prefix expected for stored value i; the last entry, for value 8, is
        // Google's address again, the fallback the test's name expects.
        for (int i = 0; i < engines.length; i++) {
            PreferenceStore.getInstance().putInt("prisario_search_engine", i);
            assertEquals(engines[i] + "tea", UrlHelper.toUrl("tea"));
        }
    }
}
