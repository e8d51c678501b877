/*
 * A lock screen guards a storage-management screen. In onCreate it checks for a stored pattern,
 * 4-digit or 6-digit password; with none it opens the package's launcher screen and finishes.
 * Otherwise the password/fingerprint view covers the content until an unlock plays an animation
 * that hides lockLayout and resets the system bar flags. Cache and data sizes are measured on a
 * background executor and posted back to refresh two rows, which delete the cache or, after a
 * dialog, reset the icon and wipe all user data. Fingerprint listening starts in onResume and is
 * cancelled in onPause, onDestroy and several view callbacks.
 */
package com.prisario.lock.activity;

import android.animation.Animator;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.PasswordOperationView;

import ads.AdActivityListener;
import ads.AdManager;

import java.io.File;

import app.dialog.ToastDialog;

import event.FingerprintEvent;

import bus.EventDispatcher;

import fingerprint.FeatureFlags;
import unlock.LockOperationCallback;

import permission.PermissionUtil;

import app.lock.core.CameraCapture;
import app.lock.core.LockScreenManager;
import app.lock.core.SoundPlayer;

import util.ActivityStyleHelper;
import util.AppContext;
import app.clean2.FileUtils;
import util.MainHandler;
import util.StatusBarUtils;
import util.ToastUtils;

import tool.app.safe.applocker.R;

import listener.ForgetPasswordListener;
import listener.PasswordInputListener;

import alert.ActionLogger;


import executor.BackgroundExecutor;

import app.lock.guide.AppDialogs;
import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.BuildFlavor;
import app.lock.guide.ThemeHelper;

/**
 * LockOperationCallback supplies the unlock hooks, which the lock flow calls back into, and
 * View.OnClickListener handles the two storage rows; the ad listener hook is left empty.
 */
