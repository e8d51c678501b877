/*
 * Picks one image from the device gallery for an activity, asking for storage permission first
 * when the platform needs it. pickImage either starts the picker or sends a permission request
 * with code 40708. The activity must pass the permission result on to onPermissionResult, which
 * then starts the picker. The chosen image arrives in the activity's onActivityResult under
 * request code 40709.
 */
package app.lock.guide;

import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import constant.Permissions;
import permission.PermissionRequest;
import permission.PermissionUtil;
import dialog.DialogBuilders;

/**
 * 单图片选择
 */
public class GalleryPicker {
    private final AppCompatActivity activity;

    public GalleryPicker(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始拾取图像
     */
    public void pickImage() {
        if (hasPermission()) {
            startPick();
        } else {
            PermissionUtil.requestPermissions(new PermissionRequest.Builder(activity, 40708, Permissions.STORAGE)
                    .setAlertBuilder(DialogBuilders.create(activity))
                    .build());
        }
    }

    public boolean hasPermission() {
        // From Android 13 no storage permission is checked, so the picker starts at once.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || PermissionUtil.hasPermissions(activity, Permissions.STORAGE);
    }

    public void onPermissionResult(int request, List<String> list) {
        // Starts the picker for this request code whether or not the permission was granted.
        if (request == 40708) {
            startPick();
        }
    }

    public void startPick() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Exceptions, such as no app handling the pick intent, are swallowed: nothing opens
            // and no result is delivered.
            activity.startActivityForResult(intent, 40709);
        } catch (Exception e) {

        }
    }
}
