/*
 * Display target holding an optional Surface and an integer type. createNone gives type 4,
 * createDefault 0, fromSurface 1 and fromTexture 2.
 */
package player;

import android.media.MediaPlayer;
import android.view.Surface;

public class SurfaceTarget implements PlayerDisplay {
    private final Surface surface;
    private final int type;

    public SurfaceTarget(Surface surface, int type) {
        this.surface = surface;
        this.type = type;
    }

    public static SurfaceTarget createNone() {
        return new SurfaceTarget(null, 4);
    }

    public static SurfaceTarget createDefault() {
        return new SurfaceTarget(null, 0);
    }

    public static SurfaceTarget fromSurface(Surface surface) {
        return new SurfaceTarget(surface, 1);
    }

    public static SurfaceTarget fromTexture(Surface surface) {
        return new SurfaceTarget(surface, 2);
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void attachSurface(MediaPlayer player) {
        // With a null surface, as from createNone or createDefault, this detaches video output and
        // the player plays only audio.
        player.setSurface(surface);
    }

    @Override
    public void clearDisplay(MediaPlayer player) {
        player.setDisplay(null);
    }
}
