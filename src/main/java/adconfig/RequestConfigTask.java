/*
 * Loads an ad configuration, preferring a copy cached on disk and otherwise downloading it and
 * caching the response. It then notifies the callback on the main thread, but only when the
 * configuration enables official ads. The config name is used both as the download URL and to
 * derive the cache file name under the adv folder.
 */
package adconfig;

import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import ads.AdManager;

import http.HttpClient;

import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;
import util.MainHandler;

public class RequestConfigTask implements Runnable {
    private final String configName;
    private final ConfigCallback callback;

    public RequestConfigTask(String name, ConfigCallback cb) {
        configName = name;
        callback = cb;
    }

    private void notifyCallback() {
        AdManager mgr = AdManager.getInstance();
        callback.onConfigReady(mgr, mgr.getSettings());
    }

    private AdConfig loadConfigFromNet(String url, String path) {
        String remoteConfig = HttpClient.getString(url);
        if (remoteConfig != null) {
            FileUtils.createFile(path, true);
            IoUtils.writeString(remoteConfig, new File(path));
            // Returns null only when the download gave nothing; the file is written before
            // parsing, so even an unparsable response stays cached.
            return parseConfig(remoteConfig);
        }
        return null;
    }

    /**
     * Malformed JSON is logged and yields a default AdConfig rather than null, and a missing
     * enableOfficialAds key leaves that default untouched.
     */
    private AdConfig parseConfig(String json) {
        AdConfig config = new AdConfig();
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("enableOfficialAds")) {
                config.setEnableOfficialAds(root.optBoolean("enableOfficialAds"));
            }
        } catch (JSONException e1) {
            Logger.error("RequestConfigTask", e1);
        }
        return config;
    }

    @Override
    public void run() {
        String configPath = FileUtils.getRootPath() + "adv/" + FileUtils.getFileName(configName, true);
        String localContent = IoUtils.readString(new File(configPath));
        AdConfig betaConfig = null;
        if (localContent != null) {
            betaConfig = parseConfig(localContent);
            if (Logger.DEBUG) {
                Log.e("RequestConfigTask", "loadBetaAdConfigFromDisk :" + betaConfig);
            }
        }
        // parseConfig never returns null, so the network is only tried when no cached file could
        // be read.
        if (betaConfig == null) {
            betaConfig = loadConfigFromNet(configName, configPath);
            if (Logger.DEBUG) {
                Log.e("RequestConfigTask", "loadBetaAdConfigFromNet :" + betaConfig);
            }
        }
        if (betaConfig != null && betaConfig.isEnableOfficialAds()) {
            MainHandler.getInstance().post(this::notifyCallback);
        }
    }
}
