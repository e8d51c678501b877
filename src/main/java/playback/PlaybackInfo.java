/*
 * Immutable snapshot of playback progress: the constructor sets position and duration in
 * milliseconds and a buffered percent once, and the getters only read them back; nothing checks
 * their ranges.
 */
package playback;

/**
 * How far playback is: position and duration in milliseconds, buffered percent.
 */
public class PlaybackInfo {

    private final int position;
    private final int duration;
    private final int bufferedPercent;

    public PlaybackInfo(int position, int duration, int bufferedPercent) {
        this.position = position;
        this.duration = duration;
        this.bufferedPercent = bufferedPercent;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public int getBufferedPercent() {
        return bufferedPercent;
    }
}
