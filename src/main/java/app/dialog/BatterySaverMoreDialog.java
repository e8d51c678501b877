/*
 * Secondary battery-saver dialog. Activate calls the listener handed over by the first dialog, and
 * cancel dismisses only this dialog, leaving the dialog that opened it in place.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.lock.guide.AppDialogs;

import tool.app.safe.applocker.R;

import alert.ActionLogger;
import alert.AlertBuilder;

public class BatterySaverMoreDialog implements View.OnClickListener {
    private final ActionLogger dialog;

    public BatterySaverMoreDialog(Activity activity, View.OnClickListener listener) {
        AlertBuilder.AlertDialogBuilder builder = AppDialogs.createBaseDialog(activity);
        builder.contentView = View.inflate(activity, R.layout.dialog_battery_saver_more, null);

        builder.contentView.findViewById(R.id.cancel).setOnClickListener(this);

        builder.contentView.findViewById(R.id.activate).setOnClickListener(listener);

        dialog = AlertBuilder.createDialog(activity, builder);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only cancel reaches this method; activate is wired straight to the caller's listener.
        if (v.getId() == R.id.cancel) {
            dialog.dismiss();
        }
    }
}
