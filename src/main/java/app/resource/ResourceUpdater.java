/*
 * Decides when to fetch remote resource files and installs a new config. checkUpdate throttles by
 * the stored interval, downloads the version file, and reads its version and interval_days. If the
 * server version differs from the stored one, it calls downloadConfig. That method downloads the
 * config under a temporary .ijs name and renames it into place on a background thread. It records
 * version and time only when a newer version is known, then calls onResourcesUpdated.
 */
package app.resource;

import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.xmlpull.v1.XmlPullParser;

import app.lock.guide.CloudPathResolver;
import download.FileRequest;
import executor.BackgroundExecutor;
import http.RequestQueue;
import result.Result;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;

/**
* 资源更新基类
*/
public abstract class ResourceUpdater {

    // 日志标签
    private final String logTag = "AppLog " + getClass().getSimpleName();
    // 网络请求状态
    private volatile boolean checking = false;
    // 缓存版本
    private String cachedVersion;
    /**
     * Counts downloadConfig calls on this instance; once it reaches 2, downloadConfig returns
     * without making a request.
     */
    private int retryCount = 0;

    public abstract long getLastDownloadTime();

    public abstract long getIntervalTime();

    public abstract String getDirectory();

    public abstract String getConfigFileName();

    public abstract String getVersionFileName();

    public abstract String getStoredVersion();


    private String getCachedVersion() {
        return cachedVersion;
    }

    private boolean hasNewVersion() {
        // An empty cached version, never read or cleared after a failed version download, counts
        // as no update; cached "5" against stored "" gives true, "5" against "5" gives false.
        if (TextUtils.isEmpty(cachedVersion)) {
            return false;
        }
        String v = getStoredVersion();
        Logger.log(logTag, "已下载资源版本号: " + (TextUtils.isEmpty(v) ? "空" : v));
        return !cachedVersion.equals(v);
    }


    public void checkUpdate() {
        if (checking) {
            return;
        }
        // Set before any request, so overlapping checkUpdate calls return until the version
        // request finishes or the throttled branch completes.
        checking = true;

        long lastTime = getLastDownloadTime();
        long intervalTime = getIntervalTime();
        // On first run, lastTime 0 and interval 0 pass this test; with interval_days=1 stored as
        // 86,400,000 ms, a check 10 hours after the last download takes the else branch.
        if (System.currentTimeMillis() - lastTime >= intervalTime) {

            RequestQueue.with(CloudPathResolver.getInstance().resolveRemotePath(getVersionFileName())).enqueue(new FileRequest(getDirectory(), getVersionFileName()) {

                @Override
                public void onSuccess(Result<File> result) {
                    // Fills cachedVersion and may store a new interval before the comparison below
                    // reads the version.
                    parseVersionFile(result.body());
                    if (hasNewVersion()) {
                        Logger.log(logTag, "更新资源");
                        // 下载资源文件（成功后再更新资源版本号和下载时间）
                        downloadConfig();
                    }
                    // downloadConfig only enqueues a request, so checking is cleared before the
                    // config download finishes.
                    checking = false;
                }

                @Override
                public void onError(Result<File> result) {
                    super.onError(result);
                    // 清除缓存的版本号
                    setCachedVersion(null);
                    Logger.log(logTag, "资源版本-下载报错: " + result.body());
                    checking = false;
                }
            });
        } else {
            // Within the interval, only the config file's presence is checked, so a missing config
            // is still fetched even with no fresh version known.
            checking = false;
            if (Logger.DEBUG) {
                // Milliseconds to days, so 172,800,000 ms logs 2.0.
                Logger.log(logTag, "下载时间间隔小于 " + (intervalTime / 1000.0f / 3600.0f / 24) + " 天");
            }
            String configFile = getDirectory() + getConfigFileName();
            if (!new File(configFile).exists()) {
                downloadConfig();
            }
        }
    }

    /**
     * Scans every item tag, so a later item's attributes override earlier ones; a parse error
     * stops the scan but keeps values already set.
     */
    private void parseVersionFile(File file) {
        InputStream is = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                Path path = file.toPath();
                is = Files.newInputStream(path);
            } else {
                is = new FileInputStream(file);
            }

            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String version = parser.getAttributeValue(null, "version");
                    if (!TextUtils.isEmpty(version)) {
                        Logger.log(logTag, "服务器资源版本号: " + version);
                        setCachedVersion(version);
                    }
                    String intervalDays = parser.getAttributeValue(null, "interval_days");
                    if (!TextUtils.isEmpty(intervalDays)) {
                        Logger.log(logTag, "更新间隔 天数 = " + intervalDays);
                        // Days to milliseconds in long arithmetic, so 7 becomes 604,800,000; a
                        // non-numeric value makes parseInt throw, which the catch logs, ending the
                        // scan.
                        long intervalTime = 1000L * 3600L * 24 * Integer.parseInt(intervalDays);
                        setIntervalTime(intervalTime);
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.log(logTag, "服务器资源版本号-解析报错");
            Logger.error(logTag, e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    private void setCachedVersion(String v) {
        cachedVersion = v;
    }


    public abstract void onResourcesUpdated();

    public abstract void setLastDownloadTime(long time);

    public abstract void setIntervalTime(long time);

    public abstract void setStoredVersion(String v);


    /**
     * Called from checkUpdate and from ResourceLoader.refresh when parsing leaves a list empty.
     */
    public void downloadConfig() {
        // 最多下载两次
        if (retryCount >= 2) {
            return;
        }
        retryCount++;

        // Saved as the config name plus ".ijs", so the live config is replaced only after a
        // successful download and rename.
        RequestQueue.with(CloudPathResolver.getInstance().resolveRemotePath(getConfigFileName()))
                .enqueue(new FileRequest(getDirectory(), getConfigFileName() + ".ijs") {

                    @Override
                    public void onSuccess(Result<File> result) {
                        // The rename and install run on the default background executor instead of
                        // inside the callback.
                        BackgroundExecutor.getDefault().execute(new Runnable() {
                            @Override
                            public void run() {
                                File file = result.body();
                                // config.xml.ijs in the resource directory becomes config.xml in
                                // the same directory.
                                String newPath = file.getPath().replace(".ijs", "");
                                File newFile = new File(newPath);
                                // Deletes the current config first so the rename target does not
                                // exist.
                                FileUtils.delete(newPath, true);
                                if (file.renameTo(newFile)) {
                                    Logger.log(logTag, "资源配置文件下载成功");
                                    // Without a known new version, the file is still installed but
                                    // the stored version and time keep their old values.
                                    if (hasNewVersion()) {
                                        // 更新资源版本号（本地存储）
                                        setStoredVersion(getCachedVersion());
                                        // 更新资源下载时间（本地存储）
                                        setLastDownloadTime(System.currentTimeMillis());
                                    }
                                    // Runs even when no new version was recorded; for
                                    // ConfigResourceUpdater this re-parses through ResourceLoader.
                                    onResourcesUpdated();
                                } else {
                                    // On rename failure, the .ijs file stays where it is and
                                    // onResourcesUpdated is not called.
                                    if (Logger.DEBUG) {
                                        Logger.log(logTag, "重命资源配置文件报错 = " + file.getPath());
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Result<File> result) {
                        // Failure only logs; another attempt happens only if downloadConfig is
                        // called again, within the retryCount limit.
                        super.onError(result);
                        Logger.log(logTag, "资源配置文件下载失败");
                    }
                });
    }

}
