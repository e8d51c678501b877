package filetask;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import manager.ImageOperations;
import subtitle.SubtitleFinder;

/**
 * Moves one file into the vault's private folder: the file is copied there (under the path it had,
 * so that the folder alone tells where each file came from), the entity then names the copy and
 * keeps the original path (and a video the subtitle beside it). The original is left for
 * MediaFileManager.deleteOriginal.
 */
public class ImageTaskItem extends TaskItem<ImageEntity> {

    public ImageTaskItem(ImageEntity image) {
        super(image);
    }

    @Override
    public boolean execute(Context context) {
        ImageEntity image = getData();
        File source = new File(image.getPath());
        if (!source.isFile()) {
            return false;
        }
        File target = ImageOperations.getPrivateFile(context, source.getAbsolutePath());
        target.getParentFile().mkdirs();
        if (!ImageOperations.copy(source, target)) {
            target.delete();
            return false;
        }
        image.setOriginalPath(source.getAbsolutePath());
        image.setPath(target.getAbsolutePath());
        image.setSize(target.length());
        if (image.getDisplayName() == null) {
            image.setDisplayName(source.getName());
        }
        // A video keeps the subtitle that lies beside it where it was.
        String base = source.getAbsolutePath().replaceFirst("\\.[^./]*$", "");
        for (String extension : SubtitleFinder.supportedDottedExtensions(false)) {
            if (image.isVideo() && new File(base + extension).isFile()) {
                image.setSubtitlePath(base + extension);
            }
        }
        return true;
    }
}
