/*
 * Drives the browser's top bar, which switches between a title row (search engine icon, URL field,
 * tab count, menu) and a find-on-page row. Opening find hides the title row, sets a find listener
 * on the active WebView and raises the keyboard. Each edit in the find field starts a new search,
 * and result callbacks update the match count, enable or disable the previous and next icons, and
 * show or remove a "no results" panel added straight to the window. The flags findOpen and
 * popupShown track that state so the panel is added once and removed once. onGlobalLayout keeps
 * the panel's height matched to the space above the keyboard.
 */
package app.browser.ui3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.ijoysoftlib.base.BaseActivity;
import com.prisario.browser.activity.SearchActivity;
import com.prisario.browser.activity.TabManagerActivity;
import com.prisario.browser.activity.WebBrowserActivity;

import app.browser.ui.MainMenuDialog;
import app.browser.ui.SearchEnginePopup;
import app.browser.ui2.WebViewManager;
import app.lock.guide.BuildFlavor;
import nightmode.NightModeManager;
import task.DelayedTaskHelper;
import app.theme.ThemeManager;
import util.ColorStates;
import util.DensityUtils;
import util.KeyboardUtils;
import util.RtlUtils;

import tool.app.safe.applocker.R;

/**
 * Manages the main title bar and find-on-page bar in the browser UI.
 * Handles URL display, navigation icons, find interactions, and theme styling.
 */
public class BrowserTitleBar implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, TextView.OnEditorActionListener {
    private final WebBrowserActivity browserActivity;
    private final WindowManager windowManager;
    private final View titleLayout;
    private final AppCompatImageView searchIcon;
    private final View urlLayout;
    private final AutoCompleteTextView urlInput;
    private final TextView tabCountView;
    private final View findLayout;
    private final View findInputLayout;
    private final AppCompatEditText findInput;
    private final AppCompatImageView findClearIcon;
    private final TextView findCountView;
    private final AppCompatImageView findPrevIcon;
    private final AppCompatImageView findNextIcon;
    /**
     * True between openFindOnPage and closeFindOnPage; both methods return early when it already
     * has the target value, so repeated calls do nothing.
     */
    private boolean findOpen = false;
    /**
     * True only while noResultsView is attached to the window manager; every add and remove checks
     * this flag, because the window manager rejects adding an attached view or removing one that
     * is not attached.
     */
    private boolean popupShown = false;
    /**
     * Built lazily on the first showNoResults call and then reused, so its y offset stays as
     * computed on that first call.
     */
    private android.view.WindowManager.LayoutParams popupLayoutParams;
    /**
     * Pixel height from the bottom of the title container to the bottom of the visible frame,
     * recomputed on each global layout; it stays zero until the first layout pass.
     */
    private int keyboardHeight;
    private TextView noResultsView;

