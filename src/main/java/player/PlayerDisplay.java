/*
 * Output target that a MediaPlayer renders into, identified by an integer type.
 */
package player;

import android.media.MediaPlayer;

public interface PlayerDisplay {
    int getType();

    void attachSurface(MediaPlayer player);

    void clearDisplay(MediaPlayer player);
}
