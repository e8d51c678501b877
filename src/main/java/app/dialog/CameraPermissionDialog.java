/*
 * Camera-permission prompt built on AlertBuilder. Close dismisses it; tapping either the camera
 * row or the continue row dismisses it and then asks PermissionChecker to request the camera
 * permission. Content padding is zeroed and margins are stripped so the layout fills the dialog
 * edge to edge.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.lock.guide.AppDialogs;

import permission.PermissionChecker;

import tool.app.safe.applocker.R;

import alert.ActionLogger;
import alert.AlertBuilder;

public class CameraPermissionDialog implements View.OnClickListener {
    // 相机权限弹窗
    private final ActionLogger dialog;
    private final AppCompatActivity activity;
    private final AlertBuilder.AlertDialogBuilder builder;

    public CameraPermissionDialog(AppCompatActivity activity) {
        this.activity = activity;
        this.builder = AppDialogs.createBaseDialog(activity);
        View view = View.inflate(activity, R.layout.dialog_camera_permission, null);

        view.findViewById(R.id.close).setOnClickListener(this);

        view.findViewById(R.id.camera_layout).setOnClickListener(this);

        view.findViewById(R.id.continue_layout).setOnClickListener(this);

        // This must be set before createDialog, which reads the descriptor.
        builder.contentPadding = 0;
        builder.contentView = view;

        dialog = AlertBuilder.createDialog(activity, builder);
        // This runs after createDialog. A view inflated with a null root has no LayoutParams until
        // it is added to a parent, so called earlier it would change nothing.
        updateLayout();
    }

    public void updateLayout() {
        // Only LinearLayout params are changed: left, right and bottom margins become 0 and the
        // top margin stays.
        ViewGroup.LayoutParams layoutParams = builder.contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = 0;
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.rightMargin = 0;
            linearLayoutParams.bottomMargin = 0;
            builder.contentView.setLayoutParams(linearLayoutParams);
        }
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            ActionLogger.dismissAll();
        } else if (id == R.id.camera_layout || id == R.id.continue_layout) {
            // The dialogs are dismissed before the permission request starts.
            ActionLogger.dismissAll();
            PermissionChecker.requestCameraPermission(activity);
        }
    }
}
