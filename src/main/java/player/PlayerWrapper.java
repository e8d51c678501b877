/*
 * Wraps one MediaPlayer for one media entity and mirrors its life cycle in the host's integer
 * state. The state is 0 after release, 1 while open prepares and 2 once prepared. open releases
 * any earlier player, builds a new one with the host's display and volume, prepares it
 * synchronously and copies a positive duration and size back into the entity. Completion, error
 * and buffering callbacks go to the handler as messages 4, 6 and 2, and release detaches them
 * before freeing the player.
 */
package player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;

import com.prisario.gallery.entity.ImageEntity;

import task.DelayedTaskHelper;

public class PlayerWrapper implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private final Handler handler;
    private final PlayerHost host;
    private ImageEntity entity;
    /**
     * Null whenever no media is open, so the accessors check it before use.
     */
    private MediaPlayer player;

    public PlayerWrapper(Handler handler, PlayerHost host) {
        this.handler = handler;
        this.host = host;
    }

    private void createPlayer() {
        synchronized (this) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            applyVolume();
            notifyPlayerCreated();
        }
    }

    /**
     * Returns 0 when there is no player or when the player throws, for example when it is queried
     * in an invalid state.
     */
    int getPosition() {
        if (player != null) {
            try {
                return player.getCurrentPosition();
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    int getVideoHeight() {
        if (player != null) {
            try {
                return player.getVideoHeight();
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    int getVideoWidth() {
        if (player != null) {
            try {
                return player.getVideoWidth();
            } catch (Exception ignore) {
            }
        }
        return 0;
    }

    boolean isPlaying() {
        try {
            if (player != null) {
                return player.isPlaying();
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    public boolean isPrepared() {
        return host.getState() == 2;
    }

    public boolean isPreparing() {
        return host.getState() == 1;
    }

    void pause() {
        if (player != null) {
            player.pause();
        }
    }

    void start() {
        if (player != null) {
            player.start();
            // Speed is applied after start because applySpeed acts only while the player reports
            // that it is playing.
            applySpeed();
        }
    }

    public synchronized void release() {
        // The prepared flag is read before the state is reset to 0, because the display is cleared
        // only for a player that got through prepare.
        boolean prepared = isPrepared();
        host.setState(0);
        entity = null;
        if (player != null) {
            try {
                // Listeners are detached first so a late callback cannot post messages for a
                // player that is being freed.
                player.setOnCompletionListener(null);
                player.setOnErrorListener(null);
                player.setOnBufferingUpdateListener(null);
                PlayerDisplay display = host.getDisplay();
                if (display != null && prepared) {
                    display.clearDisplay(player);
                }
            } catch (Exception ignore) {
            } finally {
                // The finally block frees and nulls the player even when detaching or clearing the
                // display throws.
                try {
                    player.release();
                } catch (Exception ignore) {
                }
                player = null;
            }
        }
    }

    public void stop() {
        release();
    }

    void seekTo(int value) {
        if (player != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                player.seekTo(value, MediaPlayer.SEEK_CLOSEST);
            } else {
                player.seekTo(value);
            }
        }
    }

    public boolean open(ImageEntity entity) {
        DelayedTaskHelper.cancel("TAG_PLAY_NEXT");
        release();
        this.entity = entity;
        // createPlayer attaches the host's display and volume before any data source is set.
        createPlayer();
        try {
            host.setState(1);
            player.setDataSource(this.entity.getPath());
            // prepare blocks until the media is ready, and the listeners are attached only after
            // it succeeds.
            player.prepare();
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);

            // A non-positive value from the player leaves the entity's stored duration, width or
            // height unchanged.
            int duration = player.getDuration();
            if (duration > 0) {
                entity.setDuration(duration);
            }

            int realWidth = player.getVideoWidth();
            if (realWidth > 0) {
                entity.setWidth(realWidth);
            }
            int realHeight = player.getVideoHeight();
            if (realHeight > 0) {
                entity.setHeight(realHeight);
            }
            host.setState(2);
        } catch (Exception ignore) {
            release();
        }
        return isPrepared();
    }

    void notifyPlayerCreated() {
        PlayerDisplay display = host.getDisplay();
        if (display != null && player != null) {
            display.attachSurface(player);
        }
    }

    void applySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            float playerSpeed = host.getSpeed();
            // Does nothing below API 23, with a non-positive host speed, or while the player is
            // not playing. setPlaybackParams is skipped when the speed already matches.
            if (playerSpeed > 0 && isPlaying() && player != null && entity != null) {
                PlaybackParams params = player.getPlaybackParams();
                if (params.getSpeed() != playerSpeed) {
                    params.setSpeed(playerSpeed);
                    player.setPlaybackParams(params);
                }
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (handler != null) {
            // The buffering percentage travels as arg1 of message 2.
            handler.obtainMessage(2, percent, 0).sendToTarget();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (handler != null) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (handler != null) {
            handler.obtainMessage(6, what, extra).sendToTarget();
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    void applyVolume() {
        synchronized (this) {
            if (player != null) {
                player.setVolume(host.getVolumeLeft(), host.getVolumeRight());
            }
        }
    }
}
