/*
 * Robolectric tests of SearchActivity driven through the Browser helpers. type enters text into a
 * search screen opened from the browser, and the current tab's last loaded URL shows the result.
 * The tests check that an address loads as http with a trailing slash, while words go to the
 * search engine with spaces encoded as %20. They also check that history is listed newest first
 * and can be filtered, deleted entry by entry or cleared. Finally they check that a picked engine
 * carries over into a newly opened browser, and that searches from a secret tab are not recorded.
 */
package app.bookmark;

import static com.prisario.browser.activity.Browser.loaded;
import static com.prisario.browser.activity.Browser.longPress;
import static com.prisario.browser.activity.Browser.openSearch;
import static com.prisario.browser.activity.Browser.settle;
import static com.prisario.browser.activity.Browser.tab;
import static com.prisario.browser.activity.Browser.tapDialog;
import static com.prisario.browser.activity.Browser.tapList;
import static com.prisario.browser.activity.Browser.tapPopup;
import static com.prisario.browser.activity.Browser.texts;
import static com.prisario.browser.activity.Browser.type;
import static com.prisario.browser.activity.Browser.visit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView.HitTestResult;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.activity.Browser;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tool.app.safe.applocker.R;

/** The search screen, opened from the browser's home page: what is typed loads, and the searches are kept. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Test
    public void typedAddressOrWordsLoadAndTheHistoryCanBeFilteredAndCleared() {
        WebBrowserActivity browser = Browser.open();
        type(openSearch(browser), "example.com");
        assertEquals("http://example.com/", shadowOf(tab()).getLastLoadedUrl());
        loaded(tab(), "Example Domain");
        type(openSearch(browser), "cat videos");
        assertEquals("https://www.google.com/search?q=cat%20videos", shadowOf(tab()).getLastLoadedUrl());
        type(openSearch(browser), "dog food");

        SearchActivity search = openSearch(browser);
        RecyclerView history = search.findViewById(R.id.history_record);
        // History is newest first and keeps the text as typed, so the address appears as
        // example.com rather than as the loaded URL.
        assertEquals(Arrays.asList("dog food", "cat videos", "example.com"), texts(history, R.id.title));
        ((EditText) search.findViewById(R.id.search_title_url)).setText("CAT");
        settle();
        assertEquals(Arrays.asList("cat videos"), texts(history, R.id.title));
        history.getChildAt(1).performLongClick();
        tapPopup(search.getString(R.string.delete_history));
        // After the delete, the filtered list is empty, and clearing the filter shows the two
        // searches that remain.
        assertEquals(0, texts(history, R.id.title).size());
        ((EditText) search.findViewById(R.id.search_title_url)).setText("");
        settle();
        assertEquals(Arrays.asList("dog food", "example.com"), texts(history, R.id.title));
        // The clear button asks for confirmation and then removes every entry; a freshly opened
        // search screen is empty too, so the clearing is stored.
        history.getChildAt(0).findViewById(R.id.btn_clear).performClick();
        tapDialog(search.getString(R.string.confirm));
        assertEquals(0, history.getChildCount());
        search.finish();
        assertEquals(0, texts(openSearch(browser).findViewById(R.id.history_record), R.id.title).size());
    }

    @Test
    public void thePickedEngineIsKeptAndSearchesWithIt() {
        SearchActivity search = openSearch(Browser.open());
        search.findViewById(R.id.select_search_btn).performClick();
        // The picked engine builds its query over http, unlike the https default seen in the first
        // test.
        tapPopup("Bing");
        type(search, "cat videos");
        assertEquals("http://www.bing.com/search?q=cat%20videos", shadowOf(tab()).getLastLoadedUrl());

        // A new browser and a new search screen still use the picked engine, so the choice
        // outlives the activity.
        type(openSearch(Browser.open()), "dog food");
        assertEquals("http://www.bing.com/search?q=dog%20food", shadowOf(tab()).getLastLoadedUrl());
    }

    @Test
    public void searchesFromASecretTabAreNotKept() {
        WebBrowserActivity browser = Browser.open();
        visit(browser, "a.example.com", "Page A");
        // A long press on a link offers to open it in an incognito tab; after that item is tapped,
        // tab() returns the secret tab.
        longPress(tab(), HitTestResult.SRC_ANCHOR_TYPE, "http://a.example.com/private");
        tapList(browser.getString(R.string.open_in_incognito_tab));
        loaded(tab(), "Private");
        type(openSearch(browser), "secret words");
        assertTrue(tab().isSecret());
        assertEquals("https://www.google.com/search?q=secret%20words", shadowOf(tab()).getLastLoadedUrl());
        // Only the entry from the normal tab is listed; the search typed in the secret tab was not
        // recorded.
        assertEquals(Arrays.asList("a.example.com"), texts(openSearch(browser).findViewById(R.id.history_record), R.id.title));
    }
}
