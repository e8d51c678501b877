/*
 * Runs the search screen, where the user types, pastes, speaks or picks a query. Typed, pasted,
 * spoken and history queries go through performSearch, and the five vertical buttons go through
 * searchByType. Both load the result in the active web view and store the query in search history
 * unless NightModeManager reports enabled. They then release listeners and popups and finish the
 * host activity. Saved queries arrive in onDataLoaded as historyList and are shown by
 * HistoryAdapter under one header row, filtered as the user types. A global layout listener on the
 * input measures how much of the window the soft keyboard covers and places an InputHelpWindow to
 * match.
 */
package app.bookmark;

import nightmode.NightModeManager;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.ui.ClipboardPopup;
import app.browser.ui.InputHelpWindow;
import app.browser.ui.MenuPopupWindow;
import app.browser.ui.SearchEnginePopup;
import app.browser.ui2.WebViewManager;
import app.browser.ui3.BrowserUtils;
import app.browser.ui3.FileDrawables;
import app.browser.ui3.SearchUrlUtils;
import app.theme.ThemeManager;
import com.android.webviewlib.CustomWebView;
import com.prisario.browser.entity.SearchHistoryItem;

import java.util.ArrayList;
import java.util.List;

import common.ClipboardHelper;
import executor.BackgroundExecutor;
import database.HistoryDatabase;
import util.DensityUtils;
import util.KeyboardUtils;
import util.MainHandler;
import util.RtlUtils;
import util.ToastUtils;
import tabs.BaseAdFragment;
import tool.app.safe.applocker.R;
import app.clean2.ImageLoader;
import alert.AlertBuilder;

/**
 * The fragment is its own click, text, editor-action and global-layout listener, so every view
 * wired in initView reports to the single onClick, onTextChanged, onEditorAction and
 * onGlobalLayout methods of this class.
 */
public class SearchFragment extends BaseAdFragment implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, ViewTreeObserver.OnGlobalLayoutListener {

    private EditText searchInput;
    private AppCompatImageView selectSearchButton;
    private AppCompatImageView micIcon;
    private AppCompatImageView goIcon;
    private AppCompatImageView clearIcon;
    private TextView cancelText;
    private HistoryAdapter historyAdapter;
    /**
     * Full, unfiltered history set by onDataLoaded and null before that; HistoryAdapter holds
     * either this same list object or a filtered copy of it.
     */
    private List<String> historyList;
    /**
     * Created lazily on the first updateKeyboardState call and shown, moved or dismissed from the
     * layout listener, hideKeyboard, release and onConfigurationChanged.
     */
    private InputHelpWindow keyboardHelper;
    private ClipboardPopup pasteMenu;
    /**
     * Kept as a field so that repeated failed voice attempts reuse the check in startVoiceSearch
     * instead of stacking dialogs.
     */
    private AlertBuilder speechDialog;
    private View rootView;

