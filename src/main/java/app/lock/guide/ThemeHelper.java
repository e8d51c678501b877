/*
 * Provides static entry points for theming. They start the theme screen, register the application
 * module, style the window and status bar white, and supply the privacy-policy addresses and the
 * theme colour. None of them holds state. Each forwards to ThemeActivityExternal, ModuleRegistry,
 * StatusBarUtils or ContextCompat.
 */
package app.lock.guide;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.prisario.lock.activity.ThemeActivityExternal;

import modules.ApplicationModule;
import theme.ModuleRegistry;
import util.StatusBarUtils;

/**
 * 主题和模块辅助类
 * 
 * 功能说明：
 * - 封装 ThemeActivity、ModuleRegistry、StatusBarUtils
 */
public class ThemeHelper {

    /**
     * 打开应用主题
     */
    public static void openTheme(Context context, boolean dayNightMode, int selectedTheme) {
        ThemeActivityExternal.startThemeActivity(context, selectedTheme);
    }

    /**
     * 注册应用模块
     * @param application 应用程序实例
     */
    public static void registerModule(Application application) {
        // Each call creates a new ApplicationModule, so calling this twice hands the registry two
        // separate instances.
        ModuleRegistry.getInstance().register(new ApplicationModule(), true);
    }

    /**
     * 设置窗口透明和状态栏颜色
     */
    public static void setupWindow(AppCompatActivity activity, Window window) {
        // The window is made transparent first; the status bar is set to white afterwards.
        StatusBarUtils.setWindowTransparent(window);
        StatusBarUtils.setStatusBarColor(window, Color.WHITE, true);
    }

    /**
     * 设置 Activity 状态栏
     */
    public static void setupActivity(AppCompatActivity activity) {
        StatusBarUtils.setWindowTransparent(activity.getWindow());
        // Unlike setupWindow, this also requests light status bar styling, before the colour is
        // applied.
        StatusBarUtils.setLightStatusBar(activity, true);
        StatusBarUtils.setStatusBarColor(activity, Color.WHITE, true);
    }

    /**
     * 获取隐私政策URL（中文）
     */
    public static String getPrivacyUrlChina() {
        // Returns a constant; choosing between this and getPrivacyUrl is left to the caller.
        return "https://privacy.vendor.example/applocker/AppPrivacy_cn.html";
    }

    /**
     * 获取隐私政策URL
     */
    public static String getPrivacyUrl() {
        return "https://privacy.vendor.example/applocker/AppPrivacy.html";
    }

    /** The app's theme colour, used as primary and accent colour of the privacy dialog. */
    public static int getPrimaryColor() {
        return androidx.core.content.ContextCompat.getColor(util.AppContext.getInstance().getContext(), tool.app.safe.applocker.R.color.theme_color);
    }

    public static int getAccentColor() {
        return getPrimaryColor();
    }
}
