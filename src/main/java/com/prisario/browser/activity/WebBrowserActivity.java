/*
 * Runs a tabbed web browser screen by wiring the layout's views to the WebViewManager singleton,
 * which holds the tabs, and to a home-page delegate and navigation bar that mirror tab state.
 * Incoming intents and event-bus messages become tab operations such as loading a URL, opening a
 * tab, going back or closing the current tab. Tab callbacks for count and navigation changes feed
 * layout updates that switch the screen between the home page and web pages. A screenshot overlay
 * shares one bitmap with background share and save jobs, and every access in this class is
 * synchronized on the activity. The lifecycle and tab callbacks dereference views and controllers
 * that initView creates, so they rely on it having run first.
 */
package com.prisario.browser.activity;

import nightmode.NightModeManager;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import com.android.webviewlib.BackHandler;
import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.TabManager;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.base.WebBaseActivity;

import event.DownloadingEvent;
import app.model.KeyValuePair;
import app.model.MessageLog;
import app.model.MessageQueue;
import app.model.NameHolder;
import app.model.TaskHolder;
import app.model.TitleHolder;
import app.model.UrlHolder;
import app.model.ValueHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.browser.ui.DownloadFinishWindow;
import app.browser.ui.ResourceSnifferDialog;

import app.browser.ui2.BrowserChromeClient;
import app.browser.ui2.HomePageDelegate;
import app.browser.ui2.NavigationBar;
import app.browser.ui2.WebViewManager;

import app.browser.ui3.AppPreferences;
import app.browser.ui3.BrowserTitleBar;
import app.browser.ui3.BrowserUtils;
import app.browser.ui3.FileDrawables;
import app.browser.ui3.StoragePermissionHelper;

import app.download.CustomIntentProvider;
import app.download.DownloadManager;

import app.appwall.GiftDataSource;

import app.lock.core.AppLockManager;

import app.lock.guide.BuildFlavor;

import app.theme.ThemeManager;

import executor.SharedExecutor;

import util.AppContext;
import util.ColorStates;
import util.DensityUtils;
import util.Logger;
import util.StatusBarUtils;
import util.ToastUtils;

import appwall.AppWallManager;

import database.HistoryDatabase;

import alert.AlertBuilder;

import bus.EventDispatcher;

import task.DelayedTaskHelper;

import settings.SettingsHolder;

import org.greenrobot.eventbus.Subscribe;

import prefs.PreferenceStore;

import app.wallpaper.StorageConfig;
import app.wallpaper.WallpaperConfig;

import listener.DownloadListener;

import tool.app.safe.applocker.R;

/**
 * The activity is its own click listener for the flip-top, full-screen and screenshot buttons, the
 * page listener for tab count and navigation changes, and a scroll listener whose callback does
 * nothing.
 */
