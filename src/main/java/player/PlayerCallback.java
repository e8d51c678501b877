/*
 * Listener contract for a player: loading and playing changes, dismissal, playback info, and two
 * kinds of error report.
 */
package player;

import playback.PlaybackError;
import playback.PlaybackInfo;

public interface PlayerCallback {
    void onLoadingChanged(boolean isLoading);

    void onStateChanged(boolean isPlaying);

    void onDismiss();

    void onPlaybackError(PlaybackError error);

    void onPlaybackInfo(PlaybackInfo info);

    void onPlayerError(ErrorState errorState);
}
