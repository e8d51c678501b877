// Stand-in for the maker's utility library (com.lb.library.permission): after a permission was
// denied for good, a dialog explains why it is needed and its positive button opens the app's
// system settings page (started for the given request code).
package com.lb.library.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import alert.AlertBuilder;

public class PermissionSettingsDialog {

    private final Activity activity;
    private final AlertBuilder.AlertDialogBuilder alertBuilder;
    private final int requestCode;

    private PermissionSettingsDialog(Activity activity, AlertBuilder.AlertDialogBuilder alertBuilder, int requestCode) {
        this.activity = activity;
        this.alertBuilder = alertBuilder != null ? alertBuilder : new AlertBuilder.AlertDialogBuilder();
        this.requestCode = requestCode;
    }

    public void show() {
        if (alertBuilder.positiveText == null) {
            alertBuilder.positiveText = activity.getString(android.R.string.ok);
        }
        if (alertBuilder.negativeText == null) {
            alertBuilder.negativeText = activity.getString(android.R.string.cancel);
        }
        alertBuilder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            openSettings();
        };
        alertBuilder.negativeListener = (dialog, which) -> dialog.dismiss();
        AlertBuilder.show(activity, alertBuilder);
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    public static class Builder {

        private final Activity activity;
        private AlertBuilder.AlertDialogBuilder alertBuilder;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAlertBuilder(AlertBuilder.AlertDialogBuilder alertBuilder) {
            this.alertBuilder = alertBuilder;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(activity, alertBuilder, requestCode);
        }
    }
}
