/*
 * Builds a dialog's whole view in code from the public fields of an AlertDialogBuilder. It can
 * hold a title row with an icon, a message, a caller's content view and end-aligned negative and
 * positive buttons, set inside a white rounded card unless another background is given. The
 * constructor applies the builder's cancel and listener settings, sets the content and then sizes
 * the window. show() goes through ActionLogger, so the dialog joins the registry that dismissAll
 * and dismiss(activity, builder) use. Colour and text fields left at 0 or empty fall back to
 * defaults or leave their part out.
 */
package alert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built from an {@link AlertDialogBuilder}: optional icon and title, message, a content
 * view and negative/positive buttons.
 */
public class AlertBuilder extends ActionLogger {

    public AlertBuilder(Context context, AlertDialogBuilder builder) {
        // ActionLogger keeps the builder, and button taps later read its clickListener through
        // that field.
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar, builder);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        // Listeners are set only when given, so a null field leaves the dialog's own default in
        // place.
        if (builder.dismissListener != null) {
            setOnDismissListener(builder.dismissListener);
        }
        if (builder.keyListener != null) {
            setOnKeyListener(builder.keyListener);
        }
        setContentView(buildView(context, builder));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded card drawn by buildView show its
            // corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Width is 90% of the shorter screen side, so the dialog keeps one width in portrait
            // and landscape: on a 1080 x 2340 px screen it is 972 px.
            int width = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.9f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public static ActionLogger createDialog(Context context, AlertDialogBuilder builder) {
        return new AlertBuilder(context, builder);
    }

    public static ActionLogger show(Context context, AlertDialogBuilder builder) {
        ActionLogger dialog = createDialog(context, builder);
        dialog.show();
        return dialog;
    }

    private View buildView(Context context, final AlertDialogBuilder b) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 20);
        // By default only top and bottom padding is set, and the title, message, content and
        // button row add their own side insets. A contentPadding of 0 or more replaces all four
        // sides.
        root.setPadding(0, pad, 0, dp(context, 8));
        if (b.contentPadding >= 0) {
            root.setPadding(b.contentPadding, b.contentPadding, b.contentPadding, b.contentPadding);
        }
        if (b.background != null) {
            root.setBackground(b.background);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(context, 8));
            root.setBackground(bg);
        }

        if (!TextUtils.isEmpty(b.title) || b.icon != null) {
            LinearLayout titleRow = new LinearLayout(context);
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            // A gravity of 0 means unset and falls back to centring the row vertically.
            titleRow.setGravity(b.gravity != 0 ? b.gravity : Gravity.CENTER_VERTICAL);
            titleRow.setPadding(pad, 0, pad, dp(context, 12));
            if (b.icon != null) {
                ImageView icon = new ImageView(context);
                icon.setImageDrawable(b.icon);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(context, 24), dp(context, 24));
                lp.setMarginEnd(dp(context, 8));
                titleRow.addView(icon, lp);
            }
            if (!TextUtils.isEmpty(b.title)) {
                TextView title = new TextView(context);
                title.setText(b.title);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                // A colour of 0 counts as unset and gives the default dark text colour.
                title.setTextColor(b.titleTextColor != 0 ? b.titleTextColor : 0xff212121);
                // Zero width with weight 1 lets the title take whatever width the icon leaves in
                // the row.
                titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            root.addView(titleRow);
        }

        if (!TextUtils.isEmpty(b.message)) {
            TextView message = new TextView(context);
            message.setText(b.message);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            message.setTextColor(b.messageTextColor != 0 ? b.messageTextColor : 0xff616161);
            message.setPadding(pad, 0, pad, dp(context, 12));
            root.addView(message);
        }

        if (b.contentView != null) {
            // A view can have only one parent, so the content view is taken out of any earlier one
            // (as when the same builder is shown again) before it is added; otherwise addView
            // would throw.
            if (b.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) b.contentView.getParent()).removeView(b.contentView);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = pad;
            lp.rightMargin = pad;
            lp.bottomMargin = dp(context, 12);
            root.addView(b.contentView, lp);
        }

        // The button row appears when either label is set; each button is added only for a
        // non-empty label, negative before positive.
        if (!TextUtils.isEmpty(b.negativeText) || !TextUtils.isEmpty(b.positiveText)) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setGravity(Gravity.END);
            buttons.setPadding(dp(context, 12), 0, dp(context, 12), 0);
            if (!TextUtils.isEmpty(b.negativeText)) {
                buttons.addView(createButton(context, b.negativeText, b.negativeTextColor, b.negativeBackground,
                        b.negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            if (!TextUtils.isEmpty(b.positiveText)) {
                buttons.addView(createButton(context, b.positiveText, b.positiveTextColor, b.positiveBackground,
                        b.positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private TextView createButton(Context context, String text, int color, Drawable background,
                                  final DialogInterface.OnClickListener listener, final int which) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Colour 0 falls back to a default blue; a background is set only when one is given.
        button.setTextColor(color != 0 ? color : 0xff2196f3);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(context, 64));
        int pad = dp(context, 12);
        button.setPadding(pad, pad, pad, pad);
        if (background != null) {
            button.setBackground(background);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A button with a listener leaves closing to it, so a refused entry keeps the dialog
                // open with what was typed; a button without one closes the dialog.
                DialogInterface.OnClickListener l = listener != null ? listener : builder.clickListener;
                if (l != null) {
                    // The listener gets this dialog and which button was tapped, so a shared
                    // clickListener can tell negative from positive.
                    l.onClick(AlertBuilder.this, which);
                } else {
                    // This is ActionLogger's dismiss, which also takes the dialog out of the
                    // registry of showing dialogs.
                    dismiss();
                }
            }
        });
        return button;
    }

    private static int dp(Context context, float dp) {
        // Rounds to the nearest pixel: 12 dp at density 2.625 is 31.5, and adding 0.5 gives 32 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** What a dialog shows; fields left unset (null, 0) are not shown or use the defaults. */
    public static class AlertDialogBuilder {

        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
        public DialogInterface.OnClickListener positiveListener;
        public DialogInterface.OnClickListener negativeListener;
        /** Used for a button that has no listener of its own. */
        public DialogInterface.OnClickListener clickListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;
        public View contentView;
        public Drawable icon;
        public Drawable background;
        public Drawable positiveBackground;
        public Drawable negativeBackground;
        public Drawable neutralBackground;
        public int titleTextColor;
        public int messageTextColor;
        public int positiveTextColor;
        public int negativeTextColor;
        public int neutralTextColor;
        /** Padding around the dialog's body in px; negative keeps the default. */
        public int contentPadding = -1;
        /** Gravity of the title row; 0 leaves it centred vertically. */
        public int gravity;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        // choice list (shown by PickerKit)
        public AdapterView.OnItemClickListener itemClickListener;
        public int choiceMode;
        public int checkedPosition = -1;
        public int checkMarkRes;
        public int checkedColor;
        public int highlightColor;

        public static AlertDialogBuilder create(Context context) {
            // The context is not used; each call returns a fresh builder with its defaults
            // (cancelable, contentPadding -1).
            return new AlertDialogBuilder();
        }
    }
}
