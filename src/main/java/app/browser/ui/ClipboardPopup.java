/*
 * Shows a small non-focusable popup just below an anchor view, with two text items: paste, and
 * paste-and-go, split by a one-dp divider. The constructor sets up the window once: a background
 * picked by night mode, a fixed 160 by 95 dp size, a fade animation and dismissal on outside
 * touch. show builds a new content view on every call and places it in screen coordinates. A click
 * on either item goes to the registered listener with the clicked view, whose tag ("Paste" or
 * "PasteAndGo") tells the two apart.
 */
package app.browser.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.ThemeManager;

import util.DensityUtils;

import tool.app.safe.applocker.R;

public class ClipboardPopup {
    private final Context context;
    private final PopupWindow popupWindow;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(ClipboardPopup popup, View view);
    }

    public ClipboardPopup(Context context) {
        this.context = context;
        this.popupWindow = new PopupWindow(context);
        // Not focusable, so showing the popup does not take input focus away from the window
        // behind it.
        this.popupWindow.setFocusable(false);
        boolean isDay = !ThemeManager.getInstance().isNightMode();
        // The background is chosen once, from the night-mode state at construction; a later theme
        // switch needs a new ClipboardPopup to change it.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, isDay ? 2131231531 : 2131231532));
        this.popupWindow.setOutsideTouchable(true);
        // Fixed pixel size converted from dp; the two weighted items share whatever height the
        // divider leaves.
        this.popupWindow.setWidth(DensityUtils.dp2px(context, 160f));
        this.popupWindow.setHeight(DensityUtils.dp2px(context, 95f));
        this.popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    private View createDivider() {
        // One dp tall and full width, coloured with the theme's surface colour, read each time a
        // content view is built.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 1f));
        View divider = new View(context);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ThemeManager.getInstance().getSurfaceColor());
        return divider;
    }

    private View createContentView() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(layoutParams);
        layout.addView(createItem(android.R.string.paste, "Paste"));
        layout.addView(createDivider());
        layout.addView(createItem(R.string.paste_and_go, "PasteAndGo"));
        return layout;
    }

    /**
     * Weight 1 with WRAP_CONTENT height makes both items split the free vertical space equally, so
     * their text is centred vertically in each half.
     */
    private TextView createItem(int textResId, String tag) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0F;
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.btn_click_bg_rectangle);
        int padding = DensityUtils.dp2px(context, 12f);
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setText(textResId);
        textView.setTag(tag);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        textView.setTextColor(ThemeManager.getInstance().getTextColorTitle());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setListener may be called before or after
                // show; with no listener a click does nothing and the popup stays open.
                if (listener != null) {
                    listener.onItemClick(ClipboardPopup.this, v);
                }
            }
        });
        return textView;
    }

    private int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    /**
     * Starts from the anchor's position on screen, moves 24 dp left and goes 6 dp below the
     * anchor's bottom edge. Example at density 2: an anchor at (100, 200), 48 px tall, gives x =
     * 100 - 48 = 52 and y = 200 + 48 + 12 = 260.
     */
    private int[] calculateLocation(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        location[0] -= DensityUtils.dp2px(context, 24f);
        location[1] += anchorView.getHeight() + DensityUtils.dp2px(context, 6f);
        return location;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The content is rebuilt on each show, so the text and divider colours follow the current
     * theme. With TOP|START gravity the offsets count from the screen's top-left corner.
     */
    public void show(View anchorView) {
        View contentView = createContentView();
        popupWindow.setContentView(contentView);
        int[] location = calculateLocation(anchorView);
        popupWindow.showAtLocation(anchorView, getGravity(), location[0], location[1]);
    }
}
