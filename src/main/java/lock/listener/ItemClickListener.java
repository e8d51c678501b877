package lock.listener;

import android.view.View;

import com.prisario.lock.entity.NotificationInfo;

/**
 * A tap on a hidden notification's row.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position, NotificationInfo info);
}
