/*
 * Turns storage keys into URLs for cloud objects. In local mode it prefixes the key with a local
 * path; otherwise it asks a CloudClient for a signed URL. Either way, the configured old path
 * prefix is then replaced by the new one. toDisplayPath accepts full paths that start with the old
 * prefix, strips the prefix to get a key and runs that key through the same resolution. A lazily
 * created singleton holds one client, whose signer builds each signature from two values read from
 * NativeDataStore plus the request method.
 */
package app.lock.guide;

import android.content.Context;

import app.cloud.auth.RequestSigner;
import app.lock.core.NativeDataStore;
import app.cloud.util.SignUtils;
import app.config.AppConfig;
import util.AppContext;
import util.Logger;
import app.cloud.CloudClient;

public class CloudPathResolver {

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * built instance.
     */
    private static volatile CloudPathResolver instance;


    /**
     * Built once, when the class loads, from the bucket name in the cloud config.
     */
    public static final String BASE_URL = "https://" + AppConfig.getInstance().getCloudConfig().bucket + ".aliyuncs.com";

    private final CloudClient client;

    private CloudPathResolver() {
        RequestSigner signer = new RequestSigner() {
            @Override
            public String sign(String method) {
                return SignUtils.sign(NativeDataStore.getInstance().lookupValue("001"), NativeDataStore.getInstance().lookupValue("002"), method);
            }
        };
        client = new CloudClient(getContext(), BASE_URL, signer);
    }

    public static CloudPathResolver getInstance() {
        if (instance == null) {
            synchronized (CloudPathResolver.class) {
                if (instance == null) {
                    instance = new CloudPathResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Each flavor has its own folder, and unknown flavors fall back to the flavor 0 folder.
     * Example: flavor 1 with key "a.png" gives "lockgrid/a.png".
     */
    private String buildRelativePath(String key) {
        String folder;
        switch (BuildFlavor.getFlavor()) {
            case 0:
                folder = "lockas/";
                break;
            case 1:
                folder = "lockgrid/";
                break;
            case 2:
                folder = "locktab/";
                break;
            default:
                folder = "lockas/";
                break;
        }
        return folder + key;
    }

    /**
     * Replaces every occurrence of the old prefix, not only a leading one.
     */
    private String replaceHost(String signedUrl) {
        return signedUrl.replace(AppConfig.getInstance().getCloudConfig().oldPathPrefix, AppConfig.getInstance().getCloudConfig().newPathPrefix);
    }

    /**
     * Paths that do not start with the old prefix are returned unchanged.
     */
    public String toDisplayPath(String path) {
        String prefix = AppConfig.getInstance().getCloudConfig().oldPathPrefix;
        if (path.startsWith(prefix)) {
            String key = path.substring(prefix.length());
            return replaceHost(resolveRemotePath(key));
        }
        return path;
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Local mode skips the flavor folder, so key "x" becomes localPathPrefix + "x". Otherwise the
     * key goes under the flavor folder and is signed with a validity of 60 * 60 = 3600.
     */
    public String resolveRemotePath(String key) {
        if (AppConfig.getInstance().getCloudConfig().localMode) {
            return AppConfig.getInstance().getCloudConfig().localPathPrefix + key;
        }
        String relativePath = buildRelativePath(key);
        try {
            String storageKey = AppConfig.getInstance().getCloudConfig().storageKey;
            return replaceHost(client.signUrl(storageKey, relativePath, 60 * 60L));
        } catch (Exception e) {
            Logger.error("DebugTrace", "获取阿里加密路径失败 relativePath = " + relativePath);
            return replaceHost(AppConfig.getInstance().getCloudConfig().getEndpoint() + relativePath);
        }
    }

}
