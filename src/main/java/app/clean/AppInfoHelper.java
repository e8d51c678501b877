/*
 * Static helpers for lists of AppInfo entries and AppInfoGroup groups. They sum sizes, count and
 * collect entries that are fully selected, and strip entries out of groups, dropping any group
 * left with no items. They also build empty named groups and new entries whose media type comes
 * from the file category that FileTypeResolver gives for a path. The class holds no state, so each
 * method works only on the lists passed in.
 */
package app.clean;

import android.content.Context;
import android.util.Log;

import app.res.ResourceIds;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import java.util.List;

import app.clean2.FileTypeResolver;

import util.CollectionUtils;
import util.Logger;

/**
 * App信息辅助类
 *
 */
public class AppInfoHelper {

    /**
     * Adds getSize of each top-level entry and does not look inside groups. When selectedOnly is
     * true, entries that are not fully selected are skipped. For example, sizes 10, 20 and 30 with
     * only the 20 fully selected give 60, or 20 when selectedOnly is true. Returns 0 when
     * CollectionUtils.size reports zero.
     */
    public static long sumSize(List<AppInfo> list, boolean selectedOnly) {
        long size = 0L;
        if (CollectionUtils.size(list) == 0) {
            return size;
        }
        for (AppInfo appInfo : list) {
            if (selectedOnly && !appInfo.isFullySelected()) {
                continue;
            }
            size += appInfo.getSize();
        }
        return size;
    }

    /**
     * 移除在组集合中的 AppInfo
     */
    public static void removeInfosFromGroups(List<AppInfoGroup> groups, List<AppInfo> infos) {
        // The debug count is called with true, so it logs the number of items across all groups
        // whatever their selection.
        if (Logger.DEBUG) {
            Log.e("AppInfoHelper", "removeAllInGroup before:" + CollectionUtils.size(groups) + " - " + AppInfoHelper.countSelected(groups, true));
        }
        if (groups != null) {
            for (AppInfoGroup group : groups) {
                if (group.getItemCount() > 0) {
                    // removeAll matches by equals, so any entry equal to one in infos is removed,
                    // including duplicates.
                    group.getItems().removeAll(infos);
                    // Removing items can change whether the group counts as selected, so its state
                    // is recomputed right after removal.
                    group.updateSelectState();
                }
            }
            // Runs after the loop, so groups emptied by this call and groups that were already
            // empty are both dropped from the list.
            CollectionUtils.removeIf(groups, new CollectionUtils.Filter<AppInfoGroup>() {
                @Override
                public boolean accept(AppInfoGroup t2) {
                    return t2.getItemCount() == 0;
                }
            });
        }
        if (Logger.DEBUG) {
            Log.e("AppInfoHelper", "removeAllInGroup after:" + CollectionUtils.size(groups) + " - " + AppInfoHelper.countSelected(groups, true));
        }
    }


    public static void setAllSelected(List<? extends AppInfo> list, boolean selected) {
        if (CollectionUtils.size(list) == 0) {
            return;
        }
        for (AppInfo appInfo : list) {
            appInfo.setSelected(selected);
        }
    }


