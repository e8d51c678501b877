/*
 * Routes a row's taps and long presses to one HomeEventListener, along with the row's current
 * adapter position, which includes any header slots before it.
 */
package recycler;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row that passes its taps and long presses to a HomeEventListener, with its adapter position.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    private final HomeEventListener eventListener;

    public BaseViewHolder(View itemView, HomeEventListener eventListener) {
        super(itemView);
        this.eventListener = eventListener;
        // With a null listener no handlers are set here, so rows such as blank slots take no taps
        // through this class.
        if (eventListener != null) {
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
    }

    public HomeEventListener getEventListener() {
        return eventListener;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    @Override
    public void onClick(View v) {
        // NO_POSITION comes while the row is removed, or the data has changed and no layout has
        // run since; such taps are dropped.
        int position = getAdapterPosition();
        if (eventListener != null && position != RecyclerView.NO_POSITION) {
            eventListener.onItemClick(this, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        int position = getAdapterPosition();
        return eventListener != null && position != RecyclerView.NO_POSITION
                && eventListener.onItemLongClick(this, position);
    }
}
