/*
 * Auto-start confirmation dialog built through AppDialogs and AlertBuilder. The yes button gets
 * the caller's listener directly, while the no button goes through this class's onClick, which
 * passes the click on to the same listener when one was given.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import app.lock.guide.AppDialogs;

import tool.app.safe.applocker.R;

import alert.ActionLogger;
import alert.AlertBuilder;

public class AutoStartDialog implements View.OnClickListener {
    private final ActionLogger dialog;
    private final View.OnClickListener clickListener;

    public AutoStartDialog(Activity activity, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        AlertBuilder.AlertDialogBuilder builder = AppDialogs.createBaseDialog(activity);
        builder.contentView = View.inflate(activity, R.layout.dialog_auto_start_confirm, null);

        builder.contentView.findViewById(R.id.no).setOnClickListener(this);

        builder.contentView.findViewById(R.id.yes).setOnClickListener(clickListener);

        dialog = AlertBuilder.createDialog(activity, builder);
    }

    public void show() {
        this.dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The null check covers a caller that passes no listener. The yes button gets the listener
        // as is.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
