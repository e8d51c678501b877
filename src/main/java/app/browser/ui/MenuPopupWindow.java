/*
 * Shows a popup menu of up to eight text items labelled from string resource ids, reporting the
 * tapped item's index to a listener. Each show call inflates the view anew, showing only as many
 * items as there are labels. show places the popup from the anchor's bottom-right corner, while
 * showAt uses a caller-given gravity and offset, switching top-end to top-start in right-to-left
 * layouts. The popup is focusable and closes on outside touches, passing its dismissal on to an
 * optional listener.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.theme.ThemeManager;

import tool.app.safe.applocker.R;

import util.RtlUtils;

public class MenuPopupWindow implements View.OnClickListener {
    /**
     * Refilled on every createView call, so it holds the views of the latest show.
     */
    public final TextView[] menuItemViews;
    private final Context context;
    private OnMenuDismissListener dismissListener;
    /**
     * String resource ids, one per visible item; entries past the eighth are never shown.
     */
    private final int[] labels;
    private OnMenuItemClickListener itemListener;
    private final PopupWindow popupWindow;

    public interface OnMenuDismissListener {
        void onDismiss();
    }

    public interface OnMenuItemClickListener {
        void onItemSelected(int itemIndex);
    }

    public MenuPopupWindow(Context context, int[] labels) {
        this(context, labels, false);
    }

    public MenuPopupWindow(Context context, int[] labels, boolean dark) {
        this.context = context;
        this.labels = labels;
        // Eight slots, one for each of the text_0 to text_7 views.
        this.menuItemViews = new TextView[8];
        this.popupWindow = new PopupWindow(context);
        this.popupWindow.setFocusable(true);
        int background;
        // dark selects the second background set; in both sets night mode picks between two
        // variants.
        if (!dark) {
            if (ThemeManager.getInstance().isNightMode()) {
                background = 2131231532;
            } else {
                background = 2131231531;
            }
        } else if (ThemeManager.getInstance().isNightMode()) {
            background = R.drawable.popup_window_bg_2_night;
        } else {
            background = R.drawable.popup_window_bg_2_day;
        }
        this.popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, background));
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (MenuPopupWindow.this.dismissListener != null) {
                    MenuPopupWindow.this.dismissListener.onDismiss();
                }
            }
        });
        this.popupWindow.setWidth(-2);
        this.popupWindow.setHeight(-2);
        this.popupWindow.setAnimationStyle(R.style.WindowFadeAnimation);
    }

    @SuppressLint({"InflateParams"})
    private View createView() {
        View view = LayoutInflater.from(this.context).inflate(R.layout.home_item_menu_window, null);
        TextView textView0 = (TextView) view.findViewById(R.id.text_0);
        textView0.setOnClickListener(this);
        this.menuItemViews[0] = textView0;
        TextView textView1 = (TextView) view.findViewById(R.id.text_1);
        textView1.setOnClickListener(this);
        this.menuItemViews[1] = textView1;
        TextView textView2 = (TextView) view.findViewById(R.id.text_2);
        textView2.setOnClickListener(this);
        this.menuItemViews[2] = textView2;
        TextView textView3 = (TextView) view.findViewById(R.id.text_3);
        textView3.setOnClickListener(this);
        this.menuItemViews[3] = textView3;
        TextView textView4 = (TextView) view.findViewById(R.id.text_4);
        textView4.setOnClickListener(this);
        this.menuItemViews[4] = textView4;
        TextView textView5 = (TextView) view.findViewById(R.id.text_5);
        textView5.setOnClickListener(this);
        this.menuItemViews[5] = textView5;
        TextView textView6 = (TextView) view.findViewById(R.id.text_6);
        textView6.setOnClickListener(this);
        this.menuItemViews[6] = textView6;
        TextView textView7 = (TextView) view.findViewById(R.id.text_7);
        textView7.setOnClickListener(this);
        this.menuItemViews[7] = textView7;
        // Only as many items as there are labels are shown
        for (int i = 0; i < this.menuItemViews.length; i++) {
            TextView item = this.menuItemViews[i];
            if (i < this.labels.length) {
                item.setVisibility(View.VISIBLE);
                item.setText(this.labels[i]);
            } else {
                item.setVisibility(View.GONE);
            }
        }
        ThemeManager.getInstance().applyDefaultTheme(view);
        return view;
    }

    public int getGravity() {
        return 8388659;
    }

    /**
     * Returns the anchor's screen position moved by its width and height, i.e. its bottom-right
     * corner; e.g. an anchor at (100, 40) sized 48 by 48 gives (148, 88).
     */
    protected int[] getAnchorOffset(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        location[0] += anchor.getWidth();
        location[1] += anchor.getHeight();
        return location;
    }

    public void setOnDismissListener(OnMenuDismissListener popupDismissListener) {
        this.dismissListener = popupDismissListener;
    }

    public void setOnItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemListener = itemClickListener;
    }

    /**
     * The corner is used as the x and y offsets for the gravity from getGravity.
     */
    public void show(View anchor) {
        View view = createView();
        this.popupWindow.setContentView(view);
        int[] location = getAnchorOffset(anchor);
        this.popupWindow.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    /**
     * Any other gravity is passed through unchanged.
     */
    public void showAt(View anchor, int gravity, int x, int y) {
        // Top-end becomes top-start in right-to-left layouts
        if (gravity == (Gravity.TOP | Gravity.END) && RtlUtils.isRtl(anchor)) {
            gravity = Gravity.TOP | Gravity.START;
        }
        View view = createView();
        this.popupWindow.setContentView(view);
        this.popupWindow.showAtLocation(anchor, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // Maps each item id to its index in the same order labels were assigned; the popup is
        // dismissed after a click only when a listener is set.
        if (this.itemListener != null) {
            int id = v.getId();
            if (id == R.id.text_0) {
                this.itemListener.onItemSelected(0);
            } else if (id == R.id.text_1) {
                this.itemListener.onItemSelected(1);
            } else if (id == R.id.text_2) {
                this.itemListener.onItemSelected(2);
            } else if (id == R.id.text_3) {
                this.itemListener.onItemSelected(3);
            } else if (id == R.id.text_4) {
                this.itemListener.onItemSelected(4);
            } else if (id == R.id.text_5) {
                this.itemListener.onItemSelected(5);
            } else if (id == R.id.text_6) {
                this.itemListener.onItemSelected(6);
            } else if (id == R.id.text_7) {
                this.itemListener.onItemSelected(7);
            }
            this.popupWindow.dismiss();
        }
    }
}
