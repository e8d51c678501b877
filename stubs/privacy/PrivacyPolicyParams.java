// Stand-in for the privacy-policy library's screen settings (see com.prisario.privacy.PrivacyPolicyActivity).
package privacy;

import android.graphics.drawable.Drawable;

import java.util.Locale;

public class PrivacyPolicyParams {

    private String assetFile;
    private String chineseAssetFile;
    private int toolbarColor;
    private int statusBarColor;
    private Drawable toolbarDrawable;
    private int titleColor = 0xFFFFFFFF;
    private Drawable backgroundDrawable;
    private int textColor = 0xDE000000;
    private String title;

    public PrivacyPolicyParams setAssetFile(String assetFile) {
        this.assetFile = assetFile;
        return this;
    }

    public PrivacyPolicyParams setChineseAssetFile(String chineseAssetFile) {
        this.chineseAssetFile = chineseAssetFile;
        return this;
    }

    public PrivacyPolicyParams setToolbarColor(int toolbarColor) {
        this.toolbarColor = toolbarColor;
        return this;
    }

    public PrivacyPolicyParams setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
        return this;
    }

    public PrivacyPolicyParams setToolbarDrawable(Drawable toolbarDrawable) {
        this.toolbarDrawable = toolbarDrawable;
        return this;
    }

    public PrivacyPolicyParams setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public PrivacyPolicyParams setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    public PrivacyPolicyParams setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public PrivacyPolicyParams setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The asset for the device language: the Chinese text for Chinese, else the default one. */
    public String getFileForLocale() {
        if (chineseAssetFile != null && "zh".equals(Locale.getDefault().getLanguage())) {
            return chineseAssetFile;
        }
        return assetFile;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public Drawable getToolbarDrawable() {
        return toolbarDrawable;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public int getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }
}
