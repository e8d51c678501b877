/*
 * Pairs an ImageEntity with an ImageInfoProvider; both are fixed at construction and only exposed
 * through getters, so the pair cannot be rebound later.
 */
package gallery.model;

import com.prisario.gallery.entity.ImageEntity;

import caption.ImageInfoProvider;

public class ImageWithInfo {

    private final ImageEntity image;
    private final ImageInfoProvider info;

    public ImageWithInfo(ImageEntity image, ImageInfoProvider info) {
        this.image = image;
        this.info = info;
    }

    public ImageInfoProvider getInfo() {
        return info;
    }

    public ImageEntity getImage() {
        return image;
    }
}
