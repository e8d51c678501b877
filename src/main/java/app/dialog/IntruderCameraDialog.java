/*
 * Prompts the user to turn on the intruder camera feature, showing an app's icon and a message
 * built from that app's name and a stored time. Confirm closes the dialog and starts
 * AnonymousAccessActivity with true; cancel only closes it. The constructor inflates and wires the
 * view and styles a centered, dimmed window. bind fills in the texts before show, and show sizes
 * the window to 90 percent of the screen width once it is displayed.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.lock.activity.AnonymousAccessActivity;

import java.text.SimpleDateFormat;

import app.screen.ScreenUtils;

import tool.app.safe.applocker.R;

import app.locker.model.AppInfo2;
import app.lock.guide.AppLockPreferences;
import image.AppIconLoader;
import locale.LocaleUtils;

public class IntruderCameraDialog {
    private final Context context;
    private final AlertDialog dialog;
    /**
     * Both formatters are created once per dialog with the app's locale. bind renders the same
     * stored time twice, as hours and minutes on a 24-hour clock and as a short month and day.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", LocaleUtils.getLocale());
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", LocaleUtils.getLocale());
    private AppCompatImageView icon;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView confirmButton;

    public IntruderCameraDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.DialogStyle);
        builder.setView(createView());
        this.dialog = builder.create();
        // A touch outside leaves the dialog open, so only the two buttons close it.
        this.dialog.setCanceledOnTouchOutside(false);
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
    }

    private View createView() {
        View view = View.inflate(this.context, R.layout.dialog_intruder_camera, null);
        this.icon = view.findViewById(R.id.permission_icon);
        this.titleView = view.findViewById(R.id.title);
        this.messageView = view.findViewById(R.id.message);
        this.confirmButton = view.findViewById(R.id.confirm);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                IntruderCameraDialog.this.dismiss();
                // The dialog closes before the activity starts, using the context the dialog was
                // built with.
                AnonymousAccessActivity.start(IntruderCameraDialog.this.context, true);
            }
        });
        this.cancelButton = view.findViewById(R.id.cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                IntruderCameraDialog.this.dismiss();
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

    public void resize() {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.height = -2;
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(this.context) * 0.9f);
            window.setAttributes(layoutParams);
        }
    }

    public void bind(AppInfo2 appInfo) {
        // With a null app, bind returns before setting any text or the icon, so the views keep
        // what the layout inflated.
        if (appInfo == null) {
            return;
        }
        AppIconLoader.loadIcon(this.icon, appInfo, R.mipmap.ic_launcher_app_locker);
        this.titleView.setText(R.string.intruder_camera);
        String text = this.context.getString(R.string.intruder_selfie_turn_on_guide);
        // The time comes from preferences, not from the app, and is read again on each bind.
        long time = AppLockPreferences.getInstance().getIntruderCameraTipTime();
        // The format receives the app name, the time and the date in that order. The result is
        // parsed as HTML, so markup in the string resource is applied.
        this.messageView.setText(Html.fromHtml(
                String.format(
                        text,
                        appInfo.getName(),
                        timeFormat.format(time),
                        dateFormat.format(time))));
        this.cancelButton.setText(R.string.dialog_add_later_button);
        this.confirmButton.setText(R.string.enable);
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Sets the listener directly on the AlertDialog, replacing any earlier one.
        this.dialog.setOnDismissListener(onDismissListener);
    }

    public void show() {
        if (!isShowing()) {
            this.dialog.show();
            resize();
        }
    }
}
