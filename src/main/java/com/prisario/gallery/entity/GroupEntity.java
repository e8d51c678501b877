package com.prisario.gallery.entity;

/**
 * An album (group) of the gallery. The group with id 100 stands for "all images".
 */
public class GroupEntity {

    private final int id;
    private final String bucketName;

    public GroupEntity(int id, String bucketName) {
        this.id = id;
        this.bucketName = bucketName;
    }

    public int getId() {
        return id;
    }

    public String getBucketName() {
        return bucketName;
    }
}
