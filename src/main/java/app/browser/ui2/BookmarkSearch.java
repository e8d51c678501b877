/*
 * Drives the bookmark search bar, filtering the fragment's adapter as the query text changes.
 * refresh() must run first: it loads every bookmark from BookmarkManager and snapshots the
 * adapter's current list as unfilteredBookmarks. After that, each edit goes through
 * onTextChanged2, which rebuilds matchedBookmarks from the full set, then either filters it or
 * restores the snapshot. The searching flag and the emptyShown flag are shared by all of these
 * paths, so the empty view is only toggled when its visibility actually needs to change.
 */
package app.browser.ui2;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.bookmark.BookmarkStyleAFragment;
import app.theme.ThemeManager;
import data.BookmarkManager;
import util.KeyboardUtils;

import tool.app.safe.applocker.R;

public class BookmarkSearch implements View.OnClickListener, TextView.OnEditorActionListener {
    private final BookmarkStyleAFragment browser;
    private final View rootView;
    private final View contentView;
    /**
     * Rebuilt from allBookmarks before each filter pass and then narrowed in place; the adapter is
     * handed this same list object.
     */
    public List<BookmarkItem> matchedBookmarks;
    private FrameLayout inputLayout;
    private AppCompatEditText inputView;
    private AppCompatImageView clearButton;
    private boolean searching;
    private View emptyView;
    private boolean emptyShown;
    private List<BookmarkItem> allBookmarks;
    /**
     * The adapter's list as it was at the last refresh(), restored whenever the query is cleared
     * or search stops.
     */
    public List<BookmarkItem> unfilteredBookmarks;

    public BookmarkSearch(BookmarkStyleAFragment browser, View rootView, View contentView){
        searching = false;
        emptyShown = false;
        this.browser = browser;
        this.rootView = rootView;
        this.contentView = contentView;
        bindViews();
    }

    /**
     * Clearing the search text keeps the adapter from highlighting a stale query in the restored
     * list.
     */
    private void resetList() {
        browser.adapter.setSearchText("");
        browser.adapter.setBookmarks(unfilteredBookmarks);
        browser.adapter.notifyDataSetChanged();
    }

