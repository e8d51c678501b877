/*
 * Lets the user drag home shortcuts (view type 3) among themselves: each move is applied to the
 * HomeAdapter at once, and when a drag ends the new order, without the index-1000 item, is written
 * to HistoryDatabase on a background thread.
 */
package recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HomeAdapter;
import database.HistoryDatabase;
import executor.BackgroundExecutor;
import home.model.HomePageItem;

/**
 * Long-press drag to reorder the home page's shortcuts (view type 3). The new order is saved when
 * the drag ends.
 */
public class ItemDragCallback extends ItemTouchHelper.Callback {
    private static final int TYPE_SHORTCUT = 3;
    private final HomeAdapter adapter;
    private boolean moved;

    public ItemDragCallback(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Flags of 0 make every other row neither draggable nor swipeable.
        if (viewHolder.getItemViewType() != TYPE_SHORTCUT) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Refusing other targets keeps a shortcut from taking the place of another kind of row.
        if (target.getItemViewType() != TYPE_SHORTCUT) {
            return false;
        }
        adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        moved = true;
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs after every drag, even one that moved nothing; the flag skips the
        // database write then and is reset for the next drag.
        if (!moved) {
            return;
        }
        moved = false;
        // A fresh list, so later changes to the adapter's list don't alter what the background
        // write stores.
        final List<HomePageItem> items = new ArrayList<>();
        for (HomePageItem item : adapter.getItems()) {
            // The app-wall marker (index 1000) is not a stored shortcut.
            if (item.getIndex() != 1000) {
                items.add(item);
            }
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HistoryDatabase.getInstance().updateHomeItems(items);
            }
        });
    }
}
