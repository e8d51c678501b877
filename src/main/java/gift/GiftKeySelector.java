/*
 * Looks up the entity whose key equals a fixed string and marks it as key-matched. The scan stops
 * at the first entity whose key or link matches.
 */
package gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftKeySelector implements GiftSelector<GiftEntity> {
    private String key;

    public GiftKeySelector(String key) {
        this.key = key;
    }

    @Override
    public GiftEntity select(List<GiftEntity> list) {
        // A null key returns null without scanning.
        if (key == null) {
            return null;
        }
        for (GiftEntity entity : list) {
            // Key is tested before link for each entity. For [A with link k, B with key k], A is
            // marked link-matched, null is returned and B is never examined.
            if (key.equals(entity.getKey())) {
                entity.setKeyMatched(true);
                return entity;
            }
            if (key.equals(entity.getLink())) {
                // A link match only marks the entity; nothing is returned.
                entity.setLinkMatched(true);
                return null;
            }
        }
        return null;
    }
}
