/*
 * Displays the notifications kept in the static NotificationStore.notifications list. It reads
 * that list directly instead of holding a copy. The count and the binding both read the list at
 * call time, so whoever changes it must notify the adapter. The click listener is passed to each
 * holder when the holder is created.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import util.CollectionUtils;

import notification.NotificationStore;

import lock.adapter.NotificationHolder;

import lock.listener.ItemClickListener;

import tool.app.safe.applocker.R;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private ItemClickListener listener;

    public NotificationAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(NotificationStore.notifications);
    }

    /**
     * Only holders created after this call receive the listener, so it must be set before the list
     * first lays out its rows.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position outside the current list size is skipped, and the row keeps its previous
        // contents.
        if (holder instanceof NotificationHolder && position >= 0 && position < getItemCount()) {
            ((NotificationHolder) holder).bind(position, NotificationStore.notifications.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false);
        NotificationHolder holder = new NotificationHolder(view);
        holder.setListener(listener);
        return holder;
    }
}
