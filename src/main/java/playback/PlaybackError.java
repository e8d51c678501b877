package playback;

/**
 * An error of playback: MediaPlayer's what and extra codes.
 */
public class PlaybackError {

    private final int what;
    private final int extra;

    public PlaybackError(int what, int extra) {
        this.what = what;
        this.extra = extra;
    }

    public int getWhat() {
        return what;
    }

    public int getExtra() {
        return extra;
    }
}
