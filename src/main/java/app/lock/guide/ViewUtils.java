/*
 * Null-tolerant helpers that forward one setter call to a view. Each returns without effect when
 * the view is null, so callers can pass views that may be absent, such as a findViewById result
 * for an id the layout lacks.
 */
package app.lock.guide;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.lock.view.RiskReminderProgressBase;

public class ViewUtils {
    public static void setBackgroundRes(View view, int res) {
        if (view == null) return;
        view.setBackgroundResource(res);
    }

    public static void setImageRes(AppCompatImageView view, int res) {
        if (view == null) return;
        view.setImageResource(res);
    }

    public static void setClickListener(View view, View.OnClickListener listener) {
        if (view == null) return;
        view.setOnClickListener(listener);
    }

    public static void setRiskProgress(RiskReminderProgressBase view, long curr, long max) {
        if (view == null) return;
        // Passes the current and maximum values through unchanged; any scaling is left to the
        // progress view.
        view.setProgress(curr, max);
    }

    public static void setTextSafe(TextView view, String text) {
        if (view == null) return;
        view.setText(text);
    }

    public static void setVisibilitySafe(View view, int visibility) {
        if (view == null) return;
        view.setVisibility(visibility);
    }
}
