/*
 * Base for menu dialogs: the constructor asks the subclass for its content view through
 * createView, shows an AlertDialog holding it right away, then pins the window to the top end
 * corner, 56dp down, over a dimmed backdrop with a transparent window background. applyTheme
 * themes rootView and gives menuContainer a rounded accent-color background, so a subclass must
 * set both fields before calling it.
 */
package app.browser.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.theme.ThemeManager;

import util.DensityUtils;
import util.RtlUtils;

public abstract class BaseDialog implements View.OnClickListener {
    protected final AppCompatActivity activity;
    protected View menuContainer;
    protected View rootView;
    protected final AlertDialog dialog;

    /**
     * Called from the base constructor after activity is set but before the subclass's own
     * constructor body and field initializers run, so the view must be built without them.
     */
    protected abstract View createView();

    public BaseDialog(AppCompatActivity activity) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(createView());
        // show creates and displays the dialog in one step, so the window exists and can be
        // adjusted right after.
        dialog = builder.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.56f);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.y = DensityUtils.dp2px(activity, 56.0f);
            // Top | end
            attr.gravity = Gravity.TOP | Gravity.END;
            attr.height = -2;
            attr.width = -1;
            window.setAttributes(attr);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
    }

    public void applyTheme() {
        ThemeManager.getInstance().applyDefaultTheme(this.rootView);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeManager.getInstance().getAccentColor());
        drawable.setCornerRadius(DensityUtils.dp2px(this.activity, 6.0f));
        RtlUtils.setBackground(this.menuContainer, drawable);
    }
}
