/*
 * Holds the metadata of one media file and carries it between screens as a Parcelable, which the
 * gallery screens send as parcelable lists in intent extras. Several getters read the same field
 * under two names: getPath and getFilePath, getSize and getFileSize, getWidth and getImageWidth,
 * getHeight and getImageHeight. The thumbnail bitmap is not parceled, so it is null in every
 * entity read back from a Parcel. getLastModified returns the dateModified field, and
 * GroupEntity.add uses it to choose an album's cover.
 */
package com.prisario.gallery.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import callback.TaskData;
import media.EntityType;

/**
 * One media file of the gallery: path on disk, the name shown, its album (bucket) and its type
 * ({@link EntityType}). A hidden file also keeps the path it was moved from (originalPath) and,
 * once deleted, the time it went to the trash. Two entities are equal when their paths are.
 */
public class ImageEntity implements Parcelable, TaskData {

    private long id;
    private String path;
    private String originalPath;
    private String displayName;
    private String bucketName;
    private long bucketId;
    /**
     * New entities start as images until setType changes them.
     */
    private int type = EntityType.IMAGE;
    private long size;
    private int width;
    private int height;
    private int orientation;
    private int duration;
    private long dateTaken;
    private long dateModified;
    /**
     * Stays 0 until setTrashTime is called.
     */
    private long trashTime;
    private String locationAddress;
    private String subtitlePath;
    /**
     * Write-only here: it has no getter and is skipped when parceling.
     */
    private Bitmap thumbnail;

    public ImageEntity() {
    }

    /**
     * The reads must follow the exact order and types of writeToParcel, which writes 17 values.
     * Adding a field means adding it at the same position in both methods, or every later value
     * will be read from the wrong slot.
     */
    protected ImageEntity(Parcel in) {
        id = in.readLong();
        path = in.readString();
        originalPath = in.readString();
        displayName = in.readString();
        bucketName = in.readString();
        bucketId = in.readLong();
        type = in.readInt();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        orientation = in.readInt();
        duration = in.readInt();
        dateTaken = in.readLong();
        dateModified = in.readLong();
        trashTime = in.readLong();
        locationAddress = in.readString();
        subtitlePath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(originalPath);
        dest.writeString(displayName);
        dest.writeString(bucketName);
        dest.writeLong(bucketId);
        dest.writeInt(type);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);
        dest.writeInt(duration);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeLong(trashTime);
        dest.writeString(locationAddress);
        dest.writeString(subtitlePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this CREATOR to rebuild entities from the lists screens receive through
     * getParcelableArrayListExtra.
     */
    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    /**
     * Reads the same path field as getPath.
     */
    public String getFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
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

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Any type value other than IMAGE or VIDEO makes both isImage and isVideo false.
     */
    public boolean isImage() {
        return type == EntityType.IMAGE;
    }

    public boolean isVideo() {
        return type == EntityType.VIDEO;
    }

    public long getSize() {
        return size;
    }

    /**
     * Reads the same size field as getSize.
     */
    public long getFileSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public int getImageWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getImageHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Paired with setDuration; both use the duration field.
     */
    public int getMediaDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    /**
     * Returns the dateModified field set by setDateModified.
     */
    public long getLastModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getTrashTime() {
        return trashTime;
    }

    public void setTrashTime(long trashTime) {
        this.trashTime = trashTime;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getSubtitlePath() {
        return subtitlePath;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.subtitlePath = subtitlePath;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public boolean equals(Object o) {
        // Equality depends only on the path, so two entities for one file that differ in every
        // other field are equal. An entity whose path is null equals no entity.
        return o instanceof ImageEntity && path != null && path.equals(((ImageEntity) o).path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same path gives the same hash, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }
}
