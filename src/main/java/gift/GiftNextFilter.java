/*
 * Collects the entities at or after an anchor's order that are still offerable: not installed,
 * with a link and not disabled. List order is kept.
 */
package gift;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

public class GiftNextFilter implements GiftSelector<List<GiftEntity>> {
    private GiftEntity anchor;
    private boolean inclusive;

    public GiftNextFilter(GiftEntity anchor, boolean inclusive) {
        this.anchor = anchor;
        this.inclusive = inclusive;
    }

    @Override
    public List<GiftEntity> select(List<GiftEntity> list) {
        List<GiftEntity> result = new ArrayList<>();
        // Without an anchor the result is empty.
        if (anchor == null) {
            return result;
        }
        int threshold = anchor.getOrder();
        // The exclusive mode raises the threshold by one. With anchor order 3, inclusive keeps
        // orders 3 and up, and exclusive keeps 4 and up.
        if (!inclusive) {
            threshold++;
        }
        for (GiftEntity entity : list) {
            if (entity.isInstalled()) {
                continue;
            }
            if (entity.getOrder() < threshold) {
                continue;
            }
            if (entity.getLink() == null) {
                continue;
            }
            if (entity.isDisabled()) {
                continue;
            }
            result.add(entity);
        }
        return result;
    }
}
