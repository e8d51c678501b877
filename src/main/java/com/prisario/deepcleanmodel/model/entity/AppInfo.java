/*
 * Holds a package name, path, several byte sizes and flags for one listed item, plus its selection
 * state, and can be sent through a Parcel. writeToParcel and the Parcel constructor must use the
 * same field order. setSelected keeps selectState, selected and selectedSize in step. Two items
 * are equal when package name and path match, and an item can carry its AppInfoGroup as a nested
 * Parcelable.
 */
package com.prisario.deepcleanmodel.model.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import media.MediaItem;

import util.StringUtils;

/**
 * 应用信息
 */
public class AppInfo implements MediaItem, Parcelable {
    private int mediaType; // 类型
    private String name; // 应用名称
    private String title; // 应用标题
    private String packageName; // 包路径
    private String path;
    private String versionName; // 版本名称
    private long codeSize;//代码大小
    private long dataSize; // 数据大小
    private long cacheSize;//缓存大小
    private long externalSize;
    private long extraSize;
    private boolean hidden;  //是否隐藏
    private boolean systemApp; //是否系统APP
    private boolean favorite; //是否属于收藏
    private boolean locked; //是否私密
    private boolean recommended;//是否是推荐
    /**
     * 1 means fully selected; isFullySelected tests only this value, not selected.
     */
    private int selectState;
    private boolean selected;//选中状态
    /**
     * Snapshot of size taken by setSelected; addSize and setSize do not update it.
     */
    private long selectedSize;//选中的大小
    private long installTime;
    private long size; // 文件大小
    private long lastModified;//最后更新时间
    /**
     * True for items built with the no-argument constructor; the Parcel constructor overwrites it.
     */
    private boolean enabled = true;
    /**
     * Written as a nested Parcelable, so the group and whatever it writes travel with the item.
     */
    private AppInfoGroup group;

    public AppInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order (size before cacheSize, externalSize last). A new field must go at the same position
     * in both methods, or every later value lands in the wrong field. Booleans travel as one byte,
     * nonzero meaning true.
     */
    protected AppInfo(Parcel in) {
        mediaType = in.readInt();
        name = in.readString();
        title = in.readString();
        packageName = in.readString();
        path = in.readString();
        versionName = in.readString();
        codeSize = in.readLong();
        dataSize = in.readLong();
        size = in.readLong();
        selectedSize = in.readLong();
        cacheSize = in.readLong();
        extraSize = in.readLong();
        selected = in.readByte() != 0;
        systemApp = in.readByte() != 0;
        hidden = in.readByte() != 0;
        favorite = in.readByte() != 0;
        locked = in.readByte() != 0;
        lastModified = in.readLong();
        recommended = in.readByte() != 0;
        selectState = in.readInt();
        enabled = in.readByte() != 0;
        group = in.readParcelable(AppInfoGroup.class.getClassLoader());
        installTime = in.readLong();
        externalSize = in.readLong();
    }

    @Override
    public Uri getIconUri(int size) {
        // Always null for this type.
        return null;
    }

    public void addSize(long value) {
        // Accumulates: size 1024 plus 512 gives 1536, while selectedSize keeps its earlier value.
        this.size += value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only packageName and path via StringUtils.isEqual; sizes, flags and
        // selection are ignored. The getClass check means an AppInfo never equals an AppInfoGroup.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppInfo appInfo = (AppInfo) o;
        if (!StringUtils.isEqual(packageName, appInfo.packageName)) {
            return false;
        }
        return StringUtils.isEqual(path, appInfo.path);
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getExternalSize() {
        return externalSize;
    }

    @Override
    public String getPath() {
        return path;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return size;
    }

    public boolean isFullySelected() {
        return selectState == 1;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setExternalSize(long externalSize) {
        this.externalSize = externalSize;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        // Selecting an item of size 2048 sets selectState 1 and selectedSize 2048; deselecting
        // resets both to 0.
        selectState = selected ? 1 : 0;
        selectedSize = selected ? size : 0;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "AppInfo{" +
                "path='" + path + '\'' +
                "size=" + size +
                "'packageName==" + packageName +
                "'mediaType==" + mediaType +
                "'name=" + name +
                "'select= " + selected +
                '}' + "'";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(packageName);
        dest.writeString(path);
        dest.writeString(versionName);
        dest.writeLong(codeSize);
        dest.writeLong(dataSize);
        dest.writeLong(size);
        dest.writeLong(selectedSize);
        dest.writeLong(cacheSize);
        dest.writeLong(extraSize);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (systemApp ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeLong(lastModified);
        dest.writeByte((byte) (recommended ? 1 : 0));
        dest.writeInt(selectState);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeParcelable(group, flags);
        dest.writeLong(installTime);
        dest.writeLong(externalSize);
    }

    /**
     * Parcelable factory that rebuilds items through the protected Parcel constructor.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
}
