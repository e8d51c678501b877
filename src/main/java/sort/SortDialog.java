/*
 * Builds a popup list of sort orders: one text row per string resource id in labels, with the row
 * at selectedIndex bold in the theme colour. Night mode is read once here, so the colours do not
 * follow a later change. A tap closes the popup and then reports the row index to the listener,
 * which may be null.
 */
package sort;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.theme.ThemeManager;
import util.DensityUtils;

/**
 * A small popup list of sort orders; the current one is shown in the theme colour, and a tap
 * reports the row's index and closes the popup.
 */
public class SortDialog {

    public interface SortSelectListener {
        void onSortSelected(int which);
    }

    private final PopupWindow popupWindow;

    public SortDialog(Activity activity, final SortSelectListener listener, int width, int selectedIndex, List<Integer> labels) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dp2px(activity, 16f);
        int rowHeight = DensityUtils.dp2px(activity, 48f);
        boolean night = ThemeManager.getInstance().isNightMode();
        content.setBackgroundColor(night ? 0xFF2B2F38 : 0xFFFFFFFF);
        // Focusable (the last argument), so the popup takes input while open; its height wraps the
        // rows.
        popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with setOutsideTouchable lets a touch outside close
        // the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        for (int i = 0; i < labels.size(); i++) {
            final int index = i;
            TextView row = new TextView(activity);
            row.setText(labels.get(i));
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, 0, padding, 0);
            // A selectedIndex outside the labels' range, such as -1, leaves every row plain.
            if (i == selectedIndex) {
                row.setTextColor(ThemeManager.getInstance().getThemeColor());
                row.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                row.setTextColor(night ? 0xFFFFFFFF : 0xFF333333);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (listener != null) {
                        listener.onSortSelected(index);
                    }
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    /** Shows the list at the anchor's corner given by gravity. */
    public void show(View anchor, int gravity) {
        // Zero offsets put the popup right below the anchor, lined up with the edge given by
        // gravity, e.g. Gravity.END.
        popupWindow.showAsDropDown(anchor, 0, 0, gravity);
    }
}
