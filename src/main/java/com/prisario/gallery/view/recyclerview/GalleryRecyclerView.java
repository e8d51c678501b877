/*
 * Swaps the list with an empty view. An observer registered on the current adapter re-checks the
 * item count after each change, insertion and removal, and shows one of the two views while hiding
 * the other.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.prisario.gallery.view.recyclerview.fastscroll.FastScrollRecyclerView;

/**
 * The gallery's list: a fast-scroll list that shows its empty view in its place while the adapter
 * has no items.
 */
public class GalleryRecyclerView extends FastScrollRecyclerView {

    private View emptyView;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters from the old adapter first, so it can no longer toggle the views after being
        // replaced.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // Applies the current state at once rather than waiting for the next adapter change.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) {
            return;
        }
        // Having no adapter counts as empty.
        boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        // The list itself is GONE while empty, so the empty view takes its place.
        setVisibility(empty ? GONE : VISIBLE);
    }
}
