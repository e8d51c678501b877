package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item touch handling of the gallery list: items can't be swiped away; while long press is on, a
 * long press starts a drag in any direction, and it moves onto an item only where the checker
 * allows selecting.
 */
public class SlidingSelectCallback extends ItemTouchHelper.Callback {

    public interface SelectChecker {
        boolean canSelect(int position);
    }

    private final SelectChecker checker;
    private boolean longPressEnabled = true;

    public SlidingSelectCallback(SelectChecker checker) {
        this.checker = checker;
    }

    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return checker.canSelect(target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
