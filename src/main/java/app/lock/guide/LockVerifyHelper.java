/*
 * Configures a PasswordOperationView for verifying the lock password and keeps it in step with the
 * chosen style. setupVerify wires the input, forget-password and fingerprint callbacks, sets
 * toolbar and skin visibility and applies status bar flags. onVerifyStop and onVerifyReset later
 * re-register listeners and restore the password type. The held context is used only to open the
 * forget-password screen and the re-lock popup.
 */
package app.lock.guide;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.prisario.lock.activity.ALPasswordActivityExternal;
import com.prisario.lock.view.PasswordOperationView;

import app.lock.core.LockScreenManager;
import listener.ForgetPasswordListener;
import listener.PasswordInputListener;
import app.locker.model.BaseResourceEntity;
import event.FingerprintEvent;
import bus.EventDispatcher;
import fingerprint.FeatureFlags;
import fingerprint.FingerprintHelper;
import tool.app.safe.applocker.R;

public class LockVerifyHelper {
    private final Context context;

    public LockVerifyHelper(Context context) {
        this.context = context;
    }

    /**
     * Opens the theme screen for the view's current password type only when usage access is
     * granted; otherwise an error effect shows the background permission message.
     */
    public static void startVerifyIfPermitted(Context context, PasswordOperationView passwordOperationView) {
        if (AppHelper.isUsageAccessGranted(context)) {
            ThemeHelper.openTheme(context, true, passwordOperationView.getPasswordType());
        } else {
            LockScreenManager.getInstance().playErrorEffect(R.string.background_permission_toast);
        }
    }

    /**
     * Compares the currently locked package with six fixed names; a null package matches none,
     * because equals is called on the constants.
     */
    private boolean isWhitelistedApp() {
        String pkg = LockScreenManager.getInstance().getLockedPackage();
        return "com.prisario.alg.recent".equals(pkg) || "com.prisario.alg.sync".equals(pkg) || "com.prisario.alg.bluetooth".equals(pkg) || "com.prisario.alg.AppInfoPage".equals(pkg) || "com.prisario.alg.UsbConnection".equals(pkg) || "com.prisario.alg.NewAppAutoLock".equals(pkg);
    }

    public void setupVerify(PasswordOperationView passwordOperationView, PasswordOperationView.OperationCallback operationCallback) {
        passwordOperationView.setNeedStyle(true);
        passwordOperationView.setOperation("verify_password");
        passwordOperationView.setShowFingerprint(true);
        passwordOperationView.setOperationCallback(operationCallback);
        passwordOperationView.setOnInputPasswordListener(new PasswordInputListener() {
            @Override // listener.PasswordInputListener
            public void onPasswordEntered(String passwordTemp) {
            }

            // A wrong password and a fingerprint error both call authenticate(true); an entered or
            // correct password needs no handling here.
            @Override // listener.PasswordInputListener
            public void onPasswordError(int passwordType) {
                FeatureFlags.getInstance().authenticate(true);
            }

            @Override // listener.PasswordInputListener
            public void onPasswordCorrect(int passwordType) {
            }

            @Override // listener.PasswordInputListener
            public void onFingerprintError() {
                FeatureFlags.getInstance().authenticate(true);
            }
        });
        passwordOperationView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override // listener.ForgetPasswordListener
            public void onForgetPassword() {
                ALPasswordActivityExternal.start(context, "forget_password");
            }

            // The click is ignored while FingerprintHelper is busy; otherwise a FingerprintEvent
            // is posted and the fingerprint hint is shown through the error effect.
            @Override // listener.ForgetPasswordListener
            public void onFingerprintClick() {
                if (FingerprintHelper.getInstance().isBusy()) {
                    return;
                }
                EventDispatcher.getDefault().post(new FingerprintEvent());
                LockScreenManager.getInstance().playErrorEffect(R.string.fingerprint_unlock_describe);
            }
        });
        boolean isShowSkin = AppLockPreferences.getInstance().isDisplayAppLockerOnUnlock();
        passwordOperationView.getToolbarImageLayout().setVisibility(isShowSkin ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the title's space in the toolbar layout.
        passwordOperationView.getToolbarTitle().setVisibility(View.INVISIBLE);
        // The skin entry is hidden whenever the locked package is one of the whitelisted names.
        passwordOperationView.setSkinVisibility(isWhitelistedApp() ? View.GONE : View.VISIBLE);
        applyStatusBarStyle(passwordOperationView);
    }

    public void onVerifyStop(PasswordOperationView passwordOperationView) {
        // Fingerprint authentication is restarted only when the view reports fingerprint as
        // available.
        passwordOperationView.registerListener();
        if (passwordOperationView.isFingerprintAvailable()) {
            FeatureFlags.getInstance().authenticate(true);
        }
    }

    public void applyStatusBarStyle(PasswordOperationView passwordOperationView) {
        // The entity depends on the password type: 2000 looks up the pattern style, anything else
        // the number style.
        BaseResourceEntity item = LockPasswordManager.findByType(passwordOperationView.getPasswordType());
        // Light wallpapers get dark status bar icons on API 23+
        int flags = (Build.VERSION.SDK_INT < 23 || !item.getWallpaperColorDepth().equals("light"))
                ? View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        // Both flag sets hide the navigation bar with sticky immersive mode and lay out
        // fullscreen; the light set also drops LAYOUT_STABLE.
        passwordOperationView.setSystemUiVisibility(flags);
    }

    public void onSkinClick(View view) {
        AppDialogs.showReLockPopup(context, view);
    }

    public void onVerifyReset(PasswordOperationView passwordOperationView) {
        // Restoring the type can change which style findByType returns, so the status bar flags
        // are recomputed afterwards.
        passwordOperationView.restorePasswordType();
        applyStatusBarStyle(passwordOperationView);
    }
}
