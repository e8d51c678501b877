/*
 * Face-unlock prompt whose texts and buttons depend on whether AdManager reports biometric
 * support. That answer is captured once, in enabled, when the dialog is built. With support, the
 * left button opens fingerprint settings and the right button turns biometric unlock on in
 * AppLockPreferences. Without support, the left button only closes and the right button opens the
 * settings. Every button ends with ActionLogger.dismissAll(), and the settings result returns to
 * the activity under request code 40827.
 */
package app.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import app.lock.guide.AppDialogs;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.FingerprintSettingsOpener;

import biometric.AdManager;

import tool.app.safe.applocker.R;

import alert.ActionLogger;
import alert.AlertBuilder;

public class BiometricDialog implements View.OnClickListener {
    private final ActionLogger dialog;
    private final AppCompatActivity activity;
    /**
     * Fixed at construction, so a change in biometric state while the dialog is open does not
     * change its texts or actions.
     */
    private final boolean enabled;

    public BiometricDialog(AppCompatActivity activity) {
        this.activity = activity;
        AlertBuilder.AlertDialogBuilder builder = AppDialogs.createBaseDialog(activity);
        builder.contentView = View.inflate(activity, R.layout.dialog_biometric, null);

        enabled = AdManager.getInstance().hasBiometric();
        ((AppCompatImageView) builder.contentView.findViewById(R.id.icon)).setImageResource(R.drawable.dialog_image_biometric);

        ((TextView) builder.contentView.findViewById(R.id.title)).setText(R.string.face_unlock);

        ((TextView) builder.contentView.findViewById(R.id.describe)).setText(enabled ? R.string.biometric_has_describe : R.string.biometric_non_describe);

        TextView buttonLeft = builder.contentView.findViewById(R.id.button_left);
        // With support the left button reads "set" with a solid background and white text. Without
        // support it reads "cancel" with a hollow background and the dialog content colour.
        buttonLeft.setText(enabled ? R.string.set : R.string.cancel);
        buttonLeft.setTextColor(activity.getResources().getColor(enabled ? R.color.white : R.color.dialog_content_color_3));
        buttonLeft.setBackgroundResource(enabled ? R.drawable.application_button_selector : R.drawable.application_button_hollow_selector_4);
        buttonLeft.setOnClickListener(this);

        TextView buttonRight = builder.contentView.findViewById(R.id.button_right);
        // The right button reads "enabled" when support exists, and otherwise "set".
        buttonRight.setText(enabled ? R.string.enabled : R.string.set);
        buttonRight.setOnClickListener(this);

        dialog = AlertBuilder.createDialog(activity, builder);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_left) {
            if (enabled) {
                // The same request code is used in both branches, so the activity cannot tell
                // which button led to the settings.
                FingerprintSettingsOpener.openFingerprintSettingsForResult(activity, 40827);
            }
            ActionLogger.dismissAll();
        } else if (id == R.id.button_right) {
            if (enabled) {
                AppLockPreferences.getInstance().setBiometricEnabled(true);
            } else {
                FingerprintSettingsOpener.openFingerprintSettingsForResult(activity, 40827);
            }
            ActionLogger.dismissAll();
        }
    }
}
