package permission;

import android.app.Activity;

import alert.AlertBuilder;

/** A runtime permission request: the activity, a request code, the permissions and an optional rationale dialog. */
public class PermissionRequest {

    final Activity activity;
    final int requestCode;
    final String[] permissions;
    final AlertBuilder.AlertDialogBuilder alertBuilder;

    private PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        this.requestCode = builder.requestCode;
        this.permissions = builder.permissions;
        this.alertBuilder = builder.alertBuilder;
    }

    public static class Builder {

        private final Activity activity;
        private final int requestCode;
        private final String[] permissions;
        private AlertBuilder.AlertDialogBuilder alertBuilder;

        public Builder(Activity activity, int requestCode, String... permissions) {
            this.activity = activity;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        /** The dialog that explains the request before it is made again. */
        public Builder setAlertBuilder(AlertBuilder.AlertDialogBuilder alertBuilder) {
            this.alertBuilder = alertBuilder;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
