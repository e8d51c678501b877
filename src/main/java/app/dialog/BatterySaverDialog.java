/*
 * Battery-saver prompt built on AlertBuilder. Activate goes to the caller's listener, and the
 * underlined "more" link opens a BatterySaverMoreDialog with that same listener. Cancel closes the
 * dialogs through ActionLogger.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import app.lock.guide.AppDialogs;

import tool.app.safe.applocker.R;

import alert.ActionLogger;
import alert.AlertBuilder;

public class BatterySaverDialog implements View.OnClickListener {
    private final ActionLogger dialog;
    private final Activity activity;
    private final View.OnClickListener listener;

    public BatterySaverDialog(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;
        AlertBuilder.AlertDialogBuilder builder = AppDialogs.createBaseDialog(activity);
        builder.contentView = View.inflate(activity, R.layout.dialog_battery_saver, null);

        TextView textMore = builder.contentView.findViewById(R.id.more);
        // OR-ing in the underline flag keeps the existing paint flags and makes the text read as a
        // link.
        textMore.setPaintFlags(textMore.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textMore.setOnClickListener(this);

        builder.contentView.findViewById(R.id.cancel).setOnClickListener(this);

        builder.contentView.findViewById(R.id.activate).setOnClickListener(listener);

        dialog = AlertBuilder.createDialog(activity, builder);
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.more) {
            // The listener is passed on so that activating from the second dialog reaches the same
            // caller code.
            new BatterySaverMoreDialog(activity, listener).show();
        } else if (id == R.id.cancel) {
            // Cancel uses ActionLogger.dismissAll() rather than a dismiss call on this dialog
            // alone.
            ActionLogger.dismissAll();
        }
    }
}
