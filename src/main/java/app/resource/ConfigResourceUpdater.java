/*
 * Supplies the storage, paths and hook that ResourceUpdater's check-and-download flow needs. A
 * lazily created singleton keeps the last download time, update interval and stored version in
 * AppLockPreferences and downloads into a resource folder beside the files directory. Once a new
 * config is installed, it asks ResourceLoader to re-parse it.
 */
package app.resource;

import app.lock.guide.AppLockPreferences;
import util.AppContext;

public class ConfigResourceUpdater extends ResourceUpdater {
    // 单例
    private static volatile ConfigResourceUpdater instance;

    // 资源目录
    public static final String RESOURCE_DIR = AppContext.getInstance().getApplication().getFilesDir().getParent() + "/resource/";

    private ConfigResourceUpdater() {
    }

    public static ConfigResourceUpdater getInstance() {
        if (instance == null) {
            synchronized (ConfigResourceUpdater.class) {
                if (instance == null) {
                    instance = new ConfigResourceUpdater();
                }
            }
        }
        return instance;
    }


    @Override
    public long getLastDownloadTime() {
        // A default of 0 here and for the interval makes the first checkUpdate fetch the version
        // file.
        return AppLockPreferences.getInstance().getLong("resources_download_time", 0L);
    }

    @Override
    public long getIntervalTime() {
        return AppLockPreferences.getInstance().getLong("resources_interval_time", 0L);
    }

    @Override
    public String getDirectory() {
        return RESOURCE_DIR;
    }

    @Override
    public String getConfigFileName() {
        return "config.xml";
    }

    @Override
    public String getVersionFileName() {
        return "version.xml";
    }

    @Override
    public String getStoredVersion() {
        // An empty default differs from any non-empty server version, so a first download is
        // treated as new.
        return AppLockPreferences.getInstance().getString("resources_version_code", "");
    }


    @Override
    public void onResourcesUpdated() {
        ResourceLoader.getInstance().reload();
    }

    @Override
    public void setLastDownloadTime(long time) {
        AppLockPreferences.getInstance().putLong("resources_download_time", time);
    }

    @Override
    public void setIntervalTime(long time) {
        AppLockPreferences.getInstance().putLong("resources_interval_time", time);
    }

    @Override
    public void setStoredVersion(String v) {
        AppLockPreferences.getInstance().putString("resources_version_code", v);
    }
}
