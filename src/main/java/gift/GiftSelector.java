/*
 * Shared contract for strategies that take a list of gift entities and derive a result of type T
 * from it.
 */
package gift;

import com.prisario.appwall.GiftEntity;

import java.util.List;

public interface GiftSelector<T> {
    T select(List<GiftEntity> list);

}
