/*
 * Shows a bottom-anchored dialog about the latest anonymous-access record kept in
 * AppLockPreferences: an image file loaded with Glide, a new-entry count, the related app's icon
 * and name, and the file's modification time. All of these values are read once, while the
 * constructor builds the view, so values saved later appear only in a new instance. Dismissing the
 * dialog resets the stored new-entry count to zero. show() guards against showing twice and then
 * calls updateLayout(), because the window size is set after the dialog is on screen.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.prisario.lock.activity.AnonymousAccessActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.locker.model.AppInfo2;

import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.ThemeHelper;

import image.AppIconLoader;

import app.screen.ScreenUtils;

import tool.app.safe.applocker.R;

/**
 * 匿名访问弹窗
 */
public class AnonymousAccessDialog {
    private final AppCompatActivity activity;
    private final AlertDialog dialog;
    /**
     * Per-instance formatter in the device's default locale. SimpleDateFormat is not thread-safe,
     * and here it is used only on the thread that builds the view.
     */
    private final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.getDefault());

    public AnonymousAccessDialog(AppCompatActivity activity) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogStyle);
        builder.setView(createView());
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The reset runs on every dismissal: the close button, the confirm button, or a touch
        // outside. A later setOnDismissListener call replaces this listener, so the count is then
        // no longer reset.
        dialog.setOnDismissListener(dialog -> AppLockPreferences.getInstance().setAnonymousAccessNewCount(0));
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the content's own popup drawable show,
            // with no default dialog frame around it.
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            ThemeHelper.setupWindow(activity, window);
            // A dim of 0.3 means the activity behind stays 70% visible. FLAG_DIM_BEHIND is needed
            // for dimAmount to have any effect.
            layoutParams.dimAmount = 0.3f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_anonymous_access, null);
        view.findViewById(R.id.content).setBackgroundResource(R.drawable.bg_popup_window_2);
        view.findViewById(R.id.close).setOnClickListener(v -> dismiss());
        // The activity is started before the dialog is dismissed, so the count reset in the
        // dismiss listener still runs after the navigation.
        view.findViewById(R.id.confirm).setOnClickListener(v -> {
            AnonymousAccessActivity.start(activity, false);
            dismiss();
        });
        ImageView imageView = view.findViewById(R.id.image);
        // The same path feeds both the Glide image and the date line below.
        String path = AppLockPreferences.getInstance().getString("anonymous_access_new_file", "");
        Glide.with(activity).load(path).into(imageView);
        TextView textCount = view.findViewById(R.id.count);
        textCount.setText(String.valueOf(AppLockPreferences.getInstance().getAnonymousAccessNewCount()));
        AppCompatImageView iconView = view.findViewById(R.id.app_icon);
        TextView textApp = view.findViewById(R.id.app_title);
        TextView textDate = view.findViewById(R.id.date);
        // createAppItem can return null, which is checked next. In that case the icon and title
        // keep whatever the layout defines.
        AppInfo2 app = AppHelper.createAppItem(activity, AppLockPreferences.getInstance().getString("anonymous_access_package", ""));
        if (app != null) {
            AppIconLoader.loadIcon(iconView, app, R.mipmap.ic_launcher_app_locker);
            textApp.setText(app.getName());
        }
        // File.lastModified() returns 0 for a missing file, so the date line then shows the start
        // of the epoch in local time.
        textDate.setText(simpleDateFormat.format(new Date(new File(path).lastModified())));
        return view;
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    public void updateLayout() {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ScreenUtils.getScreenWidth(this.activity, 1.0f);
            window.setAttributes(layoutParams);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dialog.setOnDismissListener(dismissListener);
    }

    public void show() {
        // Returning early keeps a second show() from reapplying the layout.
        if (isShowing()) {
            return;
        }
        this.dialog.show();
        // This runs after show() so the attributes apply to the live window. Width is the full
        // screen width (ratio 1.0) and height wraps the content.
        updateLayout();
    }
}
