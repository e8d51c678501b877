/*
 * Carries a sniffed media resource between components as a Parcelable; the URL, file name and MIME
 * type are fixed at construction, while the size may be filled in later through setFileSize.
 */
package com.android.webviewlib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media resource found on a page (resource sniffer). A negative size means unknown.
 */
public class DownloadFile implements Parcelable {
    private final String url;
    private final String fileName;
    private final String mimeType;
    private long fileSize = -1;

    public DownloadFile(String url, String fileName, String mimeType) {
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them; changing one side
     * without the other shifts every value read after the change.
     */
    protected DownloadFile(Parcel in) {
        url = in.readString();
        fileName = in.readString();
        mimeType = in.readString();
        fileSize = in.readLong();
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    /** One resource per URL. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A resource with a null URL is equal only to itself, never to another resource, even one
        // whose URL is also null.
        return o instanceof DownloadFile && url != null && url.equals(((DownloadFile) o).url);
    }

    @Override
    public int hashCode() {
        // A null URL hashes to 0, otherwise the URL's own hash, matching equals, which looks at
        // the URL alone.
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(mimeType);
        dest.writeLong(fileSize);
    }

    public static final Creator<DownloadFile> CREATOR = new Creator<DownloadFile>() {
        @Override
        public DownloadFile createFromParcel(Parcel in) {
            return new DownloadFile(in);
        }

        @Override
        public DownloadFile[] newArray(int size) {
            return new DownloadFile[size];
        }
    };
}
