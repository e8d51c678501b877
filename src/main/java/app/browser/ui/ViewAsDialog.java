/*
 * Bottom dialog that lets the user pick how tabs are shown: list (0), stack (1) or grid (2). The
 * mode is stored under key_tab_view_as, with stack as the default. The constructor inflates and
 * binds the views and reads the saved mode into viewMode. Row taps and checkbox taps then only
 * change viewMode and refresh the check marks and images through updateViews. Nothing is saved
 * until Done, which writes viewMode, dismisses the dialog and calls the listener; Cancel dismisses
 * without saving. show fits the window to the current orientation before displaying it.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import tool.app.safe.applocker.R;

import app.browser.ui3.AppPreferences;

import app.theme.ThemeManager;

public class ViewAsDialog implements View.OnClickListener, DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {
    private final Context context;
    private final OnDoneListener listener;
    private final AlertDialog dialog;
    private final Window window;
    private View rootView;
    private AppCompatCheckBox listCheck, stackCheck, gridCheck;
    private AppCompatImageView listImage, stackImage, gridImage;
    private int viewMode;

    public interface OnDoneListener {
        void onDone();
    }

    public ViewAsDialog(Context context, OnDoneListener listener) {
        this.context = context;
        this.listener = listener;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // createView fills the view fields that updateViews and applyTheme rely on, and it needs
        // context, which is assigned above.
        builder.setView(createView());
        dialog = builder.create();
        dialog.setOnDismissListener(this);
        window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            window.setBackgroundDrawableResource(ThemeManager.getInstance().isNightMode() ? R.drawable.main_menu_dialog_bg_night : R.drawable.main_menu_dialog_bg_day);
            window.setWindowAnimations(R.style.WindowBottomAnimation);
        }
    }

    @SuppressLint("InflateParams")
    private View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_tab_view_as, null);
        bindViews(rootView);
        applyTheme();
        return rootView;
    }

    private void bindViews(View v) {
        v.findViewById(R.id.cancel).setOnClickListener(this);
        v.findViewById(R.id.done).setOnClickListener(this);
        v.findViewById(R.id.list_layout).setOnClickListener(this);
        v.findViewById(R.id.stack_layout).setOnClickListener(this);
        v.findViewById(R.id.gird_layout).setOnClickListener(this);
        listCheck = v.findViewById(R.id.view_as_check_list);
        stackCheck = v.findViewById(R.id.view_as_check_stack);
        gridCheck = v.findViewById(R.id.view_as_check_gird);
        listCheck.setOnCheckedChangeListener(this);
        stackCheck.setOnCheckedChangeListener(this);
        gridCheck.setOnCheckedChangeListener(this);
        listImage = v.findViewById(R.id.view_as_image_list);
        stackImage = v.findViewById(R.id.view_as_image_stack);
        gridImage = v.findViewById(R.id.view_as_image_gird);
        // The mode is read only after all six views are bound, because updateViews writes to every
        // one of them.
        viewMode = AppPreferences.getInstance().getInt("key_tab_view_as", 1);
        updateViews();
    }

    /**
     * For modes 0 to 2, exactly one checkbox is checked and one image shows its selected drawable.
     * Any other stored value leaves every box unchecked and every image unselected.
     */
    private void updateViews() {
        listCheck.setChecked(viewMode == 0);
        listImage.setImageResource(viewMode == 0 ? R.drawable.list_selected : R.drawable.list_unselected);
        stackCheck.setChecked(viewMode == 1);
        stackImage.setImageResource(viewMode == 1 ? R.drawable.stack_selected : R.drawable.stack_unselected);
        gridCheck.setChecked(viewMode == 2);
        gridImage.setImageResource(viewMode == 2 ? R.drawable.gird_selected : R.drawable.gird_unselected);
    }

    public void applyTheme() {
        ThemeManager.getInstance().applyDefaultTheme(rootView);
    }

    /**
     * In landscape, the window sits in the bottom end corner with a fixed width from resources and
     * a vertical margin of 3.5% of the screen height. Otherwise it spans the full width at the
     * bottom.
     */
    public void updateLayout(Configuration cfg) {
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            float verticalMargin = 0;
            if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.gravity = Gravity.END | Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.dialog_main_menu_land_width);
                verticalMargin = 0.035f;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // This is assigned in both branches, so rotating back to portrait clears the landscape
            // margin.
            params.verticalMargin = verticalMargin;
            window.setAttributes(params);
        }
    }

    public void show() {
        // The call does nothing while the dialog is already showing, so the layout is not
        // reapplied and the dialog is not shown twice.
        if (dialog != null && !dialog.isShowing()) {
            updateLayout(context.getResources().getConfiguration());
            dialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean b) {
        // only react to user taps, not to programmatic setChecked calls
        if (!button.isPressed()) return;
        int id = button.getId();
        // Tapping an already checked box unchecks it, but viewMode keeps the same value and
        // updateViews checks it again, so one box stays selected.
        if (id == R.id.view_as_check_list) viewMode = 0;
        else if (id == R.id.view_as_check_stack) viewMode = 1;
        else if (id == R.id.view_as_check_gird) viewMode = 2;
        else return;
        updateViews();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.list_layout) viewMode = 0;
        else if (id == R.id.stack_layout) viewMode = 1;
        else if (id == R.id.gird_layout) viewMode = 2;
        else if (id == R.id.cancel) {
            dialog.dismiss();
            return;
        } else if (id == R.id.done) {
            // The write happens before the listener is called, so onDone can read the new mode
            // from AppPreferences.
            AppPreferences.getInstance().putInt2("key_tab_view_as", viewMode);
            dialog.dismiss();
            listener.onDone();
            return;
        } else return;
        updateViews();
    }
}
