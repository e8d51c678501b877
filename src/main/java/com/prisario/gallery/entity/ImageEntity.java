package com.prisario.gallery.entity;

import media.EntityType;

/**
 * One media file of the gallery: path on disk, the name shown, its album (bucket) and its type
 * ({@link EntityType}).
 */
public class ImageEntity {

    private String path;
    private String displayName;
    private String bucketName;
    private int type = EntityType.IMAGE;
    private long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public int getType() {
        return type;
    }

    public long getSize() {
        return size;
    }
}
