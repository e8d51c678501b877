/*
 * Shows a short message in a non-focusable PopupWindow near the top of the screen and closes it
 * after one second. The content view is inflated once in the constructor, so setMessage() can
 * update the text before or between calls to show().
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import task.DelayedTaskHelper;
import util.DensityUtils;

import tool.app.safe.applocker.R;

public class ToastDialog {
    private final Context context;
    private final PopupWindow popup;
    private TextView messageView;

    public int getGravity() {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    public ToastDialog(Context context) {
        this.context = context;
        this.popup = new PopupWindow(context);
        // Not taking focus leaves input with the window underneath while the message is visible.
        this.popup.setFocusable(false);
        this.popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.popup.setOutsideTouchable(true);
        this.popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Creating the view here assigns messageView, so setMessage() works only after
        // construction has finished.
        this.popup.setContentView(createView());
        this.popup.setAnimationStyle(R.style.PasswordOperationAnimationTheme);
    }

    @SuppressLint("InflateParams")
    private View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        this.messageView = view.findViewById(R.id.massage);
        return view;
    }

    public void setMessage(int resId) {
        // A message is ignored if the layout has no view with the massage id.
        if (this.messageView != null) {
            this.messageView.setText(resId);
        }
    }

    public void show(View anchor) {
        // Centred horizontally, with its top placed 96 dp below the top of the screen area.
        this.popup.showAtLocation(anchor, getGravity(), 0, DensityUtils.dpToPx(this.context, 96.0f));
        // Hide automatically after one second.
        DelayedTaskHelper.postDelayed("DismissToastDialog", new Runnable() {
            @Override
            public void run() {
                ToastDialog.this.popup.dismiss();
            }
        }, 1000L);
    }
}
