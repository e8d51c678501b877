/*
 * Holds one ImageEntity in a final field set only by the constructor.
 */
package gallery.model;

import com.prisario.gallery.entity.ImageEntity;

public class ImageHolder {

    private final ImageEntity image;

    public ImageHolder(ImageEntity image) {
        this.image = image;
    }

}
