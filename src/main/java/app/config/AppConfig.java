package app.config;

import android.net.Uri;

/**
 * Addresses of the theme-resource server. The cloud storage runs in local mode: remote paths are
 * the server's base URL plus the file name, unsigned.
 */
public class AppConfig {
    /**
     * Placeholder base address of the theme-resource server (version.xml, config.xml, theme
     * files). No server answers it: the setting {@link #RESOURCE_URL_SETTING} points the app at one.
     */
    public static final String RESOURCE_BASE_URL = "https://resource.vendor.example/applocker/";

    /** System property with the base URL of the theme-resource server to use, ending in "/". */
    public static final String RESOURCE_URL_SETTING = "applocker.resource_url";

    private static final AppConfig INSTANCE = new AppConfig();

    private final ResourceConfig resourceConfig = new ResourceConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    /** The theme-resource server's base URL: the setting when given, else the placeholder. */
    public static String getResourceBaseUrl() {
        return System.getProperty(RESOURCE_URL_SETTING, RESOURCE_BASE_URL);
    }

    /** Read when asked, so a change of the setting takes effect at once. */
    public CloudConfig getCloudConfig() {
        return new CloudConfig();
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    /** The resource settings; the same object as {@link #getResourceConfig()}. */
    public ResourceConfig getSettings() {
        return resourceConfig;
    }

    public ServerConfig getServerConfig() {
        return new ServerConfig();
    }

    public static class CloudConfig {
        public String bucket = "";
        public String storageKey = "";
        public boolean localMode = true;
        public String localPathPrefix = getResourceBaseUrl();
        public String oldPathPrefix = localPathPrefix;
        public String newPathPrefix = localPathPrefix;

        public String getEndpoint() {
            return localPathPrefix;
        }
    }

    public static class ResourceConfig {
        /** Whether theme names are shown under the theme thumbnails. */
        public boolean showName = false;

        public String getBaseUrl() {
            return getResourceBaseUrl();
        }

        /** Label given to theme download tasks. */
        public String getTotalLabel() {
            return "resource";
        }
    }

    public static class ServerConfig {
        public String host = Uri.parse(getResourceBaseUrl()).getHost();
    }
}
