/*
 * A dialog fragment that either turns uninstall protection off or asks to turn it on, chosen by a
 * boolean passed through its arguments. showDialog() stores the flag under
 * "UninstallProtectionEnable", and createContentView() reads it back to pick the title, message
 * and button text. The button removes device admin when protection is on, otherwise it requests
 * device admin from the activity, and then the dialog closes.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.base.BaseLockActivity;

import fragment.BaseDialogFragment;
import app.lock.core.DeviceAdminManager;
import util.DensityUtils;

import tool.app.safe.applocker.R;

public class UninstallProtectionDialog extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {
    private boolean uninstallProtectionEnabled;

    public static void showDialog(AppCompatActivity activity, boolean enabled) {
        UninstallProtectionDialog dialog = new UninstallProtectionDialog();
        Bundle args = new Bundle();
        // The flag travels in the arguments Bundle, which the fragment system keeps when it
        // recreates the fragment.
        args.putBoolean("UninstallProtectionEnable", enabled);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), UninstallProtectionDialog.class.getSimpleName());
    }

    @Override
    protected boolean isCancelableOnBackPress() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments are treated as protection off, so the dialog offers to turn it on.
        if (args != null) {
            uninstallProtectionEnabled = args.getBoolean("UninstallProtectionEnable");
        } else {
            uninstallProtectionEnabled = false;
        }
        
        // Wraps the inflated content in a FrameLayout that fills its parent, with 24 dp of padding
        // on every side.
        FrameLayout layout = new FrameLayout(activity);
        int padding = DensityUtils.dpToPx(activity, 24.0f);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        
        View contentView = View.inflate(activity, R.layout.dialog_new_app_alter_remind, null);
        
        AppCompatImageView iconImage = contentView.findViewById(R.id.app_alter_iv);
        iconImage.setImageResource(R.drawable.ic_dialog_uninstall_protection);
        
        TextView titleText = contentView.findViewById(R.id.dialog_uninstall_title);
        // The title, message and button text all switch on the same flag: close texts when it is
        // on, and set-up texts when it is off.
        titleText.setText(activity.getResources().getString(uninstallProtectionEnabled ? R.string.dialog_uninstall_close_title : R.string.get_app_message_permission));
        
        TextView contentText = contentView.findViewById(R.id.dialog_uninstall_content);
        String appName = activity.getResources().getString(R.string.app_locker_name);
        // Only the turn-on message is formatted, with the app's name inserted into its text.
        contentText.setText(uninstallProtectionEnabled ? activity.getResources().getString(R.string.dialog_uninstall_close_content) : String.format(activity.getResources().getString(R.string.dialog_uninstall_open_content), appName));
        
        TextView sureButton = contentView.findViewById(R.id.dialog_sure_bt);
        sureButton.setText(activity.getResources().getString(uninstallProtectionEnabled ? R.string.ok : R.string.set_now));
        sureButton.setOnClickListener(this);
        
        layout.addView(contentView);
        return layout;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    public void onClick(View view) {
        // Acts on the flag read when the view was created, not on the current device admin state.
        if (uninstallProtectionEnabled) {
            DeviceAdminManager.getInstance().removeDeviceAdmin();
        } else {
            DeviceAdminManager.getInstance().requestDeviceAdmin(activity);
        }
        // The dialog closes after either action, whatever its result.
        dismiss();
    }

    @Override
    public boolean isAutoDismiss() {
        return true;
    }
}
