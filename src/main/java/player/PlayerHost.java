package player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.prisario.gallery.entity.ImageEntity;

import playback.PlaybackError;
import playback.PlaybackInfo;

/**
 * Plays one video at a time through a PlayerWrapper on the platform's MediaPlayer, into a display,
 * and tells its callback of state changes, buffering and errors (the wrapper's messages 2, 4 and
 * 6, on the main thread). State: 0 idle, 1 preparing, 2 prepared.
 */
public class PlayerHost implements Handler.Callback {

    private final PlayerWrapper wrapper;
    private final PlayerDisplay display;
    private final PlayerCallback callback;
    private int state;
    private ImageEntity entity;

    public PlayerHost(PlayerDisplay display, PlayerCallback callback) {
        this.display = display;
        this.callback = callback;
        wrapper = new PlayerWrapper(new Handler(Looper.getMainLooper(), this), this);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public PlayerDisplay getDisplay() {
        return display;
    }

    /** No speed chosen (0): the player keeps its normal speed. */
    public float getSpeed() {
        return 0f;
    }

    public float getVolumeLeft() {
        return 1f;
    }

    public float getVolumeRight() {
        return 1f;
    }

    /** Opens entity and starts it; false (and an error to the callback) when it can't be played. */
    public boolean play(ImageEntity entity) {
        this.entity = entity;
        callback.onLoadingChanged(true);
        boolean opened = wrapper.open(entity);
        callback.onLoadingChanged(false);
        if (!opened) {
            callback.onPlayerError(ErrorState.create(false, 1, 0));
            return false;
        }
        wrapper.start();
        callback.onStateChanged(true);
        return true;
    }

    public boolean isPlaying() {
        return wrapper.isPlaying();
    }

    public int getPosition() {
        return wrapper.getPosition();
    }

    public void release() {
        wrapper.release();
        entity = null;
        callback.onDismiss();
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            callback.onPlaybackInfo(new PlaybackInfo(getPosition(), entity == null ? 0 : entity.getMediaDuration(), msg.arg1));
        } else if (msg.what == 4) {
            callback.onStateChanged(false);
        } else if (msg.what == 6) {
            callback.onPlaybackError(new PlaybackError(msg.arg1, msg.arg2));
            callback.onPlayerError(ErrorState.create(isPlaying(), msg.arg1, msg.arg2));
        }
        return true;
    }
}
