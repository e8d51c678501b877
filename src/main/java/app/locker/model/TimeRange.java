/*
 * Serializable holder of a start, an end and a timestamp; the no-argument constructor leaves all
 * three at 0, and no setters exist.
 */
package app.locker.model;

import java.io.Serializable;

public class TimeRange implements Serializable {

    private int start;
    private int end;
    private long timestamp;

    public TimeRange() {
    }

    public TimeRange(int start, int end, int timestamp) {
        this.start = start;
        this.end = end;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