public class ManageSpaceActivity extends AppCompatActivity implements LockOperationCallback, View.OnClickListener, AdActivityListener {
    /**
     * Set once in onCreate from passwordView.isFingerprintAvailable(); it gates authenticate in
     * onResume and onEvent, and the cancel in onDestroy.
     */
    private boolean fingerprintEnabled = false;
    /**
     * Written on a background thread in calculateCacheSizes and read on the main thread after
     * updateSizesTask is posted; a value of zero disables its row.
     */
    private long cacheSize = 0;
    private long dataSize = 0;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity reaches STARTED; any result, whatever its code, goes to
     * onSettingsResult.
     */
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> onSettingsResult(result));

    /**
     * A single reusable Runnable lets the background size scan hand its results to the main
     * thread.
     */
    private final Runnable updateSizesTask = new Runnable() {
        @Override
        public void run() {
            updateSizeViews();
        }
    };
    private View lockLayout;
    private PasswordOperationView passwordView;
    private CameraCapture intruderCamera;
    /**
     * True only when CAMERA permission is granted and the "save_anonymous_status" preference is
     * on; it decides whether intruderCamera is created.
     */
    private boolean anonymousMode;
    /**
     * Failed-attempt count at which an intruder photo is taken, from "save_error_times_photo" with
     * a default of 3.
     */
    private int photoErrorLimit;
    private View clearCacheLayout;
    private View deleteDataLayout;
    private TextView cacheSizeText;
    private TextView dataSizeText;

    /**
     * Posted 3000 ms after the delete-all confirmation, giving the reset toast time to appear
     * before the wipe.
     */
    private final Runnable clearDataTask = new Runnable() {
        @Override
        public void run() {
            clearAppData();
        }
    };

    /**
     * If the ActivityManager service is unavailable nothing is cleared and no error is reported.
     */
    private void clearAppData() {
        ActivityManager am = (ActivityManager) AppContext.getInstance().getContext().getSystemService(ACTIVITY_SERVICE);
        if (am != null) {
            am.clearApplicationUserData();
        }
    }

    /**
     * Runs when the unlock animation ends; applySystemBars reads lockLayout's visibility at call
     * time, so its branch depends on the visibility before the GONE below.
     */
    private void onLockHideEnd(Animator animation) {
        applySystemBars();
        lockLayout.setVisibility(View.GONE);
    }

    /**
     * Called after the forget-password screen returns; the view is rebuilt so any password change
     * is reflected, and the skin control is hidden again as in onCreate.
     */
    private void onSettingsResult(ActivityResult result) {
        passwordView.refreshLayout();
        passwordView.setSkinVisibility(View.GONE);
    }

    /**
     * Internal cache plus, when external storage is mounted and its cache dir exists, the external
     * cache form cacheSize; dataSize is the parent of the files dir, the app's data directory.
     */
    private void calculateCacheSizes() {
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                // Checked only once before scanning, so a destroy during the scan still posts the
                // update.
                if (isDestroyed()) return;
                cacheSize = AppHelper.getFolderSize(getCacheDir());
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File ex = getExternalCacheDir();
                    if (ex != null) {
                        cacheSize += AppHelper.getFolderSize(ex);
                    }
                }
                dataSize = AppHelper.getFolderSize(getFilesDir().getParentFile());
                // Views may only be touched on the main thread, hence the post rather than a
                // direct call.
                MainHandler.getInstance().post(updateSizesTask);
            }
        });
    }

    /**
     * Does nothing while FeatureFlags reports busy; otherwise it shows a hint toast and calls
     * onEvent directly, not through the event bus, which authenticates only if fingerprintEnabled.
     */
    private void verifyByFingerprint() {
        if (FeatureFlags.getInstance().isBusy()) {
            return;
        }
        ToastDialog toast = new ToastDialog(this);
        toast.setMessage(R.string.fingerprint_unlock_describe);
        toast.show(getWindow().getDecorView());
        onEvent(new FingerprintEvent());
    }

    /**
     * A size of zero disables its row and halves its alpha; for example cacheSize 0 gives a
     * disabled, 0.5-alpha cache row whose text holds the formatted "0 B".
     */
    private void updateSizeViews() {
        clearCacheLayout.setEnabled(cacheSize > 0);
        clearCacheLayout.setAlpha(clearCacheLayout.isEnabled() ? 1.0f : 0.5f);
        deleteDataLayout.setEnabled(dataSize > 0);
        deleteDataLayout.setAlpha(deleteDataLayout.isEnabled() ? 1.0f : 0.5f);
        cacheSizeText.setText(getString(R.string.cache_x, Formatter.formatFileSize(this, cacheSize)));
        dataSizeText.setText(getString(R.string.data_x, Formatter.formatFileSize(this, dataSize)));
    }

    /**
     * While the lock is hidden the status bar is shown with colours per flavor; while it is
     * visible, the navigation bar is hidden too for an immersive lock.
     */
    private void applySystemBars() {
        if (lockLayout.getVisibility() != View.VISIBLE) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get the
            // flag set without it.
            if (Build.VERSION.SDK_INT >= 23) {
                int flavor = BuildFlavor.getFlavor();
                if (flavor != 1 && flavor != 2) {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            // Dark themes get a dark status bar with light icons, others a white bar with dark icons
            int flavor = BuildFlavor.getFlavor();
            if (flavor == 1) {
                StatusBarUtils.setStatusBarColor(this, 0xFF131522, false);
            } else if (flavor == 2) {
                StatusBarUtils.setStatusBarColor(this, 0xFF0D101D, false);
            } else {
                StatusBarUtils.setStatusBarColor(this, Color.WHITE, true);
            }
        } else {
            // Lock still visible: hide navigation and lay out under both bars.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * With the lock enabled, the fingerprint error is shown in the view; otherwise fingerprint
     * listening is cancelled.
     */
    @Override
    public void showUnlockPrompt() {
        if (passwordView.isLockEnabled()) {
            passwordView.showFingerprintError();
        } else {
            FeatureFlags.getInstance().cancel();
        }
    }

    /**
     * unlockAndFinish only hides the lock layout; the activity stays open.
     */
    @Override
    public void onFingerprintSuccess() {
        unlockAndFinish();
    }

    @Override
    public void onPasswordVerified() {
        showUnlockPrompt();
    }

    @Override
    public void onAdEvent(String text) {
    }

    /**
     * Both rows are enabled only when their size is above zero, so these branches run only with
     * something to delete.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clear_cache_layout) {
            // The size is zeroed and the row disabled before the delete, so a second tap cannot
            // repeat it; the delete itself runs on the main thread.
            cacheSize = 0;
            updateSizeViews();
            FileUtils.delete(getCacheDir());
        } else if (id == R.id.delete_all_data_layout) {
            // The listener runs only when the user confirms the dialog.
            AppDialogs.showDeleteAllDataDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionLogger.dismissAll();
                    cacheSize = 0;
                    dataSize = 0;
                    updateSizeViews();
                    // Switches the launcher entry from the saved icon alias back to
                    // AppDefaultActivity, the same default used when none was saved.
                    String cls = AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity");
                    HideAppLockActivity.switchAppIcon(AppContext.getInstance().getContext(), cls, "com.prisario.lock.activity.AppDefaultActivity");
                    FileUtils.delete(getCacheDir());
                    String msg = getResources().getString(R.string.reset_in_x, getResources().getString(R.string.app_locker_name));
                    ToastUtils.show(ManageSpaceActivity.this, msg);
                    MainHandler.getInstance().postDelayed(clearDataTask, 3000L);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppContext must be initialised before clearAppData and the other helpers read its
        // context.
        AppContext.getInstance().init(getApplication());
        View contentView = View.inflate(this, R.layout.activity_manage_space, null);
        setContentView(contentView);
        // Paired with unregister in onDestroy so the bus holds no reference after destruction.
        EventDispatcher.getInstance().register(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ActivityStyleHelper.apply(this);
        ThemeHelper.setupActivity(this);
        BaseLockActivity.applyTopMargin(this, contentView);
        SoundPlayer.getInstance().createPlayer();
        anonymousMode = PermissionUtil.hasPermissions(this, android.Manifest.permission.CAMERA)
                && AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false);
        photoErrorLimit = AppLockPreferences.getInstance().getInt("save_error_times_photo", 3);
        lockLayout = findViewById(R.id.lock_Layout);
        passwordView = (PasswordOperationView) findViewById(R.id.password_operation_view);
        passwordView.setNeedStyle(false);
        passwordView.setShowFingerprint(true);
        // Paired with registerListener in onDestroy.
        passwordView.unregisterListener();
        passwordView.setOperation("verify_password");
        passwordView.setOnInputPasswordListener(new PasswordInputListener() {
            @Override
            public void onPasswordCorrect(int result) {
                FeatureFlags.getInstance().cancel();
            }

            @Override
            public void onPasswordError(int step) {
            }

            @Override
            public void onPasswordEntered(String plain) {
            }

            @Override
            public void onFingerprintError() {
                FeatureFlags.getInstance().cancel();
            }
        });
        passwordView.setOperationCallback(new PasswordOperationView.OperationCallback() {
            @Override
            public void onPasswordSet(String plain, String cipher) {
            }

            @Override
            public void onPasswordInput(int length, String digits) {
                // Any input resets the shared lock error count to 0.
                LockScreenManager.getInstance().setErrorCount(0);
            }

            @Override
            public void onForgetPassword() {
            }

            @Override
            public void onErrorReset() {
                AppHelper.playUnlockAnimation(lockLayout, animation -> onLockHideEnd(animation));
            }

            @Override
            public void finish() {
            }

            @Override
            public void onErrorCountChanged(int count) {
                // Each failed attempt at or above the limit takes a picture; with limit 3, counts
                // 3, 4, 5 all trigger one, and intruderCamera is null outside anonymous mode.
                if (anonymousMode && count >= photoErrorLimit && intruderCamera != null) {
                    intruderCamera.takePicture("tool.app.safe.applocker");
                }
                if (SoundPlayer.getInstance().isSoundOn()
                        && count >= SoundPlayer.getInstance().getVolume()) {
                    SoundPlayer.getInstance().playDefaultSound();
                }
            }

            @Override
            public void onOperationClick(View v) {
                int id = v.getId();
                if (id == R.id.style_switch) {
                    passwordView.restorePasswordType();
                    applySystemBars();
                } else if (id == R.id.re_lock_settings) {
                    AppDialogs.showReLockPopup(ManageSpaceActivity.this, v);
                } else if (id == R.id.fingerprint) {
                    verifyByFingerprint();
                }
            }
        });
        passwordView.setOnForgetPasswordListener(new ForgetPasswordListener() {
            @Override
            public void onFingerprintClick() {
                verifyByFingerprint();
            }

            @Override
            public void onForgetPassword() {
                Intent intent = new Intent(ManageSpaceActivity.this, ALPasswordActivity.class);
                intent.putExtra("key_operation", "forget_password");
                settingsLauncher.launch(intent);
            }
        });
        passwordView.getToolbarImageLayout().setVisibility(View.GONE);
        passwordView.getToolbarTitle().setVisibility(View.INVISIBLE);
        passwordView.setReLockSettingVisibility(View.GONE);
        passwordView.setSkinVisibility(View.GONE);
        passwordView.setAppIcon(ResourcesCompat.getDrawable(
                getResources(), R.mipmap.ic_launcher_app_locker, getTheme()));
        // Read once here; later changes to fingerprint availability are not picked up while the
        // activity lives.
        fingerprintEnabled = passwordView.isFingerprintAvailable();
        SurfaceView camera = (SurfaceView) findViewById(R.id.password_camera);
        // The preview surface is shown only in anonymous mode; otherwise intruderCamera stays
        // null, which onErrorCountChanged and onDestroy test.
        if (anonymousMode) {
            camera.setVisibility(View.VISIBLE);
            intruderCamera = new CameraCapture(this, camera);
        } else {
            camera.setVisibility(View.GONE);
        }
        clearCacheLayout = findViewById(R.id.clear_cache_layout);
        clearCacheLayout.setOnClickListener(this);
        deleteDataLayout = findViewById(R.id.delete_all_data_layout);
        deleteDataLayout.setOnClickListener(this);
        cacheSizeText = (TextView) findViewById(R.id.cache_text);
        dataSizeText = (TextView) findViewById(R.id.data_text);
        String pattern = AppLockPreferences.getInstance().getPatternPassword();
        String num4 = AppLockPreferences.getInstance().getNumberPassword();
        String num6 = AppLockPreferences.getInstance().getNumberPassword6();
        // Authentication counts as missing only when all three stored passwords are empty.
        boolean noAuth = TextUtils.isEmpty(pattern) && TextUtils.isEmpty(num4)
                && TextUtils.isEmpty(num6);
        if (noAuth) {
            // No password set yet: open the app's launcher screen instead
            try {
                Intent launch = new Intent(Intent.ACTION_MAIN);
                launch.addCategory(Intent.CATEGORY_LAUNCHER);
                launch.setPackage("tool.app.safe.applocker");
                startActivity(launch);
            } catch (Exception ignored) {
            }
            finishAfterTransition();
            return;
        }
        // The first call shows zero sizes and disabled rows until the background scan posts real
        // values.
        updateSizeViews();
        calculateCacheSizes();
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getInstance().unregister(this);
        SoundPlayer.getInstance().releasePlayer();
        settingsLauncher.unregister();
        passwordView.registerListener();
        if (fingerprintEnabled) {
            FeatureFlags.getInstance().cancel();
        }
        if (intruderCamera != null) {
            intruderCamera.releaseCamera();
        }
        super.onDestroy();
    }

    /**
     * Receives bus events and direct calls from verifyByFingerprint; event.getResult() is passed
     * straight to authenticate.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(FingerprintEvent event) {
        if (fingerprintEnabled) {
            FeatureFlags.getInstance().authenticate(event.getResult());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelled unconditionally, unlike onDestroy, so no fingerprint session outlives the
        // visible screen.
        FeatureFlags.getInstance().cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applySystemBars();
        if (fingerprintEnabled) {
            // Restarts listening on every resume, matching the cancel in onPause.
            FeatureFlags.getInstance().authenticate(true);
        }
        if (AdManager.getInstance().isAdEnabled()) {
            AdManager.getInstance().show(this, this);
        }
    }

    @Override
    public void unlockAndFinish() {
        LockScreenManager.getInstance().setErrorCount(0);
        passwordView.clearFingerprintError();
        AppHelper.playUnlockAnimation(lockLayout, animation -> onLockHideEnd(animation));
    }

}