    /**
     * Expects matchedBookmarks to start as a full copy of allBookmarks; it removes each item that
     * fails the query instead of collecting the hits. The query is lowercased, so matching ignores
     * case: "News" becomes "news" and keeps a bookmark titled "Daily NEWS".
     */
    private void applyFilter(String s) {
        s = s.toLowerCase();
        for (int i = 0; i < allBookmarks.size(); i++) {
            String bookmarkTitle = allBookmarks.get(i).getTitle().toLowerCase();
            String bookmarkUrl = allBookmarks.get(i).getUrl().toLowerCase();
            int bookmarkType = allBookmarks.get(i).getType();
            boolean titleContains = bookmarkTitle.contains(s); // matched title
            // Items of type 1 are matched on title alone; every other type also matches when the
            // query appears in its URL.
            if (bookmarkType == 1) {
                if (!titleContains) {
                    matchedBookmarks.remove(allBookmarks.get(i));
                }
            } else if (!titleContains && !bookmarkUrl.contains(s)) {
                matchedBookmarks.remove(allBookmarks.get(i));
            }
        }
        if (matchedBookmarks.size() == 0) {
            showEmptyView();
        } else {
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
        // Higher types sort first because the comparator subtracts o1's type from o2's. The sort
        // is stable, so items of equal type keep their original order.
        Collections.sort(matchedBookmarks, new Comparator<BookmarkItem>() {
            @Override
            public int compare(BookmarkItem o1, BookmarkItem o2) {
                return o2.getType() - o1.getType();
            }
        });
        // The lowercased query is passed on, not the text the user typed.
        browser.adapter.setSearchText(s);
        browser.adapter.setBookmarks(matchedBookmarks);
        browser.adapter.notifyDataSetChanged();
    }

    /**
     * If either view is null, this returns before any field is bound, and the view fields stay
     * null.
     */
    private void bindViews() {
        if (rootView == null || contentView == null) {
            return;
        }
        inputLayout = rootView.findViewById(R.id.find_on_page_input_layout);
        rootView.findViewById(R.id.find_on_page_close).setOnClickListener(this);
        emptyView = contentView.findViewById(R.id.find_empty_view);
        inputView = rootView.findViewById(R.id.find_on_page_input);
        inputView.setOnEditorActionListener(this);
        inputView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each edit, including setText("") from the clear button or resetSearch(), reaches the
            // filter through this callback.
            @Override
            public void afterTextChanged(Editable s) {
                String queryString = s.toString();
                onTextChanged2(queryString);
            }
        });
        clearButton = rootView.findViewById(R.id.find_on_page_input_clear);
        clearButton.setOnClickListener(this);
    }

    private void showEmptyView(){
        if (!emptyShown) {
            emptyView.setVisibility(View.VISIBLE);
            emptyShown = true;
        }
    }

    /**
     * Returns at once until refresh() has loaded allBookmarks. With no bookmarks at all, only an
     * active search shows the empty view and hands the adapter the empty list.
     */
    public void onTextChanged2(String s) {
        if (allBookmarks == null || browser == null) return;
        if (allBookmarks.size() == 0) {
            if (searching) {
                showEmptyView();
                browser.adapter.setBookmarks(allBookmarks);
                browser.adapter.notifyDataSetChanged();
            }
            return;
        }
        // The copy has to be remade on every call, because applyFilter removes items from
        // matchedBookmarks itself.
        copyAllToMatched();
        if (!TextUtils.isEmpty(s)) {
            applyFilter(s);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            resetList();
            clearButton.setVisibility(View.GONE);
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    public void copyAllToMatched() {
        if (allBookmarks == null) return;
        matchedBookmarks = new ArrayList<>();
        matchedBookmarks.addAll(allBookmarks);
    }

    /**
     * The searching flag makes repeat calls do nothing, so the hint, focus and keyboard are only
     * set up once per search session.
     */
    public void startSearch(){
        if (!searching) {
            searching = true;
            rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.GONE);

            inputLayout.setVisibility(View.VISIBLE);
            inputView.setHint(tool.app.safe.applocker.R.string.search_bookmark);
            inputView.requestFocus();
            KeyboardUtils.showKeyboard(inputView, browser.activity);
        }
    }

    /**
     * searching is cleared before resetSearch() empties the text. The watcher's onTextChanged2
     * call then no longer treats an empty bookmark set as a search with no results. resetList() is
     * then called directly as well, because onTextChanged2 returns early when no bookmarks were
     * loaded.
     */
    public void stopSearch(){
        if (searching) {
            searching = false;
            KeyboardUtils.hideKeyboard(inputView, browser.activity);
            resetSearch();
            resetList();
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    /**
     * Unlike stopSearch(), this only swaps the bars and leaves the query, the list and the
     * searching flag untouched.
     */
    public void hideSearchBar() {
        KeyboardUtils.hideKeyboard(inputView, browser.activity);
        rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Call this whenever the data or the adapter's list changes. During a search it reapplies the
     * current query against the fresh data; otherwise it only refreshes matchedBookmarks.
     */
    public void refresh() {
        if (browser == null || browser.adapter == null) return;
        allBookmarks = BookmarkManager.getInstance().getAllBookmarks();
        unfilteredBookmarks = browser.adapter.getBookmarks();
        if (searching && inputView != null) {
            String s = inputView.getText().toString();
            onTextChanged2(s);
        } else {
            copyAllToMatched();
        }
        // Shows the empty view for a search with no hits even when onTextChanged2 returned early.
        if (searching) {
            if (matchedBookmarks.size() == 0) {
                showEmptyView();
            }
        }
    }

    public void updateBackground() {
        inputLayout.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? tool.app.safe.applocker.R.drawable.find_input_bg_night : tool.app.safe.applocker.R.drawable.find_input_bg_day);
    }

    public void resetSearch() {
        rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.VISIBLE);
        inputView.setText("");
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike startSearch(), this does not set the hint or the searching flag.
     */
    public void showSearchBar() {
        rootView.findViewById(R.id.bm_bookmark_toolbar).setVisibility(View.GONE);

        inputLayout.setVisibility(View.VISIBLE);
        inputView.requestFocus();
        KeyboardUtils.showKeyboard(inputView, browser.activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close button only asks the fragment to update its empty view; it does not call
        // stopSearch() here.
        if (id == R.id.find_on_page_close) {
            browser.updateEmptyView();
        }else if (id == R.id.find_on_page_input_clear) {
            // Emptying the field fires the text watcher, which restores the unfiltered list and
            // hides this clear button.
            inputView.setText("");
        }
    }

    /**
     * Any of these editor actions, or an Enter key event, just closes the keyboard. Returning true
     * consumes the action, so the field does not also run its default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            KeyboardUtils.hideKeyboard(inputView, browser.activity);
            handled = true;
        }
        return handled;
    }
}
