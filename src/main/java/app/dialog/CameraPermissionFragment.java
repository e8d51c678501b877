/*
 * Fragment version of the camera-permission prompt. It is cancellable by touching outside, spans
 * the full width and is drawn on the shared popup background. Close dismisses it; the camera row
 * and the continue row dismiss it and then request the camera permission through
 * PermissionChecker.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.lock.activity.base.BaseLockActivity;

import fragment.BaseDialogFragment;

import permission.PermissionChecker;

import tool.app.safe.applocker.R;

public class CameraPermissionFragment extends BaseDialogFragment<BaseLockActivity> implements View.OnClickListener {

    public static void showDialog(AppCompatActivity activity) {
        CameraPermissionFragment fragment = new CameraPermissionFragment();
        fragment.setArguments(new Bundle());
        fragment.show(activity.getSupportFragmentManager(), CameraPermissionFragment.class.getSimpleName());
    }

    @Override
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the battery-saver fragments, the layout is returned without a padded wrapper.
        View view = View.inflate(activity, R.layout.dialog_camera_permission, null);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.camera_layout).setOnClickListener(this);
        view.findViewById(R.id.continue_layout).setOnClickListener(this);
        return view;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.bg_popup_window_2, activity.getTheme());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.camera_layout || id == R.id.continue_layout) {
            dismiss();
            // The request is made after dismiss(), using the activity field that is still held.
            PermissionChecker.requestCameraPermission(activity);
        }
    }

    @Override
    public boolean isMatchParentWidth() {
        return true;
    }
}
