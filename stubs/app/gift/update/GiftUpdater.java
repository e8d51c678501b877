// Stand-in for the app-wall SDK's loader. Its server can't be reached, so an update from the
// network finds nothing. The local store is a small JSON file on this machine that the setting
// "applocker.appwall.config" (a system property) names:
// {"version": "1", "interval": ms, "subInterval": ms,
//  "gifts": [{"package": "...", "title": "...", "icon": "url", "link": "url", "order": 1}, ...]}
// Installed apps are marked through the app's own GiftInstallStateSync.
package app.gift.update;

import com.prisario.appwall.GiftEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import app.gift.GiftResult;
import app.gift.GiftVersion;
import gift.GiftInstallStateSync;
import util.IoUtils;
import util.Logger;

public class GiftUpdater {
    public static final String CONFIG_PATH_SETTING = "applocker.appwall.config";

    private final GiftLoadListener listener;

    public GiftUpdater(GiftLoadListener listener) {
        this.listener = listener;
    }

    /** The local config is there: the wall is on. */
    public static boolean hasLocalConfig() {
        String path = System.getProperty(CONFIG_PATH_SETTING);
        return path != null && new File(path).isFile();
    }

    public boolean isRunning() {
        return false;
    }

    public void loadFromLocal() {
        listener.onGiftLoadBegin(0);
        GiftResult result = new GiftResult();
        String path = System.getProperty(CONFIG_PATH_SETTING);
        String text = path == null ? null : IoUtils.readString(new File(path));
        if (text != null) {
            try {
                JSONObject root = new JSONObject(text);
                GiftVersion version = new GiftVersion();
                version.setVersion(root.optString("version", null));
                version.setInterval(root.optLong("interval"));
                version.setSubInterval(root.optLong("subInterval"));
                GiftUpdatePolicy.setVersion(version);
                JSONArray gifts = root.getJSONArray("gifts");
                for (int i = 0; i < gifts.length(); i++) {
                    JSONObject gift = gifts.getJSONObject(i);
                    result.getGiftEntities().add(new GiftEntity(gift.getString("package"), gift.optString("title"),
                            gift.optString("icon", null), gift.optString("link", null), gift.optInt("order", i)));
                }
                new GiftInstallStateSync().select(result.getGiftEntities());
            } catch (JSONException e) {
                Logger.error("GiftUpdater", e);
                result.getGiftEntities().clear();
            }
        }
        listener.onGiftLoadEnd(0, result);
    }

    public void requestUpdate() {
        listener.onGiftLoadBegin(1);
        listener.onGiftLoadEnd(1, new GiftResult());
    }

    public void updateNow() {
        requestUpdate();
    }
}