    /**
     * Loads the query as typed (WebViewManager receives the raw text), hides the keyboard, records
     * the trimmed query as a type 1 history item with the current time unless NightModeManager is
     * enabled, then tears down listeners and finishes the activity.
     */
    private void performSearch(String query) {
        WebViewManager.getInstance().loadUrl(query, false);
        hideKeyboard();
        if (!NightModeManager.getInstance().isEnabled()) {
            SearchHistoryItem item = new SearchHistoryItem();
            item.setTitle(query.trim());
            item.setTime(System.currentTimeMillis());
            item.setType(1);
            // The insert runs on BackgroundExecutor, so the database write does not block the UI
            // thread; the activity may already be finishing by the time it runs.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HistoryDatabase.getInstance().insertHistory(item);
                }
            });
        }
        // release must run before finish so the global layout listener and any helper or paste
        // popup are detached from the window that is closing.
        release();
        this.activity.finish();
    }

    /**
     * Same steps as performSearch except the URL, which is chosen by searchType: 0 to 4 map to the
     * SearchUrlUtils builders, and any other value loads the query itself; the history entry
     * stores the plain query, not the built URL.
     */
    private void searchByType(String query, int searchType) {
        String url;
        // 0 image, 1 video, 2 wiki, 3 news, 4 shopping
        switch (searchType) {
            case 0:
                url = SearchUrlUtils.getImageSearchUrl(query);
                break;
            case 1:
                url = SearchUrlUtils.getVideoSearchUrl(query);
                break;
            case 2:
                url = SearchUrlUtils.getWikiSearchUrl(query);
                break;
            case 3:
                url = SearchUrlUtils.getNewsSearchUrl(query);
                break;
            case 4:
                url = SearchUrlUtils.getShoppingSearchUrl(query);
                break;
            default:
                url = query;
                break;
        }

        WebViewManager.getInstance().loadUrl(url, false);
        hideKeyboard();
        if (!NightModeManager.getInstance().isEnabled()) {
            SearchHistoryItem item = new SearchHistoryItem();
            item.setTitle(query.trim());
            item.setTime(System.currentTimeMillis());
            item.setType(1);
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    HistoryDatabase.getInstance().insertHistory(item);
                }
            });
        }
        release();
        this.activity.finish();
    }

    /**
     * Delegates to WebViewManager; used to decide whether the current page card and the assist
     * buttons are shown.
     */
    private boolean isHomePage() {
        return WebViewManager.getInstance().isHomePage();
    }

    private View assistSearchLayout;
    private TextView searchImageButton;
    private TextView searchVideoButton;
    private TextView searchWikiButton;
    private TextView searchNewsButton;
    private TextView searchShoppingButton;

    /**
     * All five vertical buttons share one background, chosen only by ThemeManager night mode, not
     * by NightModeManager.
     */
    private void updateSearchBackground() {
        int res = ThemeManager.getInstance().isNightMode() ? R.drawable.find_input_bg_night : R.drawable.find_input_bg_day;
        searchImageButton.setBackgroundResource(res);
        searchVideoButton.setBackgroundResource(res);
        searchWikiButton.setBackgroundResource(res);
        searchNewsButton.setBackgroundResource(res);
        searchShoppingButton.setBackgroundResource(res);
    }

    private View currentPageInfoLayout;
    private AppCompatImageView pageIcon;
    private TextView pageTitle;
    private TextView pageUrl;

    /**
     * The card is visible only when a real page is open; if there is no active web view it stays
     * visible with whatever icon and text it held before.
     */
    private void updateCurrentPageInfo() {
        if (!isHomePage()) {
            currentPageInfoLayout.setVisibility(View.VISIBLE);
            if (WebViewManager.getInstance().getActiveWebView() != null) {
                CustomWebView webView = WebViewManager.getInstance().getActiveWebView();
                // The web page icon is loaded through ImageLoader with a day or night placeholder
                // picked from ThemeManager.
                ImageLoader.loadIcon(pageIcon, webView.iconInfo.getIcon(), ThemeManager.getInstance().isNightMode() ? R.drawable.ic_web_night : R.drawable.ic_web_day);
                pageTitle.setText(webView.getTitle());
                pageUrl.setText(webView.getUrl());
            }
        } else {
            currentPageInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * windowHeight is the screen height the keyboard covers and visibleHeight is the bottom edge
     * of the visible frame, both from onGlobalLayout; the helper is anchored at visibleHeight.
     */
    private void updateKeyboardState(int windowHeight, int visibleHeight) {
        if (keyboardHelper == null) {
            keyboardHelper = new InputHelpWindow(this.activity, this.searchInput);
        }
        // A covered height of 200px or more means the soft keyboard is open
        if (windowHeight >= 200) {
            if (keyboardHelper.isShowing()) {
                // Skipping the update when the position is unchanged avoids repositioning the
                // helper on every layout pass, since onGlobalLayout fires often.
                if (visibleHeight != keyboardHelper.getCursorPosition()) {
                    keyboardHelper.updatePosition(visibleHeight);
                }
            } else {
                keyboardHelper.show(visibleHeight);
            }
        } else {
            keyboardHelper.dismiss();
        }
    }

    /**
     * Color precedence is NightModeManager first, then ThemeManager night mode, then day colors;
     * the input box gets a freshly built rounded background of 8dp radius each call.
     */
    private void updateSearchColors() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(NightModeManager.getInstance().isEnabled() ? -11512998 : (ThemeManager.getInstance().isNightMode() ? this.getResources().getColor(R.color.search_color) : Color.WHITE));
        bg.setCornerRadius(DensityUtils.dp2px(this.activity, 8.0f));
        // RtlUtils.setBackground applies the drawable to the parent of the input, so the rounded
        // box wraps the icons as well as the text.
        RtlUtils.setBackground(this.rootView.findViewById(R.id.search_title_url_parent), bg);

        searchInput.setHintTextColor(-11775396);
        searchInput.setTextColor(NightModeManager.getInstance().isEnabled() || ThemeManager.getInstance().isNightMode() ? Color.WHITE : Color.BLACK);

        micIcon.setColorFilter(NightModeManager.getInstance().isEnabled() ? -1 : ThemeManager.getInstance().getIconColor(), PorterDuff.Mode.SRC_IN);
        cancelText.setTextColor(NightModeManager.getInstance().isEnabled() ? Color.WHITE : ThemeManager.getInstance().getTextColor());
        clearIcon.setColorFilter(NightModeManager.getInstance().isEnabled() ? -1 : ThemeManager.getInstance().getIconColor(), PorterDuff.Mode.SRC_IN);
        goIcon.setColorFilter(NightModeManager.getInstance().isEnabled() ? -1 : ThemeManager.getInstance().getIconColor(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sends the URL as plain text through the system chooser, with a localized subject line and
     * chooser title.
     */
    private void shareUrl(String url) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ac_share));
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        Intent chooser = Intent.createChooser(shareIntent, activity.getString(R.string.share_web_page));
        activity.startActivity(chooser);
    }

    /**
     * Offers the clipboard only when it holds text and the input is empty, so tapping a field that
     * already has text shows nothing.
     */
    private void pasteFromClipboard(View anchor) {
        final String clipboardText = ClipboardHelper.getText(this.activity);
        if (!TextUtils.isEmpty(clipboardText) && (this.searchInput == null || this.searchInput.getText() == null || TextUtils.isEmpty(this.searchInput.getText()))) {
            this.pasteMenu = new ClipboardPopup(this.activity);
            this.pasteMenu.setListener(new ClipboardPopup.OnItemClickListener() {
                @Override
                public void onItemClick(ClipboardPopup menu, View item) {
                    menu.dismiss();
                    searchInput.setText(clipboardText);
                    // clipboardText was already checked as non-empty above, so the cursor always
                    // lands at its end.
                    searchInput.setSelection(clipboardText == null ? 0 : clipboardText.length());
                    // The popup item tagged PasteAndGo pastes and searches at once; any other item
                    // only pastes.
                    if ("PasteAndGo".equals(item.getTag())) {
                        performSearch(searchInput.getText().toString());
                    }
                }
            });
            this.pasteMenu.show(anchor);
        }
    }

    /**
     * Launches the platform speech recognizer with request code 300, which onActivityResult
     * matches; if starting it throws, for example when no app handles the intent, a dialog offers
     * to download a recognizer instead.
     */
    private void startVoiceSearch() {
        try {
            Intent speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            speechIntent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            speechIntent.putExtra("android.speech.extra.PROMPT", this.activity.getString(R.string.starting_speech));
            startActivityForResult(speechIntent, 300);
        } catch (Exception e) {
            // Returning here prevents a second dialog while the first one is still on screen.
            if (speechDialog != null && speechDialog.isShowing()) {
                return;
            }
            // No speech recognizer available: offer to download one
            AlertBuilder.AlertDialogBuilder dialogBuilder = BrowserUtils.createDialogBuilder(this.activity);
            dialogBuilder.title = getString(R.string.tips);
            dialogBuilder.message = getString(R.string.download_speech);
            dialogBuilder.negativeText = getString(R.string.cancel);
            dialogBuilder.positiveText = getString(R.string.download);
            dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The positive button opens a store page through ACTION_VIEW and dismisses the
                    // dialog first.
                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            };
            dialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            speechDialog = new AlertBuilder(this.activity, dialogBuilder);
            speechDialog.show();
        }
    }

    /**
     * Hides both the system keyboard and the helper bar above it; the helper is null if no layout
     * pass has happened yet.
     */
    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(this.searchInput, this.activity);
        if (this.keyboardHelper != null) {
            this.keyboardHelper.dismiss();
        }
    }

    /**
     * Called from performSearch, searchByType and onDestroyView; removing the layout listener
     * stops updateKeyboardState from reshowing the helper after dismissal.
     */
    public void release() {
        this.searchInput.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (this.keyboardHelper != null) {
            this.keyboardHelper.dismiss();
        }
        if (this.pasteMenu != null && this.pasteMenu.isShowing()) {
            this.pasteMenu.dismiss();
        }
    }

    /**
     * Left empty because all text handling happens in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    /**
     * Order matters here: listeners are attached before setText is called, so the setText call
     * triggers onTextChanged, which sets the icons, filters the history and refreshes the assist
     * and page views.
     */
    @SuppressLint({"ResourceAsColor"})
    @Override
    protected void initView(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView = root;

        selectSearchButton = root.findViewById(R.id.select_search_btn);
        SearchEnginePopup.setEngineIcon(selectSearchButton);
        selectSearchButton.setOnClickListener(this);

        searchInput = root.findViewById(R.id.search_title_url);
        // This layout listener is the source of keyboard measurements, and release removes it.
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(this);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        searchInput.setFocusableInTouchMode(true);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnClickListener(this);

        RecyclerView historyView = root.findViewById(R.id.history_record);
        // The orientation value 1 is LinearLayoutManager.VERTICAL, not reversed.
        historyView.setLayoutManager(new LinearLayoutManager(this.activity, 1, false));
        historyAdapter = new HistoryAdapter();
        historyView.setAdapter(historyAdapter);

        micIcon = root.findViewById(R.id.main_icon_mic);
        micIcon.setOnClickListener(this);
        cancelText = root.findViewById(R.id.main_text_cancel);
        cancelText.setOnClickListener(this);
        goIcon = root.findViewById(R.id.main_icon_go);
        goIcon.setOnClickListener(this);
        clearIcon = root.findViewById(R.id.main_icon_clear);
        clearIcon.setOnClickListener(this);

        // Sets the icons from whatever text the layout already holds; the setText call further
        // down replaces this through onTextChanged.
        if (!TextUtils.isEmpty(searchInput.getText())) {
            micIcon.setVisibility(View.GONE);
            cancelText.setVisibility(View.GONE);
            goIcon.setVisibility(View.VISIBLE);
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            micIcon.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.VISIBLE);
            goIcon.setVisibility(View.GONE);
            clearIcon.setVisibility(View.GONE);
        }

        assistSearchLayout = root.findViewById(R.id.assist_search_layout);
        // Assist buttons are only offered on the home page, and there their visibility depends on
        // the current text via SearchUrlUtils.
        assistSearchLayout.setVisibility(isHomePage() ? SearchUrlUtils.getAssistVisibility(searchInput.getText().toString()) : View.GONE);

        searchImageButton = root.findViewById(R.id.search_image);
        searchImageButton.setOnClickListener(this);
        searchVideoButton = root.findViewById(R.id.search_video);
        searchVideoButton.setOnClickListener(this);
        searchWikiButton = root.findViewById(R.id.search_wiki);
        searchWikiButton.setOnClickListener(this);
        searchNewsButton = root.findViewById(R.id.search_news);
        searchNewsButton.setOnClickListener(this);
        searchShoppingButton = root.findViewById(R.id.search_shopping);
        searchShoppingButton.setOnClickListener(this);

        currentPageInfoLayout = root.findViewById(R.id.current_page_info_layout);
        currentPageInfoLayout.setOnClickListener(this);
        pageIcon = root.findViewById(R.id.current_page_info_icon);
        pageTitle = root.findViewById(R.id.current_page_info_title);
        pageUrl = root.findViewById(R.id.current_page_info_url);
        root.findViewById(R.id.current_page_info_share).setOnClickListener(this);
        root.findViewById(R.id.current_page_info_copy).setOnClickListener(this);
        root.findViewById(R.id.current_page_info_edit).setOnClickListener(this);

        updateCurrentPageInfo();
        // Starts the history load; the history rows stay empty until onDataLoaded supplies
        // historyList.
        startLoading();

        // On a real page the input is prefilled with the page URL; on the home page it is cleared.
        searchInput.setText(WebViewManager.getInstance().isHomePage() ? "" : WebViewManager.getInstance().getPageUrl());
        // Selecting the whole text lets the first keystroke replace the prefilled URL.
        searchInput.setSelection(0, searchInput.length());

        // The keyboard is requested 200 ms later on the main handler rather than at once, after
        // the input has been laid out and focused.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchInput, activity);
            }
        }, 200L);
    }

    /**
     * Returns the saved search queries from HistoryDatabase.
     */
    @Override
    protected Object loadInBackground() {
        return HistoryDatabase.getInstance().loadSearchHistory();
    }

    /**
     * Row 0 is a header with a clear button and each later row is one query, so adapter positions
     * are item indexes plus one.
     */
    private class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<String> items;

        // One extra row for the header when there is any history
        @Override
        public int getItemCount() {
            // An empty or null list gives zero rows, so the header also disappears. For example, 3
            // queries give 4 rows: the header, then items 0 to 2.
            if (items == null || items.size() == 0) {
                return 0;
            }
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The header uses view type 1; other rows get the default type from the base class,
            // which onCreateViewHolder treats as a history row.
            return position == 0 ? 1 : super.getItemViewType(position);
        }

        public List<String> getItems() {
            return items;
        }

        /**
         * Stores the given list reference as is and redraws everything; callers pass either
         * historyList itself or a new filtered list.
         */
        public void setItems(List<String> list) {
            this.items = list;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows are told apart by holder class, matching the view types made in
            // onCreateViewHolder.
            if (holder instanceof HistoryViewHolder) {
                ((HistoryViewHolder) holder).bind();
            } else {
                ((HeaderViewHolder) holder).bindTheme();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 1 ? new HeaderViewHolder(LayoutInflater.from(activity).inflate(R.layout.search_history_item_header, parent, false)) : new HistoryViewHolder(LayoutInflater.from(activity).inflate(R.layout.search_history_item, parent, false));
        }
    }

    /**
     * Header row whose clear button asks for confirmation before wiping all history.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        HeaderViewHolder(View itemView) {
            super(itemView);
            this.itemView.findViewById(R.id.btn_clear).setOnClickListener(this);
        }

        public void bindTheme() {
            ThemeManager.getInstance().applyDefaultTheme(this.itemView);
        }

        @Override
        public void onClick(View v) {
            AlertBuilder.AlertDialogBuilder dialogBuilder = BrowserUtils.createDialogBuilder(activity);
            dialogBuilder.title = getString(R.string.delete);
            dialogBuilder.message = getString(R.string.clear_search_history);
            dialogBuilder.negativeText = getString(R.string.cancel);
            dialogBuilder.positiveText = getString(R.string.confirm);
            dialogBuilder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    // clearHistory runs on the calling thread, then startLoading fetches the now
                    // empty history again, so the list and header vanish.
                    HistoryDatabase.getInstance().clearHistory();
                    startLoading();
                }
            };
            dialogBuilder.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
            AlertBuilder.show(activity, dialogBuilder);
        }
    }

    /**
     * One history row: a tap searches the query, the arrow button copies it into the input, and a
     * long press offers delete.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView;
        AppCompatImageView putButton;
        /**
         * Set in bind and read by the click handlers, so it always matches the row currently
         * shown.
         */
        private String currentItem;

        HistoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.putButton = itemView.findViewById(R.id.btn_put_txt);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.putButton.setOnClickListener(this);
        }

        /**
         * Shows a one-item popup with delete history, anchored to the pressed row.
         */
        private void showHistoryMenu(View anchor) {
            MenuPopupWindow menuPopup = new MenuPopupWindow(SearchFragment.this.activity, new int[]{R.string.delete_history}, true) {
                // Show the menu at the right edge of the item, slightly above it
                @Override
                protected int[] getAnchorOffset(View anchor) {
                    int[] offset = new int[2];
                    anchor.getLocationOnScreen(offset);
                    // Example: a row at x 0 and 1080 px wide puts the menu at x 1080; the y value
                    // is lifted by 5dp converted to pixels.
                    offset[0] += anchor.getWidth();
                    offset[1] -= DensityUtils.dp2px(SearchFragment.this.activity, 5.0f);
                    return offset;
                }
            };
            menuPopup.setOnDismissListener(new MenuPopupWindow.OnMenuDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            menuPopup.setOnItemClickListener(new MenuPopupWindow.OnMenuItemClickListener() {
                @Override
                public void onItemSelected(int position) {
                    // Position 0 is the only item, delete history.
                    if (position == 0) {
                        BackgroundExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The database delete runs in the background while the in-memory
                                // lists are updated at once.
                                HistoryDatabase.getInstance().deleteHistory(currentItem);
                            }
                        });
                        // The item is removed from the full list first; if the adapter holds a
                        // separate filtered list, it is removed there too, otherwise the shared
                        // list was already changed by the first removal.
                        historyList.remove(currentItem);
                        if (historyAdapter.getItems() != historyList && historyAdapter.getItems() != null) {
                            historyAdapter.getItems().remove(currentItem);
                        }
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });
            menuPopup.show(anchor);
        }

        /**
         * Reads its item from adapter position minus one to skip the header, and cuts the shown
         * text to the restrict integer resource. For example, with a limit of 40, a 55 character
         * query shows its first 40 characters; currentItem keeps the full text.
         */
        public void bind() {
            ThemeManager.getInstance().applyDefaultTheme(itemView);
            this.currentItem = SearchFragment.this.historyAdapter.getItems().get(getAdapterPosition() - 1);
            int maxLength = SearchFragment.this.activity.getResources().getInteger(R.integer.restrict);
            if (this.currentItem.length() > maxLength) {
                this.titleView.setText(this.currentItem.substring(0, maxLength));
            } else {
                this.titleView.setText(this.currentItem);
            }
        }

        @Override
        public void onClick(View v) {
            // The arrow button only fills the input and moves the cursor to the end; the row
            // itself searches immediately.
            if (v.getId() == R.id.btn_put_txt) {
                searchInput.setText(this.currentItem);
                searchInput.setSelection(this.currentItem.length());
            } else {
                performSearch(this.currentItem);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            showHistoryMenu(v);
            KeyboardUtils.hideKeyboard(SearchFragment.this.searchInput, SearchFragment.this.activity);
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 300 with RESULT_OK (-1) are handled; cancelled recognition
        // does nothing.
        if (requestCode == 300 && resultCode == -1) {
            ArrayList<String> results = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            // The recognizer lists candidates best first, so the first one is searched.
            if (results.size() > 0) {
                String voiceQuery = results.get(0);
                searchInput.setText(voiceQuery);
                performSearch(voiceQuery);
            }
        }
    }

    /**
     * One handler for every clickable view, dispatched by view id.
     */
    @Override
    public void onClick(View v2) {
        int id = v2.getId();
        if (id == R.id.select_search_btn) {
            hideKeyboard();
            SearchEnginePopup searchPopup = new SearchEnginePopup(this.activity);
            searchPopup.setListener(new SearchEnginePopup.OnEngineSelectedListener() {
                @Override
                public void onEngineSelected() {
                    SearchEnginePopup.setEngineIcon(selectSearchButton);
                }
            });
            searchPopup.show(v2);
        } else if (id == R.id.main_icon_go) {
            performSearch(this.searchInput.getText().toString());
        } else if (id == R.id.main_icon_clear) {
            this.searchInput.setText("");
        } else if (id == R.id.main_icon_mic) {
            startVoiceSearch();
        } else if (id == R.id.main_text_cancel) {
            // Cancel hides the keyboard and leaves through the normal back action, so no search or
            // history write happens.
            hideKeyboard();
            this.activity.onBackPressed();
        } else if (id == R.id.search_title_url) {
            // A tap on the input itself is the paste entry point; the paste offer only appears
            // while the input is empty.
            pasteFromClipboard(v2);
        } else if (id == R.id.search_image) {
            searchByType(this.searchInput.getText().toString(), 0);
        } else if (id == R.id.search_video) {
            searchByType(this.searchInput.getText().toString(), 1);
        } else if (id == R.id.search_wiki) {
            searchByType(this.searchInput.getText().toString(), 2);
        } else if (id == R.id.search_news) {
            searchByType(this.searchInput.getText().toString(), 3);
        } else if (id == R.id.search_shopping) {
            searchByType(this.searchInput.getText().toString(), 4);
        } else if (id == R.id.current_page_info_layout) {
            // Tapping the current page card loads that URL again through performSearch, so it is
            // also recorded as a history query.
            performSearch(this.pageUrl.getText().toString());
        } else if (id == R.id.current_page_info_share) {
            shareUrl(this.pageUrl.getText().toString());
        } else if (id == R.id.current_page_info_copy) {
            // The keyboard is hidden before the toast so the confirmation stays visible.
            KeyboardUtils.hideKeyboard(this.searchInput, this.activity);
            ClipboardHelper.copyText(this.activity, this.pageUrl.getText().toString());
            ToastUtils.show(this.activity, R.string.menu_copy_succeed);
        } else if (id == R.id.current_page_info_edit) {
            // Edit puts the page URL into the input with the cursor at its end, without searching.
            searchInput.setText(this.pageUrl.getText().toString());
            searchInput.setSelection(searchInput.length());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation 2 is landscape, where onGlobalLayout no longer measures the keyboard, so the
        // helper is dismissed instead of being left in place.
        if (configuration.orientation == 2 && this.keyboardHelper != null) {
            this.keyboardHelper.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The text watcher is removed first, so the teardown steps that follow do not trigger
        // onTextChanged on views that are going away.
        this.searchInput.removeTextChangedListener(this);
        release();
        hideKeyboard();
        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME actions GO, SEARCH, SEND, NEXT and DONE all submit the query.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // A hardware Enter press submits only on ACTION_DOWN, so its ACTION_UP returns false
            // instead of searching twice; returning true consumes the action.
            performSearch(searchInput.getText().toString());
            return true;
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // Only portrait (orientation 1) is measured.
        if (this.activity.getResources().getConfiguration().orientation == 1) {
            Rect rect = new Rect();
            this.searchInput.getWindowVisibleDisplayFrame(rect);
            View rootView = this.searchInput.getRootView();
            // The covered height is the root view height minus the visible bottom. For example, a
            // 2000 px root with a visible bottom of 1200 gives 800, at least 200, so the helper is
            // shown at 1200; with no keyboard, 2000 minus 2000 gives 0 and the helper is
            // dismissed.
            int windowHeight = rootView.getHeight() - rect.bottom;
            updateKeyboardState(windowHeight, rect.bottom);
        }
    }

    /**
     * Soft input mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE and 3 is
     * SOFT_INPUT_STATE_ALWAYS_HIDDEN.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Keep the keyboard visible on return only if the input helper was showing
        this.activity.getWindow().setSoftInputMode((this.keyboardHelper == null || !this.keyboardHelper.isShowing()) ? 3 : 5);
    }

    /**
     * Empty text shows the full history with the mic and cancel controls; any text shows go and
     * clear and a filtered history. Both branches then refresh the assist buttons and the page
     * card.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A NullPointerException anywhere in this block is swallowed, so a change that arrives
        // while historyList is still null, for example, leaves the views as they were.
        try {
            if (TextUtils.isEmpty(s)) {
                // Passing historyList directly means the adapter shares the master list until the
                // next filter.
                this.historyAdapter.setItems(this.historyList);
                this.micIcon.setVisibility(View.VISIBLE);
                this.cancelText.setVisibility(View.VISIBLE);
                this.goIcon.setVisibility(View.GONE);
                this.clearIcon.setVisibility(View.GONE);
            } else {
                this.micIcon.setVisibility(View.GONE);
                this.cancelText.setVisibility(View.GONE);
                this.goIcon.setVisibility(View.VISIBLE);
                this.clearIcon.setVisibility(View.VISIBLE);
                // The filter runs while holding the lock of the HistoryAdapter class object.
                synchronized (HistoryAdapter.class) {
                    List<String> filtered = new ArrayList<>();
                    for (String item : this.historyList) {
                        // Matching ignores case by upper-casing both sides, and empty entries are
                        // skipped. For example, typing cat keeps Concatenate but drops dog.
                        if (!TextUtils.isEmpty(item) && item.toUpperCase().contains(s.toString().toUpperCase())) {
                            filtered.add(item);
                        }
                    }
                    // The filtered list is a new object, which is why the delete handler checks
                    // whether the adapter list is the same object as historyList.
                    this.historyAdapter.setItems(filtered);
                }
            }
            this.assistSearchLayout.setVisibility(isHomePage() ? SearchUrlUtils.getAssistVisibility(this.searchInput.getText().toString()) : View.GONE);
            updateCurrentPageInfo();
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onDataLoaded(Object obj) {
        // historyList becomes the shared master list and the adapter starts on it unfiltered,
        // ignoring any text already typed.
        this.historyList = (List) obj;
        this.historyAdapter.setItems(this.historyList);
    }

    @Override
    public void reloadSettings() {
        super.reloadSettings();
        // The top bar color comes from FileDrawables, then the input, icon and button colors are
        // reapplied for the current theme.
        this.rootView.findViewById(R.id.top_bar).setBackgroundColor(FileDrawables.getCheckBoxTint(false));
        updateSearchColors();
        updateSearchBackground();
    }
}
