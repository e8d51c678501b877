/*
 * Carries the end of a clean: its type, the items, their total size and their count, fixed at
 * construction. The list reference is kept and returned as passed, so later changes to it show
 * through.
 */
package event;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

/** A clean of the given type ended. */
public class CleanEndEvent {

    private final int type;
    private final List<AppInfo> infos;
    private final long size;
    private final int count;

    public CleanEndEvent(int type, List<AppInfo> infos, long size, int count) {
        this.type = type;
        this.infos = infos;
        this.size = size;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public List<AppInfo> getInfos() {
        return infos;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }
}
