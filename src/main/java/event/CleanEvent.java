/*
 * Pairs a clean type with the items cleaned. The list is stored and returned as given, with no
 * copy.
 */
package event;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

/** Items of the given type were cleaned. */
public class CleanEvent {

    private final int type;
    private final List<AppInfo> items;

    public CleanEvent(int type, List<AppInfo> items) {
        this.type = type;
        this.items = items;
    }

    public int getType() {
        return type;
    }

    public List<AppInfo> getItems() {
        return items;
    }
}
