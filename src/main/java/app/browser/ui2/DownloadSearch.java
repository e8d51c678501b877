/*
 * Drives the download search bar over the fragment's adapter, which holds two lists:
 * getDownloadingTasks() and getCompletedTasks(). refresh() loads those two lists plus
 * getAllDownloads(). Each edit then rebuilds visibleDownloads by joining the two lists and either
 * filters it by file name or hands the two original lists back to the adapter. The keyboard is
 * shown and hidden after a 200 ms delay on a java.util.Timer, while the view changes around it run
 * at once. The searching and emptyShown flags are shared by all entry points.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.bookmark.DownloadFragment;
import app.theme.ThemeManager;
import util.KeyboardUtils;
import task.DownloadTask;

import tool.app.safe.applocker.R;

public class DownloadSearch implements View.OnClickListener, TextView.OnEditorActionListener {
    private DownloadFragment browser;
    private View rootView;
    private View contentView;
    private FrameLayout inputLayout;
    private AppCompatEditText inputView;
    private AppCompatImageView clearButton;
    private boolean searching;
    private View emptyView;
    private boolean emptyShown;
    private List<DownloadTask> allDownloads;
    /**
     * Holds the adapter's getDownloadingTasks() result from the last refresh().
     */
    private List<DownloadTask> unfilteredDownloads;
    /**
     * Holds the adapter's getCompletedTasks() result from the last refresh().
     */
    private List<DownloadTask> matchedDownloads;
    /**
     * The two lists joined and then narrowed by applyFilter; a filtered search passes it to the
     * adapter as the second argument.
     */
    public List<DownloadTask> visibleDownloads;

    public DownloadSearch(DownloadFragment browser, View rootView){
        searching = false;
        emptyShown = false;
        this.browser = browser;
        this.rootView = rootView;
        // This class has a single root view, so empty-view lookups use the same view as the rest
        // of the bar.
        this.contentView = rootView;
        bindViews();
    }

    /**
     * Returns until refresh() has loaded allDownloads. The joined copy is remade on every call
     * because applyFilter removes items from it in place.
     */
    private void onTextChanged3(String s) {
        if (allDownloads == null || browser == null) return;
        copyAllToVisible();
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

    private void resetList(){
        this.browser.getAdapter().setSearchText("");
        // Gives the adapter back the two lists in the same argument order they were fetched in
        // refresh().
        this.browser.getAdapter().setDownloads(unfilteredDownloads, matchedDownloads);
    }

    public void copyAllToVisible() {
        // Returns without touching visibleDownloads if either list has not been loaded. In that
        // case visibleDownloads keeps its previous contents, or stays null before the first
        // successful refresh.
        if (unfilteredDownloads == null || matchedDownloads == null) return;
        visibleDownloads = new ArrayList<>();
        // The downloading tasks come first, followed by the completed ones.
        visibleDownloads.addAll(unfilteredDownloads);
        visibleDownloads.addAll(matchedDownloads);
    }

    /**
     * Matching is on file name only and ignores case: the query "PDF" becomes "pdf", so
     * "Report.PDF" stays and "photo.jpg" is removed. remove(Object) drops only the first equal
     * element of visibleDownloads for each non-matching entry of allDownloads.
     */
    private void applyFilter(String s) {
        s = s.toLowerCase();
        for (int i = 0; i < allDownloads.size(); i++) {
            String taskName = allDownloads.get(i).fileName.toLowerCase();
            boolean titleContains = taskName.contains(s); // matched title
            if (!titleContains) {
                visibleDownloads.remove(allDownloads.get(i));
            }
        }
        if (visibleDownloads.size() == 0) {
            showEmptyView();
        } else {
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
        this.browser.getAdapter().setSearchText(s);
        // During a search the first list is left empty and every hit goes into the second.
        this.browser.getAdapter().setDownloads(new ArrayList<>(), visibleDownloads);
    }

    /**
     * If either view is null, this returns before any field is bound.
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

            // Each edit, including setText("") from the clear button or resetSearch(), reaches
            // onTextChanged3 through this callback.
            @Override
            public void afterTextChanged(Editable s) {
                String queryString = s.toString();
                onTextChanged3(queryString);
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

    public void startSearch(){
        if (!searching) {
            searching = true;
            rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.GONE);

            inputLayout.setVisibility(View.VISIBLE);
            inputView.setHint(tool.app.safe.applocker.R.string.search);
            inputView.requestFocus();
            // The keyboard is shown 200 ms later on the timer's own thread. cancel() inside run()
            // ends that thread after its single task.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(inputView, browser.activity);
                    timer.cancel();
                }
            }, 200);
        }
    }

    public void stopSearch(){
        if (searching) {
            // Cleared first, so the repeated call check in startSearch() is ready at once and
            // later refresh() calls stop reapplying the query.
            searching = false;
            // Only the keyboard hiding is delayed by 200 ms; the bar, list and empty view below
            // are reset immediately.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    KeyboardUtils.hideKeyboard(inputView, browser.activity);
                    timer.cancel();
                }
            }, 200);
            resetSearch();
            resetList();
            if (emptyShown) {
                emptyView.setVisibility(View.GONE);
                emptyShown = false;
            }
        }
    }

    public void hideSearchBar() {
        KeyboardUtils.hideKeyboard(inputView, browser.activity);
        rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);
    }

    public boolean isSearching() {
        return searching;
    }

    /**
     * Refetches all three lists from the adapter. During a search it reapplies the current query;
     * otherwise it only rebuilds visibleDownloads.
     */
    public void refresh() {
        if (browser == null || browser.getAdapter() == null) return;
        allDownloads = browser.getAdapter().getAllDownloads();
        unfilteredDownloads = browser.getAdapter().getDownloadingTasks();
        matchedDownloads = browser.getAdapter().getCompletedTasks();
        if (searching && inputView != null) {
            String s = inputView.getText().toString();
            onTextChanged3(s);
        } else {
            copyAllToVisible();
        }
        // Shows the empty view for a search with no hits even when onTextChanged3 returned early.
        if (searching) {
            if (visibleDownloads.size() == 0) {
                showEmptyView();
            }
        }
    }

    public void updateBackground() {
        inputLayout.setBackgroundResource(ThemeManager.getInstance().isNightMode() ? tool.app.safe.applocker.R.drawable.find_input_bg_night : tool.app.safe.applocker.R.drawable.find_input_bg_day);
    }

    public void resetSearch() {
        rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.VISIBLE);
        inputView.setText("");
        inputLayout.setVisibility(View.GONE);
    }

    /**
     * Unlike startSearch(), this shows the keyboard right away and does not set the hint or the
     * searching flag.
     */
    public void showSearchBar() {
        rootView.findViewById(R.id.bm_download_toolbar).setVisibility(View.GONE);

        inputLayout.setVisibility(View.VISIBLE);
        inputView.requestFocus();
        KeyboardUtils.showKeyboard(inputView, browser.activity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.find_on_page_close) {
            // The close button only asks the fragment to refresh its state; it does not call
            // stopSearch() here.
            browser.refreshState();
        }else if (id == R.id.find_on_page_input_clear) {
            inputView.setText("");
        }
    }

    /**
     * Any of these editor actions, or an Enter key event, only hides the keyboard and is reported
     * as handled.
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
