/*
 * Wraps a PermissionDialog view inside an AlertBuilder dialog owned by a BaseLockActivity.
 * Subclasses can replace the view through createLockView, the cancel behavior through isCancelable
 * and the setup through setupLockView. All three are called from the constructor, so an override
 * runs before the subclass's own fields are initialized. When the view reports that every
 * permission is granted, the dialog closes itself. show, dismissIfShowing and resize each return
 * early if the activity is destroyed.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.base.BaseLockActivity;

import app.screen.ScreenUtils;

import tool.app.safe.applocker.R;

import app.lock.guide.AppDialogs;
import app.lock.guide.PermissionDialog;

import alert.ActionLogger;
import alert.AlertBuilder;

public class LockDialog {
    protected final BaseLockActivity activity;
    protected ActionLogger dialog;
    protected final PermissionDialog lockView;

    public LockDialog(BaseLockActivity activity) {
        this.activity = activity;
        // The view is created before the builder, so its root can become the builder's content
        // view.
        this.lockView = createLockView(activity);
        AlertBuilder.AlertDialogBuilder builder = AppDialogs.createBaseDialog(activity);
        builder.background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_popup_window, activity.getTheme());
        // Read through the overridable hook, so a subclass decides cancelability before the dialog
        // is built.
        builder.cancelable = isCancelable();
        builder.canceledOnTouchOutside = false;
        builder.contentView = lockView.getRootView();
        this.dialog = AlertBuilder.createDialog(activity, builder);
        lockView.setListener(new PermissionDialog.OnAllGrantedListener() {
            @Override
            public void onAllGranted() {
                LockDialog.this.dismissIfShowing();
            }
        });
        setupLockView();
    }

    public boolean isCancelable() {
        return true;
    }

    /** Hook for a dialog the user opened on purpose (the settings row); false by default. */
    public boolean isForceShow() {
        return false;
    }

    protected PermissionDialog createLockView(BaseLockActivity activity) {
        return new PermissionDialog(activity);
    }

    public void dismissIfShowing() {
        // A destroyed activity's window can no longer host the dialog, so the call does nothing.
        if (this.activity.isDestroyed()) {
            return;
        }
        if (isShowing()) {
            this.dialog.dismiss();
        }
    }

    protected void setupLockView() {
        this.lockView.refreshStates();
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public void resize() {
        if (this.activity.isDestroyed()) {
            return;
        }
        if (this.dialog != null) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Sets only the width, to 90 percent of the screen width; the height stays as the
                // builder left it.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(this.activity) * 0.9f);
                window.setAttributes(layoutParams);
            }
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(onDismissListener);
        }
    }

    public void reset() {
        // Calls syncChecks, whereas setupLockView calls refreshStates.
        this.lockView.syncChecks();
    }

    public void show() {
        // There is no isShowing check here, so each call that passes the guard shows the dialog
        // and resizes it again.
        if (this.dialog != null && !this.activity.isDestroyed()) {
            this.dialog.show();
            resize();
        }
    }
}
