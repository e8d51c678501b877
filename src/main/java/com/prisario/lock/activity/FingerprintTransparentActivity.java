/*
 * Transparent activity that puts a password and fingerprint view over a locked app and closes once
 * the user is verified. LockVerifyHelper wires the view to this activity's callbacks.
 * LockScreenManager holds the shared lock state, including the pending flag, input completion and
 * error count, while FeatureFlags restarts fingerprint authentication. FingerprintEvent posts on
 * the event bus feed back into that authentication. Every success path plays an exit animation
 * whose end handler hides the lock screen and finishes.
 */
package com.prisario.lock.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdActivityListener;
import ads.AdManager;


import bus.EventDispatcher;

import com.prisario.lock.module.receiver.AdsReceiver;
import com.prisario.lock.view.PasswordOperationView;

import util.AppContext;
import common.CompatChecker;

import app.dialog.ToastDialog;

import event.FingerprintEvent;

import app.lock.guide.AppHelper;
import app.lock.guide.LockVerifyHelper;

import app.lock.core.LockScreenManager;
import app.lock.core.LockState;
import app.lock.core.SoundPlayer;

import org.greenrobot.eventbus.Subscribe;

import task.DelayedTaskHelper;

import tool.app.safe.applocker.R;

import fingerprint.FeatureFlags;
import unlock.LockOperationCallback;

