// Stand-in for the privacy-policy library's consent settings: which asset holds the policy text.
package privacy;

import java.util.Locale;

public class PrivacyConfig {

    private String privacyFile;
    private String chinesePrivacyFile;
    private int primaryColor;
    private int accentColor;

    public PrivacyConfig setPrivacyFile(String privacyFile) {
        this.privacyFile = privacyFile;
        return this;
    }

    public PrivacyConfig setChinesePrivacyFile(String chinesePrivacyFile) {
        this.chinesePrivacyFile = chinesePrivacyFile;
        return this;
    }

    public PrivacyConfig setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
        return this;
    }

    public PrivacyConfig setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public int getAccentColor() {
        return accentColor;
    }

    /** The asset for the device language: the Chinese text for Chinese, else the default one. */
    public String getFileForLocale() {
        if (chinesePrivacyFile != null && "zh".equals(Locale.getDefault().getLanguage())) {
            return chinesePrivacyFile;
        }
        return privacyFile;
    }
}
