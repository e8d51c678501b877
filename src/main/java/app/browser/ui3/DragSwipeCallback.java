/*
 * ItemTouchHelper callback for long-press drag reordering in a RecyclerView. getMovementFlags
 * picks drag directions from the layout manager. onMove accepts a move only between holders of the
 * same view type and, when the adapter implements MoveChecker, only if canMove agrees. onMoved
 * then reports the accepted move to the adapter with notifyItemMoved. Two flags shape the
 * behaviour: longPressDragEnabled, fixed by the constructor, and swipeEnabled, which can change
 * later.
 */
package app.browser.ui3;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DragSwipeCallback extends ItemTouchHelper.Callback {
    /**
     * Set once in the constructor; it also decides whether LEFT is offered as a swipe direction.
     */
    private boolean longPressDragEnabled;
    /**
     * Starts true and changes only through setSwipeEnabled.
     */
    private boolean swipeEnabled = true;

    public interface Marker {
    }

    public DragSwipeCallback(Marker marker, boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        super.onSelectedChanged(viewHolder, i);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    /**
     * Read by isItemViewSwipeEnabled(), which returns this flag.
     */
    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Lists move vertically only, grids in all four directions
        int directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (layoutManager instanceof GridLayoutManager) {
            directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // The swipe direction is LEFT only while long-press drag is on; swipeEnabled is not
        // consulted here.
        return ItemTouchHelper.Callback.makeMovementFlags(directions, this.longPressDragEnabled ? ItemTouchHelper.LEFT : 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Both positions are adapter positions of the dragged holder and the target; adapters
        // without MoveChecker allow every same-type move.
        if (recyclerView.getAdapter() instanceof MoveChecker) {
            return ((MoveChecker) recyclerView.getAdapter()).canMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Only notifies the adapter; the data behind it is not reordered in this class.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }
}
