/*
 * Holds one bookmark-store row as a plain bean whose setters and getters carry each column
 * unchanged; equality and hashing rest on the id and type pair, so rows can be found in lists and
 * hash sets.
 */
package com.android.webviewlib.entity;

/**
 * One row of the bookmark store: a bookmark (type 0) or a folder (type 1). Root folders have
 * parentId -1; folders store their creation time as url text.
 */
public class BookmarkItem {
    private int id;
    private String title;
    private String url;
    private int type;
    /**
     * Starts at -1, so a row whose parent is never set counts as a root.
     */
    private int parentId = -1;
    private int level;
    private long createTime;
    private long updateTime;
    private long lastOpenTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getLastOpenTime() {
        return lastOpenTime;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    /** Rows are the same bookmark when their ids match (lists use contains/remove). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BookmarkItem)) {
            return false;
        }
        BookmarkItem other = (BookmarkItem) o;
        // Both the id and the type must match, so a bookmark and a folder that share an id are
        // different rows; every other field is ignored.
        return id == other.id && type == other.type;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal rows hash alike; for example id
        // 3, type 1 gives 31 * 3 + 1 = 94.
        return 31 * id + type;
    }
}
