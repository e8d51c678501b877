/*
 * Feeds a RecyclerView one row per BookmarkItem from a list the caller supplies.
 * onCreateViewHolder inflates item_bookmark_folder and gives each holder the activity and the
 * click listener current at that moment. onBindViewHolder passes the item at each position to the
 * holder's bind.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

import app.browser.viewholder.BookmarkFolderViewHolder;
import listener.ItemClickListener;

import tool.app.safe.applocker.R;

/**
 * The bookmark folders to pick from, as an indented tree (the root first).
 */
public class FolderTreeAdapter extends RecyclerView.Adapter<BookmarkFolderViewHolder> {

    private final Activity activity;
    private final LayoutInflater inflater;
    private List<BookmarkItem> items = new ArrayList<>();
    private ItemClickListener listener;

    public FolderTreeAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** No notify is sent. */
    public void setItems(List<BookmarkItem> items) {
        // The list is kept as given, not copied, and null becomes an empty list. The caller must
        // notify the adapter itself, or the RecyclerView keeps showing the old rows.
        this.items = items != null ? items : new ArrayList<BookmarkItem>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BookmarkFolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_bookmark_folder, parent, false);
        // The listener is captured when the holder is created. Set it before rows are created:
        // holders made earlier keep the old listener, possibly null.
        return new BookmarkFolderViewHolder(activity, itemView, listener);
    }

    @Override
    public void onBindViewHolder(BookmarkFolderViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
