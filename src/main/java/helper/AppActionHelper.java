package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.view.SelectBox;

import alert.AlertBuilder;
import app.clean2.FileUtils;
import app.clean2.StorageUtils;
import tool.app.safe.applocker.R;

/**
 * Actions on one item of the cleaner's lists.
 */
public class AppActionHelper {

    /**
     * Opening an APK needs the "install unknown apps" permission: when it is already allowed,
     * onAllowed runs; otherwise the system screen that allows it for this app opens.
     */
    public static void requestInstallPermission(Activity activity, AppInfo info, Runnable onAllowed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls()) {
            if (onAllowed != null) {
                onAllowed.run();
            }
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog of one list item: its name, place and size, with a button that opens the file.
     * The holder is the row the item was clicked in.
     */
    public static void showActions(final Activity activity, final AppInfo info, SelectBox.OnSelectChangedListener holder) {
        if (info == null) {
            return;
        }
        AlertBuilder.AlertDialogBuilder builder = AlertBuilder.AlertDialogBuilder.create(activity);
        builder.title = info.getName();
        builder.message = info.getPath() + "\n" + StorageUtils.formatSize(info.getSize());
        builder.positiveText = activity.getString(R.string.dc_open_file);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                FileUtils.openFile(activity, info);
            }
        };
        AlertBuilder.show(activity, builder);
    }
}
