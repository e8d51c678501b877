/*
 * Shows a centered fingerprint prompt. Its icon tint reports each scan result, and its cancel
 * button closes the prompt and calls FeatureFlags cancel. The constructor inflates the view, sets
 * the window to dim what is behind it, and sets an overlay type only when overlay permission is
 * granted. It then reads the accent and error colors that tintIcon uses. A failed scan sets the
 * error tint and schedules resetColorTask on the main handler; the next tintIcon call removes any
 * pending reset before it tints again.
 */
package app.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import util.MainHandler;
import app.screen.ScreenUtils;

import permission.PermissionUtils;

import fingerprint.FeatureFlags;

import tool.app.safe.applocker.R;

public class FingerprintVerifyDialog {
    private final Context context;
    private final AlertDialog dialog;
    private final int accentColor;
    private final int errorColor;
    private AppCompatImageView icon;
    /**
     * Held as a single instance so that removeCallbacks in tintIcon can find and cancel a reset
     * that is still pending.
     */
    private final Runnable resetColorTask = new Runnable() {
        @Override
        public void run() {
            icon.setColorFilter(-6710887, PorterDuff.Mode.SRC_IN);
        }
    };

    public FingerprintVerifyDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createView());
        this.dialog = builder.create();
        this.dialog.setCanceledOnTouchOutside(false);
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A ColorDrawable of 0 is transparent.
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            // Without overlay permission, the window keeps the type it already has and is not
            // raised to an overlay.
            if (PermissionUtils.canDrawOverlays(context)) {
                layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
        this.accentColor = context.getResources().getColor(R.color.theme_color);
        this.errorColor = context.getResources().getColor(R.color.pu_error_color);
    }

    private View createView() {
        View view = View.inflate(this.context, R.layout.dialog_fingerprint_verification, null);
        this.icon = view.findViewById(R.id.icon);
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Closes the prompt first, then asks FeatureFlags to cancel.
                FingerprintVerifyDialog.this.dismiss();
                FeatureFlags.getInstance().cancel();
            }
        });
        return view;
    }

    public void dismiss() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void tintIcon(boolean matched) {
        // Does nothing if the inflated layout had no view with the icon id.
        if (this.icon == null) {
            return;
        }
        // Removing the pending reset first means a success right after an error keeps the accent
        // color instead of being reset a second later. It also means repeated errors restart the
        // one-second delay.
        MainHandler.getInstance().removeCallbacks(this.resetColorTask);
        if (matched) {
            this.icon.setColorFilter(this.accentColor, PorterDuff.Mode.SRC_IN);
        } else {
            this.icon.setColorFilter(this.errorColor, PorterDuff.Mode.SRC_IN);
            // restore the neutral tint a second after an error
            MainHandler.getInstance().postDelayed(this.resetColorTask, 1000L);
        }
    }

    public void resize() {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = -2;
            // 90 percent of the screen width, for example 972 px on a 1080 px screen; a height of
            // -2 is WRAP_CONTENT.
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this.context) * 0.9f);
            window.setAttributes(layoutParams);
        }
    }

    public void show() {
        if (!isShowing()) {
            this.dialog.show();
            resize();
        }
    }
}
