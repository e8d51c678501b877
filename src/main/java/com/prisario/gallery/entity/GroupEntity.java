package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album (group) of the gallery. The group with id 100 stands for "all images"; 3 is the
 * videos, 12 the private files and 13 the trash. A private album also carries its size, item
 * count, last change and the path of its cover (its newest file).
 */
public class GroupEntity implements Parcelable {

    private final int id;
    private final String bucketName;
    private long size;
    private int count;
    private long lastModify;
    private String path;
    private int orientation;

    public GroupEntity(int id, String bucketName) {
        this.id = id;
        this.bucketName = bucketName;
    }

    protected GroupEntity(Parcel in) {
        id = in.readInt();
        bucketName = in.readString();
        size = in.readLong();
        count = in.readInt();
        lastModify = in.readLong();
        path = in.readString();
        orientation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(bucketName);
        dest.writeLong(size);
        dest.writeInt(count);
        dest.writeLong(lastModify);
        dest.writeString(path);
        dest.writeInt(orientation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getBucketName() {
        return bucketName;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public long getLastModify() {
        return lastModify;
    }

    public String getPath() {
        return path;
    }

    public int getOrientation() {
        return orientation;
    }

    /** Adds one file to the totals; the newest file becomes the cover. */
    public void add(ImageEntity image) {
        count++;
        size += image.getSize();
        if (path == null || image.getLastModified() >= lastModify) {
            lastModify = image.getLastModified();
            path = image.getPath();
            orientation = image.getOrientation();
        }
    }
}
