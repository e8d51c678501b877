/*
 * Lets the user pick a duration as hours, minutes and seconds and reports it as a total number of
 * seconds. The constructor builds the view first, so the three pickers start from the lock delay
 * read from AppLockManager. Each value change recomputes the total, and the save button is enabled
 * only while it is above zero. Save closes the dialog and passes the total to the
 * OnTimeSetListener if one is set. show() applies a width of 90% of the screen once the dialog is
 * showing.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.prisario.lock.activity.SettingActivity;

import app.lock.core.AppLockManager;
import app.lock.guide.TypefaceCache;
import permission.PermissionUtils;
import app.screen.ScreenUtils;

import tool.app.safe.applocker.R;

public class TimePickerDialog implements NumberPickerView.OnValueChangeListener {
    private final AlertDialog dialog;
    private final Context context;
    private TextView saveButton;
    private OnTimeSetListener listener;
    private NumberPickerView hourPicker;
    private NumberPickerView minutePicker;
    private NumberPickerView secondPicker;

    public interface OnTimeSetListener {
        void onTimeSet(long seconds);
    }

    public TimePickerDialog(Context context) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogStyle);
        // createView() runs before create() and assigns the pickers and save button, which the
        // later methods rely on.
        builder.setView(createView());
        dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.dimAmount = 0.3f;
            // The overlay window type is used only when overlay permission is granted and the host
            // is not SettingActivity; otherwise the dialog keeps its default window type.
            if (PermissionUtils.canDrawOverlays(context) && !(context instanceof SettingActivity)) {
                // TYPE_APPLICATION_OVERLAY is required from Android O onward, and
                // TYPE_SYSTEM_ALERT is used on older versions.
                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(layoutParams);
        }
    }

    private View createView() {
        View view = View.inflate(context, R.layout.dialog_time_picker, null);
        // Inside SettingActivity the immersive flags are skipped, so the system bars stay as that
        // screen has them.
        if (!(context instanceof SettingActivity)) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        hourPicker = view.findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(this);
        applyTypeface(hourPicker);
        // The labels are set before the range; createDisplayValues(23) yields 24 labels for values
        // 0..23, which matches the range.
        hourPicker.setDisplayedValues(createDisplayValues(23));
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        
        minutePicker = view.findViewById(R.id.minute);
        minutePicker.setOnValueChangedListener(this);
        applyTypeface(minutePicker);
        minutePicker.setDisplayedValues(createDisplayValues(59));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        
        secondPicker = view.findViewById(R.id.second);
        secondPicker.setOnValueChangedListener(this);
        applyTypeface(secondPicker);
        secondPicker.setDisplayedValues(createDisplayValues(59));
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        
        // Splits the stored delay into the three pickers; e.g. 3725 seconds gives 1 hour, 2
        // minutes and 5 seconds.
        long currentSeconds = AppLockManager.getInstance().getLockDelay();
        hourPicker.setValue((int) (currentSeconds / 3600L));
        minutePicker.setValue((int) ((currentSeconds % 3600L) / 60L));
        secondPicker.setValue((int) (currentSeconds % 60L));
        
        saveButton = view.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The dialog closes before the listener is called; e.g. 1 h, 2 min and 5 s give
                // 3600 + 120 + 5 = 3725.
                long totalSeconds = 3600L * hourPicker.getValue() + 60L * minutePicker.getValue() + secondPicker.getValue();
                if (listener != null) {
                    listener.onTimeSet(totalSeconds);
                }
            }
        });
        // Sets the initial button state from the stored delay, so a stored delay of 0 opens with
        // save disabled.
        updateSaveButton(currentSeconds);
        return view;
    }

    // Two-digit labels from 00 up to max.
    private String[] createDisplayValues(int max) {
        // One label per value from 0 to max inclusive, so the array has max + 1 entries.
        int length = max + 1;
        String[] values = new String[length];
        for (int i = 0; i < values.length; ++i) {
            // Single digits get a leading zero, e.g. 7 becomes "07", while 10 and above stay
            // unchanged.
            String val = i <= 9 ? "0" + i : String.valueOf(i);
            values[i] = val;
        }
        return values;
    }

    private void applyTypeface(NumberPickerView picker) {
        picker.setContentTextTypeface(TypefaceCache.getInstance().getBoldTypeface(context));
        picker.setHintTextTypeface(TypefaceCache.getInstance().getBoldTypeface(context));
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // All three pickers are read instead of newVal, because the total depends on every field
        // and not only the one that changed.
        long seconds = 3600L * hourPicker.getValue() + 60L * minutePicker.getValue() + secondPicker.getValue();
        updateSaveButton(seconds);
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void adjustWidth() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // -2 is WRAP_CONTENT, so the height follows the content.
            params.height = -2;
            // e.g. a screen 1080 wide gives a dialog width of 972.
            params.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9f);
            window.setAttributes(params);
        }
    }

    public void setOnTimeSetListener(OnTimeSetListener timeSetListener) {
        this.listener = timeSetListener;
    }
    
    public void updateSaveButton(long seconds) {
        // A total of zero disables saving and dims the button to half opacity.
        boolean enabled = seconds > 0L;
        saveButton.setEnabled(enabled);
        saveButton.setAlpha(enabled ? 1.0f : 0.5f);
    }
    
    public void show() {
        if (isShowing()) {
            return;
        }
        dialog.show();
        // The width is applied only after show(), once the dialog window is in place.
        adjustWidth();
    }
}
