package app.gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import f5.GiftUtils;
import util.StringUtils;
import x4.ImageLoader;

/**
 * Holds the list of gift entities together with a map from placement key to GiftConfig. The map
 * starts filled with default configs for eight keys. copyFrom replaces both collections with
 * another result's contents, and reset empties them. The other methods read or update the
 * entities: counting available ones, preloading their images, and toggling an entity by key.
 */
public class GiftResult {

    private final List<GiftEntity> giftEntities;
    /**
     * Keyed by placement name; getConfig returns null for any key not put here.
     */
    private final Map<String, GiftConfig> giftConfigs;

    public GiftResult() {
        giftEntities = new ArrayList<>();
        giftConfigs = new HashMap<>();
        giftConfigs.put("wall", GiftConfig.of("wall"));
        giftConfigs.put("rate", GiftConfig.of("rate"));
        giftConfigs.put("list", GiftConfig.of("list"));
        giftConfigs.put("interstitial", GiftConfig.of("interstitial"));
        giftConfigs.put("dialog", GiftConfig.of("dialog"));
        giftConfigs.put("carousel", GiftConfig.of("carousel"));
        giftConfigs.put("sidebar", GiftConfig.of("sidebar"));
        giftConfigs.put("banner", GiftConfig.of("banner"));
    }

    /**
     * The default configs are removed too, so getConfig returns null for every key until new ones
     * are added, for example through copyFrom.
     */
    public void reset() {
        giftConfigs.clear();
        giftEntities.clear();
    }

    public GiftConfig getConfig(String key) {
        return giftConfigs.get(key);
    }

    /**
     * Returns the live map, so callers' changes act on this result directly.
     */
    public Map<String, GiftConfig> getConfigs() {
        return giftConfigs;
    }

    public List<GiftEntity> getGiftEntities() {
        return giftEntities;
    }

    /**
     * An entity counts only if GiftUtils.isAvailable reports it available.
     */
    public int countActive() {
        List<GiftEntity> entities = giftEntities;
        if (entities.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (GiftEntity giftEntity : entities) {
            if (GiftUtils.isAvailable(giftEntity)) {
                count++;
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return giftEntities.isEmpty();
    }

    /**
     * Every entity whose icon is not yet loaded gets its icon preloaded. A poster is preloaded for
     * at most one entity: the first one with a poster URL that is neither loaded nor hidden.
     */
    public void openEntities() {
        int count = 0;
        for (GiftEntity entity : giftEntities) {
            if (!entity.isIconLoaded()) {
                ImageLoader.preload(entity.getIconUrl());
            }
            // only the first eligible poster is loaded
            if (count < 1 && entity.getPosterUrl() != null && !entity.isPosterLoaded() && !entity.isHidden()) {
                ImageLoader.preload(entity.getPosterUrl());
                count++;
            }
        }
    }

    /**
     * Both collections are cleared first and then filled with references to the other result's
     * configs and entities; the objects themselves are shared, not copied.
     */
    public void copyFrom(GiftResult giftResult) {
        giftConfigs.clear();
        giftEntities.clear();
        giftConfigs.putAll(giftResult.giftConfigs);
        giftEntities.addAll(giftResult.giftEntities);
    }

    /**
     * Only the first entity with a matching key is changed. The return value tells whether any
     * entity matched.
     */
    public boolean setEnabledByKey(String key, boolean enabled) {
        for (GiftEntity entity : giftEntities) {
            if (StringUtils.isEqual(key, entity.getKey())) {
                entity.setEnabled(enabled);
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "GiftResult{" +
                "mGiftConfigs=" + giftConfigs +
                ", mGiftEntities=" + giftEntities +
                '}';
    }
}
