package util;

/** State rows for ColorStateLists; the first matching row wins. */
public class ColorStates {

    /** Matches any state; goes last. */
    public static final int[] defaultState = new int[]{};

    public static final int[] activeState = new int[]{android.R.attr.state_selected};

    public static final int[] disabledState = new int[]{-android.R.attr.state_enabled};
}
