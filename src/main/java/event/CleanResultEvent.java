package event;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

/** The result of a clean of the given type: the cleaned items and their size. */
public class CleanResultEvent {

    private final int type;
    private final List<AppInfo> appInfos;
    private final long cleanSize;

    public CleanResultEvent(int type, List<AppInfo> appInfos, long cleanSize) {
        this.type = type;
        this.appInfos = appInfos;
        this.cleanSize = cleanSize;
    }

    public int getType() {
        return type;
    }

    public List<AppInfo> getAppInfos() {
        return appInfos;
    }

    public long getCleanSize() {
        return cleanSize;
    }

    /** The cleaned items (the tab screens' name for getAppInfos). */
    public List<AppInfo> getList() {
        return appInfos;
    }
}
