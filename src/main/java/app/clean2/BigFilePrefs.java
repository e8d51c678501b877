/*
 * One shared preferences object over the store named big_file_prefs, keeping a single flag that
 * reads false until it is set.
 */
package app.clean2;

import db.BasePreferences;

public class BigFilePrefs extends BasePreferences {
    private static volatile BigFilePrefs instance;

    private BigFilePrefs() {
        super("big_file_prefs");
    }

    /**
     * Double-checked locking on a volatile field, so threads racing on first use still get a
     * single instance.
     */
    public static BigFilePrefs getInstance() {
        if (instance == null) {
            synchronized (BigFilePrefs.class) {
                if (instance == null) {
                    instance = new BigFilePrefs();
                }
            }
        }
        return instance;
    }

    public boolean isBigFileHintShown() {
        return getBoolean("key_bigfile_hint", false);
    }

    public void setBigFileHintShown(boolean shown) {
        putBoolean("key_bigfile_hint", shown);
    }
}
