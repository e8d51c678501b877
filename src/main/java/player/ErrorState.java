/*
 * Plain holder for a player error: the what and extra codes, and whether playback was running when
 * the error happened. create fills all three fields through the setters. The playing flag has no
 * getter and appears only in toString.
 */
package player;

public class ErrorState {
    private boolean playingWhenError;
    private int what;
    private int extra;

    public static ErrorState create(boolean playingWhenError, int what, int extra) {
        ErrorState errorState = new ErrorState();
        errorState.setPlayingWhenError(playingWhenError);
        errorState.setWhat(what);
        errorState.setExtra(extra);
        return errorState;
    }

    public int getExtra() {
        return extra;
    }

    public int getWhat() {
        return what;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void setPlayingWhenError(boolean playingWhenError) {
        this.playingWhenError = playingWhenError;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    @Override
    public String toString() {
        return "ErrorState{" +
                "isPlayingWhenError=" + playingWhenError +
                ", what=" + what +
                ", extra=" + extra +
                '}';
    }
}
