/*
 * Lays out headerCount blank slots, then the items, then footerCount blank slots, and translates
 * between adapter positions and item indexes so subclasses create and bind item rows by index
 * only; blank slots get view type -1 and an empty View.
 */
package recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list of items, with a number of empty header and footer slots around them.
 * Positions passed to getItem and the item hooks are item indexes.
 */
public abstract class BaseHomeAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Any item whose getDataViewType also returns -1 would be given a blank View instead of its
     * row.
     */
    private static final int TYPE_SPACE = -1;

    protected final Context context;
    private final List<T> items = new ArrayList<>();
    private int headerCount;
    private int footerCount;
    private RecyclerView recyclerView;

    public BaseHomeAdapter(Context context) {
        this.context = context;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(VH holder, int position);

    public int getDataViewType(int position) {
        return 0;
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        // Out-of-range indexes, such as -1 for a header slot, give null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        items.add(item);
        // The adapter position counts the headers: with 2 headers and the new item at index 3,
        // position 5 is announced.
        notifyItemInserted(headerCount + items.size() - 1);
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public int getFooterCount() {
        return footerCount;
    }

    /** Sets how many empty slots come before and after the items. */
    public void setOffsets(int headerCount, int footerCount) {
        this.headerCount = headerCount;
        this.footerCount = footerCount;
        notifyDataSetChanged();
    }

    /** Scrolls the list that shows this adapter. */
    public void scrollToPosition(int position) {
        // The position is an adapter position, so headers count: item index i sits at headerCount
        // + i.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Held only for scrollToPosition; cleared on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return headerCount + items.size() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 1 header, 5 items and 2 footers: position 0 gives index -1 and position 6
        // gives index 5, both blank slots; position 3 gives index 2 and asks getDataViewType(2).
        int index = position - headerCount;
        if (index < 0 || index >= items.size()) {
            return TYPE_SPACE;
        }
        return getDataViewType(index);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPACE) {
            return new BaseViewHolder(new View(parent.getContext()), null);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        int index = position - headerCount;
        // Blank slots have nothing to bind; item rows get the item index, not the adapter
        // position.
        if (index >= 0 && index < items.size()) {
            onBindItemViewHolder((VH) holder, index);
        }
    }
}
