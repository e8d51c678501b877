package data;

import android.content.Context;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.res.StringIds;

/**
 * The albums of the private gallery, as last loaded, and album-name helpers.
 */
public final class GroupManager {

    public static List<GroupEntity> groups = new ArrayList<>();

    private GroupManager() {
    }

    /** The default folder name with the lowest number suffix not yet taken in groups. */
    public static String getDefaultName(Context context, List<GroupEntity> groups) {
        String base = context.getString(StringIds.defaultFolderName);
        String name = base;
        for (int i = 1; containsName(name, groups); i++) {
            name = base + " " + i;
        }
        return name;
    }

    /** Whether an album of groups has this name, ignoring case. */
    public static boolean containsName(String name, List<GroupEntity> groups) {
        if (groups != null) {
            for (GroupEntity group : groups) {
                if (name.equalsIgnoreCase(group.getBucketName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
