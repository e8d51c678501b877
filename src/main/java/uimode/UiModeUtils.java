package uimode;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The system's day/night mode: 2 when night, 1 otherwise (as AppCompatDelegate's MODE_NIGHT_*).
 */
public class UiModeUtils {

    public static int getMode(Context context) {
        if (context == null) {
            return 1;
        }
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? 2 : 1;
    }
}