public class FingerprintTransparentActivity extends AppCompatActivity implements
        LockOperationCallback, PasswordOperationView.OperationCallback, AdActivityListener {

    private LockVerifyHelper passwordHelper;
    private View contentView;
    private PasswordOperationView passwordView;

    /**
     * Called at the end of onCreate: if LockScreenManager has no lock pending, the activity closes
     * immediately.
     */
    private void finishIfNotLocked() {
        if (!LockScreenManager.getInstance().isPendingShow()) {
            finish();
        }
    }

    /**
     * Both end handlers take an Animator so they can be passed as method references to
     * AppHelper.playUnlockAnimation.
     */
    private void onLockAnimationEnd(Animator animator) {
        LockScreenManager.getInstance().hideLockScreen();
        finish();
    }

    private void onUnlockAnimationEnd(Animator animator) {
        LockScreenManager.getInstance().hideLockScreen();
        finish();
    }

    /**
     * NEW_TASK lets this start from a non-Activity context. On MIUI a call to AdsReceiver.prepare
     * is queued for 500 ms; onCreate cancels the same key, so the call runs only if the activity
     * has not been created by then.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, FingerprintTransparentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (CompatChecker.isMiui()) {
            DelayedTaskHelper.postDelayed("MiUiStartFingerprint", new Runnable() {
                @Override
                public void run() {
                    AdsReceiver.prepare(context);
                }
            }, 500);
        }
    }

    @Override
    public void showUnlockPrompt() {
        // If input is complete, the stored input is reset; otherwise fingerprint authentication
        // restarts with true. When the lock is enabled, the fingerprint error state is then shown.
        if (LockScreenManager.getInstance().isInputComplete()) {
            LockScreenManager.getInstance().resetInput();
        } else {
            FeatureFlags.getInstance().authenticate(true);
        }
        if (passwordView.isLockEnabled()) {
            passwordView.showFingerprintError();
        }
    }

    @Override
    public void onFingerprintSuccess() {
        unlockAndFinish();
    }

    @Override
    public void onPasswordVerified() {
        showUnlockPrompt();
    }

    @Override
    public void onPasswordSet(String password, String hint) {
    }

    @Override
    public void onPasswordInput(int size, String errorMessage) {
        // Any password input resets the shared error count to zero; size and errorMessage are not
        // used.
        LockScreenManager.getInstance().setErrorCount(0);
    }

    @Override
    public void onForgetPassword() {
    }

    @Override
    public void onErrorReset() {
        // Toggles master sync only when LockState is paused, then plays the animation that hides
        // the lock screen and finishes.
        if (LockState.getInstance().isPaused())
            LockState.getInstance().toggleMasterSync();
        AppHelper.playUnlockAnimation(contentView, this::onLockAnimationEnd);
    }

    @Override
    public void onErrorCountChanged(int errorCount) {
        LockScreenManager.getInstance().onErrorCountChanged(errorCount);
    }

    @Override
    public void onBackPressed() {
        // Sends the user to the home screen without calling super, so Back does not finish this
        // activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels the MIUI call queued by launch, now that the activity exists.
        DelayedTaskHelper.cancel("MiUiStartFingerprint");
        AppContext.getInstance().init(getApplication());
        // Registration is paired with unregister in onDestroy; the player created next is likewise
        // released there.
        EventDispatcher.getDefault().register(this);
        SoundPlayer.getInstance().createPlayer();
        setContentView(R.layout.activity_fingerprint_transparent);
        contentView = findViewById(R.id.content);
        passwordView = findViewById(R.id.password_operation_view);
        passwordHelper = new LockVerifyHelper(this);
        // passwordView must be found before verification is wired to it.
        passwordHelper.setupVerify(passwordView, this);
        AppHelper.setPackageIcon(passwordView, LockScreenManager.getInstance().getLockedPackage());
        finishIfNotLocked();
    }

    @Override
    protected void onDestroy() {
        EventDispatcher.getDefault().unregister(this);
        SoundPlayer.getInstance().releasePlayer();
        passwordHelper.onVerifyStop(passwordView);
        // Keeps the delayed prompt queued in onResume from running against a destroyed activity.
        DelayedTaskHelper.cancel("FingerprintPromptEnable");
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(FingerprintEvent event) {
        // Authentication restarts with the event's result only while the view reports fingerprint
        // as available.
        if (passwordView.isFingerprintAvailable()) {
            FeatureFlags.getInstance().authenticate(event.getResult());
        }
    }

    @Override
    public void onOperationClick(View v) {
        int id = v.getId();
        if (id == R.id.style_switch) {
            passwordHelper.onVerifyReset(passwordView);
        } else if (id == R.id.skin) {
            LockVerifyHelper.startVerifyIfPermitted(this, passwordView);
        } else if (id == R.id.re_lock_settings) {
            passwordHelper.onSkinClick(v);
        } else if (id == R.id.fingerprint) {
            // With fingerprints enrolled the tap does nothing; otherwise a toast explains
            // fingerprint unlock and a new FingerprintEvent is passed to onEvent.
            if (FeatureFlags.getInstance().hasEnrolledFingerprints()) {
                return;
            }
            ToastDialog toast = new ToastDialog(this);
            toast.setMessage(R.string.fingerprint_unlock_describe);
            toast.show(this.getWindow().getDecorView());
            onEvent(new FingerprintEvent());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After 200 ms, under a key that onDestroy cancels, starts fingerprint authentication and
        // shows an ad if AdManager has one ready, with this activity as the ad listener.
        DelayedTaskHelper.postDelayed("FingerprintPromptEnable", new Runnable() {
            @Override
            public void run() {
                if (passwordView.isFingerprintAvailable()) {
                    FeatureFlags.getInstance().authenticate(true);
                }
                if (AdManager.getInstance().isReady()) {
                    AdManager.getInstance().show(FingerprintTransparentActivity.this, FingerprintTransparentActivity.this);
                }
            }
        }, 200);
    }

    @Override
    public void unlockAndFinish() {
        // Resets the error count, runs the manager's animated unlock only when input is complete,
        // clears the fingerprint error, then animates out and finishes through
        // onUnlockAnimationEnd.
        LockScreenManager.getInstance().setErrorCount(0);
        if (LockScreenManager.getInstance().isInputComplete()) {
            LockScreenManager.getInstance().unlockWithAnimation();
        }
        passwordView.clearFingerprintError();
        AppHelper.playUnlockAnimation(contentView, this::onUnlockAnimationEnd);
    }

    @Override
    public void onAdEvent(String adEvent) {
    }
}
