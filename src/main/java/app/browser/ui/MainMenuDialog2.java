/*
 * Builds and at once shows the browser's bottom menu dialog, with every menu entry wired to this
 * object's onClick. Construction inflates the layout and copies the saved no-image and full-screen
 * preferences into the selected state of their icons. It then disables the page-only entries on
 * the home page, and styles and sizes the window for the current orientation. onClick always
 * dismisses the dialog first, then runs the chosen action: save or open offline pages, toggle and
 * save no-image mode or full screen, share or translate the active page, show the resource
 * sniffer, find on page, or finish the activity.
 */
package app.browser.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.entity.DownloadFile;
import com.prisario.browser.activity.OfflineWebActivity;
import com.prisario.browser.activity.WebBrowserActivity;
import com.prisario.browser.view.AppWallCountView;

import java.util.List;
import java.util.Locale;

import app.download.OfflinePageCache;
import app.browser.ui2.WebViewManager;
import app.browser.ui3.AppPreferences;
import app.browser.ui3.FileDrawables;
import app.browser.ui3.StoragePermissionHelper;
import app.theme.ThemeManager;

import prefs.PreferenceStore;
import settings.SettingsHolder;

import util.MainHandler;
import util.SecretModeUtils;
import util.StatusBarUtils;
import util.ToastUtils;

import tool.app.safe.applocker.R;

public class MainMenuDialog2 implements View.OnClickListener {

    private final WebBrowserActivity activity;
    private final AlertDialog dialog;
    private final Window window;

    private View menuView;

    // 无图模式切换
    private AppCompatImageView notImageIcon;
    private TextView notImageText;

    // 全屏切换
    private AppCompatImageView fullScreenIcon;
    private TextView fullScreenText;

    /**
     * builder.show() both creates and displays the dialog, so window styling and sizing are
     * applied to a dialog already on screen.
     */
    public MainMenuDialog2(WebBrowserActivity activity) {
        this.activity = activity;

        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTranslucentNavigationTheme);
        builder.setView(createView());
        dialog = builder.show();

        // 设置窗口样式
        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            if (ThemeManager.getInstance().isNightMode()) {
                window.setBackgroundDrawableResource(R.drawable.main_menu_dialog_bg_night_tab);
            } else {
                window.setBackgroundDrawableResource(R.drawable.main_menu_dialog_bg_day);
            }
            window.setWindowAnimations(R.style.WindowBottomAnimation);

