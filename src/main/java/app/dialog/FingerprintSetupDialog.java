/*
 * Runs a two-step fingerprint setup prompt: one row reflects whether fingerprints are enrolled on
 * the device, the other is a toggle for turning the feature on, and one button moves the user to
 * whichever step is still incomplete. The shared state is the selected flag of entryCheck and
 * openCheck. refreshIcons and onClick change those flags, and updateButtonText relabels the button
 * from them. On dismissal, if both steps are selected, save_fingerprint_model is stored and the
 * caller's listener is notified.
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

import fingerprint.FeatureFlags;

import tool.app.safe.applocker.R;

import alert.ActionLogger;
import alert.AlertBuilder;

public class FingerprintSetupDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private final ActionLogger dialog;
    private final AppCompatImageView entryIcon;
    private final AppCompatImageView entryCheck;
    private final AppCompatImageView openCheck;
    private final TextView openButtonText;
    private final AppCompatActivity activity;
    /**
     * Called only from onDismiss, and only when both steps are selected.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public FingerprintSetupDialog(AppCompatActivity activity) {
        this.activity = activity;
        AlertBuilder.AlertDialogBuilder builder = AppDialogs.createBaseDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_set_fingerprint, null);
        view.findViewById(R.id.entry_fingerprint_layout).setOnClickListener(this);
        view.findViewById(R.id.open_fingerprint_layout).setOnClickListener(this);
        this.entryIcon = view.findViewById(R.id.permission_icon);
        this.entryCheck = view.findViewById(R.id.entry_fingerprint_cb);
        this.openCheck = view.findViewById(R.id.open_fingerprint_cb);
        this.openButtonText = view.findViewById(R.id.open_fingerprint_bt);
        openButtonText.setOnClickListener(this);

        builder.contentView = view;
        builder.dismissListener = this;
        this.dialog = AlertBuilder.createDialog(activity, builder);
        // Sets the enrolled state and the button label before the dialog is first shown. Callers
        // can run refreshIcons again later to pick up a changed enrollment.
        refreshIcons();
    }

    public void refreshIcons() {
        this.entryIcon.setSelected(FeatureFlags.getInstance().hasEnrolledFingerprints());
        this.entryCheck.setSelected(FeatureFlags.getInstance().hasEnrolledFingerprints());
        updateButtonText();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void updateButtonText() {
        // The label stays the set prompt until both checks are selected, then switches to ok.
        if (!this.entryCheck.isSelected() || !this.openCheck.isSelected()) {
            this.openButtonText.setText(R.string.dialog_permission_set);
        } else {
            this.openButtonText.setText(R.string.ok);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    public void show() {
        this.dialog.show();
    }

    public void dismiss() {
        this.dialog.dismiss();
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.entry_fingerprint_layout) {
            // Once fingerprints are enrolled, tapping the entry row does nothing. Otherwise it
            // opens the fingerprint settings.
            if (FeatureFlags.getInstance().hasEnrolledFingerprints()) {
                return;
            }
            FingerprintSettingsOpener.openFingerprintSettings(this.activity);
        } else if (id == R.id.open_fingerprint_layout) {
            // The toggle row flips the second step in both directions, unlike the button, which
            // only turns it on.
            this.openCheck.setSelected(!this.openCheck.isSelected());
            updateButtonText();
        } else if (id == R.id.open_fingerprint_bt) {
            if (!this.entryCheck.isSelected()) {
                FingerprintSettingsOpener.openFingerprintSettings(this.activity);
            } else if (!this.openCheck.isSelected()) {
                this.openCheck.setSelected(true);
                updateButtonText();
            } else {
                ActionLogger.dismissAll();
            }
        }
    }

    public void onDismiss(DialogInterface dialogInterface) {
        // If either step is unselected when the dialog closes, nothing is saved and
        // dismissListener is not called.
        if (this.entryCheck.isSelected() && this.openCheck.isSelected()) {
            AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
            if (this.dismissListener != null) {
                this.dismissListener.onDismiss(dialogInterface);
            }
        }
    }
}
