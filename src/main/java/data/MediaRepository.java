/*
 * Queries LockAppManager for a group's files, reverses them when GalleryConfig.reverseOrder is
 * set, and hands them to GroupManager.buildImageGroups, which keeps that order both for the days
 * and for the files within a day.
 */
package data;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import java.util.Collections;
import java.util.List;

import helper.GalleryConfig;
import media.EntityType;
import mediastore.LockAppManager;

/**
 * The public gallery's files of a group (3: the videos), by the day they were last changed.
 */
public class MediaRepository {

    private static final MediaRepository INSTANCE = new MediaRepository();

    public static MediaRepository getInstance() {
        return INSTANCE;
    }

    public List<ImageGroupEntity> loadImageGroups(GroupEntity group) {
        // Group id 3 asks for EntityType.VIDEO; every other id passes 0 to the query.
        List<ImageEntity> images = LockAppManager.getInstance().query(group.getId() == 3 ? EntityType.VIDEO : 0);
        if (GalleryConfig.reverseOrder) {
            // The reversal must come before grouping, because the day groups keep the order in
            // which files arrive.
            Collections.reverse(images);
        }
        return GroupManager.buildImageGroups(images);
    }
}
