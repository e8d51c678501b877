package com.prisario.browser.entity;

/**
 * One typed search or address, with when it was used.
 */
public class SearchHistoryItem {
    private String title;
    private long time;
    /** 1 for a search typed in the search screen. */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
