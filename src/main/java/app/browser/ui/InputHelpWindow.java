/*
 * Shows a thin bar above a text field that inserts common URL fragments, pastes the clipboard and
 * moves the cursor one character left or right. The constructor wraps the inflated bar in a dialog
 * without showing it and makes it non-focusable, so typing stays in the EditText. show displays it
 * with a theme-dependent background and places it from a caller-given y position, and
 * updatePosition moves it as that position changes. Every button edits the EditText passed to the
 * constructor.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.theme.ThemeManager;

import tool.app.safe.applocker.R;

import util.DensityUtils;

public class InputHelpWindow implements View.OnClickListener {
    /**
     * Fragments offered as buttons; indexes 1 and 2 get wider padding, and no divider follows the
     * last one.
     */
    private static final String[] HELP_STRINGS = new String[]{"www.", "/", ".", ".com", ".org"};
    private Context context;
    private AlertDialog dialog;
    private EditText editText;
    /**
     * Last y position passed to show or updatePosition, kept so callers can read it back.
     */
    private int cursorPosition;

    public InputHelpWindow(Context context, EditText editText) {
        this.context = context;
        this.editText = editText;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(createView());
        this.dialog = builder.create();
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setDimAmount(0.0f);
            window.setWindowAnimations(R.style.WindowBottomAnimation);
            WindowManager.LayoutParams attr = window.getAttributes();
            // A panel with TOP gravity, so attr.y counts from the top.
            attr.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            attr.gravity = Gravity.TOP;
            // Not focusable, so the EditText behind keeps input focus.
            attr.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            // 48dp tall, the same amount show and updatePosition subtract from the given position.
            attr.height = DensityUtils.dp2px(this.context, 48.0f);
            window.setAttributes(attr);
        }
    }

    /**
     * Adds one TextView per fragment, each followed by a 1dp by 24dp divider except after the
     * last, so the five fragments give nine children.
     */
    private void buildHelpItems(LinearLayout layout) {
        for (final String s : HELP_STRINGS) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1);
            TextView textView = new TextView(this.context);
            textView.setBackgroundResource(R.drawable.btn_click_bg_circle_48dp);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces any selection with the fragment, inserting at the selection start;
                    // e.g. with xam selected in example, tapping .com deletes 1 to 4 and inserts
                    // at 1, giving e.comple.
                    if (InputHelpWindow.this.editText.hasSelection()) {
                        InputHelpWindow.this.editText.getText().delete(InputHelpWindow.this.editText.getSelectionStart(), InputHelpWindow.this.editText.getSelectionEnd());
                    }
                    InputHelpWindow.this.editText.getText().insert(InputHelpWindow.this.editText.getSelectionStart(), s);
                }
            });
            textView.setGravity(Gravity.CENTER);
            // The one-character fragments get 18dp side padding instead of 10dp, widening their
            // tap area.
            if (s.equals(HELP_STRINGS[1]) || s.equals(HELP_STRINGS[2])) {
                textView.setPadding(DensityUtils.dp2px(this.context, 18.0f), 0, DensityUtils.dp2px(this.context, 18.0f), 0);
            } else {
                textView.setPadding(DensityUtils.dp2px(this.context, 10.0f), 0, DensityUtils.dp2px(this.context, 10.0f), 0);
            }
            textView.setText(s);
            textView.setTextColor(ThemeManager.getInstance().getTextColorTitle());
            textView.setTextSize(16.0f);
            layout.addView(textView, params);
            // Compares by value with the last entry, so a divider is skipped after any fragment
            // equal to it.
            if (!s.equals(HELP_STRINGS[HELP_STRINGS.length - 1])) {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(-2, -2);
                params2.width = DensityUtils.dp2px(this.context, 1.0f);
                params2.height = DensityUtils.dp2px(this.context, 24.0f);
                params2.gravity = Gravity.CENTER_VERTICAL;
                View view = new View(this.context);
                view.setBackgroundColor(ThemeManager.getInstance().getDividerColor());
                layout.addView(view, params2);
            }
        }
    }

    @SuppressLint({"InflateParams"})
    private View createView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.help_input_window, null);
        ThemeManager.getInstance().applyDefaultTheme(view);
        view.findViewById(R.id.paste).setOnClickListener(this);
        view.findViewById(R.id.cursor_to_left).setOnClickListener(this);
        view.findViewById(R.id.cursor_to_right).setOnClickListener(this);
        buildHelpItems((LinearLayout) view.findViewById(R.id.help_str));
        return view;
    }

    /**
     * Returns the first clip item's text, or null when the service, the clip, its items or its
     * text is missing.
     */
    private static String readClipboard(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            ClipData data = manager.getPrimaryClip();
            if (data != null && data.getItemCount() > 0) {
                CharSequence text = data.getItemAt(0).getText();
                if (text != null) {
                    return text.toString();
                }
            }
        }
        return null;
    }

    public void dismiss() {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public int getCursorPosition() {
        return this.cursorPosition;
    }

    public boolean isShowing() {
        return this.dialog.isShowing();
    }

    /**
     * Does nothing while already showing; updatePosition moves a visible bar.
     */
    public void show(int cursorPos) {
        if (!this.dialog.isShowing()) {
            this.dialog.show();
            Window window = this.dialog.getWindow();
            if (window != null) {
                int color;
                ColorDrawable drawable = new ColorDrawable();
                if (ThemeManager.getInstance().isNightMode()) {
                    color = -650955981;
                } else {
                    color = -638652690;
                }
                drawable.setColor(color);
                window.setBackgroundDrawable(drawable);
                WindowManager.LayoutParams attr = window.getAttributes();
                attr.width = -1;
                attr.x = 0;
                // cursorPos is a y value counted from the top; e.g. 500px at density 3 gives y
                // 356, so the 144px bar ends at 500.
                this.cursorPosition = cursorPos;
                // Places the bar right above the given position
                attr.y = cursorPos - DensityUtils.dp2px(this.context, 48.0f);
                // The flags are set again after showing, to the same set the constructor used.
                attr.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attr);
            }
        }
    }

    /**
     * Moves the bar without checking whether it is showing.
     */
    public void updatePosition(int cursorPos) {
        Window window = this.dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.x = 0;
            this.cursorPosition = cursorPos;
            attr.y = cursorPos - DensityUtils.dp2px(this.context, 48.0f);
            window.setAttributes(attr);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.paste) {
            // Pastes only non-empty clipboard text, replacing any selection the same way the
            // fragment buttons do.
            if (!TextUtils.isEmpty(readClipboard(this.context))) {
                if (this.editText.hasSelection()) {
                    this.editText.getText().delete(this.editText.getSelectionStart(), this.editText.getSelectionEnd());
                }
                this.editText.getText().insert(this.editText.getSelectionStart(), readClipboard(this.context));
            }
        } else if (id == R.id.cursor_to_left) {
            // Collapses any selection and moves one character from the selection start, clamped to
            // 0 and the text length; e.g. at 0 the left button keeps the cursor at 0.
            this.editText.setSelection(Math.max(0, this.editText.getSelectionStart() - 1));
        } else if (id == R.id.cursor_to_right) {
            this.editText.setSelection(Math.min(this.editText.getText().length(), this.editText.getSelectionStart() + 1));
        }
    }
}
