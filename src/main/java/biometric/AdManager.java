/*
 * Answers whether biometric unlock can be used, judged from the platform BiometricManager. It also
 * answers whether the unlock is on, which further needs the app lock preference.
 */
package biometric;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import app.lock.guide.AppLockPreferences;
import util.AppContext;

/** Face and other biometric unlock: whether the device offers it and whether the user turned it on. */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean hasBiometric() {
        // BiometricManager exists from Android 10 (API 29), so earlier devices report no
        // biometrics.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        Context context = AppContext.getInstance().getContext();
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    public boolean isBiometricSupported() {
        return hasBiometric();
    }

    public boolean isBiometricEnabled() {
        // Both conditions must hold: the device must offer biometrics and the user must have
        // turned them on.
        return hasBiometric() && AppLockPreferences.getInstance().isBiometricEnabled();
    }
}
