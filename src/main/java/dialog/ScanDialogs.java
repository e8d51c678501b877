package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import alert.ActionLogger;
import alert.AlertBuilder;
import tool.app.safe.applocker.R;

/**
 * The cleaner's leave dialogs: "stop scanning?" while a scan runs, "please wait" while files
 * are being cleaned.
 */
public final class ScanDialogs {

    private ScanDialogs() {
    }

    /** Asks whether to stop the running scan; yes closes the screen, whose onDestroy cancels it. */
    public static void showScanningDialog(final Activity activity) {
        AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(activity);
        builder.title = activity.getString(R.string.dc_scan_stop_title);
        builder.message = activity.getString(R.string.dc_scan_stop_message);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        };
        AlertBuilder.show(activity, builder);
    }

    /** Tells that a clean is still running; the screen stays. */
    public static void showBusyDialog(Activity activity) {
        AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(activity);
        builder.message = activity.getString(R.string.dc_busy_message);
        builder.negativeText = null;
        AlertBuilder.show(activity, builder);
    }

    public static void dismissAll() {
        ActionLogger.dismissAll();
    }
}
