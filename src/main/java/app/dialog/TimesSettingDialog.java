/*
 * A bottom-anchored, full-width dialog that lets the user choose a count from 1 to 6, stored as an
 * int preference under "save_error_times_photo". buildContent() inflates the layout, labels each
 * of the six options with a formatted string, makes this dialog the click handler and preselects
 * the saved count. Tapping an option only moves the selection. OK closes the dialog and saves the
 * chosen count, while Cancel closes it without saving.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.lock.guide.AppLockPreferences;
import alert.AlertBuilder;

import tool.app.safe.applocker.R;

public class TimesSettingDialog extends BasePopupDialog {
    private TextView times1View;
    private TextView times2View;
    private TextView times3View;
    private TextView times4View;
    private TextView times5View;
    private TextView times6View;

    public TimesSettingDialog(Activity activity, String str) {
        super(activity, str);
        removeMargins();
    }

    private int getSavedTimes() {
        // Falls back to 3 when nothing has been stored yet.
        return AppLockPreferences.getInstance().getInt("save_error_times_photo", 3);
    }

    private void saveErrorTimes(int i) {
        AppLockPreferences.getInstance().putInt("save_error_times_photo", i);
    }

    /**
     * For 1 to 6 exactly one option is selected; any other value, e.g. 0, leaves all six
     * unselected.
     */
    private void selectTimes(int i) {
        this.times1View.setSelected(i == 1);
        this.times2View.setSelected(i == 2);
        this.times3View.setSelected(i == 3);
        this.times4View.setSelected(i == 4);
        this.times5View.setSelected(i == 5);
        this.times6View.setSelected(i == 6);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float getWidthRatio() {
        return 1.0f;
    }

    @Override
    public void buildContent() {
        this.builder.contentView = View.inflate(this.activity, R.layout.dialog_times_setting, null);
        AlertBuilder.AlertDialogBuilder builder = this.builder;
        builder.gravity = 0;
        // A ColorDrawable with color 0 is fully transparent.
        builder.background = new ColorDrawable(0);
        this.times1View = this.builder.contentView.findViewById(R.id.times_1);
        this.times1View.setOnClickListener(this);
        // Each option's number is inserted into the anonymous_times format string; the same
        // pattern repeats for options 2 to 6.
        this.times1View.setText(String.format(this.activity.getResources().getString(R.string.anonymous_times), 1));
        this.times2View = this.builder.contentView.findViewById(R.id.times_2);
        this.times2View.setOnClickListener(this);
        this.times2View.setText(String.format(this.activity.getResources().getString(R.string.anonymous_times), 2));
        this.times3View = this.builder.contentView.findViewById(R.id.times_3);
        this.times3View.setOnClickListener(this);
        this.times3View.setText(String.format(this.activity.getResources().getString(R.string.anonymous_times), 3));
        this.times4View = this.builder.contentView.findViewById(R.id.times_4);
        this.times4View.setOnClickListener(this);
        this.times4View.setText(String.format(this.activity.getResources().getString(R.string.anonymous_times), 4));
        this.times5View = this.builder.contentView.findViewById(R.id.times_5);
        this.times5View.setOnClickListener(this);
        this.times5View.setText(String.format(this.activity.getResources().getString(R.string.anonymous_times), 5));
        this.times6View = this.builder.contentView.findViewById(R.id.times_6);
        this.times6View.setOnClickListener(this);
        this.times6View.setText(String.format(this.activity.getResources().getString(R.string.anonymous_times), 6));
        this.builder.contentView.findViewById(R.id.cancel).setOnClickListener(this);
        this.builder.contentView.findViewById(R.id.ok).setOnClickListener(this);
        // This runs only after all six views are assigned, because selectTimes() touches every one
        // of them.
        selectTimes(getSavedTimes());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.times_1) {
            selectTimes(1);
        } else if (id == R.id.times_2) {
            selectTimes(2);
        } else if (id == R.id.times_3) {
            selectTimes(3);
        } else if (id == R.id.times_4) {
            selectTimes(4);
        } else if (id == R.id.times_5) {
            selectTimes(5);
        } else if (id == R.id.times_6) {
            selectTimes(6);
        } else if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.ok) {
            // Options are checked in order from 1 to 6 and the first selected one is saved; if
            // none is selected, nothing is written.
            dismiss();
            if (this.times1View.isSelected()) {
                saveErrorTimes(1);
            } else if (this.times2View.isSelected()) {
                saveErrorTimes(2);
            } else if (this.times3View.isSelected()) {
                saveErrorTimes(3);
            } else if (this.times4View.isSelected()) {
                saveErrorTimes(4);
            } else if (this.times5View.isSelected()) {
                saveErrorTimes(5);
            } else if (this.times6View.isSelected()) {
                saveErrorTimes(6);
            }
        }
    }
}
