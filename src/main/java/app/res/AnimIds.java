package app.res;

/**
 * Transitions of the detail screens: the platform's fade in and out.
 */
public final class AnimIds {

    public static final int enter = android.R.anim.fade_in;
    public static final int exit = android.R.anim.fade_out;

    private AnimIds() {
    }
}
