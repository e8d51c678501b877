/*
 * Builds the content view of a three-row permission dialog and leads the user through granting the
 * permissions it lists. Row 1 tracks usage access, row 2 overlay drawing and row 3 starting
 * activities from the background, all read from AppPermissions. refreshStates fills the rows and
 * hides granted ones, while syncChecks re-reads the states and fires the listener. The main button
 * asks for the first missing permission and stops there, so the states must be re-read with
 * syncChecks or refreshStates to continue.
 */
package app.lock.guide;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import permission.PermissionUtils;
import tool.app.safe.applocker.R;

public class PermissionDialog
        implements View.OnClickListener {
    protected final BaseLockActivity activity;
    protected final View rootView;
    protected final TextView descriptionView;
    protected final View layout1;
    protected final TextView title1;
    protected final CheckBox checkBox1;
    protected final TextView describe1;
    protected final View layout2;
    protected final TextView title2;
    protected final CheckBox checkBox2;
    protected final TextView describe2;
    protected final View layout3;
    protected final TextView title3;
    protected final CheckBox checkBox3;
    protected final TextView describe3;
    /**
     * Optional; notifyIfAllGranted does nothing while it is null.
     */
    protected OnAllGrantedListener listener;

    public PermissionDialog(BaseLockActivity activity) {
        this.activity = activity;
        // Inflated without a parent; getRootView hands the view to whoever shows the dialog.
        this.rootView = View.inflate(activity, R.layout.dialog_set_permission, null);
        this.descriptionView = (TextView) this.rootView.findViewById(R.id.permission_describe);
        this.layout1 = this.rootView.findViewById(R.id.permission_layout_1);
        this.title1 = (TextView) this.rootView.findViewById(R.id.permission_title_1);
        this.checkBox1 = (CheckBox) this.rootView.findViewById(R.id.permission_check_box_1);
        this.checkBox1.setOnClickListener(this);
        this.describe1 = (TextView) this.rootView.findViewById(R.id.permission_describe_1);
        this.layout2 = this.rootView.findViewById(R.id.permission_layout_2);
        this.title2 = (TextView) this.rootView.findViewById(R.id.permission_title_2);
        this.checkBox2 = (CheckBox) this.rootView.findViewById(R.id.permission_check_box_2);
        this.checkBox2.setOnClickListener(this);
        this.describe2 = (TextView) this.rootView.findViewById(R.id.permission_describe_2);

        this.layout3 = this.rootView.findViewById(R.id.permission_layout_3);
        this.title3 = (TextView) this.rootView.findViewById(R.id.permission_title_3);
        this.checkBox3 = (CheckBox) this.rootView.findViewById(R.id.permission_check_box_3);
        this.checkBox3.setOnClickListener(this);
        this.describe3 = (TextView) this.rootView.findViewById(R.id.permission_describe_3);


        this.rootView.findViewById(R.id.set_permission).setOnClickListener(this);
    }

    public boolean isLockPermissionGranted() {
        return AppPermissions.getInstance().hasUsageStatsPermission();
    }

    public boolean isOverlayPermissionGranted() {
        return AppPermissions.getInstance().hasOverlayPermission();
    }

    /**
     * Backs row 3 with the background-start check from AppPermissions rather than a usage check.
     */
    public boolean isUsageStatsGranted() {
        return AppPermissions.getInstance().canStartActivityFromBackground();
    }

    /**
     * Reads the checkbox states, not the live permissions, so it fires only after the boxes have
     * been set, as syncChecks and the main button's handlers do.
     */
    public void notifyIfAllGranted() {
        if (this.checkBox1.isChecked() && this.checkBox2.isChecked() && this.checkBox3.isChecked() && this.listener != null) {
            this.listener.onAllGranted();
        }
    }

    public View getRootView() {
        return this.rootView;
    }

    public void refreshStates() {
        this.descriptionView.setText(R.string.dialog_permission_remind);
        this.title1.setText(TextResIds.getDialogAppPermissionRes());
        this.checkBox1.setChecked(this.isLockPermissionGranted());
        // The description strings take the app name as a format argument.
        this.describe1.setText(this.activity.getResources().getString(TextResIds.getDialogAppPermissionDescribeRes(), this.activity.getResources().getString(R.string.app_locker_name)));
        // Rows for granted permissions are hidden.
        this.layout1.setVisibility(this.checkBox1.isChecked() ? View.GONE : View.VISIBLE);
        this.title2.setText(TextResIds.getAppOverPermissionRes());
        this.checkBox2.setChecked(this.isOverlayPermissionGranted());
        this.describe2.setText(this.activity.getResources().getString(TextResIds.getAppOverPermissionDescribeRes(), this.activity.getResources().getString(R.string.app_locker_name)));
        this.layout2.setVisibility(this.checkBox2.isChecked() ? View.GONE : View.VISIBLE);

        this.title3.setText(R.string.dialog_start_activity_background);
        this.checkBox3.setChecked(this.isUsageStatsGranted());
        this.describe3.setText(R.string.dialog_start_activity_background);
        this.layout3.setVisibility(this.checkBox3.isChecked() ? View.GONE : View.VISIBLE);

    }

    /**
     * Returns true when the user is sent elsewhere, which stops the main button's sequence. An
     * already granted permission just ticks the box and returns false. For usage access the result
     * is whatever openUsageAccessSettings reports.
     */
    public boolean handleUsageClick() {
        if (this.isLockPermissionGranted()) {
            this.checkBox1.setChecked(true);
            return false;
        }
        return AppHelper.openUsageAccessSettings(this.activity);
    }

    public boolean handleOverlayClick() {
        if (this.isOverlayPermissionGranted()) {
            this.checkBox2.setChecked(true);
            return false;
        }
        // Starts the system overlay request and then also starts PermissionEnableGuideActivity.
        PermissionUtils.requestOverlayPermission(this.activity);
        PermissionEnableGuideActivity.start(this.activity);
        return true;
    }

    public boolean handleBackgroundClick() {
        // Always ticks the box and returns false, so the main button's sequence always reaches
        // notifyIfAllGranted once the first two handlers return false.
        this.checkBox3.setChecked(true);
        return false;
    }

    public void setListener(OnAllGrantedListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike refreshStates, this leaves row visibility and texts alone and ends by firing the
     * listener if all three are granted.
     */
    public void syncChecks() {
        this.checkBox1.setChecked(this.isLockPermissionGranted());
        this.checkBox2.setChecked(this.isOverlayPermissionGranted());
        this.checkBox3.setChecked(this.isUsageStatsGranted());
        this.notifyIfAllGranted();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.set_permission) {
            // Walk through the missing permissions one at a time
            if (this.handleUsageClick()) {
                return;
            }
            if (this.handleOverlayClick()) {
                return;
            }
            if (this.handleBackgroundClick()) {
                return;
            }
            this.notifyIfAllGranted();
            return;
        }
        // Individual checkbox clicks run the same handlers but ignore their results and never call
        // notifyIfAllGranted.
        if (id == R.id.permission_check_box_1) {
            this.handleUsageClick();
        } else if (id == R.id.permission_check_box_2) {
            this.handleOverlayClick();
        } else if (id == R.id.permission_check_box_3) {
            this.handleBackgroundClick();

        }
    }

    public interface OnAllGrantedListener {
        void onAllGranted();
    }

}
