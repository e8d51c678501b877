// Stand-in for the app-wall SDK's gift helper: an entry counts while it is enabled and its app is
// not installed.
package f5;

import com.prisario.appwall.GiftEntity;

public class GiftUtils {
    public static boolean isAvailable(GiftEntity entity) {
        return entity != null && !entity.isDisabled() && !entity.isInstalled();
    }
}