            StatusBarUtils.initWindow(window);
            StatusBarUtils.setNavigationBarColor(window,0xFF0D101D,!ThemeManager.getInstance().isNightMode());
        }
        // The window is sized once here from the activity's current orientation; nothing else in
        // this class calls updateLayout.
        updateLayout(activity.getResources().getConfiguration());
    }


    private View createView() {
        // menuView must be assigned before refreshTheme, which applies the default theme to it.
        menuView = View.inflate(activity, R.layout.dialog_main_menu_tab, null);
        initViews(menuView);

        // Must follow initViews: refreshTheme reads fullScreenIcon and notImageIcon, which stay
        // null until initViews has assigned them.
        refreshTheme();
        // Runs after refreshTheme, so the enabled-state styling of the four page-only entries is
        // applied after the default theme.
        updateEnabledState(menuView);

        return menuView;
    }

    private void initViews(View view) {
        view.findViewById(R.id.save_offline_page).setOnClickListener(this);
        view.findViewById(R.id.offline_page).setOnClickListener(this);
        view.findViewById(R.id.not_image_layout).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.resource_sniffer).setOnClickListener(this);
        view.findViewById(R.id.full_screen).setOnClickListener(this);
        view.findViewById(R.id.translate).setOnClickListener(this);
        view.findViewById(R.id.find_on_page).setOnClickListener(this);

        // 工具-嗅探
        AppWallCountView toolSnifferCount = (AppWallCountView) view.findViewById(R.id.tool_sniffer_count);
        CustomWebView customWebView = WebViewManager.getInstance().getActiveWebView();
        if (customWebView != null) {
            CustomWebViewClient customWebViewClient = customWebView.getCustomWebViewClient();
            List<DownloadFile> dataList = customWebViewClient.getDownloadFiles();
            if (dataList != null && dataList.size() > 0 && customWebViewClient.hasNewResource()) {
                toolSnifferCount.setVisibility(View.VISIBLE);
                toolSnifferCount.setText(String.valueOf(dataList.size()));
            } else {
                toolSnifferCount.setVisibility(View.GONE);
            }
        } else {
            toolSnifferCount.setVisibility(View.GONE);
        }

        // 无图模式切换
        notImageIcon = view.findViewById(R.id.not_image_icon);
        notImageText = view.findViewById(R.id.not_image_text);
        // Any non-zero load-image mode counts as no-image mode. The value falls back to the
        // config's loadImageMode when nothing is saved, and onClick only ever writes 2 or 0.
        boolean show = PreferenceStore.getInstance().getInt("prisario_load_image_mode", SettingsHolder.getInstance().getConfig().loadImageMode) != 0;
        notImageIcon.setSelected(show);
        updateNotImageState();

        // 全屏切换
        fullScreenIcon = view.findViewById(R.id.full_screen_icon);
        fullScreenText = view.findViewById(R.id.full_screen_text);
        // setFullScreenState both marks the icon as selected and sets the icon and text colours,
        // so the icon's selected flag holds the toggle state from here on.
        boolean enable = AppPreferences.getInstance().getBoolean("prisario_is_full_sceen", false);
        setFullScreenState(enable);

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.exit).setOnClickListener(this);
    }

    /**
     * Landscape puts the menu at the bottom-end corner with a fixed width from resources and a
     * vertical margin of 3.5% of the container height. Portrait makes it full width at the bottom
     * with no margin.
     */
    private void updateLayout(Configuration configuration) {
        if (this.window != null) {
            WindowManager.LayoutParams params = this.window.getAttributes();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.gravity = Gravity.END | Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_main_menu_land_width);
                params.verticalMargin = 0.035f;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.verticalMargin = 0f;
            }
            this.window.setAttributes(params);
        }
    }

    /**
     * Save offline, resource sniffer, find on page and translate are disabled while the active tab
     * shows the home page, and applyThemeToView styles each one to match.
     */
    private void updateEnabledState(View view) {
        boolean isHome = WebViewManager.getInstance().isHomePage();

        View savePageView = view.findViewById(R.id.save_offline_page);
        savePageView.setEnabled(!isHome);
        ThemeManager.getInstance().applyThemeToView(savePageView, !isHome);

        View resourceSnifferView = view.findViewById(R.id.resource_sniffer);
        resourceSnifferView.setEnabled(!isHome);
        ThemeManager.getInstance().applyThemeToView(resourceSnifferView, !isHome);

        View findOnPageView = view.findViewById(R.id.find_on_page);
        findOnPageView.setEnabled(!isHome);
        ThemeManager.getInstance().applyThemeToView(findOnPageView, !isHome);

        View translateView = view.findViewById(R.id.translate);
        translateView.setEnabled(!isHome);
        ThemeManager.getInstance().applyThemeToView(translateView, !isHome);
    }

    /**
     * Reapplies the default theme to the whole menu, then recolours both toggles from their
     * current selected state so the theme pass does not lose that state.
     */
    public void refreshTheme() {
        ThemeManager.getInstance().applyDefaultTheme(menuView);
        updateNotImageState();
        setFullScreenState(fullScreenIcon.isSelected());
    }

    /**
     * Only sets the icon state and colours; saving the preference and switching the activity to
     * full screen are left to the caller. The selected icon uses the enabled drawable, which
     * FileDrawables tints with the theme and title colours; the label turns the theme colour when
     * selected and the primary text colour otherwise.
     */
    public void setFullScreenState(boolean enable) {
        fullScreenIcon.setSelected(enable);
        int sidColor = ThemeManager.getInstance().getThemeColor();
        int color = ThemeManager.getInstance().getTextColorTitle();

        int drawableResId = enable ? R.drawable.ic_full_screen_24dp_enable : R.drawable.ic_full_screen_24dp;
        Drawable iconDrawable = FileDrawables.createTintedDrawable(activity.getResources(), drawableResId, sidColor, color);
        fullScreenIcon.setImageDrawable(iconDrawable);
        int textColor = fullScreenIcon.isSelected() ?  ThemeManager.getInstance().getThemeColor() : ThemeManager.getInstance().getTextColorPrimary();
        fullScreenText.setTextColor(textColor);

    }

    public void updateNotImageState() {
        int sidColor = ThemeManager.getInstance().getThemeColor();
        int color = ThemeManager.getInstance().getTextColorTitle();
        // SRC_IN replaces the icon's colour but keeps its shape: theme colour when selected, title
        // colour otherwise.
        notImageIcon.setColorFilter(notImageIcon.isSelected() ? sidColor : color, PorterDuff.Mode.SRC_IN);
        notImageText.setTextColor(notImageIcon.isSelected() ? sidColor : color);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the branch, so every entry, close included, closes the menu; later
        // branches use the activity or the saved icon state, not the dialog.
        dialog.dismiss();
        int id = v.getId();
        if (id == R.id.save_offline_page) {
            // Saving needs storage permission. Without it, the permission is requested with code 3
            // and nothing is saved on this click. In secret mode the save is refused with a
            // failure toast.
            if (StoragePermissionHelper.hasStoragePermission(this.activity, "")) {
                if (activity.isSecretMode()) {
                    ToastUtils.show(activity, R.string.save_offline_failed);
                } else {
                    OfflinePageCache.getInstance().savePage(WebViewManager.getInstance().getActiveWebView());
                    ToastUtils.show(activity, R.string.save_offline_success);
                }
            } else {
                StoragePermissionHelper.requestStoragePermission(this.activity, 3);
            }
        } else if (id == R.id.offline_page) {
            OfflineWebActivity.start(activity);
        } else if (id == R.id.not_image_layout) {
            // Flips the icon, saves 2 for no-image mode or 0 for loading images, then pushes
            // settings to every tab so open pages pick up the change.
            boolean isSelected = !notImageIcon.isSelected();
            notImageIcon.setSelected(isSelected);
            updateNotImageState();
            PreferenceStore.getInstance().putInt("prisario_load_image_mode", isSelected ? 2 : 0);
            WebViewManager.getInstance().applySettingsToAllTabs();
        } else if (id == R.id.share) {
            if (activity.isSecretMode()) {
                SecretModeUtils.showUnavailable(activity);
            } else {
                // Plain-text share of the active page URL. The URL extra is added only when an
                // active web view exists; the subject and chooser title come from string
                // resources.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.ac_share));
                CustomWebView customWebView = WebViewManager.getInstance().getActiveWebView();
                if (customWebView != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, customWebView.getUrl());
                }
                Intent chooserIntent = Intent.createChooser(intent, activity.getString(R.string.share_web_page));
                activity.startActivity(chooserIntent);
            }
        } else if (id == R.id.resource_sniffer) {
            activity.showResourceSniffer();
        } else if (id == R.id.full_screen) {
            // The preference is saved at once. The activity's full-screen switch and its toast run
            // 100 ms later on the main handler, reading the icon's state when they run rather than
            // the value captured here.
            boolean isSelected = !fullScreenIcon.isSelected();
            setFullScreenState(isSelected);
            AppPreferences.getInstance().putBoolean2("prisario_is_full_sceen", isSelected);
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean enable = fullScreenIcon.isSelected();
                    activity.setFullScreen(enable);
                    ToastUtils.show(activity, enable ? R.string.full_screen_on : R.string.full_screen_off);
                }
            },100);
        } else if (id == R.id.translate) {
            // A home-page tab does nothing, matching the disabled state set in updateEnabledState.
            if (WebViewManager.getInstance().isHomePage()) {
                return;
            }
            CustomWebView customWebView = WebViewManager.getInstance().getActiveWebView();
            if (customWebView != null) {
                // The first %s gets the page URL through Uri.encode, so its own ? and & stay
                // inside one query parameter. The second gets the device language code (for
                // example "de") as the target language.
                String googleTranslateUrl = "https://translate.google.com/translate?u=%s&langpair=auto|%s&complete=1&hl=auto&newwindow=1&ie=UTF-8&oe=UTF-8&prev=/language_tools";
                String language = Locale.getDefault().getLanguage();
                String website = customWebView.getUrl();
                String translateUrl = String.format(googleTranslateUrl, Uri.encode(website), language);
                customWebView.loadUrl(translateUrl);
            }
        } else if (id == R.id.find_on_page) {
            CustomWebView customWebView = WebViewManager.getInstance().getActiveWebView();
            // Find-on-page opens only for a non-home tab with a web view that is not showing an
            // error page; otherwise a failure toast is shown.
            if (!WebViewManager.getInstance().isHomePage()  && customWebView != null && !customWebView.isErrorPage()) {
                activity.getTabPanel().openFindOnPage();
            } else {
                ToastUtils.show(activity, R.string.find_on_page_failed);
            }
        } else if (id == R.id.close) {

        } else if (id == R.id.exit) {
            activity.finish();
        }
    }
}