    /**
     * Looks one level into each group and counts that group's items instead of the group itself.
     * When allowGroup is true, every item is counted whether selected or not. When it is false,
     * only fully selected items count. For example, a group of 3 items with 1 selected, plus one
     * selected standalone entry, gives 4 with true and 2 with false.
     */
    public static int countSelected(List<? extends AppInfo> list, boolean allowGroup) {
        int count = 0;
        if (CollectionUtils.size(list) == 0) {
            return count;
        }
        for (AppInfo appInfo : list) {
            if (appInfo instanceof AppInfoGroup) {
                AppInfoGroup group = (AppInfoGroup) appInfo;
                for (int i = 0; i < group.getItemCount(); i++) {
                    AppInfo item = group.getItem(i);
                    if (allowGroup) {
                        count++;
                    } else if (item.isFullySelected()) {
                        count++;
                    }
                }
            } else if (allowGroup) {
                count++;
            } else if (appInfo.isFullySelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Follows the same walk and the same allowGroup rule as countSelected, but adds item sizes
     * instead of counting. For example, items of 5 and 7 in a group with only the 7 selected give
     * 12 with true and 7 with false.
     */
    public static long sumSelectedSize(List<? extends AppInfo> list, boolean allowGroup) {
        long size = 0L;
        if (CollectionUtils.size(list) == 0) {
            return size;
        }
        for (AppInfo appInfo : list) {
            if (appInfo instanceof AppInfoGroup) {
                AppInfoGroup group = (AppInfoGroup) appInfo;
                for (int i = 0; i < group.getItemCount(); i++) {
                    AppInfo item = group.getItem(i);
                    if (allowGroup) {
                        size += item.getSize();
                    } else if (item.isFullySelected()) {
                        size += item.getSize();
                    }
                }
            } else if (allowGroup) {
                size += appInfo.getSize();
            } else if (appInfo.isFullySelected()) {
                size += appInfo.getSize();
            }
        }
        return size;
    }

    /**
     * Unlike countSelected, this recurses, so groups nested at any depth are flattened. Group
     * objects themselves are never added to outList; only their leaf entries are. Matches are
     * appended, so outList keeps whatever it already held.
     */
    public static void collectSelected(List<? extends AppInfo> list, List<AppInfo> outList, boolean allowGroup) {
        if (CollectionUtils.size(list) == 0) {
            return;
        }
        for (AppInfo appInfo : list) {
            if (appInfo instanceof AppInfoGroup) {
                collectSelected(((AppInfoGroup) appInfo).getItems(), outList, allowGroup);
            } else if (allowGroup) {
                outList.add(appInfo);
            } else if (appInfo.isFullySelected()) {
                outList.add(appInfo);
            }
        }
    }

    public static void removeInfos(List<AppInfo> list, List<AppInfo> removeList) {
        if (list != null) {
            list.removeAll(removeList);
        }
    }

    public static void removeInfoFromGroups(List<AppInfoGroup> groups, final AppInfo info) {
        if (Logger.DEBUG) {
            Log.e("AppInfoHelper", "removeAllInGroup before:" + CollectionUtils.size(groups) + " - " + AppInfoHelper.countSelected(groups, true));
        }
        if (groups != null) {
            for (AppInfoGroup group : groups) {
                if (group.getItemCount() > 0) {
                    // remove(Object) takes out only the first equal occurrence in each group.
                    group.getItems().remove(info);
                    group.updateSelectState();
                }
            }
            CollectionUtils.removeIf(groups, new CollectionUtils.Filter<AppInfoGroup>() {
                @Override
                public boolean accept(AppInfoGroup t2) {
                    return t2.getItemCount() == 0;
                }
            });
        }
    }

    public static String getCategoryName(AppInfo info) {
        // Uses the display name of the category that FileTypeResolver gives for the entry's path.
        return FileTypeResolver.resolve(info.getPath()).name;
    }

    public static AppInfoGroup createVideoGroup(Context context) {
        AppInfoGroup group = new AppInfoGroup();
        // The group name is a localized string from resources, so a Context with resources is
        // required.
        group.setName(context.getResources().getString(ResourceIds.titleVideoGroup));
        group.setSelected(false);

        return group;
    }

    public static AppInfoGroup createAudioGroup(Context context) {
        AppInfoGroup group = new AppInfoGroup();
        group.setName(context.getResources().getString(ResourceIds.titleAudioGroup));
        group.setSelected(false);

        return group;
    }

    public static AppInfoGroup createImageGroup(Context context) {
        AppInfoGroup group = new AppInfoGroup();
        group.setName(context.getResources().getString(ResourceIds.titleImageGroup));
        group.setSelected(false);

        return group;
    }

    /**
     * Same as the other groups, but the loading flag is also cleared.
     */
    public static AppInfoGroup createOtherGroup(Context context) {
        AppInfoGroup group = new AppInfoGroup();
        group.setName(context.getResources().getString(ResourceIds.titleOtherGroup));
        group.setSelected(false);
        group.setLoading(false);

        return group;
    }

    public static AppInfo createInfoForPath(String path) {
        AppInfo info = new AppInfo();
        info.setPath(path);
        info.setSelected(false);
        // 按文件分类设置媒体类型
        int category = FileTypeResolver.resolve(info.getPath()).type;
        // Categories 1, 2 and 3 keep their own value as the media type. 6 becomes 10090, 5 and 7
        // both become 10087, and any other category becomes 10089.
        switch (category) {
            case 3:
                info.setMediaType(3);
                break;
            case 1:
                info.setMediaType(1);
                break;
            case 6:
                info.setMediaType(10090);
                break;
            case 5:
            case 7:
                info.setMediaType(10087);
                break;
            case 2:
                info.setMediaType(2);
                break;
            default:
                info.setMediaType(10089);
                break;
        }
        return info;
    }

    public static AppInfo createType1Info() {
        AppInfo info = new AppInfo();
        info.setSelected(false);
        info.setMediaType(1);
        return info;
    }

    public static AppInfo createType2Info() {
        AppInfo info = new AppInfo();
        info.setSelected(false);
        info.setMediaType(2);
        return info;
    }

    public static AppInfo createType3Info() {
        AppInfo info = new AppInfo();
        info.setSelected(false);
        info.setMediaType(3);
        return info;
    }

    public static AppInfo createType10087Info() {
        AppInfo info = new AppInfo();
        info.setSelected(false);
        info.setMediaType(10087);
        return info;
    }
}
