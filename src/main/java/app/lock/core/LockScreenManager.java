/*
 * Shows and hides the password overlay as a system window for the package chosen by
 * AppLockManager, and acts as the callback for the PasswordOperationView inside it. showLockScreen
 * inflates the view once, adds it to the WindowManager and starts the fingerprint helper activity.
 * hideLockScreen removes the view, releases the camera and clears the weak reference so the next
 * show inflates afresh. Failed attempts reported to onErrorCountChanged may take a photo, store a
 * tip for later, or play a sound. A successful check ends in onErrorReset, which animates the
 * overlay away and hands the package back to AppLockManager.
 */
package app.lock.core;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.view.PasswordOperationView;

import java.lang.ref.WeakReference;

import app.dialog.ToastDialog;

import util.AppContext;
import util.Logger;

import tool.app.safe.applocker.R;

import app.lock.guide.AppDialogs;
import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.LockVerifyHelper;
import app.lock.guide.UnlockAnimator;

import permission.PermissionUtil;
import app.lock.guide.AppPermissions;

import task.DelayedTaskHelper;

import bus.EventDispatcher;

import event.FingerprintEvent;

import fingerprint.FeatureFlags;

public class LockScreenManager implements PasswordOperationView.OperationCallback {
    private boolean anonymousEnabled;
    private boolean fingerprintActive = false;
    private CameraCapture cameraCapture;
    /**
     * Set only by onPasswordInput, which zeroes it, and by setErrorCount; the count that drives
     * photos and sounds arrives as the onErrorCountChanged argument.
     */
    private int errorCount;
    private String lockedPackage;
    private final LockVerifyHelper operationHelper;
    private int photoErrorLimit;
    private boolean pendingShow = false;
    private ToastDialog shakeHelper;
    private boolean suspended;
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;
    /**
     * Held weakly, so each use first checks isViewAttached; getParent tells whether the view is
     * currently in the window.
     */
    private WeakReference<View> lockView;

    private static volatile LockScreenManager instance;

    private LockScreenManager() {
        windowManager = (WindowManager) getContext2().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = AppDialogs.createOverlayParams();
        operationHelper = new LockVerifyHelper(getContext2());
    }

    public static LockScreenManager getInstance() {
        if (instance == null) {
            synchronized (LockScreenManager.class) {
                if (instance == null) {
                    instance = new LockScreenManager();
                }
            }
        }
        return instance;
    }

    private boolean isViewAttached() {
        return lockView != null && lockView.get() != null;
    }

    /**
     * True when any of the pattern, four-digit or six-digit passwords is stored; without one the
     * overlay is never added or removed.
     */
    public static boolean hasPassword() {
        String pattern = AppLockPreferences.getInstance().getPatternPassword();
        String numeric4 = AppLockPreferences.getInstance().getNumberPassword();
        String numeric6 = AppLockPreferences.getInstance().getNumberPassword6();
        return !TextUtils.isEmpty(pattern) || !TextUtils.isEmpty(numeric4) || !TextUtils.isEmpty(numeric6);
    }

