/*
 * A process-wide settings store for the app lock, kept in the "ShardPreference_AppLocker"
 * preferences file through the typed put and get helpers of BasePreferences. Each getter supplies
 * its own default, which callers get for any key that has never been written. setPasswordModel and
 * syncPasswordModel work together to keep the password model, the last number model and the sub
 * password type consistent with the stored passwords. The style getters fall back to
 * LockPasswordManager ids, and a few getters answer from device state before reading their stored
 * value.
 */
package app.lock.guide;

import android.content.SharedPreferences;
import android.text.TextUtils;

import util.AppContext;
import app.screen.ScreenUtils;
import db.BasePreferences;
import fingerprint.FeatureFlags;

public class AppLockPreferences extends BasePreferences {
    /**
     * Volatile so that a thread reading this field outside the lock in getInstance never sees a
     * reference to a partly constructed object.
     */
    private static volatile AppLockPreferences instance;

    public AppLockPreferences() {
        super("ShardPreference_AppLocker");
    }

    /**
     * Double-checked locking: the unlocked first check keeps later calls free of synchronization,
     * and the second check inside the lock stops two racing threads from each creating an
     * instance.
     */
    public static AppLockPreferences getInstance() {
        if (instance == null) {
            synchronized (AppLockPreferences.class) {
                if (instance == null) {
                    instance = new AppLockPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Reports false whatever is stored; no preference key is read.
     */
    public boolean isLegacyModeEnabled() {
        return false;
    }

    public void setAppLockEnabled(boolean isAppLockEnabled) {
        putBoolean("AppLockEnable", isAppLockEnabled);
    }

    public boolean isAppLockEnabled() {
        // Defaults to true, so the lock counts as on until something explicitly writes false.
        return getBoolean("AppLockEnable", true);
    }

    public void setPasswordHint(String passwordHint) {
        putString("password_hint", passwordHint);
    }

    public String getPasswordHint() {
        return getString("password_hint", "");
    }

    public void setIntruderCameraTipEnabled(boolean isEnabled) {
        putBoolean("IntruderCameraTipEnable", isEnabled);
    }

    public boolean isIntruderCameraTipEnabled() {
        return getBoolean("IntruderCameraTipEnable", true);
    }

    public void setIntruderCameraTipTime(long time) {
        putLong("IntruderCameraTipTime", time);
    }

    public long getIntruderCameraTipTime() {
        return getLong("IntruderCameraTipTime", 0);
    }

    public void setIntruderCameraCountTipEnabled(boolean isEnabled) {
        putBoolean("IntruderCameraCountTipEnable", isEnabled);
    }

    public boolean isIntruderCameraCountTipEnabled() {
        return getBoolean("IntruderCameraCountTipEnable", true);
    }

    public void setRiskReminderAutoStart(boolean enabled) {
        putBoolean("RiskReminderAutoStart", enabled);
    }

    public boolean isRiskReminderAutoStart() {
        // The stored flag only matters on devices where AutoStartSettings says auto-start
        // permission is needed, and there it defaults to false. On every other device this returns
        // true and the stored value is ignored.
        if (AutoStartSettings.needsAutoStartPermission()) {
            return getBoolean("RiskReminderAutoStart", false);
        }
        return true;
    }

    public void setIntruderCameraTipPackage(String pkgName) {
        putString("IntruderCameraTipPackage", pkgName);
    }

    public String getIntruderCameraTipPackage() {
        return getString("IntruderCameraTipPackage", "");
    }

    /**
     * Stores the mode, and for 1000 or 3000 also records it as the last number model, so
     * getPasswordNumberLastModel can return it after a switch to another mode. For example,
     * setPasswordModel(2000) leaves the last number model at its previous value, while
     * setPasswordModel(3000) writes 3000 to both keys. The sub type is then re-synced.
     */
    public void setPasswordModel(int mode) {
        putInt("password_model", mode);
        if (mode == 1000 || mode == 3000) {
            setPasswordNumberLastModel(mode);
        }
        syncPasswordModel();
    }

    public int getPasswordModel() {
        return getInt("password_model", 1000);
    }

    public void setSubPasswordType(int mode) {
        putInt("password_model_sub", mode);
    }

    public int getSubPasswordType() {
        return getInt("password_model_sub", 0);
    }

    /**
     * The branch is chosen by LockPasswordManager.getMode(), not by the stored password_model. A
     * sub type of 0 means none is set, so nothing changes. When the mode is 1000 or 3000 and the
     * sub type is also 1000 or 3000, the sub type moves to 2000, but only if a pattern password is
     * stored. When both the mode and the sub type are 2000, it moves to 1000 if the
     * setNumber4Password value exists, otherwise to 3000 if the six-digit value exists. Example:
     * mode 1000, sub type 3000 and pattern "1235" give sub type 2000; with an empty pattern it
     * stays 3000.
     */
    public void syncPasswordModel() {
        int mode = getSubPasswordType();
        if (mode == 0) return;
        switch (LockPasswordManager.getMode()) {
            case 1000:
                if (mode == 1000 || mode == 3000) {
                    if (!TextUtils.isEmpty(getPatternPassword())) {
                        setSubPasswordType(2000);
                    }
                }
                break;
            case 2000:
                if (mode == 2000) {
                    if (!TextUtils.isEmpty(getNumberPassword())) {
                        setSubPasswordType(1000);
                    } else if (!TextUtils.isEmpty(getNumberPassword6())) {
                        setSubPasswordType(3000);
                    }
                }
                break;
            case 3000:
                if (mode == 1000 || mode == 3000) {
                    if (!TextUtils.isEmpty(getPatternPassword())) {
                        setSubPasswordType(2000);
                    }
                }
                break;
        }
    }

    public void setAlertInIncorrectEnabled(boolean enabled) {
        putBoolean("AlertInIncorrectEnable", enabled);
    }

    public boolean isAlertInIncorrectEnabled() {
        return getBoolean("AlertInIncorrectEnable", false);
    }

    public void setAlertInIncorrectErrorTimes(int times) {
        putInt("AlertInIncorrectErrorTimes", times);
    }

    public int getAlertInIncorrectErrorTimes() {
        // With nothing stored the limit is 3 wrong attempts.
        int content = getInt("AlertInIncorrectErrorTimes", 3);
        return content;
    }

    public void setAlertInIncorrectIndex(int index) {
        putInt("AlertInIncorrectIndex", index);
    }

    public int getAlertInIncorrectIndex() {
        return getInt("AlertInIncorrectIndex", 0);
    }

    public void setNumber4Password(String numberPassword) {
        putString("save_number_password", numberPassword);
    }

    public String getNumberPassword() {
        return getString("save_number_password", "");
    }

    public void setNumber6Password(String numberPassword) {
        putString("save_number_password_6", numberPassword);
    }

    public String getNumberPassword6() {
        return getString("save_number_password_6", "");
    }

    public void setPasswordNumberLastModel(int model) {
        putInt("PasswordNumberLastModel", model);
    }

    public int getPasswordNumberLastModel() {
        return getInt("PasswordNumberLastModel", 1000);
    }

    public void setPatternPassword(String patternPassword) {
        putString("save_pattern_password", patternPassword);
    }

    public String getPatternPassword() {
        return getString("save_pattern_password", "");
    }

    public void setBiometricEnabled(boolean enable) {
        putBoolean("BiometricEnable", enable);
    }

    public boolean isBiometricEnabled() {
        return getBoolean("BiometricEnable", false);
    }

    public void setForgetFingerprintEnabled(boolean enable) {
        putBoolean("ForgetFingerprintEnable", enable);
    }

    public boolean isFingerprintRecoveryEnabled() {
        // When the key was never written, the default follows whether fingerprints are currently
        // enrolled, so the answer can change with device state until a value is saved.
        return getBoolean("ForgetFingerprintEnable", FeatureFlags.getInstance().hasEnrolledFingerprints());
    }

    public void setResetImageColumnEnabled(boolean enabled) {
        putBoolean("ResetImageColumnEnable", enabled);
    }

    public boolean isResetImageColumnEnabled() {
        return getBoolean("ResetImageColumnEnable", true);
    }

    public void setPreventUninstallPackage(String packageName) {
        putString("PreventUninstallPackage", packageName);
    }

    public String getPreventUninstallPackage() {
        return getString("PreventUninstallPackage", "");
    }

    public long getCustomTimes() {
        try {
            // The typed SharedPreferences getter throws when the key holds a value of another
            // type. That exception sends control to the migration branch.
            long times = getLong("save_custom_times", 0);
            return times;
        } catch (Exception e) {
            // the value may have been stored as an int; migrate it to a long
            int times = getInt("save_custom_times", 0);
            // The key is removed and rewritten as a long, so later calls take the fast path. If no
            // preferences object is available, setCustomTimes still writes the long value.
            SharedPreferences sp = getSharedPreferences();
            if (sp != null) {
                sp.edit().remove("save_custom_times").apply();
            }
            setCustomTimes(times);
            return times;
        }
    }

    public void setCustomTimes(long customTimes) {
        putLong("save_custom_times", customTimes);
    }

    public void setHideNotificationEnabled(boolean enable) {
        putBoolean("HideNotificationEnable", enable);
    }

    public boolean isHideNotificationEnabled() {
        return getBoolean("HideNotificationEnable", false);
    }

    public boolean isDisplayAppLockerOnUnlock() {
        // Screens 330 dp tall or shorter always get false, whatever the stored choice is.
        if (ScreenUtils.getScreenHeightDp(AppContext.getInstance().getApplication()) <= 330) {
            return false;
        }
        return getInstance().getBoolean("display_app_locker_on_unlock", true);
    }

    public void setDisplayAppLockerOnUnlock(boolean displayAppLockerOnUnlock) {
        putBoolean("display_app_locker_on_unlock", displayAppLockerOnUnlock);
    }

    /**
     * 设置密码保持样式
     */
    public void setNumberStyle(String styleId) {
        // Empty ids are ignored, so a blank style never overwrites a saved one. The getter falls
        // back to LockPasswordManager.numberTypeId only while nothing has been saved.
        if (TextUtils.isEmpty(styleId)) return;
        putString("save_number_style", styleId);
    }

    /**
     * 获取密码保持样式
     */
    public String getNumberStyle() {
        return getString("save_number_style", LockPasswordManager.numberTypeId);
    }

    public void setPatternStyle(String styleId) {
        // Same rule as setNumberStyle: an empty id leaves the saved pattern style untouched.
        if (TextUtils.isEmpty(styleId)) return;
        putString("save_pattern_style", styleId);
    }

    public String getPatternStyle() {
        return getString("save_pattern_style", LockPasswordManager.patternTypeId);
    }

    /**
     * Each style id suffix has its own background slot with its own default. This slot defaults to
     * "0003", the 0002 slot to "0001" and the 9999 slot to "0024". The pattern slots below use the
     * same defaults.
     */
    public void setNumberStyleBackground0001(String id) {
        if (TextUtils.isEmpty(id)) return;
        putString("save_number_style_background_0001", id);
    }

    public String getNumberStyleBackground0001() {
        return getString("save_number_style_background_0001", "0003");
    }

    public void setNumberStyleBackground0002(String id) {
        if (TextUtils.isEmpty(id)) return;
        putString("save_number_style_background_0002", id);
    }

    public String getNumberStyleBackground0002() {
        return getString("save_number_style_background_0002", "0001");
    }

    public void setNumberStyleBackground9999(String id) {
        if (TextUtils.isEmpty(id)) return;
        putString("save_number_style_background_9999", id);
    }

    public String getNumberStyleBackground9999() {
        return getString("save_number_style_background_9999", "0024");
    }

    /**
     * Pattern style backgrounds are stored under keys separate from the number style ones, so
     * changing one never alters the other.
     */
    public void setPatternStyleBackground0001(String id) {
        if (TextUtils.isEmpty(id)) return;
        putString("save_pattern_style_background_0001", id);
    }

    public String getPatternStyleBackground0001() {
        return getString("save_pattern_style_background_0001", "0003");
    }

    public void setPatternStyleBackground0002(String id) {
        if (TextUtils.isEmpty(id)) return;
        putString("save_pattern_style_background_0002", id);
    }

    public String getPatternStyleBackground0002() {
        return getString("save_pattern_style_background_0002", "0001");
    }

    public void setPatternStyleBackground9999(String id) {
        if (TextUtils.isEmpty(id)) return;
        putString("save_pattern_style_background_9999", id);
    }

    public String getPatternStyleBackground9999() {
        return getString("save_pattern_style_background_9999", "0024");
    }

    public void setWallpaperVersionCode(String versionCode) {
        putString("WallpaperVersionCode", versionCode);
    }

    public String getWallpaperVersionCode() {
        return getString("WallpaperVersionCode", "");
    }

    /**
     * Defaults to 0 when no download time has been recorded.
     */
    public void setWallpaperDownloadTime(long time) {
        putLong("WallpaperDownloadTime", time);
    }

    public long getWallpaperDownloadTime() {
        return getLong("WallpaperDownloadTime", 0);
    }

    public long getWallpaperIntervalTime() {
        return getLong("WallpaperIntervalTime", 0);
    }

    public void setWallpaperIntervalTime(long time) {
        putLong("WallpaperIntervalTime", time);
    }

    /**
     * Defaults to 0 when nothing has been counted.
     */
    public int getAnonymousAccessNewCount() {
        return getInt("anonymous_access_new_count", 0);
    }

    public void setAnonymousAccessNewCount(int anonymousAccessNewCount) {
        putInt("anonymous_access_new_count", anonymousAccessNewCount);
    }
}
