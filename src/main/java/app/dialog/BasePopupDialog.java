/*
 * Abstract base for titled popup dialogs. The constructor fills an AlertBuilder descriptor with
 * the title, registers this object as both click and dismiss listener, lets the subclass build its
 * content, and then creates the dialog. Subclasses supply the gravity and width ratio, which
 * show() applies to the window once the dialog is visible. Because buildContent() runs inside this
 * constructor, subclass fields are not yet initialised when it runs.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.lock.guide.AppDialogs;

import util.DensityUtils;
import app.screen.ScreenUtils;

import alert.AlertBuilder;

public abstract class BasePopupDialog implements View.OnClickListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

    protected final Activity activity;
    protected final AlertBuilder.AlertDialogBuilder builder;
    protected final AlertBuilder dialog;
    /**
     * Dismiss callback that onDismiss forwards to when it is non-null.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public BasePopupDialog(Activity activity, String title) {
        this.activity = activity;
        this.builder = AppDialogs.createActivityDialog(activity);
        this.builder.title = title;
        this.builder.clickListener = this;
        this.builder.dismissListener = this;
        // buildContent() must set builder.contentView before the dialog is created on the next
        // line. removeMargins() also reads contentView.
        buildContent();
        this.dialog = new AlertBuilder(activity, this.builder);
    }

    public void dismiss() {
        if (isShowing()) {
            this.dialog.dismiss();
        }
    }

    protected abstract int getGravity();

    protected abstract float getWidthRatio();

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * Only LinearLayout params are changed: left, right and bottom margins become 0 and the top
     * margin is kept. Other parameter types are left untouched.
     */
    protected void removeMargins() {
        ViewGroup.LayoutParams layoutParams = this.builder.contentView.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).leftMargin = 0;
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
            linearLayoutParams.rightMargin = 0;
            linearLayoutParams.bottomMargin = 0;
            this.builder.contentView.setLayoutParams(linearLayoutParams);
        }
    }

    public abstract void buildContent();

    public void updateLayout(Configuration configuration) {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Landscape uses a fixed 360dp converted to pixels. Portrait takes a share of the
            // screen width from ScreenUtils, using the subclass's ratio.
            layoutParams.width = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? DensityUtils.dp2px(this.activity, 360.0f) : ScreenUtils.getScreenWidth(this.activity, getWidthRatio());
            window.setGravity(getGravity());
            window.setAttributes(layoutParams);
        }
    }

    public void show() {
        this.dialog.show();
        // The layout is applied after show() and uses the activity's current configuration, so
        // orientation decides the width.
        updateLayout(this.activity.getResources().getConfiguration());
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // With no stored listener, dismissal does nothing further here.
        DialogInterface.OnDismissListener dismissListener = this.dismissListener;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
