package listener;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives taps, long presses and touches on a list row (or a view inside it).
 */
public interface ItemClickListener {
    void onItemClick(RecyclerView.ViewHolder holder, View view, int position);

    boolean onItemLongClick(RecyclerView.ViewHolder holder, View view, int position);

    boolean onItemTouch(RecyclerView.ViewHolder holder, View view, int position, MotionEvent event);
}
