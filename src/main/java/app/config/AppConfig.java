package app.config;

import android.net.Uri;

/**
 * Addresses of the theme-resource server. The cloud storage runs in local mode: remote paths are
 * the server's base URL plus the file name, unsigned.
 */
public class AppConfig {
    /** Base address of the theme-resource server (version.xml, config.xml, theme files). */
    public static final String RESOURCE_BASE_URL = "https://resource.vendor.example/applocker/";

    private static final AppConfig INSTANCE = new AppConfig();

    private final CloudConfig cloudConfig = new CloudConfig();
    private final ResourceConfig resourceConfig = new ResourceConfig();
    private final ServerConfig serverConfig = new ServerConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public CloudConfig getCloudConfig() {
        return cloudConfig;
    }

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    /** The resource settings; the same object as {@link #getResourceConfig()}. */
    public ResourceConfig getSettings() {
        return resourceConfig;
    }

    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public static class CloudConfig {
        public String bucket = "";
        public String storageKey = "";
        public boolean localMode = true;
        public String localPathPrefix = RESOURCE_BASE_URL;
        public String oldPathPrefix = RESOURCE_BASE_URL;
        public String newPathPrefix = RESOURCE_BASE_URL;

        public String getEndpoint() {
            return RESOURCE_BASE_URL;
        }
    }

    public static class ResourceConfig {
        /** Whether theme names are shown under the theme thumbnails. */
        public boolean showName = false;

        public String getBaseUrl() {
            return RESOURCE_BASE_URL;
        }

        /** Label given to theme download tasks. */
        public String getTotalLabel() {
            return "resource";
        }
    }

    public static class ServerConfig {
        public String host = Uri.parse(RESOURCE_BASE_URL).getHost();
    }
}
