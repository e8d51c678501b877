/*
 * Holds a cue's start and end times and its text, plus next and previous links that make cues a
 * doubly linked chain; the setters neither check that start precedes end nor keep the two links in
 * step, so whoever builds the chain sets both sides.
 */
package model;

/**
 * One subtitle: its text and when it shows (milliseconds); cues are chained in time order.
 */
public class SubtitleCue {

    private long startTime;
    private long endTime;
    private String content;
    private SubtitleCue next;
    private SubtitleCue previous;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public SubtitleCue getNext() {
        return next;
    }

    public void setNext(SubtitleCue next) {
        this.next = next;
    }

    public SubtitleCue getPrevious() {
        return previous;
    }

    public void setPrevious(SubtitleCue previous) {
        this.previous = previous;
    }
}
