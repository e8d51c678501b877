/*
 * Tells SVG and GIF files apart by a case-insensitive check of the path's extension; a null path
 * counts as neither.
 */
package media;

import com.prisario.gallery.entity.ImageEntity;

import java.util.Locale;

/**
 * File types the gallery loads differently, told by the file's extension.
 */
public final class MediaTypes {

    private MediaTypes() {
    }

    public static boolean isSvg(ImageEntity image) {
        return isSvgPath(image.getPath());
    }

    /**
     * Lowercases with the default locale, where isGif uses Locale.ROOT.
     */
    public static boolean isSvgPath(String path) {
        return path != null && path.toLowerCase().endsWith(".svg");
    }

    public static boolean isGif(ImageEntity image) {
        return image.getPath() != null && image.getPath().toLowerCase(Locale.ROOT).endsWith(".gif");
    }
}
