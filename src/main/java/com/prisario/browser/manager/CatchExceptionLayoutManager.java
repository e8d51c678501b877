package com.prisario.browser.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that survives the "inconsistency detected" faults RecyclerView throws
 * when the data changes during a layout pass; the next pass lays the list out again.
 */
public class CatchExceptionLayoutManager extends GridLayoutManager {

    public CatchExceptionLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