    public BrowserTitleBar(WebBrowserActivity activity) {
        this.browserActivity = activity;
        // Used to add the no-results panel as its own panel window over the page instead of
        // inserting it into the layout.
        this.windowManager = (WindowManager) this.browserActivity.getSystemService(Context.WINDOW_SERVICE);
        this.titleLayout = this.browserActivity.findViewById(R.id.main_title_layout);
        // The visibility of this start spacer and of the home, more and tabs views is set by the
        // build flavor further down.
        View canGoForward = this.browserActivity.findViewById(R.id.main_title_space_start);
        AppCompatImageView titleHome = (AppCompatImageView) this.browserActivity.findViewById(R.id.main_title_home_icon);
        titleHome.setOnClickListener(this);
        this.searchIcon = (AppCompatImageView) this.browserActivity.findViewById(R.id.main_title_search_icon);
        this.searchIcon.setOnClickListener(this);
        this.urlLayout = this.browserActivity.findViewById(R.id.main_title_url_layout);
        this.urlInput = (AutoCompleteTextView) this.browserActivity.findViewById(R.id.main_title_url);
        this.urlInput.setOnClickListener(this);
        AppCompatImageView titleMore = (AppCompatImageView) this.browserActivity.findViewById(R.id.main_title_more);
        titleMore.setOnClickListener(this);
        View titleTsLayout = this.browserActivity.findViewById(R.id.main_title_tabs_layout);
        titleTsLayout.setOnClickListener(this);
        this.tabCountView = (TextView) this.browserActivity.findViewById(R.id.main_title_tabs_count);
        this.findLayout = this.browserActivity.findViewById(R.id.find_on_page_layout);
        View titleCls = this.browserActivity.findViewById(R.id.find_on_page_close);
        titleCls.setOnClickListener(this);
        this.findInputLayout = this.browserActivity.findViewById(R.id.find_on_page_input_layout);
        this.findInput = (AppCompatEditText) this.browserActivity.findViewById(R.id.find_on_page_input);
        // Layout changes in the find field's window, such as the keyboard opening or closing,
        // trigger onGlobalLayout, which recomputes the panel height.
        this.findInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        this.findInput.setOnEditorActionListener(this);
        // Each change to the find text restarts the search on whichever WebView is active at that
        // moment; with no active WebView the edit has no effect here.
        this.findInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                String findText = s.toString();
                WebView activeWebView = WebViewManager.getInstance().getActiveWebView();
                if (activeWebView != null) {
                    // A non-empty query starts an asynchronous search; the count and the icons are
                    // updated later by the FindListener set in openFindOnPage.
                    if (!TextUtils.isEmpty(findText)) {
                        activeWebView.findAllAsync(findText);
                        BrowserTitleBar.this.findClearIcon.setVisibility(View.VISIBLE);
                        BrowserTitleBar.this.findCountView.setVisibility(View.VISIBLE);
                        return;
                    }
                    // An empty query clears the highlights, hides the clear icon and the count,
                    // removes the no-results panel if it is shown, and disables and re-tints both
                    // navigation icons.
                    activeWebView.clearMatches();
                    BrowserTitleBar.this.findClearIcon.setVisibility(View.GONE);
                    BrowserTitleBar.this.findCountView.setVisibility(View.GONE);
                    if (BrowserTitleBar.this.popupShown) {
                        BrowserTitleBar.this.windowManager.removeViewImmediate(BrowserTitleBar.this.noResultsView);
                        BrowserTitleBar.this.popupShown = false;
                    }

                    BrowserTitleBar.this.findPrevIcon.setEnabled(false);
                    BrowserTitleBar.this.findNextIcon.setEnabled(false);
                    BrowserTitleBar.this.updateFindNavState();
                }
            }
        });
        // The watcher above reads these fields only when the text changes, which first happens in
        // resetFindState at the end of the constructor, after all of them are assigned.
        this.findClearIcon = (AppCompatImageView) this.browserActivity.findViewById(R.id.find_on_page_input_clear);
        this.findClearIcon.setOnClickListener(this);
        this.findCountView = (TextView) this.browserActivity.findViewById(R.id.find_on_page_count);
        this.findPrevIcon = (AppCompatImageView) this.browserActivity.findViewById(R.id.find_on_page_pre);
        this.findPrevIcon.setOnClickListener(this);
        this.findNextIcon = (AppCompatImageView) this.browserActivity.findViewById(R.id.find_on_page_next);
        this.findNextIcon.setOnClickListener(this);
        // Flavor 2 shows the home icon and the tab counter; any other flavor shows the start
        // spacer and the more menu instead.
        int flavor = BuildFlavor.getFlavor();
        if (flavor != 2) {
            canGoForward.setVisibility(View.VISIBLE);
            titleHome.setVisibility(View.GONE);
            titleMore.setVisibility(View.VISIBLE);
            titleTsLayout.setVisibility(View.GONE);
        } else {
            canGoForward.setVisibility(View.GONE);
            titleHome.setVisibility(View.VISIBLE);
            titleMore.setVisibility(View.GONE);
            titleTsLayout.setVisibility(View.VISIBLE);
        }

        // resetFindState must run last: its setText("") fires the watcher, which uses the find
        // icons and the count view assigned above.
        this.refreshSearchState();
        this.resetFindState();
    }

    /**
     * NightModeManager is checked before ThemeManager, so its color wins when both report night
     * mode; each call returns a new rounded rectangle with an 8 dp radius.
     */
    private Drawable buildUrlBackground() {
        GradientDrawable url = new GradientDrawable();
        int color;
        if (NightModeManager.getInstance().isEnabled()) {
            color = -11512998;
        } else if (ThemeManager.getInstance().isNightMode()) {
            color = this.browserActivity.getResources().getColor(R.color.search_color);
        } else {
            color = -1;
        }

        url.setColor(color);
        url.setCornerRadius(DensityUtils.dpToPx(this.browserActivity, 8.0f));
        return url;
    }

    /**
     * The tint is the icon color ANDed with a mask; the enabled mask has every bit set, so an
     * enabled icon keeps the icon color unchanged.
     */
    private void tintNavIcon(AppCompatImageView imageView, boolean enabled) {
        int titleDualToneColor = ThemeManager.getInstance().getIconColor();
        // Disabled icons keep only 30% of the icon color's alpha
        int tintColor = enabled ? -1 : 1308622847;
        androidx.core.widget.ImageViewCompat.setImageTintList(imageView, new ColorStateList(new int[][]{ColorStates.defaultState}, new int[]{tintColor & titleDualToneColor}));
    }

    /**
     * Re-tints both icons from their current enabled flags; callers call setEnabled first and then
     * this, because changing the enabled flag alone does not change the tint.
     */
    private void updateFindNavState() {
        this.tintNavIcon(this.findPrevIcon, this.findPrevIcon.isEnabled());
        this.tintNavIcon(this.findNextIcon, this.findNextIcon.isEnabled());
    }

    /**
     * The layout params are built once, with the height and offset known at first show. The height
     * is refreshed on each show, and while shown by onGlobalLayout. y puts the popup just below the
     * status bar and the title bar container.
     */
    private void showNoResults() {
        if (this.popupLayoutParams == null) {
            this.popupLayoutParams = new android.view.WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.keyboardHeight, 0, 0, PixelFormat.TRANSPARENT);
            // The panel never takes focus, and touches outside it reach the windows below, so the
            // find field keeps input while the panel is shown.
            this.popupLayoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.popupLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            this.popupLayoutParams.gravity = Gravity.TOP;
            this.popupLayoutParams.x = 0;
            this.popupLayoutParams.y = BaseActivity.getStatusBarHeight(this.browserActivity) + ((View) this.findLayout.getParent()).getHeight();
        }

        // The view is created once and reused on later shows; only its colors are reapplied each
        // time, so a theme change since the last show takes effect.
        if (this.noResultsView == null) {
            this.noResultsView = new TextView(this.browserActivity);
            this.noResultsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.noResultsView.setClickable(true);
            this.noResultsView.setText(R.string.no_results_found);
            this.noResultsView.setTextSize(16.0f);
            this.noResultsView.setGravity(Gravity.CENTER);
        }

        this.noResultsView.setTextColor(ThemeManager.getInstance().isNightMode() ? -1 : -13421773);
        this.noResultsView.setBackgroundColor(ThemeManager.getInstance().isNightMode() ? -650955981 : -637534209);
        // Adding is skipped while the panel is already shown, so repeated zero-match callbacks
        // leave a single panel.
        if (!this.popupShown) {
            this.popupLayoutParams.height = this.keyboardHeight;
            this.windowManager.addView(this.noResultsView, this.popupLayoutParams);
            this.popupShown = true;
        }

    }

    /**
     * Does nothing if find is already open. The FindListener is set on the WebView that is active
     * at this call.
     */
    public void openFindOnPage() {
        if (!this.findOpen) {
            this.findOpen = true;
            this.titleLayout.setVisibility(View.GONE);
            this.findLayout.setVisibility(View.VISIBLE);
            this.findInput.requestFocus();
            WebView activeWebView = WebViewManager.getInstance().getActiveWebView();
            if (activeWebView != null) {
                activeWebView.setFindListener(new WebView.FindListener() {
                    public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean b) {
                        // Only the final callback of a search, sent once counting is done, is
                        // acted on; earlier callbacks are ignored.
                        if (b) {
                            // Zero matches shows the panel and a 0/0 count; the icons are disabled
                            // and re-tinted only if they were enabled, otherwise the method
                            // returns early.
                            if (numberOfMatches == 0) {
                                BrowserTitleBar.this.showNoResults();
                                BrowserTitleBar.this.findCountView.setText(String.format(BrowserTitleBar.this.browserActivity.getString(R.string.find_on_page_count), 0, 0));
                                if (!BrowserTitleBar.this.findPrevIcon.isEnabled()) {
                                    return;
                                }

                                BrowserTitleBar.this.findPrevIcon.setEnabled(false);
                                BrowserTitleBar.this.findNextIcon.setEnabled(false);
                            } else {
                                // With matches, the panel is removed and the count shows a
                                // one-based position: ordinal 0 of 5 matches shows 1 and 5. The
                                // icons are enabled and re-tinted only when they were disabled
                                // before.
                                if (BrowserTitleBar.this.popupShown) {
                                    BrowserTitleBar.this.windowManager.removeViewImmediate(BrowserTitleBar.this.noResultsView);
                                    BrowserTitleBar.this.popupShown = false;
                                }

                                BrowserTitleBar.this.findCountView.setText(String.format(BrowserTitleBar.this.browserActivity.getString(R.string.find_on_page_count), activeMatchOrdinal + 1, numberOfMatches));
                                if (BrowserTitleBar.this.findPrevIcon.isEnabled()) {
                                    return;
                                }

                                BrowserTitleBar.this.findPrevIcon.setEnabled(true);
                                BrowserTitleBar.this.findNextIcon.setEnabled(true);
                            }

                            BrowserTitleBar.this.updateFindNavState();
                        }

                    }
                });
            }

            // The keyboard is shown 200 ms later, after the find row is visible and focused; the
            // task is posted under the name OpenKeyboard.
            DelayedTaskHelper.postDelayed("OpenKeyboard", new Runnable() {
                public void run() {
                    KeyboardUtils.showKeyboard(BrowserTitleBar.this.findInput, BrowserTitleBar.this.browserActivity);
                }
            }, 200L);
        }
    }

    /**
     * Does nothing unless find is open.
     */
    public void closeFindOnPage() {
        if (this.findOpen) {
            this.findOpen = false;
            // Clearing the text here fires the watcher, which removes the panel only when a
            // WebView is active; the check below removes it in any remaining case.
            this.resetFindState();
            if (this.popupShown) {
                this.windowManager.removeViewImmediate(this.noResultsView);
                this.popupShown = false;
            }

            KeyboardUtils.hideKeyboard(this.findInput, this.browserActivity);
        }
    }

    /**
     * Dispatches on the view id; taps on the search engine, previous and next icons hide the
     * keyboard first.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.main_title_home_icon) {
            WebViewManager.getInstance().showHomePage();
        } else if (id == R.id.main_title_search_icon) {
            KeyboardUtils.hideKeyboard(this.urlInput, this.browserActivity);
            SearchEnginePopup popup = new SearchEnginePopup(this.browserActivity);
            popup.setListener(new SearchEnginePopup.OnEngineSelectedListener() {
                public void onEngineSelected() {
                    // After a new engine is chosen, the home controller's delegate is paused and
                    // the engine icon is refreshed.
                    BrowserTitleBar.this.browserActivity.getHomeController().getDelegate().onPause();
                    BrowserTitleBar.this.refreshSearchState();
                }
            });
            popup.show(v);
        } else if (id == R.id.main_title_url) {
            SearchActivity.start(this.browserActivity);
        } else if (id == R.id.main_title_more) {
            new MainMenuDialog(this.browserActivity);
        } else if (id == R.id.main_title_tabs_layout) {
            TabManagerActivity.start(this.browserActivity);
        } else if (id == R.id.find_on_page_close) {
            this.closeFindOnPage();
        } else if (id == R.id.find_on_page_input_clear) {
            this.findInput.setText("");
        } else if (id == R.id.find_on_page_pre) {
            KeyboardUtils.hideKeyboard(this.findInput, this.browserActivity);
            // The boolean sets the direction: false moves backward and true moves forward.
            WebViewManager.getInstance().findNextMatch(false);
        } else if (id == R.id.find_on_page_next) {
            KeyboardUtils.hideKeyboard(this.findInput, this.browserActivity);
            WebViewManager.getInstance().findNextMatch(true);
        }

    }

    /**
     * The IME actions GO to DONE only hide the keyboard and are consumed. The search has already run on
     * each edit.
     */
    public boolean onEditorAction(TextView v, int actionType, KeyEvent event) {
        if (actionType == EditorInfo.IME_ACTION_GO || actionType == EditorInfo.IME_ACTION_DONE || actionType == EditorInfo.IME_ACTION_NEXT
                || actionType == EditorInfo.IME_ACTION_SEND || actionType == EditorInfo.IME_ACTION_SEARCH
                || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            KeyboardUtils.hideKeyboard(this.findInput, this.browserActivity);
            return true;
        } else {
            // Other actions are not consumed, so the field's default handling applies.
            return false;
        }
    }

    /**
     * Runs on each layout pass of the find field's window. The value is the visible frame bottom
     * minus the status bar and the title container: a bottom of 2000 with a 60 px status bar and a
     * 150 px container gives 1790 px, the panel height that ends at the top of the keyboard.
     */
    public void onGlobalLayout() {
        Rect r = new Rect();
        this.findInput.getWindowVisibleDisplayFrame(r);
        this.keyboardHeight = r.bottom - BaseActivity.getStatusBarHeight(this.browserActivity) - ((View) this.findLayout.getParent()).getHeight();
        // Only a panel that is already added can be laid out again; otherwise the new height is
        // applied on the next show.
        if (this.popupShown && this.noResultsView != null && this.popupLayoutParams != null) {
            this.popupLayoutParams.height = this.keyboardHeight;
            this.windowManager.updateViewLayout(this.noResultsView, this.popupLayoutParams);
        }

    }

    public boolean isFindOpen() {
        return this.findOpen;
    }

    public void refreshSearchState() {
        SearchEnginePopup.setEngineIcon(this.searchIcon);
    }

    public void setTabCount(int count) {
        this.tabCountView.setText(String.valueOf(count));
    }

    /**
     * The text color follows NightModeManager first and then ThemeManager; each layout gets its
     * own background drawable from a separate build call.
     */
    public void applyTheme() {
        this.urlInput.setHintTextColor(-11775396);
        int textIcon = NightModeManager.getInstance().isEnabled() ? -1 : (ThemeManager.getInstance().isNightMode() ? -7829368 : -16777216);
        this.urlInput.setTextColor(textIcon);
        RtlUtils.setBackground(this.urlLayout, this.buildUrlBackground());
        RtlUtils.setBackground(this.findInputLayout, this.buildUrlBackground());
    }

    /**
     * Returns the bar to title mode: find row hidden, text cleared, count 0/0, and both icons
     * disabled and re-tinted. It is called from the constructor and from closeFindOnPage.
     */
    public void resetFindState() {
        this.titleLayout.setVisibility(View.VISIBLE);
        this.findInput.setText("");
        this.findCountView.setText(String.format(this.browserActivity.getString(R.string.find_on_page_count), 0, 0));
        this.findPrevIcon.setEnabled(false);
        this.findNextIcon.setEnabled(false);
        this.findLayout.setVisibility(View.GONE);
        this.updateFindNavState();
    }

    /**
     * URL updates are ignored while the field has focus, so text the user is typing is not
     * overwritten.
     */
    public void setUrlText(String url) {
        if (!this.urlInput.isFocused()) {
            this.urlInput.setText(url);
        }

    }
}