    /**
     * A view that is still held is only refreshed, keeping its camera and settings. Otherwise the
     * camera option and photo threshold are read at inflation time; for example, with no stored
     * limit the threshold is 3. The camera surface is shown and a CameraCapture built only when
     * camera permission is granted and the anonymous option is on.
     */
    @SuppressLint("InflateParams")
    private void createLockView() {
        if (isViewAttached()) {
            ((PasswordOperationView) lockView.get().findViewById(R.id.password_operation_view)).refreshLayout();
        } else {
            anonymousEnabled = PermissionUtil.hasPermissions(getContext2(), new String[]{android.Manifest.permission.CAMERA})
                    && AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false);
            photoErrorLimit = AppLockPreferences.getInstance().getInt("save_error_times_photo", 3);
            View v = LayoutInflater.from(getContext2()).inflate(R.layout.layout_check_password, null);
            PasswordOperationView operationView = v.findViewById(R.id.password_operation_view);
            operationHelper.setupVerify(operationView, this);
            SurfaceView surface = v.findViewById(R.id.password_camera);
            if (anonymousEnabled) {
                surface.setVisibility(View.VISIBLE);
                cameraCapture = new CameraCapture(getContext2(), surface);
            } else {
                surface.setVisibility(View.GONE);
            }
            lockView = new WeakReference<>(v);
        }
    }

    /**
     * lockedPackage must be set before showLockScreen, which uses it for the icon and for any
     * photo.
     */
    public void showLockForPackage(String pkg) {
        this.lockedPackage = pkg;
        showLockScreen();
    }

    /**
     * Skipped when the overlay is not in the window; one ToastDialog is created lazily and reused.
     */
    public void playErrorEffect(int errorResId) {
        if (!isViewAttached() || lockView.get().getParent() == null) {
            return;
        }
        if (shakeHelper == null) {
            shakeHelper = new ToastDialog(getContext2());
        }
        shakeHelper.setMessage(errorResId);
        shakeHelper.show(lockView.get());
    }

    public void closeFingerprintActivities() {
        for (Activity act : AppContext.getInstance().getActivities()) {
            if (act instanceof FingerprintTransparentActivity) {
                act.finish();
            }
        }
    }

    @Override
    public void onPasswordSet(String password, String hint) {
        // Not handled in this overlay manager
    }

    @Override
    public void onPasswordInput(int type, String input) {
        errorCount = 0;
    }

    @Override
    public void onForgetPassword() {
    }

    /**
     * Runs after a successful check. The package is marked through relockCurrent straight away,
     * while the overlay goes only once the unlock animation ends. A paused LockState first flips
     * the global auto-sync setting via toggleMasterSync.
     */
    @Override
    public void onErrorReset() {
        if (LockState.getInstance().isPaused()) {
            LockState.getInstance().toggleMasterSync();
        }
        closeFingerprintActivities();
        AppHelper.playUnlockAnimation(lockView.get(), new UnlockAnimator.AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LockScreenManager.this.hideLockScreen();
            }
        });
        AppLockManager.getInstance().relockCurrent();
    }

    @Override
    public void finish() {
        // Not used
    }

    public Context getContext2() {
        return AppContext.getInstance().getContext();
    }

    public int getErrorCount() {
        return errorCount;
    }

    public String getLockedPackage() {
        return lockedPackage;
    }

    /**
     * Returns at once while suspended. The view is removed only when locking is enabled, overlay
     * permission and a password exist, and the view is in the window; clearing the reference
     * forces a fresh inflate next time. The sound player and LockState are reset on every
     * non-suspended call, even when nothing was removed.
     */
    public void hideLockScreen() {
        if (isOverlayActive()) {
            return;
        }
        if (AppLockManager.getInstance().isEnabled()) {
            if (AppPermissions.getInstance().hasOverlayPermission() && hasPassword() && isViewAttached() && lockView.get().getParent() != null) {
                windowManager.removeView(lockView.get());
                Logger.debug("AppLockLog", "隐藏密码界面");
                PasswordOperationView operationView = lockView.get().findViewById(R.id.password_operation_view);
                operationHelper.onVerifyStop(operationView);
                if (cameraCapture != null) {
                    cameraCapture.releaseCamera();
                    cameraCapture = null;
                }
                lockView.clear();
                closeFingerprintActivities();
            }
            pendingShow = false;
        }
        SoundPlayer.getInstance().releasePlayer();
        LockState.getInstance().resetState();
    }

    public boolean isOverlayActive() {
        return suspended;
    }

    /**
     * Ignored unless the overlay is shown. With the camera option on, every count at or above
     * photoErrorLimit takes a picture; with a limit of 3, photos are taken at counts 3, 4 and so
     * on. Otherwise, reaching the view's maximum stores the package and current time for the
     * intruder tip that StartupDialogController shows later. The sound check compares count with
     * SoundPlayer.getVolume.
     */
    @Override
    public void onErrorCountChanged(int count) {
        if (isViewAttached() && lockView.get().getParent() != null) {
            if (anonymousEnabled) {
                if (count >= photoErrorLimit && cameraCapture != null) {
                    cameraCapture.takePicture(lockedPackage);
                }
            } else if (isViewAttached() && lockView.get().getParent() != null) {
                PasswordOperationView view = lockView.get().findViewById(R.id.password_operation_view);
                if (count >= view.getMaxErrorCount()) {
                    AppLockPreferences.getInstance().setIntruderCameraTipPackage(lockedPackage);
                    AppLockPreferences.getInstance().setIntruderCameraTipTime(System.currentTimeMillis());
                }
            }
            if (SoundPlayer.getInstance().isSoundOn() && count >= SoundPlayer.getInstance().getVolume()) {
                SoundPlayer.getInstance().playDefaultSound();
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. The fingerprint button does nothing while FeatureFlags
     * reports busy; otherwise it posts a FingerprintEvent and shows the fingerprint hint over the
     * overlay.
     */
    @Override
    public void onOperationClick(View v) {
        int id = v.getId();
        if (id == R.id.style_switch) {
            if (isViewAttached() && lockView.get().getParent() != null) {
                PasswordOperationView operationView = lockView.get().findViewById(R.id.password_operation_view);
                operationHelper.onVerifyReset(operationView);
            }
        } else if (id == R.id.skin) {
            if (isViewAttached() && lockView.get().getParent() != null) {
                PasswordOperationView operationView = lockView.get().findViewById(R.id.password_operation_view);
                LockVerifyHelper.startVerifyIfPermitted(getContext2(), operationView);
            }
        } else if (id == R.id.re_lock_settings) {
            operationHelper.onSkinClick(v);
        } else if (id == R.id.fingerprint) {
            if (FeatureFlags.getInstance().isBusy()) {
                return;
            }
            EventDispatcher.getDefault().post(new FingerprintEvent());
            LockScreenManager.getInstance().playErrorEffect(R.string.fingerprint_unlock_describe);
        }
    }

    public boolean isFingerprintEnabled() {
        return fingerprintActive;
    }

    /**
     * False whenever the overlay is not shown; otherwise it returns the view's isLockEnabled.
     */
    public boolean isInputComplete() {
        if (!isViewAttached() || lockView.get().getParent() == null) {
            return false;
        }
        return ((PasswordOperationView) lockView.get().findViewById(R.id.password_operation_view)).isLockEnabled();
    }

    public boolean isPendingShow() {
        return this.pendingShow;
    }

    public void resetInput() {
        if (isViewAttached() && lockView.get().getParent() != null) {
            PasswordOperationView operationView = lockView.get().findViewById(R.id.password_operation_view);
            operationView.showFingerprintError();
        }
    }

    /**
     * A null animation means none played, so the overlay is hidden immediately; otherwise hiding
     * is delayed 300 ms after the animation ends.
     */
    public void unlockWithAnimation() {
        if (isViewAttached() && lockView.get().getParent() != null) {
            ((PasswordOperationView) lockView.get().findViewById(R.id.password_operation_view)).clearFingerprintError();
            closeFingerprintActivities();
            AppHelper.playUnlockAnimation(this.lockView.get(), new UnlockAnimator.AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animation == null) {
                        LockScreenManager.getInstance().hideLockScreen();
                    } else {
                        DelayedTaskHelper.postDelayed("FingerprintUnlock", new Runnable() {
                            public void run() {
                                LockScreenManager.getInstance().hideLockScreen();
                            }
                        }, 300);
                    }
                }
            });
        }
    }

    public void updateLockInfo() {
        if (isViewAttached() && lockView.get().getParent() != null) {
            PasswordOperationView view = lockView.get().findViewById(R.id.password_operation_view);
            AppHelper.setPackageIcon(view, lockedPackage);
        }
    }

    public void setErrorCount(int count) {
        errorCount = count;
    }

    /**
     * While true, hideLockScreen does nothing, so the overlay stays up.
     */
    public void setSuspended(boolean suspend) {
        this.suspended = suspend;
    }

    public void setFingerprintEnabled(boolean enable) {
        this.fingerprintActive = enable;
    }

    public void setPasswordType2(int type) {
        if (isViewAttached() && lockView.get().getParent() != null) {
            PasswordOperationView view = lockView.get().findViewById(R.id.password_operation_view);
            view.setPasswordType(type);
            operationHelper.applyStatusBarStyle(view);
        }
    }

    /**
     * pendingShow is set as soon as locking is enabled, even if permission or password is missing
     * and nothing appears. The view is added only when it is not already in the window, so
     * repeated calls while it is shown just refresh it. The fingerprint activity is launched with
     * each addition.
     */
    public void showLockScreen() {
        if (AppLockManager.getInstance().isEnabled()) {
            pendingShow = true;
            if (AppPermissions.getInstance().hasOverlayPermission() && hasPassword()) {
                createLockView();
                if (isViewAttached() && lockView.get().getParent() == null) {
                    SoundPlayer.getInstance().createPlayer();
                    Logger.debug("AppLockLog", "显示密码界面");
                    windowManager.addView(lockView.get(), layoutParams);
                    PasswordOperationView operationView = lockView.get().findViewById(R.id.password_operation_view);
                    AppHelper.setPackageIcon(operationView, lockedPackage);
                    operationView.unregisterListener();
                    FingerprintTransparentActivity.launch(getContext2());
                }
            }
        }
    }
}
