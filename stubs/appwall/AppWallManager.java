// Stand-in for the maker's app-wall (cross-promotion "hot apps") service. Its server can't be
// reached: the wall is on when its local config is there (see app.gift.update.GiftUpdater), and
// its list is the app's own GiftDataSource; the wall screen is AppWallActivity.
package appwall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import app.appwall.GiftDataSource;
import app.appwall.InstalledAppWatcher;
import app.gift.update.GiftCallback;
import app.gift.update.GiftUpdater;
import util.AppContext;
import util.MainHandler;

public class AppWallManager {

    private static AppWallManager instance;

    private final Config config = new Config();

    private final List<GiftDataSource.DataChangeListener> listeners = new ArrayList<>();

    /** The data source calls back from any thread; listeners hear it on the main thread. */
    private final GiftDataSource dataSource = new GiftDataSource(new GiftCallback() {
        @Override
        public void notifyChanged() {
            MainHandler.getInstance().post(() -> {
                for (GiftDataSource.DataChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onDataChanged();
                }
            });
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }
    });

    private AppWallManager() {
    }

    public static synchronized AppWallManager getInstance() {
        if (instance == null) {
            instance = new AppWallManager();
            instance.dataSource.setEnabled(instance.config.isEnabled());
            AppContext.getInstance().setInstallChangeListener(InstalledAppWatcher.INSTANCE);
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public GiftDataSource getDataSource() {
        return dataSource;
    }

    public int getGiftCount() {
        return dataSource.getGiftCount();
    }

    /** Opens the wall screen; does nothing while the wall is off. */
    public void openAppWall(Context context) {
        if (config.isEnabled()) {
            context.startActivity(new Intent(context, AppWallActivity.class));
        }
    }

    public void showAppWall(Activity activity) {
        openAppWall(activity);
    }

    public void addListener(GiftDataSource.DataChangeListener listener) {
        addDataChangeListener(listener);
    }

    public void addDataChangeListener(GiftDataSource.DataChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeDataChangeListener(GiftDataSource.DataChangeListener listener) {
        listeners.remove(listener);
    }

    public static class Config {

        public boolean isEnabled() {
            return GiftUpdater.hasLocalConfig();
        }
    }
}
