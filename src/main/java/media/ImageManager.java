package media;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

import manager.FileRecordManager;
import util.CollectionUtils;

/**
 * The public gallery's files.
 */
public class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    public static ImageManager getInstance() {
        return INSTANCE;
    }

    /** The files of mediaType (GalleryConfig.MEDIA_ALL, EntityType.IMAGE or VIDEO); bucketId 0 is every album. */
    public List<ImageEntity> getImages(int bucketId, int mediaType) {
        List<ImageEntity> images = FileRecordManager.getInstance().getRecords(mediaType);
        if (bucketId != 0) {
            CollectionUtils.removeIf(images, image -> image.getBucketId() != bucketId);
        }
        return images;
    }
}
