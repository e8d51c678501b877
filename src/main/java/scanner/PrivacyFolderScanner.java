/*
 * Walks the private folder depth-first and makes one ImageEntity for each file. The original path
 * comes from ImageOperations.getOriginalPath, and size and times come from the file itself;
 * folders add no entry.
 */
package scanner;

import android.app.Activity;
import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.clean2.FileUtils;
import manager.ImageOperations;
import media.EntityType;

/**
 * Lists the files in the vault's private folder, each with the path it came from (told by where
 * it lies in the folder), so that files the database has lost can be taken back.
 */
public class PrivacyFolderScanner {

    /**
     * Matched after lowercasing, so clip.MP4 counts as a video; any other extension, or none,
     * makes the entry an image.
     */
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts");

    private final Context context;

    public PrivacyFolderScanner(Activity activity) {
        // Keeps the application context so the scanner does not hold on to the activity.
        context = activity.getApplicationContext();
    }

    public List<ImageEntity> scan() {
        List<ImageEntity> images = new ArrayList<>();
        scan(ImageOperations.getPrivateDir(context), images);
        return images;
    }

    private void scan(File dir, List<ImageEntity> images) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable or missing folder, which then adds nothing.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file, images);
                continue;
            }
            ImageEntity image = new ImageEntity();
            image.setPath(file.getAbsolutePath());
            image.setOriginalPath(ImageOperations.getOriginalPath(context, file));
            // The name and type come from the original path, not from the stored file.
            image.setDisplayName(new File(image.getOriginalPath()).getName());
            image.setSize(file.length());
            image.setDateModified(file.lastModified());
            // No capture time is read, so the date taken repeats the modification time.
            image.setDateTaken(file.lastModified());
            String extension = FileUtils.getExtension(image.getOriginalPath(), false);
            image.setType(extension != null && VIDEO_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT)) ? EntityType.VIDEO : EntityType.IMAGE);
            images.add(image);
        }
    }
}
