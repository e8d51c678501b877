// Stand-in for the maker's app-wall (cross-promotion "hot apps") service, which can't be reached:
// the wall is switched off, so its settings row stays hidden and opening it does nothing.
package appwall;

import android.app.Activity;

public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    private final Config config = new Config();

    private AppWallManager() {
    }

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void showAppWall(Activity activity) {
    }

    /** The wall never gets data, so listeners are never called. */
    public void addListener(app.appwall.GiftDataSource.DataChangeListener listener) {
    }

    public static class Config {

        public boolean isEnabled() {
            return false;
        }
    }
}
