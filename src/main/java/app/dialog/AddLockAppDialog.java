/*
 * Builds a floating prompt, shown in an overlay window, that offers to add one newly detected app
 * to the locked list. The constructor calls createView, which inflates the layout and wires the
 * lock, later and new-app row handlers, and then sets the window's gravity, dim and window type.
 * Callers must call bind before show: the lock button passes the bound appInfo to AppLockManager,
 * and the reminder text reads its name. show sizes the window only after displaying it, and both
 * show and dismiss check isShowing, so a repeated call does nothing.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.view.button.SwitchButton;

import app.screen.ScreenUtils;
import util.StatusBarUtils;

import tool.app.safe.applocker.R;

import app.locker.model.AppInfo2;
import app.lock.core.AppListManager;
import app.lock.core.AppLockManager;
import app.lock.guide.AppDialogs;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.BuildFlavor;
import image.AppIconLoader;

public class AddLockAppDialog {
    private final Context context;
    private final AlertDialog dialog;
    private AppCompatImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView remindView;
    private TextView newAppText;
    private TextView lockButton;
    private View laterButton;
    private SwitchButton newAppSwitch;
    /**
     * Set by bind. The lock button passes whatever this holds at click time to addLockedApp, so it
     * is null until bind has run.
     */
    private AppInfo2 appInfo;

    public AddLockAppDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createView());
        dialog = builder.create();
        // A touch outside leaves the prompt open, so it closes through the lock or later buttons.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The second variant pins the window to the bottom-end corner and also styles the
            // status bar. Otherwise the window is centered.
            if (AppDialogs.isSecondVariant) {
                layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                StatusBarUtils.initWindow(window);
                StatusBarUtils.setStatusBarColor(window, -14473671, false);
            } else {
                layoutParams.gravity = Gravity.CENTER;
            }
            layoutParams.dimAmount = 0.3f;
            // An overlay type lets the prompt appear above other apps instead of inside an
            // activity. From API 26 that type is TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_SYSTEM_ALERT.
            layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        // The layout choice follows the build flavor, while the popup background follows
        // AppDialogs.isSecondVariant, so the two vary independently.
        int layoutRes = BuildFlavor.isFlavorDefault() ? R.layout.dialog_add_lock_app_2 : R.layout.dialog_add_lock_app;
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        view.findViewById(R.id.content).setBackgroundResource(AppDialogs.isSecondVariant ? R.drawable.bg_popup_window_2 : R.drawable.bg_popup_window);
        titleView = view.findViewById(R.id.title);
        iconView = view.findViewById(R.id.permission_icon);
        subtitleView = view.findViewById(R.id.dialog_title_tv);
        remindView = view.findViewById(R.id.dialog_remind_tv);
        lockButton = view.findViewById(R.id.dialog_lock_bt);
        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Locks the bound app, then reloads the app list with true before the prompt
                // closes.
                AppLockManager.getInstance().addLockedApp(appInfo);
                AppListManager.getInstance().reload(true);
                dismiss();
            }
        });
        laterButton = view.findViewById(R.id.dialog_later_bt);
        laterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dismiss();
            }
        });
        View newAppLayout = view.findViewById(R.id.new_app_layout);
        // The whole row toggles the switch, because the switch itself is made non-clickable below.
        // Each toggle writes the new state to the save_new_app_lock preference at once, and passes
        // true as the second setChecked argument, unlike the initial setChecked, which passes
        // false.
        newAppLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (newAppSwitch.isChecked()) {
                    newAppSwitch.setChecked(false, true);
                    AppLockPreferences.getInstance().putBoolean("save_new_app_lock", false);
                } else {
                    newAppSwitch.setChecked(true, true);
                    AppLockPreferences.getInstance().putBoolean("save_new_app_lock", true);
                }
            }
        });
        newAppText = view.findViewById(R.id.new_app_text);
        newAppSwitch = view.findViewById(R.id.new_app_cb);
        // Starts from the stored save_new_app_lock value, which defaults to true when it has never
        // been written.
        newAppSwitch.setChecked(AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true), false);
        // With clicks off, taps reach only the row listener, which is the one place that updates
        // the preference.
        newAppSwitch.setClickable(false);
        return view;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void resize() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = -2;
            // Width is the full screen width for the second variant and 90 percent otherwise; a
            // height of -2 is WRAP_CONTENT. For a 1080 px screen this gives 1080 or 972 px.
            layoutParams.width = AppDialogs.isSecondVariant ? ScreenUtils.getScreenWidth(context) : (int) (ScreenUtils.getScreenWidth(context) * 0.9f);
            window.setAttributes(layoutParams);
        }
    }

    public void bind(AppInfo2 appInfo2) {
        this.appInfo = appInfo2;
        titleView.setText(R.string.app_locker_name);
        subtitleView.setText(R.string.new_app_detected);
        // laterButton is held only as a View, so its label is set only when the inflated view is a
        // TextView.
        if (laterButton instanceof TextView) {
            ((TextView) laterButton).setText(R.string.dialog_add_later_button);
        }
        lockButton.setText(R.string.dialog_add_lock_button);
        newAppText.setText(R.string.dialog_add_lock_switch);
        AppIconLoader.loadIcon(iconView, appInfo2, R.mipmap.ic_launcher_app_locker);
        String text = context.getString(R.string.dialog_add_lock_remind_2);
        // The reminder resource is a format string, and the app name is inserted by String.format.
        // appInfo2 must be non-null here, because getName is called on it.
        remindView.setText(String.format(text, this.appInfo.getName()));
    }

    public void show() {
        if (!isShowing()) {
            dialog.show();
            // The size is applied only when the dialog goes from hidden to shown, right after it
            // is displayed.
            resize();
        }
    }
}
