package helper;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import tool.app.safe.applocker.R;

/**
 * Small view helpers of the vault.
 */
public final class ViewUtils {

    private static long lastClick = -500;

    private ViewUtils() {
    }

    /** Whether a click comes within 500 ms of the last one (a double tap to ignore). */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < 500;
        lastClick = now;
        return fast;
    }

    /** Fills an empty view with the text for group (its name). */
    public static void bindEmptyView(View emptyView, GroupEntity group) {
        TextView text = emptyView.findViewById(R.id.empty_text);
        if (text != null) {
            text.setText(emptyView.getContext().getString(R.string.gallery_empty, group.getBucketName()));
        }
    }
}
