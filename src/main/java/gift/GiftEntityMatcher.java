/*
 * Finds the first entity in a list that equals a fixed target, using equals, and returns null when
 * none does.
 */
package gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public class GiftEntityMatcher implements GiftSelector<GiftEntity> {
    private GiftEntity target;

    public GiftEntityMatcher(GiftEntity target) {
        this.target = target;
    }

    @Override
    public GiftEntity select(List<GiftEntity> list) {
        // Scans in list order, so the earliest equal entity wins; an empty list gives null.
        for (GiftEntity entity : list) {
            if (entity.equals(target)) {
                return entity;
            }
        }
        return null;
    }
}
