package settings;

/**
 * Defaults of the browser's settings (used until the user changes them in PreferenceStore).
 */
public class SettingsHolder {
    private static final SettingsHolder INSTANCE = new SettingsHolder();
    private final Config config = new Config();

    public static SettingsHolder getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    private filebase.BaseStorageConfig storageConfig;

    /** The file-list settings the browser screen hands over. */
    public void setStorageConfig(filebase.BaseStorageConfig storageConfig) {
        this.storageConfig = storageConfig;
    }

    public filebase.BaseStorageConfig getStorageConfig() {
        return storageConfig;
    }

    /** The same defaults as getConfig(). */
    public Config getSettings() {
        return config;
    }

    public static class Config {
        /** Volume keys page the web view. */
        public boolean flipEnabledDefault = false;
        /** 1 = volume keys page the web view when flipping is on. */
        public int flipIndexDefault = 1;
        /** 2 loads images, 0 blocks them. */
        public int loadImageMode = 2;
        /** Index into SearchEnginePopup's engines (0 = Google). */
        public int defaultSearchEngine = 0;
        /** Shows the "open link template" entry in the link menu. */
        public boolean enabled = false;
        /** Home shortcut text size, in percent. */
        public int defaultTextSize = 100;
    }
}
