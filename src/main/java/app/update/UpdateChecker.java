/*
 * Fetches the published version and compares it with the caller's version. The outcome is cached
 * in a static state shared by every caller.
 */
package app.update;

import http.HttpClient;

public class UpdateChecker {
    private static int state = 0;
    private static final byte[] lock = new byte[0];

    /**
     * @param base      基准版本号
     * @param updateUrl 更新地址
     * @return 返回值：1 - 最新版本； 2 - 需要更新； 0 - 尚未获取到版本号
     */
    public static int checkVersion(int base /* 当前版本号 */, String updateUrl) {
        if (updateUrl == null) {
            return 1;
        }
        // Double-checked under the lock so that only one thread fetches. A failed fetch or a
        // version of 0 leaves state at 0, so the next call tries again. For example, base 5
        // against remote 7 stores 2, and later calls return 2 without fetching.
        if (state == 0) {
            synchronized (lock) {
                if (state == 0) {
                    AppVersion appVersion = HttpClient.request(updateUrl, 10000, 10000, new AppVersionParser());
                    if (appVersion != null && appVersion.getVersion() > 0) {
                        if (base >= appVersion.getVersion()) {
                            state = 1;
                        } else {
                            state = 2;
                        }
                    }
                }
            }
        }
        return state;
    }

    public static boolean isChecked() {
        return state != 0;
    }
}