public class WebBrowserActivity extends WebBaseActivity implements
        View.OnClickListener, TabManager.OnPageListener, CustomWebView.OnScrollChangedListener {

    public View backgroundView;
    public View actionBarMarginTop;
    public View mainTitleParent;
    public BrowserTitleBar tabPanel;
    public ProgressBar progressBar;
    private AppCompatImageView flipTopButton, fullscreenButton;
    private ViewGroup bannerLayout;
    public View screenshotLayout;
    public AppCompatImageView screenshotImage;
    /**
     * Bitmap shown in the screenshot overlay; in this class it is only read or recycled inside
     * blocks synchronized on the activity, so a share or save job running on another thread cannot
     * see it recycled halfway through.
     */
    public Bitmap screenshotBitmap;
    private HomePageDelegate homeController;
    private NavigationBar toolbarController;
    private long lastExitTime = 0;
    /**
     * Pending file-chooser callback; onActivityResult answers it for request code 202 and then
     * clears it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Kept so that a repeated failed voice search does not stack a second download prompt while
     * the first is still showing.
     */
    private AlertBuilder speechDialog;
    /**
     * Held so that configuration changes can be forwarded to the sniffer dialog once one has been
     * opened.
     */
    private ResourceSnifferDialog resourceSniffer;
    /**
     * Stored so that onDestroy can remove the same listener instance that initView added.
     */
    private GiftDataSource.DataChangeListener appWallListener;

    public static void start(AppCompatActivity appCompatActivity) {
        appCompatActivity.startActivity(new Intent(appCompatActivity, WebBrowserActivity.class));
    }

    /**
     * Resolves an intent to a single browser action. The four custom actions are checked first,
     * and each returns: two open other screens, and two open a home tab after turning
     * NightModeManager off or on. Otherwise the extras, the data string and the "query" extra are
     * examined in the order below.
     */
    private void handleIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
            SearchActivity.start(this);
            return;
        }
        if ("com.prisario.music.ACTION_BOOKMARK".equals(action)) {
            BookmarkActivity.start(this);
            return;
        }
        if ("com.prisario.music.ACTION_TAB_ADD".equals(action)) {
            NightModeManager.getInstance().setEnabled(false);
            WebViewManager.getInstance().openHomeTab(false);
            return;
        }
        if ("com.prisario.music.ACTION_SECRET_TAB_ADD".equals(action)) {
            NightModeManager.getInstance().setEnabled(true);
            WebViewManager.getInstance().openHomeTab(false);
            return;
        }
        String url = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // An extra under this key marks a launch that carries a "query" string and a
            // "new_search" flag. When the query is empty, the data string is used instead. The URL
            // is loaded in a new or the current tab according to the flag, and the method ends.
            Object headers = bundle.get("com.android.browser.application_id");
            if (headers != null) {
                url = bundle.getString("query");
                boolean newTab = bundle.getBoolean("new_search");
                if (TextUtils.isEmpty(url)) {
                    url = intent.getDataString();
                }
                WebViewManager.getInstance().loadUrl(url, newTab);
                return;
            }
            // A shortcut URL is loaded in a new tab. It is skipped when the active tab already
            // shows exactly that URL, so the same URL is not opened in a second tab.
            if (bundle.containsKey("web_browser_shortcut")
                    && (url = (String) bundle.get("web_browser_shortcut")) != null
                    && !TextUtils.isEmpty(url)) {
                CustomWebView activeWebView = WebViewManager.getInstance().getActiveWebView();
                if (activeWebView != null && url.equals(activeWebView.getUrl())) {
                    return;
                }
                WebViewManager.getInstance().loadUrl(url, true);
            }
        }
        // Fallback: the data string, or failing that the "query" extra, is loaded in the current
        // tab. With neither present, nothing happens.
        url = intent.getDataString();
        if (TextUtils.isEmpty(url)) {
            url = intent.getStringExtra("query");
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewManager.getInstance().loadUrl(url, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A running instance routes each new intent through the same resolution as the launching
        // one.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_browser;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backgroundView = findViewById(R.id.background_wallpaper);
        actionBarMarginTop = findViewById(R.id.action_bar_margin_top);
        mainTitleParent = findViewById(R.id.main_title_parent);
        tabPanel = new BrowserTitleBar(this);
        progressBar = findViewById(R.id.main_progress_bar);
        bannerLayout = findViewById(R.id.web_browser_banner_layout);
        flipTopButton = findViewById(R.id.flip_top);
        flipTopButton.setOnClickListener(this);
        fullscreenButton = findViewById(R.id.fullscreen_button);
        fullscreenButton.setOnClickListener(this);

        ViewGroup homePage = findViewById(R.id.main_home_parent);
        homeController = new HomePageDelegate(this, homePage);

        // The chrome client fills two parameters of the TabManager. homeController and this
        // activity are its other listeners, and the saved state is handed on to it.
        ViewGroup webBox = findViewById(R.id.main_web_parent);
        BrowserChromeClient browserWebChromeClient = new BrowserChromeClient(this);
        TabManager tabManager = new TabManager(this, webBox, browserWebChromeClient,
                browserWebChromeClient, homeController, this, savedInstanceState);
        // Registering the tab manager and the listeners on the singleton is what lets the rest of
        // this class drive tabs through WebViewManager.getInstance().
        WebViewManager.getInstance().setWebViewTabs(tabManager);
        WebViewManager.getInstance().setWebViewListener(homeController);
        WebViewManager.getInstance().setPageListener(this);
        WebViewManager.getInstance().setDownloadListener(new DownloadListener(this));
        findViewById(R.id.screenshot_close).setOnClickListener(this);
        TextView screenshotShareBtn = findViewById(R.id.screenshot_share);
        screenshotShareBtn.setOnClickListener(this);
        TextView screenshotSaveBtn = findViewById(R.id.screenshot_save);
        screenshotSaveBtn.setOnClickListener(this);
        // The share and save backgrounds are cast to GradientDrawable to give them a 1 dp outline
        // in the theme color. If a background has another type, the cast throws and is ignored,
        // and the button keeps its layout look.
        try {
            int strokeWidth = DensityUtils.dpToPx(this, 1.0f);
            ((GradientDrawable) screenshotShareBtn.getBackground())
                    .setStroke(strokeWidth, ThemeManager.getInstance().getThemeColor());
            ((GradientDrawable) screenshotSaveBtn.getBackground())
                    .setStroke(strokeWidth, ThemeManager.getInstance().getThemeColor());
        } catch (Exception ignore) {

        }
        screenshotLayout = findViewById(R.id.screenshot_layout);
        screenshotImage = findViewById(R.id.screenshot_image);
        toolbarController = new NavigationBar(this);
        // The intent is handled only on a fresh start. On recreation savedInstanceState is
        // non-null, so the launching URL is not loaded a second time.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        // When app wall data changes, the home page returns to the top and its shortcuts are
        // reloaded. onDestroy removes the listener again.
        appWallListener = new GiftDataSource.DataChangeListener() {
            @Override
            public void onDataChanged() {
                homeController.getDelegate().scrollToTop();
                homeController.getDelegate().loadShortcuts();
            }
        };
        AppWallManager.getInstance().addListener(appWallListener);

        // When the download manager needs storage access, it asks this activity to request it with
        // request code 3.
        DownloadManager.getInstance().setCustomIntentProvider(new CustomIntentProvider() {
            @Override
            public void requestPermission() {
                StoragePermissionHelper.requestStoragePermission(WebBrowserActivity.this, 3);
            }
        });

        StatusBarUtils.setWindowTransparent(getWindow());

        HistoryDatabase.getInstance().init();
    }

    @Override
    public void onBackPressed() {
        // Back is consumed by the first open layer, in this order: the screenshot overlay, the
        // find-on-page bar, then an active back handler of the current tab's chrome client. Only
        // when none applies does the toast show and the base class handle back.
        if (screenshotLayout.getVisibility() == View.VISIBLE) {
            screenshotLayout.setVisibility(View.GONE);
            // The overlay's bitmap is freed when it is hidden, under the lock the share and save
            // jobs hold. The null and isRecycled checks allow closing it more than once.
            synchronized (this) {
                if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                    screenshotBitmap.recycle();
                }
            }
            return;
        }
        if (tabPanel.isFindOpen()) {
            tabPanel.closeFindOnPage();
            return;
        }

        if (WebViewManager.getInstance().getActiveWebView() != null) {
            BackHandler handler = WebViewManager.getInstance().getActiveWebView()
                    .getCustomChromeClient().getBackHandler();
            if (handler != null && handler.isActive()) {
                handler.handle();
                return;
            }
        }
        ToastUtils.show(this, getResources().getString(R.string.all_browsing_data_deleted));
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        WebViewManager.getInstance().resumeWebView();
    }

    @Override
    protected void onResume() {
        // Tabs resume first, then the home delegate, then the title bar refreshes its search
        // state; homeController is null-checked, but tabPanel is not.
        super.onResume();
        WebViewManager.getInstance().resumeTabs();
        if (homeController != null) {
            homeController.getDelegate().onResume();
        }
        tabPanel.refreshSearchState();
    }

    protected void onPause() {
        // Mirrors onResume: the tabs pause and the home delegate is stopped.
        super.onPause();
        WebViewManager.getInstance().pauseTabs();
        if (homeController != null) {
            homeController.getDelegate().onStop();
        }
    }

    @Override
    protected void onStop() {
        // When the activity is finishing, every tab is destroyed. On a plain stop, only
        // destroyWebView is called, and destroyAllTabs is left for the finishing case.
        super.onStop();
        if (isFinishing()) {
            WebViewManager.getInstance().destroyAllTabs();
        } else {
            WebViewManager.getInstance().destroyWebView();
        }
    }

    @Override
    public boolean onBeforeCreate() {
        EventDispatcher.getInstance().register(this);
        ThemeManager.getInstance().setSkinConfig(new WallpaperConfig());
        SettingsHolder.getInstance().setStorageConfig(new StorageConfig());
        return super.onBeforeCreate();
    }

    @Subscribe
    public void onEvent(ValueHolder eventData) {
        switch (eventData.getIndex()) {
            case 100:
                WebViewManager.getInstance().closeCurrentTab();
                break;
            case 101:
                WebViewManager.getInstance().applySettingsToAllTabs();
                WebViewManager.getInstance().reload();
                break;
            case 1200:
                WebViewManager.getInstance().goBack();
                break;
            case 1201:
                WebViewManager.getInstance().loadUrl((String) eventData.getValue(), true);
                break;
            case 1202:
                setFlipTopVisibility2((Integer) eventData.getValue());
                break;
            case 105:
                WebViewManager.getInstance().stopLoading();
                break;
            case 107:
                WebViewManager.getInstance().loadUrl((String) eventData.getValue(), false);
                break;
        }
    }

    /**
     * Inflates the banner into bannerLayout while isSecretMode() is true and empties the layout
     * otherwise. The child-count check stops each layout update from adding another copy.
     */
    private void updateBannerAd() {
        if (isSecretMode()) {
            if (bannerLayout.getChildCount() > 0) {
                return;
            }
            bannerLayout.addView(View.inflate(this, R.layout.layout_banner_ad, null));
        } else {
            bannerLayout.removeAllViews();
        }
    }

    /**
     * Reports whether WebViewManager considers the home page to be showing; the layout methods use
     * this to switch between home-page and web-page views.
     */
    public boolean isSecretMode() {
        return WebViewManager.getInstance().isHomePage();
    }

    /**
     * Used by the volume-key page flip. A missing AudioManager counts as no music playing.
     */
    public boolean isMusicPlaying() {
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        return manager != null && manager.isMusicActive();
    }

    @Subscribe
    public void onEvent(KeyValuePair valuePair) {
        // The pair's key goes to the download-finished window, and its value is a local path.
        // Tapping Open turns that path into a file URI and loads it in the current tab.
        DownloadFinishWindow downloadFinishWindow = DownloadFinishWindow.showFile(this,
                valuePair.key, ThemeManager.getInstance().isNightMode());
        downloadFinishWindow.setOpenListener(new DownloadFinishWindow.OnOpenClickListener() {
            @Override
            public void onClick(View view) {
                loadUrl(Uri.fromFile(new File(valuePair.value)).toString());
            }
        });
        downloadFinishWindow.show();
    }

    @Subscribe
    public void onEvent(DownloadingEvent downloadingEvent) {
        ToastUtils.show(this, R.string.downloading2);
    }

    @Subscribe
    public void onEvent(MessageQueue queue) {
        // The queue's items become the delegate's stored URL list and are then opened from that
        // list with the flag true. A MessageLog, below, opens its items directly with false.
        getHomeController().getDelegate().setUrls(queue.getItems());
        getHomeController().getDelegate().openUrls(getHomeController().getDelegate().getUrls(),
                true);
    }

    @Subscribe
    public void onEvent(MessageLog log) {
        getHomeController().getDelegate().openUrls(log.getItems(), false);
    }

    @Subscribe
    public void onEvent(UrlHolder newTabHolder) {
        homeController.getDelegate().openUrlInTab(false, newTabHolder.url);
    }

    @Subscribe
    public void onEvent(NameHolder urlHolder) {
        // An event with a null name is ignored.
        if (urlHolder.name != null)
            homeController.getDelegate().openUrlInNewTab(true, urlHolder.name);
    }

    @Subscribe
    public void onEvent(TitleHolder nameHolder) {
        homeController.getDelegate().openUrlInNewTab(false, nameHolder.title);
    }

    @Subscribe
    public void onEvent(TaskHolder taskHolder) {
        DownloadFinishWindow.showTask(this, taskHolder.task, ThemeManager.getInstance()
                .isNightMode()).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys page through the active tab only when quick page flip is enabled and its
        // index preference is 1; both defaults come from SettingsHolder's config. While music
        // plays, a toast warns and the key goes to super instead of paging. A page-down that
        // returns false, and every other key, also reach super.
        boolean flag = PreferenceStore.getInstance().getBoolean(
                "prisario_quick_page_flip_enable",
                SettingsHolder.getInstance().getConfig().flipEnabledDefault);
        if (flag) {
            int index = PreferenceStore.getInstance().getInt(
                    "prisario_quick_page_flip_index",
                    SettingsHolder.getInstance().getConfig().flipIndexDefault);
            if (index == 1) {
                switch (keyCode) {
                    default:
                        break;

                    case KeyEvent.KEYCODE_VOLUME_DOWN: {
                        if (isMusicPlaying()) {
                            ToastUtils.show(this, getString(R.string.valume_btn_conflict));
                            break;
                        }
                        if (WebViewManager.getInstance().pageDown())
                            return true;
                    }
                    break;

                    case KeyEvent.KEYCODE_VOLUME_UP: {
                        if (isMusicPlaying()) {
                            ToastUtils.show(this, getString(R.string.valume_btn_conflict));
                            break;
                        }

                        // The key is consumed only when a page-up actually happened; otherwise
                        // it reaches super.
                        if (WebViewManager.getInstance().pageUp())
                            return true;
                    }
                    break;
                }

            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsGranted(int i1, List<String> list) {

    }

    private void showPermissionDialog(int dialogType) {
        // Shows the storage-permission explanation for the given dialog type. It returns early
        // when both the app's target SDK and the running platform's SDK are 33 or higher.
        // Dismissing with the negative button or by releasing Back closes the dialog, and for type
        // 1 it also calls onPermissionDialogDismissed.
        if (AppContext.getInstance().getContext().getApplicationInfo().targetSdkVersion >= 33
                && Build.VERSION.SDK_INT >= 33) {
            return;
        }

        AlertBuilder.AlertDialogBuilder builder = StoragePermissionHelper.buildPermissionDialog(this,
                dialogType);
        builder.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (dialogType == 1) {
                    onPermissionDialogDismissed();
                }
            }
        };
        builder.keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    dialog.dismiss();
                    if (dialogType == 1) {
                        onPermissionDialogDismissed();
                    }
                }
                // Returning false leaves the key to the dialog's default handling, even after the
                // dialog was dismissed here.
                return false;
            }
        };
        AlertBuilder.show(this, builder);
    }

    private void onPermissionDialogDismissed() {
    }

    public void dismissHome() {
        this.homeController.getDelegate().onDestroy();
    }

    @Override
    public void onThemeChanged() {
        // Re-applies theme colors to the title bar, tabs, home page, toolbar and top bars. The
        // whole chain sits in one try, so an exception is logged and the remaining steps are
        // skipped.
        try {
            super.onThemeChanged();
            tabPanel.applyTheme();
            WebViewManager.getInstance().onThemeChanged();
            homeController.resetHome();
            toolbarController.updateTheme();
            actionBarMarginTop.setBackgroundColor(FileDrawables.getCheckBoxTint(false));
            mainTitleParent.setBackgroundColor(FileDrawables.getCheckBoxTint(false));
            BrowserUtils.applyStatusBarStyle(this);
            // The flip-top tint has a single default state: white in night mode, and the opaque
            // gray 0xFF666666 otherwise.
            ImageViewCompat.setImageTintList(flipTopButton,
                    new ColorStateList(new int[][]{ColorStates.defaultState},
                            new int[]{ThemeManager.getInstance().isNightMode() ? Color.WHITE
                                    : 0xFF666666}));
            flipTopButton
                    .setBackgroundResource(ThemeManager.getInstance().isNightMode() ? R.drawable.flip_top_bg_night
                            : R.drawable.flip_top_bg_day);
            int themeColor = ThemeManager.getInstance().getThemeColor();
            int textColorTitle = ThemeManager.getInstance().getTextColorTitle();
            // The full-screen icon variant follows the inherited fullScreen flag and is tinted
            // with the theme and title colors.
            int iconRes = fullScreen ? R.drawable.ic_full_screen_24dp_enable
                    : R.drawable.ic_full_screen_24dp;
            this.fullscreenButton.setImageDrawable(FileDrawables.createTintedDrawable(getResources(),
                    iconRes, themeColor, textColorTitle));
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

    }

    public HomePageDelegate getHomeController() {
        return this.homeController;
    }

    @Override
    public void onPermissionsDenied(int i1, List<String> list) {
        // Maps denied request codes to dialog types: 3002 shows type 1 and 3006 shows type 3.
        // Other codes show nothing.
        if (i1 == 3002) {
            showPermissionDialog(1);
        } else if (i1 == 3006) {
            showPermissionDialog(3);
        }
    }

    public BrowserTitleBar getTabPanel() {
        return this.tabPanel;
    }

    public void loadUrl(String query) {
        WebViewManager.getInstance().loadUrl(query, false);
    }

    public void loadUrl(String query, boolean keep) {
        // Unlike the one-argument overload, this goes through loadInPendingTab and passes keep
        // along.
        WebViewManager.getInstance().loadInPendingTab(query, keep);
    }

    /**
     * Sets the flip-top button's visibility. Any value other than -1 is applied as given to both
     * the button and the active web view. With -1 the state is recomputed: when isSecretMode() is
     * true and the button is not already gone, both are hidden; in every other case nothing
     * changes. For example, on a web page, where isSecretMode() is false, a call with -1 leaves a
     * visible button visible.
     */
    public void setFlipTopVisibility2(int i) {
        if (this.flipTopButton == null)
            return;
        if (i != -1) {
            this.flipTopButton.setVisibility(i);
            if (WebViewManager.getInstance().getActiveWebView() != null)
                WebViewManager.getInstance().getActiveWebView().setFlipTopVisibility(i);
            return;
        }
        if (!isSecretMode() || this.flipTopButton.getVisibility() != View.GONE) {
            if (isSecretMode()) {
                this.flipTopButton.setVisibility(View.GONE);
                if (WebViewManager.getInstance().getActiveWebView() != null) {
                    WebViewManager.getInstance().getActiveWebView()
                            .setFlipTopVisibility(View.GONE);
                    return;
                }
            }
            return;
        }
    }

    public void startVoiceSearch() {
        // Starts speech recognition with request code 206, whose result onActivityResult reads. If
        // starting it throws, for instance when no app handles the intent, a prompt offers a
        // download instead, unless that prompt is already showing.
        try {
            Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
            intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
            intent.putExtra("android.speech.extra.PROMPT", getString(R.string.starting_speech));
            startActivityForResult(intent, 206);
        } catch (Exception e) {

            if (speechDialog != null && speechDialog.isShowing()) {
                return;
            }

            AlertBuilder.AlertDialogBuilder builder = BrowserUtils.createDialogBuilder(this);
            builder.title = getString(R.string.tips);
            builder.message = getString(R.string.download_speech);
            builder.negativeText = getString(R.string.cancel);
            builder.positiveText = getString(R.string.download);
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The positive button opens a fixed store page URI with ACTION_VIEW.
                    Uri uri = Uri
                            .parse("https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            };
            builder.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
            speechDialog = new AlertBuilder(this, builder);
            speechDialog.show();
        }
    }

    public void showResourceSniffer() {
        // Shows the resources the active tab's client has collected for download, or a toast when
        // the list is null or empty. After the dialog opens, the client's new-resource flag is
        // cleared.
        CustomWebView activeWebView = WebViewManager.getInstance().getActiveWebView();
        if (activeWebView == null) {
            return;
        }
        CustomWebViewClient client = activeWebView.getCustomWebViewClient();
        List<DownloadFile> files = client.getDownloadFiles();
        if (files == null || files.size() <= 0) {
            ToastUtils.show(this, R.string.resource_sniffer_no_resource);
            return;
        }

        resourceSniffer = new ResourceSnifferDialog(this, files);
        resourceSniffer.show();
        client.setHasNewResource(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched by request code, and any exception thrown while handling one is
        // swallowed, so a malformed result does not crash the screen.
        super.onActivityResult(requestCode, resultCode, data);

        try {
            switch (requestCode) {
                case 202:
                    if (fileChooserCallback == null) {
                        return;
                    }
                    // A cancelled pick or missing data gives null, which is delivered as a null
                    // array. Otherwise the single URI is wrapped, so one picked image arrives as
                    // an array of length 1. Clearing the field afterwards means the callback is
                    // answered once.
                    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                    if (fileChooserCallback != null) {
                        fileChooserCallback.onReceiveValue(result == null ? null : new Uri[]{result});
                        fileChooserCallback = null;
                    }
                    return;
                case 205:
                    if (resultCode == RESULT_OK) {
                        // A successful return from request 205 reloads the home-page shortcuts.
                        homeController.getDelegate().loadShortcuts();
                    }
                    break;
                case 206:
                    try {
                        // The screen-off lock is switched off before the speech result is handled.
                        // Only the first recognition result is loaded, in the current tab, and an
                        // empty or missing list loads nothing.
                        AppLockManager.getInstance().setScreenOffLock(false);
                        if (resultCode == RESULT_OK) {
                            ArrayList<String> thingsYouSaid = data
                                    .getStringArrayListExtra("android.speech.extra.RESULTS");
                            if (thingsYouSaid != null && thingsYouSaid.size() > 0) {
                                loadUrl(thingsYouSaid.get(0));
                            }
                        }
                    } catch (Exception exception) {

                    }
                    return;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.flip_top) {
            // The flip-top button pages up once and then scrolls the web view to the origin.
            WebViewManager.getInstance().pageUp();
            WebViewManager.getInstance().scrollWebView(0, 0);
        }
        else if (id == R.id.fullscreen_button) {
            // The full-screen button only leaves full screen: it stores false under the preference
            // key, applies it and shows a toast.
            AppPreferences.getInstance().putBoolean2("prisario_is_full_sceen", false);
            setFullScreen(false);
            ToastUtils.show(this, R.string.full_screen_off);
        } else if (id == R.id.screenshot_close) {
            // Closing hides the overlay and recycles the bitmap under the same lock the background
            // jobs hold, so recycling waits for a running share or save.
            screenshotLayout.setVisibility(View.GONE);
            synchronized (this) {
                if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                    screenshotBitmap.recycle();
                }
            }

        } else if (id == R.id.screenshot_share) {
            // Sharing runs on the shared executor while holding the activity monitor, so a close
            // cannot recycle the bitmap while it is being written. The bitmap is saved under a
            // fixed temporary name and is not recycled, so it can still be saved or shared again.
            SharedExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (WebBrowserActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            File file = BrowserUtils.saveBitmap(
                                    screenshotBitmap,
                                    "ScreenshotTemp.jpg", false);
                            if (file != null) {
                                BrowserUtils.shareImage(WebBrowserActivity.this, file.getPath());
                            }
                        }
                    }
                }
            });

        } else if (id == R.id.screenshot_save) {
            // Saving hides the overlay at once, then writes the image under a timestamped name
            // such as Screenshot_ followed by the current millis and ".jpg", and recycles the
            // bitmap. A later share or close then finds it recycled and does nothing.
            screenshotLayout.setVisibility(View.GONE);

            SharedExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (WebBrowserActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            String fileName = "Screenshot_" + System.currentTimeMillis() + ".jpg";
                            BrowserUtils.saveBitmap(screenshotBitmap, fileName, true);
                            screenshotBitmap.recycle();
                        }
                    }
                }
            });
        }
    }

    protected void onDestroy() {
        // Undoes the app-wall listener from initView and the event-bus registration from
        // onBeforeCreate. The isRegistered check keeps unregister from running for an instance
        // that is not registered.
        super.onDestroy();
        AppWallManager.getInstance().removeDataChangeListener(appWallListener);
        if (EventDispatcher.getInstance().isRegistered(this)) {
            EventDispatcher.getInstance().unregister(this);
        }
    }

    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure the tabs not shown drop their in-memory caches.
        WebViewManager.getInstance().trimHiddenTabCaches();
    }

    public void onConfigurationChanged(Configuration configuration) {
        // Forwards the new configuration to the home page and, if one has been created, to the
        // sniffer dialog.
        super.onConfigurationChanged(configuration);
        if (this.homeController != null)
            this.homeController.onConfigurationChanged(configuration);
        if (this.resourceSniffer != null)
            this.resourceSniffer.onConfigurationChanged(configuration);
    }

    @Override
    public void onTabCountChanged(final int count) {
        // The count argument is not used. After 100 ms, under a fixed tag, the visible count is
        // recomputed with getVisibleTabCount and pushed to the home delegate, the title bar and
        // the toolbar.
        DelayedTaskHelper.postDelayed("TagOnStackCountChanged", new Runnable() {
            @Override
            public void run() {
                int realCount = getVisibleTabCount();
                homeController.getDelegate().onTabChanged(realCount);
                tabPanel.setTabCount(realCount);
                toolbarController.setTabCount(realCount);
            }
        }, 100L);
    }

    @Override
    public void onNavigationStateChanged(boolean canBackward, boolean canForward) {
        // A navigation change updates the toolbar's back and forward buttons, refreshes the
        // home-page or web-page layout, and re-evaluates the flip-top button with -1.
        toolbarController.setNavigationEnabled(canBackward, canForward);
        updateLayout();
        setFlipTopVisibility2(-1);
    }

    @Override
    public void onScrollChanged(WebView webView, int x, int y, int oldX, int oldY, boolean isBottom) {

    }

    @Override
    public void afterInit() {
        // After the base initialization, replays the current tab count and navigation state into
        // the UI as the tab callbacks would, starts with the flip-top button hidden, then applies
        // the stored full-screen and screen settings.
        super.afterInit();
        onTabCountChanged(WebViewManager.getInstance().getWebViewCount());
        onNavigationStateChanged(WebViewManager.getInstance().canGoBack(),
                WebViewManager.getInstance().canGoForward());
        setFlipTopVisibility2(View.GONE);
        applyFullScreen();
        applyScreenSettings();
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        // After the base class records the flag, the exit button is shown only in full screen away
        // from the home page, and the toolbar hides only in that same case. For example, in full
        // screen on a web page the button is visible and the toolbar gone; on the home page the
        // toolbar stays visible.
        super.setFullScreen(isFullScreen);

        fullscreenButton.setVisibility(fullScreen && !isSecretMode() ? View.VISIBLE : View.GONE);
        fullscreenButton.setSelected(fullScreen);
        toolbarController.setBarVisibility(!isSecretMode() && fullScreen ? View.GONE : View.VISIBLE);
    }

    private void updateLayout() {
        // The wallpaper background is shown only for flavor 2 and only while isSecretMode() is
        // true. The top margin and title area hide in that same state.
        if (BuildFlavor.getFlavor() != 2) {
            backgroundView.setVisibility(View.GONE);
        } else {
            backgroundView
                    .setVisibility(isSecretMode() ? View.VISIBLE : View.GONE);
        }
        actionBarMarginTop.setVisibility(isSecretMode() ? View.GONE : View.VISIBLE);
        mainTitleParent.setVisibility(isSecretMode() ? View.GONE : View.VISIBLE);
        BrowserUtils.applyStatusBarStyle(this);
        updateBannerAd();
        fullscreenButton.setVisibility(fullScreen && !isSecretMode() ? View.VISIBLE : View.GONE);
        toolbarController.setBarVisibility(!isSecretMode() && fullScreen ? View.GONE : View.VISIBLE);
    }

    // Counts the tabs of the current (secret or normal) mode; when none is left, opens one and counts again.
    public int getVisibleTabCount() {
        boolean secret = NightModeManager.getInstance().isEnabled();
        int secretCount = 0;
        for (int i = 0; i < WebViewManager.getInstance().getWebViewCount(); i++) {
            if (WebViewManager.getInstance().getWebViewAt(i).isSecret()) {
                secretCount += 1;
            }
        }
        int realCount = secret ? secretCount
                : WebViewManager.getInstance().getWebViewCount() - secretCount;
        // For example, with 5 tabs of which 2 are secret, the count is 3 when night mode is off
        // and 2 when it is on. In secret mode with no secret tabs, night mode is turned off and
        // the recount covers normal tabs, which opens a home tab if there are none.
        if (realCount == 0) {
            if (!NightModeManager.getInstance().isEnabled()) {
                WebViewManager.getInstance().openHomeTab(false);
            } else {
                NightModeManager.getInstance().setEnabled(false);
            }
            realCount = getVisibleTabCount();
        }

        return realCount;
    }
}
