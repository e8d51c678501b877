package data;

import android.content.Context;

import com.prisario.gallery.entity.GroupEntity;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.db.HiddenImageDao;
import app.res.StringIds;
import helper.SettingsManager;
import util.DateUtils;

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

    /**
     * The private albums with their file counts, sizes and covers, ordered by name or (privacy
     * sort 2) newest first.
     */
    public static List<GroupEntity> getAllGroups() {
        List<String> names = HiddenImageDao.getInstance().getAlbumNames(SettingsManager.getInstance().getPrivacySort() == 2);
        Map<String, GroupEntity> groups = new LinkedHashMap<>();
        for (int i = 0; i < names.size(); i++) {
            groups.put(names.get(i), new GroupEntity(1000 + i, names.get(i)));
        }
        for (ImageEntity image : HiddenImageDao.getInstance().queryImages(false)) {
            GroupEntity group = image.getBucketName() == null ? null : groups.get(image.getBucketName());
            if (group != null) {
                group.add(image);
            }
        }
        return new ArrayList<>(groups.values());
    }

    /** The files by the day they were hidden, in the order given. */
    public static List<ImageGroupEntity> buildImageGroups(List<ImageEntity> images) {
        Map<String, ImageGroupEntity> days = new LinkedHashMap<>();
        for (ImageEntity image : images) {
            String day = DateUtils.formatDate(image.getLastModified(), "yyyy-MM-dd");
            ImageGroupEntity group = days.get(day);
            if (group == null) {
                group = new ImageGroupEntity(day);
                days.put(day, group);
            }
            group.getImages().add(image);
        }
        return new ArrayList<>(days.values());
    }
}
